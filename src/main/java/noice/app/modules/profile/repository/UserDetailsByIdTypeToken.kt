/*
 * Keeps BaseModel<User> as a runtime Type so Gson can deserialize cached user details.
 */
package noice.app.modules.profile.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.model.user.User

internal class UserDetailsByIdTypeToken : TypeToken<BaseModel<User>>()
