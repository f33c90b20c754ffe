/*
 * Sets Glide's disk cache size from the app config and turns off manifest module parsing.
 * Production builds keep the default components. Other builds load image URLs through an OkHttp
 * client with 15-second timeouts, whose interceptor records the traffic as media images.
 */
package noice.app.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import java.util.concurrent.TimeUnit
import unnamed.AppUtils
import unnamed.NetworkStatInterceptor
import unnamed.NetworkStatType
import com.bumptech.glide.load.model.ByteBufferEncoder
import java.nio.ByteBuffer
import okhttp3.OkHttpClient

@GlideModule
class NoiceGlideModule : AppGlideModule() {

    /**
     * For example, 100 MB becomes 104,857,600 bytes, and any null in the config chain gives
     * 262,144,000 bytes.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // Disk cache size comes from the app config in MB, 250 MB by default.
        builder.setDiskCache(
                InternalCacheDiskCacheFactory(
                        context,
                        PrefUtils.appConfig?.caching_config?.total_image_caching_mb?.toInt()?.times(1024 * 1024) ?: (250 * 1024 * 1024)
                )
        )
    }

    /**
     * Only this annotated module configures Glide.
     */
    override fun isManifestParsingEnabled() = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        if (AppUtils.isProductionBuild()) {
            super.registerComponents(context, glide, registry)
            return
        }
        // Lets ByteBuffer data be written to Glide's disk cache.
        registry.append(ByteBuffer::class.java, ByteBufferEncoder())
        val client = OkHttpClient.Builder()
                .readTimeout(15L, TimeUnit.SECONDS)
                .connectTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(NetworkStatInterceptor(NetworkStatType.MEDIA_IMAGE))
                .build()
        // Every GlideUrl stream now goes through the client above.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
