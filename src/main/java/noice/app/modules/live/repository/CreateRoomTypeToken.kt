/*
 * Captures the generic type BaseModel<LiveRoom> so Gson can deserialize it.
 */
package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom

class CreateRoomTypeToken : TypeToken<BaseModel<LiveRoom>>()
