/*
 * Loads images with Glide from URLs, URIs, bitmaps and resources into ImageViews, Compose images
 * or LiveData holders. Shared placeholder, circle-crop, blur, cross-fade and disk-cache rules come
 * from the small RequestBuilder extensions at the top. The URL loaders chain a second request from
 * buildImageRequest as their error fallback and report failures through AppUtils.logChunkedEvent.
 * Each bitmap loader returns a new MutableLiveData that gets a value only when Glide delivers a
 * resource, so callers must observe it rather than read it at once. Other helpers resize bitmaps,
 * pick an image URL per model type, insert a size segment into image URLs and save bitmaps as PNG
 * files on the IO dispatcher.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.R
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.media.model.Playlist
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio
import noice.app.utils.CacheUtils

/**
 * Holds no state of its own: each method builds its own Glide request or bitmap, so calls need no
 * particular order.
 */
object ImageLoader {

    /**
     * When CacheUtils reports the cache is not ready, the builder comes back untouched and Glide's
     * default disk cache strategy applies. Otherwise both source data and transformed results are
     * cached.
     */
    fun RequestBuilder<Drawable>.applyDiskCacheStrategy(): RequestBuilder<Drawable> =
        if (CacheUtils.isCacheReady()) diskCacheStrategy(DiskCacheStrategy.ALL) else this

    /**
     * JvmName is required because this overload and the Drawable one would otherwise share the
     * same JVM signature after erasure of the RequestBuilder type argument.
     */
    @JvmName("applyBitmapDiskCacheStrategy")
    fun RequestBuilder<Bitmap>.applyDiskCacheStrategy(): RequestBuilder<Bitmap> =
        if (CacheUtils.isCacheReady()) diskCacheStrategy(DiskCacheStrategy.ALL) else this

    /**
     * Adds BlurTransformation only when blur is true; false returns the same builder with no
     * transformation added.
     */
    fun RequestBuilder<Drawable>.applyBlur(
        blur: Boolean,
    ): RequestBuilder<Drawable> =
        if (blur) transform(BlurTransformation()) else this

    /**
     * True adds Glide's circleCrop; false returns the builder unchanged, keeping any
     * transformation set earlier in the chain.
     */
    fun RequestBuilder<Drawable>.applyCircleCrop(
        shouldCropToCircle: Boolean,
    ): RequestBuilder<Drawable> =
        if (shouldCropToCircle) circleCrop() else this

    /**
     * With setCrossFadeEnabled(true), the placeholder fades out while the loaded image fades in,
     * instead of the image simply fading in over it.
     */
    fun RequestBuilder<Drawable>.applyCrossFade(
        enable: Boolean,
    ): RequestBuilder<Drawable> = if (enable) {
        transition(
            DrawableTransitionOptions().crossFade(
                DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
            )
        )
    } else {
        // Disabled cross-fade adds no transition option at all.
        this
    }


    /**
     * The app's usual image load: [url] into [imageView], with [placeholder] while loading and for
     * a null url, and [fallbackUrl] (or the placeholder) when the url fails.
     */
    fun loadImage(
        imageView: ImageView?,
        url: String?,
        isCircleImage: Boolean = false,
        placeholder: Int = R.drawable.ic_thumb_default,
        fallbackUrl: String? = null,
        crossFade: Boolean = true
    ) = loadUrl(imageView, url, isCircleImage, placeholder, fallbackUrl, crossFade)

    /** The placeholder drawn for a playlist, a content or a catalog without an image. */
    fun getPlaceholder(item: Any?): Int = R.drawable.ic_thumb_default

    /**
     * Returns without starting anything when imageView is null. One resource serves as placeholder
     * while loading, as fallback for a null uri and as the error image. Unlike loadUrl, there is
     * no disk-cache rule, no cross-fade and no failure logging here.
     */
    fun loadUri(
        imageView: ImageView?,
        uri: Uri?,
        circleCrop: Boolean = false,
        placeholderResourceId: Int = R.drawable.ic_thumb_default,
        blur: Boolean = false,
    ) {
        if (imageView == null) return
        Glide.with(imageView.context)
            .load(uri)
            .placeholder(placeholderResourceId)
            .fallback(placeholderResourceId)
            .error(placeholderResourceId)
            .applyCircleCrop(circleCrop)
            .applyBlur(blur)
            .into(imageView)
    }


    /**
     * The URL path behind loadImage. A null url shows the fallback drawable. A failed url starts
     * the error request from buildImageRequest for placeHolderUrl, which has its own placeholder,
     * fallback and error drawables. Example: the url fails and placeHolderUrl is null, so the
     * error request's fallback shows placeholderResourceId, circle-cropped when circleCrop is
     * true.
     */
    fun loadUrl(
        imageView: ImageView?,
        url: String?,
        circleCrop: Boolean = false,
        placeholderResourceId: Int = R.drawable.ic_thumb_default,
        placeHolderUrl: String?,
        crossFade: Boolean = true
    ) {
        if (imageView == null) return
        // Any exception thrown while building or starting the request is printed and swallowed, so
        // the caller never sees it.
        try {
            // Glide.with(context) ties the request to the lifecycle that Glide finds for the
            // view's context.
            Glide.with(imageView.context)
                .load(url)
                .placeholder(placeholderResourceId)
                .fallback(placeholderResourceId)
                .error(buildImageRequest(context = imageView.context, url = placeHolderUrl, defaultResId = placeholderResourceId, circleCrop = circleCrop))
                .applyDiskCacheStrategy()
                .applyCircleCrop(circleCrop)
                .applyCrossFade(crossFade)
                .listener(object : RequestListener<Drawable> {
                    // Logs the root causes under the event name "image_failure" with the url. A
                    // failure whose cause list is null or empty is not logged.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        e?.rootCauses?.let { causes ->
                            if (causes.isNotEmpty()) {
                                AppUtils.logChunkedEvent(
                                    "image_failure",
                                    url,
                                    causes.toString(),
                                    100
                                )
                            }
                        }
                        // Returning false leaves failure handling to Glide, so the error request
                        // still runs and its image is shown.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide set the drawable on the ImageView and run the
                        // cross-fade itself.
                        return false
                    }
                }).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }



     /**
      * Same chain as loadUrl without the cross-fade option. Glide.with(view) scopes the request to
      * the fragment or activity that holds view, which need not be the one holding imageView. The
      * error request still uses view's context.
      */
     fun loadUrlIntoView(view: View, imageView: ImageView?, url: String?,
                                  circleCrop: Boolean = false,
                                  placeholderResourceId: Int = R.drawable.ic_thumb_default,
                                  placeHolderUrl: String?) {
         // A null imageView stops here before any request is built.
         if (imageView == null) return
         try {
             Glide.with(view)
                 .load(url)
                 .placeholder(placeholderResourceId)
                 .fallback(placeholderResourceId)
                 .error(buildImageRequest(context = view.context, url = placeHolderUrl, defaultResId = placeholderResourceId, circleCrop = circleCrop))
                 .applyDiskCacheStrategy()
                 .applyCircleCrop(circleCrop)
                 .listener(object : RequestListener<Drawable> {
                     // Same logging rule as in loadUrl: only a non-empty root-cause list is
                     // reported.
                     override fun onLoadFailed(
                         e: GlideException?,
                         model: Any?,
                         target: com.bumptech.glide.request.target.Target<Drawable>,
                         isFirstResource: Boolean
                     ): Boolean {
                         e?.rootCauses?.let { causes ->
                             if (causes.isNotEmpty()) {
                                 AppUtils.logChunkedEvent(
                                     "image_failure",
                                     url,
                                     causes.toString(),
                                     100
                                 )
                             }
                         }
                         // False keeps Glide's normal path, so the placeHolderUrl request still
                         // replaces the failed image.
                         return false
                     }

                     override fun onResourceReady(
                         resource: Drawable,
                         model: Any,
                         target: com.bumptech.glide.request.target.Target<Drawable>?,
                         dataSource: DataSource,
                         isFirstResource: Boolean
                     ): Boolean {
                         return false
                     }
                 }).into(imageView)
         } catch (e: Exception) {
             e.printStackTrace()
         }
     }

    /**
     * Builds the same chain as loadUrlIntoView and also reports to commonListener. The listener
     * receives true on both success and failure, so it marks that the main load has finished, not
     * that it succeeded.
     */
    fun loadUrlWithListener(view: View, imageView: ImageView?, url: String?,
                                 circleCrop: Boolean = false,
                                 placeholderResourceId: Int = R.drawable.ic_thumb_default,
                                 placeHolderUrl: String?, commonListener: OnResultListener<Boolean>) {
        if (imageView == null) return
        try {
            Glide.with(view)
                .load(url)
                .placeholder(placeholderResourceId)
                .fallback(placeholderResourceId)
                .error(buildImageRequest(context = view.context, url = placeHolderUrl, defaultResId = placeholderResourceId, circleCrop = circleCrop))
                .applyDiskCacheStrategy()
                .applyCircleCrop(circleCrop)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: com.bumptech.glide.request.target.Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Called before the root causes are logged and before the error request
                        // has produced anything, so the caller hears of completion while the
                        // fallback image may still be loading.
                        commonListener.onResult(true)
                        e?.rootCauses?.let { causes ->
                            if (causes.isNotEmpty()) {
                                AppUtils.logChunkedEvent(
                                    "image_failure",
                                    url,
                                    causes.toString(),
                                    100
                                )
                            }
                        }
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: com.bumptech.glide.request.target.Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Fires when the main url resolves, before Glide has set the drawable on
                        // imageView, because the return value below is what hands it over.
                        commonListener.onResult(true)
                        return false
                    }
                }).into(imageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compose counterpart of the view loaders. Inside an inspection (preview) environment no Glide
     * request runs. When contentDescription is null, the app name string is used as the
     * description in both paths.
     */
    @OptIn(ExperimentalGlideComposeApi::class)
    @Composable
    fun GlideImageView(
        modifier: Modifier,
        model: Any?,
        contentDescription: String? = null,
        contentScale: ContentScale = ContentScale.Fit,
        placeholderResourceId: Int? = R.drawable.ic_thumb_default,
        circleCrop: Boolean = false,
        crossFade: Boolean = false
    ) {
        if (LocalInspectionMode.current) {
            // In preview, an Int model is treated as a drawable resource id; any other model,
            // including a URL string, shows the default thumbnail.
            val previewResourceId = if (model is Int) model else R.drawable.ic_thumb_default
            Image(
                painter = painterResource(id = previewResourceId),
                contentDescription = contentDescription ?: stringResource(id = R.string.app_name),
                modifier = modifier
            )
        } else {
            // The transform adds the disk-cache rule (only when the cache is ready), placeholder
            // and fallback for a non-null id, and optional circle crop and cross-fade. No error
            // drawable or failure logging is set, unlike loadUrl.
            GlideImage(
                model = model,
                contentDescription = contentDescription ?: stringResource(id = R.string.app_name),
                modifier = modifier,
                contentScale = contentScale,
                requestBuilderTransform = { requestBuilder ->
                    if (CacheUtils.isCacheReady())
                        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL)

                    placeholderResourceId?.let {
                        requestBuilder.placeholder(it)
                        requestBuilder.fallback(it)
                    }

                    if (circleCrop) requestBuilder.circleCrop()
                    if (crossFade) requestBuilder.transition(
                        DrawableTransitionOptions().crossFade(
                            DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
                        )
                    )

                    requestBuilder
                }
            )
        }
    }

    /**
     * Decodes a drawable resource to a Bitmap. The LiveData gets a value only in onResourceReady;
     * a failed decode or a cleared target leaves it empty. setValue is used because Glide calls
     * target callbacks on the main thread.
     */
    fun loadResourceBitmap(context: Context, resId: Int): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        Glide.with(context)
            .asBitmap()
            .load(resId)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?
                ) {
                    result.apply { setValue(resource) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Override placeholder, if needed.
                }
            })
        return result
    }

    /**
     * A null uri returns a LiveData that never receives a value. override(400) asks Glide for a
     * 400 by 400 target size, so large images are downsampled before they reach the LiveData.
     */
    fun loadUriBitmap(context: Context, uri: Uri?): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        uri?.let {
            Glide.with(context)
                .asBitmap()
                .load(it)
                .override(400)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        result.apply { setValue(resource) }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // Not needed here
                    }
                })
        }
        return result
    }


    /**
     * Always blurs and cross-fades whatever the arguments. When placeholderResource is null, no
     * placeholder, fallback or error drawable is set, so a null or failed url leaves whatever
     * Glide shows by default. Failures are logged the same way as in loadUrl.
     */
    fun loadUrlWithPlaceholder(url: String?, view: ImageView?,
        placeholderResource: Int? = null
    ) {
        if (view == null) return
        Glide.with(view.context)
            .load(url)
            .applyDiskCacheStrategy()
            .transform(BlurTransformation())
            .transition(DrawableTransitionOptions.withCrossFade())
            .let {
                // The same resource covers loading, a null url and a failed url.
                if (placeholderResource != null) {
                    it.placeholder(placeholderResource)
                        .fallback(placeholderResource)
                        .error(placeholderResource)
                } else {
                    it
                }
            }
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: com.bumptech.glide.request.target.Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Only a non-empty root-cause list is reported under "image_failure".
                    e?.rootCauses?.let { causes ->
                        if (causes.isNotEmpty()) {
                            AppUtils.logChunkedEvent(
                                "image_failure",
                                url,
                                causes.toString(),
                                100
                            )
                        }
                    }
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: com.bumptech.glide.request.target.Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(view)
    }

    /**
     * Does nothing when either argument is null. The bitmap goes through Glide so that the
     * optional circle crop applies.
     */
    fun setBitmap(
        imageView: ImageView?, bitmap: Bitmap?,
        circleCrop: Boolean = false
    ) {
        if (imageView != null && bitmap != null) {
            val resource = Glide.with(imageView.context)
                .load(bitmap)
                .applyCircleCrop(circleCrop)
                .disallowHardwareConfig()
            resource.into(imageView)
        }
    }


    /**
     * On success, the callback receives the bitmap first and the LiveData is set afterwards. A
     * failed load reaches neither, because onLoadFailed is not overridden. A null callback still
     * lets the LiveData get its value.
     */
    fun loadBitmap(
        context: Context,
        url: String?,
        callback: PlayerNotificationManager.BitmapCallback?
    ): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : CustomTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?
                ) {
                    callback?.onBitmap(resource)
                    result.apply { setValue(resource) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // this is called when imageView is cleared on lifecycle call or for
                    // some other reason.
                    // if you are referencing the bitmap somewhere else too other than this imageView
                    // clear it here as you can no longer have the bitmap
                    Log.d("bitmap", "Failed")
                }
            })
        return result
    }



    /**
     * Scales width and height independently, so the aspect ratio is not kept. Example: 200x100 to
     * 100x100 gives scale factors 0.5 and 1.0, squeezing the image horizontally. The filter flag
     * true smooths the result.
     */
    fun scaleBitmap(bm: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
        val width = bm.width
        val height = bm.height

        // Create a matrix for the manipulation
        val matrix = Matrix()

        // Resize the bit map
        matrix.postScale(
            newWidth.toFloat() / width,
            newHeight.toFloat() / height
        )

        // Create a new bitmap with the new dimensions
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
    }



    /**
     * Tries url first, then originalUrl as the error request; both use the disk-cache rule. Only a
     * successful bitmap reaches the callback. Nothing is returned and failures are not reported,
     * so the callback may never be called.
     */
    fun loadThumbnailWithFallback(
        context: Context, url: String?, originalUrl: String?,
        callback: PlayerNotificationManager.BitmapCallback?
    ) {
        Glide.with(context)
            .asBitmap()
            .load(url)
            .applyDiskCacheStrategy()
            .error(
                Glide.with(context)
                    .asBitmap()
                    .load(originalUrl)
                    .applyDiskCacheStrategy()
            )
            .into(object : CustomTarget<Bitmap?>() {
                // Gets the bitmap from whichever request succeeded, url or originalUrl.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?
                ) {
                    callback?.onBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // this is called when imageView is cleared on lifecycle call or for
                    // some other reason.
                    // if you are referencing the bitmap somewhere else too other than this imageView
                    // clear it here as you can no longer have the bitmap
                    Log.d("bitmap", "Failed")
                }
            })
    }


    /**
     * Builds a three-step chain: url, then originalUrl, then placeHolderResource. The first
     * request built, held as it, loads originalUrl with the placeholder as its error image. It
     * becomes the error request of the url request. A null url shows the fallback resource instead
     * of trying originalUrl.
     */
    fun loadBitmapWithFallback(
        context: Context,
        url: String?,
        placeHolderResource: Int = R.drawable.ic_user_profile,
        originalUrl: String? = null
    ): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        Glide.with(context)
            .asBitmap()
            .error(placeHolderResource)
            .applyDiskCacheStrategy()
            .load(originalUrl)
            .let {
                // This request carries the target, so only its onResourceReady sets the LiveData,
                // with the url or originalUrl bitmap.
                Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .fallback(placeHolderResource) // If no thumbnail provided, show custom image in case of url is null
                    .error(
                        it
                    ) // If actual image exists, show original if thumbnail fails
                    .applyDiskCacheStrategy()
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                        ) {
                            result.apply { setValue(resource) }
                        }

                    })
            }
        return result
    }

    /**
     * Blurs an in-memory bitmap. The cache strategy is always ALL here and does not check
     * CacheUtils. A null bitmap never produces a value in the LiveData.
     */
    fun loadBlurredBitmap(bitmap: Bitmap?, context: Context): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        Glide.with(context)
            .asBitmap()
            .load(bitmap)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(BlurTransformation())
            .into(object : CustomTarget<Bitmap?>() {
                // Set on the main thread by Glide's target callback, like the other LiveData
                // loaders.
                override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap?>?) {
                    result.apply { setValue(resource) }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Handle clearing the resource if needed
                }
            })
        return result
    }

    /**
     * A null context returns an empty LiveData without starting a request. Otherwise the bitmap is
     * circle-cropped through Glide and delivered on success only.
     */
    fun loadCircleBitmap(context: Context?, bitmap: Bitmap): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        context?.let {
            Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .circleCrop()
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        result.apply { setValue(resource) }
                    }
                })
        }
        return result
    }

    /**
     * Palette analysis runs on Dispatchers.Default to keep it off the main thread. The callback
     * then runs in lifecycleScope, on the main dispatcher. If the owner is destroyed first, the
     * scope is cancelled and onColorParsed is never called.
     */
    fun parseDominantColor(
        lifecycleOwner: LifecycleOwner,
        bitmap: Bitmap, @ColorInt defaultColor: Int,
        onColorParsed: (color: Int) -> Unit,
    ) {
        lifecycleOwner.lifecycleScope.launch {
            val dominantColor = withContext(Dispatchers.Default) {
                val palette = Palette.from(bitmap).generate()
                // Returns defaultColor when the palette finds no dominant swatch.
                return@withContext palette.getDominantColor(defaultColor)
            }
            onColorParsed(dominantColor)
        }
    }

    /**
     * The error request used by the URL loaders. defaultResId covers every stage: while loading,
     * for a null url and for a failed url. Example: url null shows defaultResId at once,
     * circle-cropped when circleCrop is true.
     */
    fun buildImageRequest(
        context: Context,
        url: String?,
        @DrawableRes defaultResId: Int,
        circleCrop: Boolean
    ): RequestBuilder<Drawable> = Glide.with(context)
        .load(url)
        .placeholder(defaultResId)
        .fallback(defaultResId)
        .error(defaultResId)
        .applyDiskCacheStrategy()
        .applyCircleCrop(circleCrop)

    /**
     * Shrinks dimensions proportionally so the longer side is at most maxSize, and never enlarges
     * them. Example: 2000x1000 with maxSize 1000 gives ratio 2 and returns (1000, 500). 800x600
     * gives ratio 1 and is returned unchanged.
     */
    fun calculateScaledSize(
        width: Int,
        height: Int,
        maxSize: Int = 1000,
    ): Pair<Int, Int> {
        val originalDimension = max(height, width)
        val scaleRatio = if (originalDimension > maxSize) {
            originalDimension.toFloat() / maxSize
        } else {
            1f
        }
        // Division results are truncated toward zero: 1500x999 gives ratio 1.5 and returns (1000,
        // 666).
        return Pair((width / scaleRatio).toInt(), (height / scaleRatio).toInt())
    }


    /**
     * A null context returns an empty LiveData. radius goes straight to Glide's RoundedCorners,
     * which takes it in pixels.
     */
    fun loadRoundedBitmap(context: Context?, bitmap: Bitmap, radius: Int): MutableLiveData<Bitmap> {
        val result = MutableLiveData<Bitmap>()
        context?.let {
            Glide.with(context)
                .asBitmap()
                .load(bitmap)
                .transform(RoundedCorners(radius))
                .into(object : CustomTarget<Bitmap>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        result.apply { setValue(resource) }
                    }
                })
        }
        return result
    }

    /**
     * The liveData builder runs on Dispatchers.IO once it is observed, and emits exactly one
     * value: the saved file or null. A null bitmap emits null right away.
     */
    fun saveBitmap(ctx: Context, bitmap: Bitmap?): LiveData<File?> =
        liveData(Dispatchers.IO) {
            if (bitmap == null) {
                emit(null)
                return@liveData
            }
            try {
                // Returns null when the directory cannot be created. FileOutputStream then throws,
                // and the outer catch emits null.
                val file = buildTimestampedPicFile(ctx)
                try {
                    val fOut = FileOutputStream(file)
                    // PNG is lossless, so the quality argument 0 is ignored by compress.
                    val compressed = bitmap?.compress(Bitmap.CompressFormat.PNG, 0, fOut)
                    // The stream is closed before the result is checked, so the file handle is
                    // released even when compression returned false.
                    fOut.close()
                    // A false or null compression result becomes an IOException, so it takes the
                    // same emit-null path as a stream error.
                    if (compressed != true) throw IOException("Bitmap compression failed")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    emit(null)
                    return@liveData
                } catch (e: IOException) {
                    e.printStackTrace()
                    emit(null)
                    return@liveData
                }
                emit(file)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(null)
            }
        }

    /**
     * Same flow as saveBitmap, but with a caller-given file name, so saving twice with one name
     * overwrites the earlier file. The file is emitted once the stream opens and closes without an
     * exception.
     */
    fun saveBitmapWithName(ctx: Context, bitmap: Bitmap?, fileName: String): LiveData<File?> =
        liveData(Dispatchers.IO) {
            if (bitmap == null) {
                emit(null)
                return@liveData
            }
            try {
                // Returns null when the directory cannot be created, which ends in the outer catch
                // emitting null.
                val file = buildPicFile(ctx, fileName)
                try {
                    val fOut = FileOutputStream(file)
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 0, fOut)
                    fOut.close()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    emit(null)
                    return@liveData
                } catch (e: IOException) {
                    e.printStackTrace()
                    emit(null)
                    return@liveData
                }
                emit(file)
            } catch (e: Exception) {
                e.printStackTrace()
                emit(null)
            }
        }

    fun launchImagePicker(activityResultLauncher: ActivityResultLauncher<String>) {
        activityResultLauncher.launch("image/*")
    }

    /**
     * Picks the best URL per model type in a fixed priority order. HomeContent tries
     * imageMeta.original, then image, then catalog.imageMeta.original, then catalog.image, and
     * ends with an empty string. Content and Channel prefer size500 and Playlist prefers size300,
     * each falling back to image or an empty string. Radio falls back to image, which may be null.
     * Any other type, including null, returns null.
     */
    fun getImageUrl(item: Any?): String? = when (item) {
        is HomeContent -> {
            if (!item.imageMeta?.original.isNullOrEmpty()) {
                item.imageMeta?.original
            } else if (!item.image.isNullOrEmpty()) {
                item.image
            } else if (!item.catalog?.imageMeta?.original.isNullOrEmpty()) {
                item.catalog?.imageMeta?.original
            } else if (!item.catalog?.image.isNullOrEmpty()) {
                item.catalog?.image
            } else {
                ""
            }
        }

        is Content -> {
            if (!item.imageMeta?.size500.isNullOrEmpty()) {
                item.imageMeta?.size500
            } else {
                item.image ?: ""
            }
        }

        is Channel -> {
            if (!item.imageMeta?.size500.isNullOrEmpty()) {
                item.imageMeta?.size500
            } else {
                item.image ?: ""
            }
        }

        is Playlist -> {
            if (!item.imageMeta?.size300.isNullOrEmpty()) {
                item.imageMeta?.size300
            } else {
                item.image ?: ""
            }
        }

        is Radio -> {
            if (!item.imageMeta?.size500.isNullOrEmpty()) {
                item.imageMeta?.size500
            } else {
                item.image
            }
        }

        else -> {
            null
        }
    }


    /**
     * The timestamp has minute resolution, so two saves in the same minute share a name and the
     * later one overwrites the earlier. Locale.ROOT keeps the digits and format the same whatever
     * the device locale.
     */
    private fun buildTimestampedPicFile(context: Context): File? = run {
        val destinationFile = File("${context.getExternalFilesDir(null)}/Android/data/${context.packageName}/Files")
        // Returns null only when the directory is missing and mkdirs fails.
        if (!destinationFile.exists() && !destinationFile.mkdirs()) return null
        val timeStamp = SimpleDateFormat("ddMMyyyy_HHmm", Locale.ROOT).format(Date())
        val imageFileName = "pic$timeStamp.png"
        File("${destinationFile.path}${File.separator}$imageFileName")
    }

    /**
     * Same directory rule as buildTimestampedPicFile. fileName is used verbatim, so the caller
     * supplies any extension.
     */
    private fun buildPicFile(context: Context, fileName : String): File? = run {
        val destinationFile = File("${context.getExternalFilesDir(null)}/Android/data/${context.packageName}/Files")
        if (!destinationFile.exists() && !destinationFile.mkdirs()) return null
        val imageFileName = fileName
        File("${destinationFile.path}${File.separator}$imageFileName")
    }


    /**
     * Example: 800x400 gives divisor 2 and returns 400x200. 300x600 gives 0.5 and returns 200x400.
     * A square image takes the else branch and returns 400x400. Smaller images are enlarged to
     * maxEdge as well.
     */
    fun scaleToFit(image: Bitmap, maxEdge: Int = 400): Bitmap {
        // Keep the aspect ratio, the longer edge becomes maxEdge
        val divisor = image.width.toFloat() / image.height
        return if (divisor > 1) {
            Bitmap.createScaledBitmap(
                image,
                maxEdge,
                (maxEdge / divisor).toInt(),
                true
            )
        } else {
            Bitmap.createScaledBitmap(
                image,
                (maxEdge * divisor).toInt(),
                maxEdge,
                true
            )
        }
    }

    /**
     * Rewrites only URLs whose host contains one of the two listed substrings. Null, empty,
     * unparsable or other-host URLs come back unchanged. imgSize is inserted as a directory before
     * the last path segment. Example: path /a/b/pic.jpg with imgSize s becomes /a/b/s/pic.jpg. The
     * raw query is kept; the fragment and any user info are dropped.
     */
    fun resizeImageUrl(url: String?, imgSize: String) : String? {
        if(!url.isNullOrEmpty()) {
            try {
                val uri = URI(url)
                if(uri.host != null && (uri.host.contains("storage.googleapis") || uri.host.contains("images.example"))) {
                    // A path starting with a slash splits into a leading empty element, so the
                    // first loop pass writes the slash after the host.
                    val imgArr = uri.path.split("/".toRegex())
                    val imgStrBuilder = StringBuilder(uri.scheme).apply {
                        append("://")
                        append(uri.host)
                        // A port of -1 means the URI had none, so no port is appended.
                        if (uri.port != -1) {
                            append(":")
                            append(uri.port)
                        }
                        imgArr.forEachIndexed { index, text ->
                            if (index == imgArr.size - 1) {
                                append(imgSize) // Replacing IMG size here
                                append("/")
                                append(text)
                            } else {
                                append(text)
                                append("/")
                            }
                        }
                        if (uri.rawQuery != null) {
                            append("?")
                            append(uri.rawQuery)
                        }
                    }
                    return imgStrBuilder.toString()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return url
    }
}
