package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.LiveRoom

/**
 * Gson type of the create plus room response.
 */
class CreatePlusRoomTypeToken : TypeToken<BaseModel<LiveRoom>>()
