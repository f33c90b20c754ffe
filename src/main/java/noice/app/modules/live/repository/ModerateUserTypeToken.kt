package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

/**
 * Gson type token for the moderate-user response body.
 */
 class ModerateUserTypeToken : TypeToken<BaseModel<Any>>()
