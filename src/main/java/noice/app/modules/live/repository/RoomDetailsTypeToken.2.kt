package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom

/**
 * Captures BaseModel<LiveRoom> at runtime so Gson can deserialize the cached JSON.
 */
class RoomDetailsTypeToken : TypeToken<BaseModel<LiveRoom>>()
