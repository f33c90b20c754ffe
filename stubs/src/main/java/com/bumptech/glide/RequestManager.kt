// Stand-in for Glide's RequestManager (Glide is not served here): starts requests that Coil runs.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.lifecycle.LifecycleOwner

class RequestManager internal constructor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner?,
) {
    fun asBitmap(): RequestBuilder<Bitmap> = RequestBuilder(context, lifecycleOwner, Bitmap::class.java)

    fun asDrawable(): RequestBuilder<Drawable> = RequestBuilder(context, lifecycleOwner, Drawable::class.java)

    fun load(model: Any?): RequestBuilder<Drawable> = asDrawable().load(model)
}
