/*
 * One cache entry: a text payload stored under its cachingConstant key.
 */
package noice.app.room

data class LocalCacheData(
    val cachingConstant: String,
    val data: String,
)
