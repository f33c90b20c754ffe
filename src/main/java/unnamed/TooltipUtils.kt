package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

/**
 * Bitmap and window helpers for TooltipLayout's highlight of the anchor.
 */
object TooltipUtils {

    /**
     * The highlight grown by [offset] px on every side: a bitmap [offset] larger each way with
     * [bitmap] drawn in its middle (the margin stays transparent). [rectPoints] is the highlight's
     * top-left (TooltipLayout draws the result at it less [offset]).
     */
    fun cropToRect(bitmap: Bitmap, rectPoints: IntArray, offset: Int): Bitmap {
        val pad = offset.coerceAtLeast(0)
        val out = Bitmap.createBitmap(bitmap.width + pad * 2, bitmap.height + pad * 2, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, pad.toFloat(), pad.toFloat(), null)
        return out
    }

    /**
     * [bitmap] cut to the size of the rect [rectPoints] (left, top, right, bottom), from its top-left
     * corner and within its bounds.
     */
    fun cropToPoints(bitmap: Bitmap, rectPoints: IntArray): Bitmap {
        val width = (rectPoints[2] - rectPoints[0]).coerceIn(1, bitmap.width)
        val height = (rectPoints[3] - rectPoints[1]).coerceIn(1, bitmap.height)
        val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(bitmap, Rect(0, 0, width, height), Rect(0, 0, width, height), null)
        return out
    }

    /** The system status bar height in px, 0 when the platform does not say. */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
