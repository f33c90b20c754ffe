/*
 * Reads a channel response stored as JSON in the local cache database under the given key and
 * parses it back into a BaseModel<Channel> with Gson.
 */
package noice.app.modules.audioseries.fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.utils.CacheUtils

class CachedChannelLoader(private val cacheKey: String) {
    suspend fun load(): BaseModel<Channel>? {
        val cached = CacheUtils.database.localCacheDao().getCachedData(cacheKey)
        val json = cached?.data
        // A missing row, null data or an empty string all return null before Gson is called.
        if (json.isNullOrEmpty()) return null
        val type: Type = object : TypeToken<BaseModel<Channel>>() {}.type
        return Gson().fromJson(json, type)
    }
}
