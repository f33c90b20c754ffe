// Stand-in for Glide's RequestBuilder (Glide is not served here): collects Glide's request options and
// hands the request on to Coil (io.coil-kt:coil 2.7.0), which loads, caches, decodes and transforms.
// Like Glide's, the option methods change this builder and return it.
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.LifecycleOwner
import coil.executeBlocking
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Dimension
import coil.size.Size
import coil.transform.CircleCropTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.security.MessageDigest
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class RequestBuilder<T> internal constructor(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner?,
    private val resourceClass: Class<*>,
) {
    private var model: Any? = null
    private var placeholderId = 0
    private var placeholderDrawable: Drawable? = null
    private var fallbackId = 0
    private var errorId = 0
    private var errorBuilder: RequestBuilder<T>? = null
    private val transformations = ArrayList<coil.transform.Transformation>()
    private var crossFade = false
    private var allowHardware = resourceClass != Bitmap::class.java
    private var diskCacheStrategy: DiskCacheStrategy? = null
    private var overrideWidth = 0
    private var overrideHeight = 0
    private var requestListener: RequestListener<T>? = null

    fun load(model: Any?): RequestBuilder<T> = apply { this.model = model }

    fun placeholder(@DrawableRes resourceId: Int): RequestBuilder<T> = apply { placeholderId = resourceId }

    fun placeholder(drawable: Drawable?): RequestBuilder<T> = apply { placeholderDrawable = drawable }

    fun fallback(@DrawableRes resourceId: Int): RequestBuilder<T> = apply { fallbackId = resourceId }

    fun error(@DrawableRes resourceId: Int): RequestBuilder<T> = apply { errorId = resourceId }

    /** Started into the same target when this request fails. */
    fun error(errorBuilder: RequestBuilder<T>?): RequestBuilder<T> = apply { this.errorBuilder = errorBuilder }

    /**
     * Only NONE has an effect here, turning Coil's disk cache off; ALL and AUTOMATIC keep Coil's
     * default policy, whereas Glide's ALL also stores transformed results.
     */
    fun diskCacheStrategy(strategy: DiskCacheStrategy): RequestBuilder<T> = apply { diskCacheStrategy = strategy }

    fun circleCrop(): RequestBuilder<T> = apply { transformations.add(CircleCropTransformation()) }

    fun transform(transformation: Transformation<Bitmap>): RequestBuilder<T> =
        apply { transformations.add(CoilTransformation(context.applicationContext, transformation)) }

    /**
     * Only whether a cross fade was asked for is kept, so Coil fades for its own default time
     * rather than a factory's duration as in Glide.
     */
    fun transition(options: DrawableTransitionOptions): RequestBuilder<T> = apply { crossFade = options.isCrossFade }

    fun listener(listener: RequestListener<T>?): RequestBuilder<T> = apply { requestListener = listener }

    fun override(size: Int): RequestBuilder<T> = override(size, size)

    /**
     * Sizes of zero or less are ignored and Coil sizes the load from its target, so Glide's
     * SIZE_ORIGINAL does not give the full-size image here.
     */
    fun override(width: Int, height: Int): RequestBuilder<T> = apply {
        overrideWidth = width
        overrideHeight = height
    }

    fun disallowHardwareConfig(): RequestBuilder<T> = apply { allowHardware = false }

    /** Loads into [view]; a newer request for the same view cancels this one (Coil's view target). */
    fun into(view: ImageView) {
        val target = ImageViewTarget<T>(view)
        Glide.get(context).imageLoader.enqueue(newRequest(target).target(view).build())
    }

    /**
     * Each call enqueues a new request. Unlike Glide, an earlier request into the same target is
     * not cancelled, and onLoadCleared is never called.
     */
    fun <Y : Target<in T>> into(target: Y): Y {
        @Suppress("UNCHECKED_CAST")
        val glideTarget = target as Target<T>
        val request = newRequest(glideTarget)
            .target(onStart = { placeholder -> glideTarget.onLoadStarted(placeholder) })
            .build()
        Glide.get(context).imageLoader.enqueue(request)
        return target
    }

    /** The result is fetched when [Future.get] is called, which blocks: call it off the main thread. */
    fun submit(): FutureTarget<T> = RequestFutureTarget(this)

    /**
     * This request has no listener and no error request, so neither submit() nor GlideImage runs
     * them, unlike Glide.
     */
    internal fun toImageRequest(): ImageRequest = baseRequest().build()

    @Suppress("UNCHECKED_CAST")
    private fun convert(drawable: Drawable): T =
        if (resourceClass == Bitmap::class.java) {
            ((drawable as? BitmapDrawable)?.bitmap ?: drawable.toBitmap()) as T
        } else {
            drawable as T
        }

    private fun baseRequest(): ImageRequest.Builder {
        val builder = ImageRequest.Builder(context).data(model)
        if (placeholderDrawable != null) builder.placeholder(placeholderDrawable)
        else if (placeholderId != 0) builder.placeholder(placeholderId)
        if (errorId != 0) builder.error(errorId)
        if (fallbackId != 0) builder.fallback(fallbackId)
        if (transformations.isNotEmpty()) builder.transformations(transformations.toList())
        builder.crossfade(crossFade)
        builder.allowHardware(allowHardware)
        if (overrideWidth > 0 && overrideHeight > 0) builder.size(overrideWidth, overrideHeight)
        if (diskCacheStrategy == DiskCacheStrategy.NONE) builder.diskCachePolicy(CachePolicy.DISABLED)
        lifecycleOwner?.let { builder.lifecycle(it) }
        return builder
    }

    /** Glide's order: the listener hears first; the error request, if any, then runs into the same target. */
    private fun newRequest(target: Target<T>): ImageRequest.Builder = baseRequest().listener(
        onSuccess = { _: ImageRequest, result: SuccessResult ->
            val resource = convert(result.drawable)
            val handled = requestListener?.onResourceReady(
                resource!!, model ?: Unit, target, result.dataSource.toGlide(), true
            ) == true
            if (!handled && target !is ImageViewTarget<*>) target.onResourceReady(resource!!, null)
        },
        onError = { _: ImageRequest, result: ErrorResult ->
            val handled = requestListener?.onLoadFailed(GlideException(result.throwable), model, target, true) == true
            val next = errorBuilder
            if (next != null && !(model == null && fallbackId != 0)) {
                if (target is ImageViewTarget<*>) next.into(target.view) else next.into(target)
            } else if (!handled && target !is ImageViewTarget<*>) {
                target.onLoadFailed(result.drawable)
            }
        },
    )

    /**
     * A local file arrives from Coil as DISK and is reported as DATA_DISK_CACHE where Glide says
     * LOCAL; RESOURCE_DISK_CACHE is never reported.
     */
    private fun coil.decode.DataSource.toGlide(): DataSource = when (this) {
        coil.decode.DataSource.MEMORY_CACHE, coil.decode.DataSource.MEMORY -> DataSource.MEMORY_CACHE
        coil.decode.DataSource.DISK -> DataSource.DATA_DISK_CACHE
        coil.decode.DataSource.NETWORK -> DataSource.REMOTE
    }

    /** The Glide-side target of a view load; Coil itself sets the view's drawables. */
    private class ImageViewTarget<T>(val view: ImageView) : Target<T> {
        override fun onResourceReady(resource: T & Any, transition: com.bumptech.glide.request.transition.Transition<in T>?) {
            if (resource is Bitmap) view.setImageBitmap(resource) else view.setImageDrawable(resource as Drawable)
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            view.setImageDrawable(errorDrawable)
        }
    }

    /** Runs a Glide [Transformation] as a Coil transformation. */
    private class CoilTransformation(
        private val context: Context,
        private val transformation: Transformation<Bitmap>,
    ) : coil.transform.Transformation {
        override val cacheKey: String = MessageDigest.getInstance("SHA-256")
            .also { transformation.updateDiskCacheKey(it) }
            .digest()
            .joinToString("") { "%02x".format(it) }

        override suspend fun transform(input: Bitmap, size: Size): Bitmap {
            val width = (size.width as? Dimension.Pixels)?.px ?: input.width
            val height = (size.height as? Dimension.Pixels)?.px ?: input.height
            return transformation.transform(context, input, width, height)
        }
    }

    private class RequestFutureTarget<T>(private val builder: RequestBuilder<T>) : FutureTarget<T> {
        @Volatile
        private var cancelled = false
        @Volatile
        private var done = false

        override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
            if (done) return false
            cancelled = true
            return true
        }

        override fun isCancelled(): Boolean = cancelled

        override fun isDone(): Boolean = done || cancelled

        /**
         * The load starts here rather than at submit() as in Glide, and a second get() loads
         * again.
         */
        override fun get(): T {
            if (cancelled) throw java.util.concurrent.CancellationException()
            val result = Glide.get(builder.context).imageLoader.executeBlocking(builder.toImageRequest())
            done = true
            return when (result) {
                is SuccessResult -> builder.convert(result.drawable)
                is ErrorResult -> throw ExecutionException(GlideException(result.throwable))
                else -> throw ExecutionException(GlideException(null))
            }
        }

        /**
         * The timeout is ignored, so unlike Glide this never throws TimeoutException.
         */
        override fun get(timeout: Long, unit: TimeUnit): T = get()

        override fun onResourceReady(resource: T & Any, transition: com.bumptech.glide.request.transition.Transition<in T>?) {}
    }
}
