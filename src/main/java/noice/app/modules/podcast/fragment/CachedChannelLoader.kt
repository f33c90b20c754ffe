/*
 * Looks up a cached JSON string by key and parses it with Gson into a channel response, returning
 * null when nothing usable is stored.
 */
package noice.app.modules.podcast.fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.utils.CacheUtils

/**
 * Reads cached channel details from the local cache database.
 */
object CachedChannelLoader {

    suspend fun load(cacheKey: String): BaseModel<Channel>? {
        val localCache = CacheUtils
            .database
            .localCacheDao()

        val cachedData = localCache.getCachedData(cacheKey)
        // A missing row, null data or an empty string each return null before any parsing.
        if (cachedData?.data.isNullOrEmpty()) return null

        val type = object : TypeToken<BaseModel<Channel>>() {}.type
        return Gson().fromJson<BaseModel<Channel>>(cachedData?.data, type)
    }
}
