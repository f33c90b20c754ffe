// Stand-in for Glide's BitmapTransformation (Glide is not served here).
package com.bumptech.glide.load.resource.bitmap

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

abstract class BitmapTransformation : Transformation<Bitmap> {
    /**
     * The pool here never reuses bitmaps: each get() creates a new one, unlike Glide's pooling.
     */
    override fun transform(context: Context, resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        transform(Glide.get(context).bitmapPool, resource, outWidth, outHeight)

    protected abstract fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap
}
