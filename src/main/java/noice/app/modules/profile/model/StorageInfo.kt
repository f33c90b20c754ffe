/*
 * Groups six Long storage sizes; only cacheSize and apkSize are read-only.
 */
package noice.app.modules.profile.model

data class StorageInfo(
    val cacheSize: Long,
    val apkSize: Long,
    var totalSpace: Long,
    var freeBytes: Long,
    var downloadSize: Long,
    var contentCacheSize: Long,
)
