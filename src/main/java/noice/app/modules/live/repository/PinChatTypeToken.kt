/*
 * Gson type token for a BaseModel whose data may be of any type.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class PinChatTypeToken : TypeToken<BaseModel<Any?>>() {}
