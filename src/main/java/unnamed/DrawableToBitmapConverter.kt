package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import coil.size.Size

import kotlin.math.roundToInt

/**
 * Renders any Drawable into a Bitmap sized for the request and reuses an existing bitmap when it
 * already fits.
 */
internal object DrawableToBitmapConverter {
    fun toBitmap(
        drawable: Drawable,
        bitmapConfig: Bitmap.Config?,
        size: Size,
        scale: Scale,
        allowInexactSize: Boolean
    ): Bitmap {
        // Fast path: if the drawable is already a suitable BitmapDrawable, simply return its bitmap.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (isConfigMatching(bitmap, bitmapConfig) &&
                isBitmapReusable(allowInexactSize, bitmap, size, scale)) {
                return bitmap
            }
        }

        // Mutate the drawable before changing its bounds.
        val clone = drawable.mutate()

        // Use the drawable's own size if it is positive, else 512.
        val srcWidth = clone.width.takeIf { it > 0 } ?: 512
        val srcHeight = clone.height.takeIf { it > 0 } ?: 512

        // Compute the size to scale the source dimensions to.
        val dstWidth = if (size.isOriginal) srcWidth else size.width.toPx(scale)
        val dstHeight = if (size.isOriginal) srcHeight else size.height.toPx(scale)
        // Each side is rounded separately. A multiplier of 1.5 on a 101 by 50 source gives a 152
        // by 75 bitmap.
        val multiplier = ScaleCalculator.computeScale(srcWidth, srcHeight, dstWidth, dstHeight, scale)

        // Create a bitmap with the correct size.
        val newWidth = (multiplier * srcWidth).roundToInt()
        val newHeight = (multiplier * srcHeight).roundToInt()

        val bitmap = Bitmap.createBitmap(newWidth, newHeight, bitmapConfig.toSoftwareConfig())

        // Draw the drawable into the bitmap.
        val left = clone.bounds.left
        val top = clone.bounds.top
        val right = clone.bounds.right
        val bottom = clone.bounds.bottom
        clone.setBounds(0, 0, newWidth, newHeight)
        clone.draw(Canvas(bitmap))
        clone.setBounds(left, top, right, bottom)
        return bitmap
    }

    fun isConfigMatching(bitmap: Bitmap, config: Bitmap.Config?): Boolean {
        return bitmap.config == config.toSoftwareConfig()
    }

    fun isBitmapReusable(allowInexactSize: Boolean, bitmap: Bitmap,
            size: Size, scale: Scale):
            Boolean {
        // Any size is accepted when an inexact size is allowed.
        if (allowInexactSize) return true

        val multiplier = ScaleCalculator.computeScale(
            srcWidth = bitmap.width,
            srcHeight = bitmap.height,
            dstWidth = if (size.isOriginal) bitmap.width else size.width.toPx(scale),
            dstHeight = if (size.isOriginal) bitmap.height else size.height.toPx(scale),
            scale = scale
        )
        // The bitmap is reused only when no scaling at all is needed. Any other multiplier, even a
        // near-1 one, forces a redraw.
        return multiplier == 1.0
    }
}
