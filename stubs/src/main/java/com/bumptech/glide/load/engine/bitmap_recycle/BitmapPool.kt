// Stand-in for Glide's BitmapPool (Glide is not served here): no pooling, each get() makes a new bitmap.
package com.bumptech.glide.load.engine.bitmap_recycle

import android.graphics.Bitmap

interface BitmapPool {
    operator fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap

    fun put(bitmap: Bitmap)

    object Adapter : BitmapPool {
        override fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)

        override fun put(bitmap: Bitmap) {
            bitmap.recycle()
        }
    }
}
