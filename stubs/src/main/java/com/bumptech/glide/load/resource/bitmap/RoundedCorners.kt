// Stand-in for Glide's RoundedCorners (Glide is not served here): rounds the bitmap's corners.
package com.bumptech.glide.load.resource.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest

class RoundedCorners(val roundingRadius: Int) : BitmapTransformation() {
    init {
        require(roundingRadius > 0) { "roundingRadius must be greater than 0." }
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool[toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888]
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rect = RectF(0f, 0f, result.width.toFloat(), result.height.toFloat())
        Canvas(result).drawRoundRect(rect, roundingRadius.toFloat(), roundingRadius.toFloat(), paint)
        return result
    }

    override fun equals(other: Any?): Boolean = other is RoundedCorners && other.roundingRadius == roundingRadius

    override fun hashCode(): Int = ID.hashCode() * 31 + roundingRadius

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The radius goes into the key as decimal text after ID, whereas Glide writes it as four
        // raw bytes, so these keys differ from Glide's for the same radius.
        messageDigest.update("$ID$roundingRadius".toByteArray(Key.CHARSET))
    }

    private companion object {
        const val ID = "com.bumptech.glide.load.resource.bitmap.RoundedCorners"
    }
}
