package noice.app.modules.live.repository

import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.summary.LiveStats

/**
 * Captures the generic type BaseModel<LiveStats> so that Gson can deserialize the parameterized
 * type.
 */
class LiveStatsTypeToken : TypeToken<BaseModel<LiveStats>>()
