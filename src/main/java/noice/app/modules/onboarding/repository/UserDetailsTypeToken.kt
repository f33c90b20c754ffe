package noice.app.modules.onboarding.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.user.User

/*
*
* Type token describing a BaseModel<User> response for Gson
*
* */

class UserDetailsTypeToken: TypeToken<BaseModel<User>>()
