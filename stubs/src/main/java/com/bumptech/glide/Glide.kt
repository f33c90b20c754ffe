// Stand-in for Glide (com.github.bumptech.glide), which is not served here: only the members the app calls.
// The real loading, caching and decoding is handed on to Coil (io.coil-kt:coil 2.7.0).
package com.bumptech.glide

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import coil.ImageLoader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.module.AppGlideModule

/** The process-wide image loader: a Coil [ImageLoader] configured by the app's [AppGlideModule]. */
class Glide private constructor(val imageLoader: ImageLoader) {

    val bitmapPool: BitmapPool = BitmapPool.Adapter

    /** Empties the disk cache of loaded images (as in Glide, call it off the main thread). */
    fun clearDiskCache() {
        imageLoader.diskCache?.clear()
    }

    companion object {
        @Volatile
        private var instance: Glide? = null

        /**
         * Stands in for the annotation processor's generated module lookup: the app's single
         * `@GlideModule` class configures the loader once.
         */
        private const val APP_MODULE = "noice.app.utils.NoiceGlideModule"

        @JvmStatic
        fun get(context: Context): Glide = instance ?: synchronized(this) {
            instance ?: build(context.applicationContext).also { instance = it }
        }

        private fun build(context: Context): Glide {
            val module = try {
                Class.forName(APP_MODULE).getDeclaredConstructor().newInstance() as AppGlideModule
            } catch (e: Exception) {
                null
            }
            val builder = GlideBuilder()
            module?.applyOptions(context, builder)
            val registry = Registry()
            val loaderBuilder = ImageLoader.Builder(context)
            builder.diskCacheFactory?.let { factory -> loaderBuilder.diskCache { factory.build() } }
            val glide = Glide(loaderBuilder.build())
            // Components are registered against the built instance, as Glide does; an OkHttp client
            // registered for URL loads replaces Coil's default one.
            module?.registerComponents(context, glide, registry)
            registry.callFactory?.let { client ->
                return Glide(glide.imageLoader.newBuilder().callFactory(client).build())
            }
            return glide
        }

        @JvmStatic
        fun with(context: Context): RequestManager = RequestManager(context, context as? LifecycleOwner)

        @JvmStatic
        fun with(view: View): RequestManager =
            RequestManager(view.context, view.findViewTreeLifecycleOwner() ?: view.context as? LifecycleOwner)

        @JvmStatic
        fun with(fragment: Fragment): RequestManager =
            RequestManager(fragment.requireContext(), fragment.viewLifecycleOwnerLiveData.value ?: fragment)
    }
}
