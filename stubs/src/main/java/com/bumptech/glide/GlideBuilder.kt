// Stand-in for Glide's GlideBuilder (Glide is not served here): keeps the options an AppGlideModule sets.
package com.bumptech.glide

import com.bumptech.glide.load.engine.cache.DiskCache

class GlideBuilder internal constructor() {
    internal var diskCacheFactory: DiskCache.Factory? = null
        private set

    fun setDiskCache(diskCacheFactory: DiskCache.Factory?): GlideBuilder = apply { this.diskCacheFactory = diskCacheFactory }
}
