/*
 * Gson type token for a nullable BaseModel wrapping a Boolean.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class RemoveReminderTypeToken: TypeToken<BaseModel<Boolean>?>()
