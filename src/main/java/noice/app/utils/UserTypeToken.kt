/*
 * TypeToken subclass that hands Gson the User type.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.user.User

class UserTypeToken : TypeToken<User>()
