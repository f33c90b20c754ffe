// Stand-in for Glide's DiskCache.Factory (Glide is not served here): builds Coil's disk cache.
package com.bumptech.glide.load.engine.cache

interface DiskCache {
    fun interface Factory {
        fun build(): coil.disk.DiskCache
    }
}
