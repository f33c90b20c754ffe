package noice.app.modules.profile.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.user.User

/**
 * Subclassed so Gson keeps the full BaseModel<User> type at runtime when it parses cached data.
 */
class ProfileDataTypeToken: TypeToken<BaseModel<User>>()
