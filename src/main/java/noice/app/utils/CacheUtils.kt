/*
 * Keeps the app's caches: it lazily opens a size-bounded ExoPlayer SimpleCache for media content,
 * stores JSON rows in the Room local cache table and download records, and clears every cache
 * layer on request. A cacheReady flag, set from a free-space check in MemoryCallback or by
 * setCacheReady, gates writes made through putDataToCache and its aliases. updateTimeElapsed
 * pushes a playback position into the in-memory item list, then, on an IO coroutine, into the
 * cached content row, the cached channel row and the download record. Reads and deletes return
 * their results through OnResultListener callbacks or LiveData.
 */
package noice.app.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import noice.app.modules.podcast.model.EventPost
import java.io.File
import java.util.ConcurrentModificationException
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.Community
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.room.AppDatabase
import noice.app.room.LocalCacheData
import unnamed.AppUtils
import unnamed.ListenerRegistry2
import unnamed.DeviceStorage
import unnamed.Utils
import unnamed.OnResultListener

object CacheUtils {

    /** The object itself, for callers written as `CacheUtils.instance.x()`. */
    val instance: CacheUtils get() = this
    /**
     * Java callers see this as instanceOf(), since the instance property already generates a
     * getInstance() getter.
     */
    @JvmName("instanceOf")
    fun getInstance(): CacheUtils = this
    /**
     * Renamed for Java because its generated getter would clash with the getDatabase() function
     * below.
     */
    @get:JvmName("databaseValue")
    val database: AppDatabase get() = getDatabase()
    /**
     * Starts false, so putDataToCache drops every write until checkFreeMemory finds enough space
     * or setCacheReady(true) is called.
     */
    private var cacheReady = false

    /**
     * Built on the first read of cache, so the size limit comes from the app config at that moment
     * only. With no config the limit is 500 * 1024 * 1024 = 524,288,000 bytes, and least recently
     * used spans are evicted beyond that. Lazy's default synchronized mode yields a single
     * instance, which matters because ExoPlayer lets only one SimpleCache use a directory.
     */
    private val cacheLazy: Lazy<SimpleCache> = lazy {
        SimpleCache(
            File(ExoplayerUtils.getDownloadDirectory(), "content"),
            LeastRecentlyUsedCacheEvictor((PrefUtils.getAppConfig()?.caching_config?.total_content_caching_mb?.toInt()
                ?: 500).toLong() * 1024 * 1024),
            ExoplayerUtils.getDatabaseProvider()
        )
    }
    val cache: SimpleCache by cacheLazy

    /**
     * Only the in-memory update runs under the object's lock; the launched coroutine runs after
     * the method returns, so two quick calls can write their rows in either order. Null or empty
     * ids are ignored.
     */
    @Synchronized
    fun updateTimeElapsed(data: ExoNotificationData?, timeElapsed: Long) {
        if (data?.id.isNullOrEmpty()) return
        val time = AppUtils.toSeconds(timeElapsed).toLong()
        try {
            // A list changed elsewhere during the search only skips this in-memory update; the
            // database updates below still run.
            ListenerRegistry2.items.find { item -> item?.id == data?.id }?.timeElapsed = time
        } catch (e: ConcurrentModificationException) {
            e.printStackTrace()
        }
        CoroutineScope(Dispatchers.IO).launch {
            val contentId = data?.id.toString()

            // Update Content
            val contentDao = getDatabase().localCacheDao()
            var cachedData = contentDao.getCachedData(contentId)
            val cachedJson = cachedData?.data.toString()
            val cachedObject: BaseModel<Content>? = if (cachedJson.isNotEmpty()) {
                try {
                    Gson().fromJson(cachedJson, object : TypeToken<BaseModel<Content>>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
            val contentItem: Content? = cachedObject?.data
            if (contentItem != null) {
                val meta: Community? = contentItem.meta
                val currentTime = meta?.timeElapsed

                // The content row is rewritten only when the stored position differs from the new
                // one.
                if (currentTime != time) {
                    meta?.timeElapsed = time
                    val updateData = BaseModel<Content>(contentItem)
                    val jsonCache: String = Gson().toJson(
                        updateData
                    )
                    contentDao.putDataToCache(LocalCacheData(contentId, jsonCache))
                }
            }

            // Update Channel
            val catalogId = data?.catalogId
            if (!catalogId.isNullOrEmpty()) {
                cachedData = contentDao.getCachedData(catalogId)
                val channelJson = cachedData?.data.toString()
                val channelObject: BaseModel<Channel>? = if (channelJson.isNotEmpty()) {
                    try {
                        Gson().fromJson(channelJson, object : TypeToken<BaseModel<Channel>>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else null
                val channel: Channel? = channelObject?.data
                if (channel != null) {
                    // The episode is matched by id in the channel's contents, and the channel row
                    // is written back even when no episode matched.
                    channel.contents?.find { item -> item.id == contentId }?.meta?.timeElapsed = time
                    val updateData = BaseModel<Channel>(channel)
                    val jsonCache: String = Gson().toJson(
                        updateData
                    )
                    contentDao.putDataToCache(LocalCacheData(catalogId, jsonCache))
                }
            }

            // Update Downloads
            val downloadsDao = getDatabase().downloadsDao()
            val isDownloaded = downloadsDao.isDownloaded(contentId)
            if (isDownloaded != null && isDownloaded.content != null) {
                val meta: Community? = isDownloaded.content?.meta
                val currentTime = meta?.timeElapsed
                // An equal position means the download record is already current, so the write is
                // skipped and the coroutine ends.
                if (currentTime == time) return@launch
                meta?.timeElapsed = time
                downloadsDao.addDownload(isDownloaded)
            }
        }
    }

    object MemoryCallback : OnResultListener<Any> {
        override fun onResult(value: Any) {
            // value is taken as a byte count: 2,147,483,648 bytes gives 2048 MB, above the default
            // 1024 MB minimum, so the cache is marked ready. Exactly 1024 MB is not enough, since
            // the comparison is strict.
            val bytes = (value as Number).toLong()
            val size: Long = bytes / 1024 / 1024
            val minFreeSpace =
                PrefUtils.getAppConfig()?.caching_config?.min_free_memory_mb?.toInt() ?: 1024
            cacheReady = size > minFreeSpace
            ListenerRegistry2.reset()
        }
    }

    fun checkFreeMemory() {
        MemoryCallback.onResult(DeviceStorage.getFreeSpace())
    }

    fun isCacheReady(): Boolean {
        return cacheReady
    }

    fun putDataToCache(localCacheData: LocalCacheData) {
        // The ready flag is read when the coroutine runs, not at call time, and a failed check
        // drops the row without notice.
        CoroutineScope(Dispatchers.IO).launch {
            if (isCacheReady()) {
                getDatabase().localCacheDao().putDataToCache(localCacheData)
            }
        }
    }

    // Other names callers save a cache row by.
    fun saveCache(localCacheData: LocalCacheData) = putDataToCache(localCacheData)
    fun saveCachedData(localCacheData: LocalCacheData) = putDataToCache(localCacheData)

    /** Keeps an event that could not be posted offline, for EventWorker to upload later. */
    fun saveOfflineEvent(eventPost: EventPost) {
        // Runs on the calling thread with no dispatcher switch, unlike putDataToCache.
        getDatabase().eventDao().addEvents(eventPost)
    }

    /**
     * The row stored under [key], parsed from JSON as [T], handed to [listener] on the main thread
     * while [owner] is alive: null when there is no row or it does not parse.
     */
    inline fun <reified T> getParsedCachedData(owner: LifecycleOwner, key: String?, listener: OnResultListener<T?>) {
        // Reified T lets the anonymous TypeToken capture the full generic type at each call site,
        // so a type such as BaseModel<Content> keeps its type arguments when parsed. The query and
        // parse run on IO. The lifecycle scope is cancelled with the owner, so a destroyed owner
        // gets no callback. A null key, a missing row or a parse error all give null.
        owner.lifecycleScope.launch {
            val parsed: T? = withContext(Dispatchers.IO) {
                try {
                    key?.let { getDatabase().localCacheDao().getCachedData(it)?.data }
                        ?.let { Gson().fromJson<T>(it, object : TypeToken<T>() {}.type) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            listener.onResult(parsed)
        }
    }

    fun getDatabase(): AppDatabase {
        return BaseApplication.getApplication().appDatabase
    }

    fun checkCachedExistence(
        cachingConstants: List<String>,
        listener: OnResultListener<LinkedHashMap<String, Int>?>
    ) {
        Utils.launchOnMain({
            val result = LinkedHashMap<String, Int>()
            // LinkedHashMap keeps keys in the given order; a repeated key keeps one entry.
            for (cachingKey in cachingConstants) {
                result[cachingKey] = getDatabase().localCacheDao().exists(cachingKey)
            }
            result
        }) { reference ->
            listener.onResult(reference?.data as LinkedHashMap<String, Int>?)
        }
    }

    fun setCacheReady(b: Boolean) {
        cacheReady = b
    }

    /**
     * The listener gets true when the DAO's count is above zero: 3 deleted rows gives true, while
     * 0 or a null result falls back through the elvis to 0 and gives false.
     */
    fun deleteCachedData(cachingConstant: String, listener: OnResultListener<Boolean>? = null) {
        Utils.launchOnMain({
            getDatabase().localCacheDao().deleteCachedData(cachingConstant)
        }) { reference ->
            listener?.onResult(reference?.data as Int? ?: 0 > 0)
        }
    }

    fun deleteCachedDataList(
        cachingConstants: List<String>,
        commonListener: OnResultListener<Boolean>
    ) {
        // Maps the count to a Boolean the same way as deleteCachedData, but all keys go to the DAO
        // in one call.
        Utils.launchOnMain({
            getDatabase().localCacheDao().deleteCachedData(cachingConstants)
        }) { reference -> commonListener.onResult(reference?.data as Int? ?: 0 > 0) }
    }

    fun clearAllCacheLive(): LiveData<Boolean> {
        return liveData(Dispatchers.IO) {
            // Both jobs run in their own IO scopes; joinAll waits for the content directory delete
            // and the table wipe before the file caches are cleared.
            joinAll(
                clearContentJob(),
                launchWholeCacheClear()
            )
            // Glide's clearDiskCache must run off the main thread, and the IO dispatcher of this
            // liveData block provides that.
            Glide.get(BaseApplication.getAppContext()).clearDiskCache()
            val appContext = BaseApplication.getAppContext()
            appContext.cacheDir?.deleteRecursively()
            appContext.externalCacheDir?.deleteRecursively()
            appContext.codeCacheDir?.deleteRecursively()
            // Emits true once, after every step above has finished; an exception in any of them
            // ends the block before it emits.
            emit(true)
        }
    }

    fun clearContentJob(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            // Deletes the same directory that backs the SimpleCache above.
            File(ExoplayerUtils.getDownloadDirectory(), "content").deleteRecursively()
        }
    }

    fun launchWholeCacheClear(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            getDatabase().localCacheDao().deleteWholeCache()
        }
    }
}
