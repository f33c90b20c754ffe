/*
 * Gives the generic BaseModel<Boolean> type for Gson deserialization.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel

class RoomUpdateTypeToken : TypeToken<BaseModel<Boolean>>()
