// Stand-in for Glide's InternalCacheDiskCacheFactory (Glide is not served here): a Coil disk cache of the
// given size in the app's internal cache directory.
package com.bumptech.glide.load.engine.cache

import android.content.Context
import java.io.File

class InternalCacheDiskCacheFactory(
    private val context: Context,
    private val diskCacheSize: Long,
) : DiskCache.Factory {
    constructor(context: Context, diskCacheSize: Int) : this(context, diskCacheSize.toLong())

    override fun build(): coil.disk.DiskCache = coil.disk.DiskCache.Builder()
        .directory(File(context.cacheDir, "image_manager_disk_cache"))
        .maxSizeBytes(diskCacheSize)
        .build()
}
