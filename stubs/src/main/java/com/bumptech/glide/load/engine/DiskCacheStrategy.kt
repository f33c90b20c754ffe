// Stand-in for Glide's DiskCacheStrategy (Glide is not served here); NONE turns Coil's disk cache off.
package com.bumptech.glide.load.engine

class DiskCacheStrategy private constructor(private val name: String) {
    override fun toString(): String = name

    companion object {
        @JvmField val ALL = DiskCacheStrategy("ALL")
        @JvmField val NONE = DiskCacheStrategy("NONE")
        @JvmField val AUTOMATIC = DiskCacheStrategy("AUTOMATIC")
    }
}
