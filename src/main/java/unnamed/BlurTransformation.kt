/*
 * Produces a blurred, downsampled copy of a bitmap for Glide: transform draws the source at
 * reduced size into a pooled bitmap, then blurs it with RenderScriptBlur, or with FallbackBlur
 * when RenderScript throws. equals, hashCode and the disk cache key all derive from radius and
 * downSampling, so two instances with the same pair are treated as the same transformation.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.renderscript.RSRuntimeException
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

/**
 * Blurs a bitmap with RenderScript, falling back to a software blur when
 * RenderScript fails. The bitmap is downsampled by [downSampling] first.
 */
class BlurTransformation(
    private val radius: Int = 25,
    private val downSampling: Int = 1
) : BaseBitmapTransformation() {
    override fun transform(
        context: Context, pool: BitmapPool, toTransform: Bitmap, outWidth: Int,
        outHeight: Int
    ): Bitmap? {
        val inWidth = toTransform.width
        val inHeight = toTransform.height
        // Integer division: a 1000x800 source with downSampling 4 gives a 250x200 target, and any
        // remainder pixels are dropped.
        val scaledWidth = inWidth / downSampling
        val scaledHeight = inHeight / downSampling

        var outBitmap = pool[scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888]
        if (outBitmap != null) {
            copyBitmapSettings(toTransform, outBitmap)
            val canvas = Canvas(outBitmap)
            // Scaling by 1/downSampling makes the whole source land inside the smaller target;
            // with 4, a 1000 px edge maps onto 250 px.
            canvas.scale(1f / downSampling, 1f / downSampling)
            val paint = Paint()
            // Filtering smooths the source while it is shrunk, which reduces aliasing before the
            // blur.
            paint.flags = Paint.FILTER_BITMAP_FLAG
            canvas.drawBitmap(toTransform, 0f, 0f, paint)

            try {
                outBitmap = RenderScriptBlur.blur(context, outBitmap, radius)
            } catch (e: RSRuntimeException) {
                outBitmap = FallbackBlur.blur(outBitmap, radius, true)
            }
        }
        // Null when the pool supplied no bitmap, in which case no drawing or blurring happens.
        return outBitmap
    }

    override fun equals(o: Any?): Boolean {
        if (o is BlurTransformation) {
            return o.radius == radius && o.downSampling == downSampling
        }
        return false
    }

    override fun hashCode(): Int {
        return -976242996 + radius * 1000 + downSampling * 10
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Radius and downSampling are appended with no separator, so radius 25 with downSampling 1
        // ends the key in "251".
        val key = "noice.app.utils.blur.BlurTransformation.1$radius$downSampling"
        messageDigest.update(key.toByteArray(Key.CHARSET))
    }

    companion object
}
