package unnamed

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

/**
 * Base of the app's bitmap transformations: hands the subclass the application context and the
 * bitmap pool. A null result keeps the bitmap as it was.
 */
abstract class BaseBitmapTransformation : Transformation<Bitmap> {

    final override fun transform(context: Context, resource: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        transform(context.applicationContext, Glide.get(context).bitmapPool, resource, outWidth, outHeight)
            ?: resource

    protected abstract fun transform(
        context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int,
        outHeight: Int
    ): Bitmap?

    /** Gives [target] the density and alpha setting of [source], so the result draws at the same size. */
    protected fun copyBitmapSettings(source: Bitmap, target: Bitmap) {
        target.density = source.density
        target.setHasAlpha(source.hasAlpha())
    }
}
