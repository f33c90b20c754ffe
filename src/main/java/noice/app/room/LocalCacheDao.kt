/*
 * Declares a key-value cache of LocalCacheData addressed by cachingConstant, with single, bulk and
 * full deletion.
 */
package noice.app.room

interface LocalCacheDao {

    fun putDataToCache(localCacheData: LocalCacheData)

    suspend fun getCachedData(cachingConstant: String): LocalCacheData?

    fun deleteCachedData(cachingConstant: String): Int

    fun deleteCachedData(cachingConstants: List<String>): Int

    fun deleteWholeCache(): Int

    fun exists(cachingConstant: String): Int
}
