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
import unnamed.dB1
import unnamed.ey2
import unnamed.wd2

/**
 * Glide's annotation processor generates the app-wide API from this module.
 */
@GlideModule
class NoiceGlideModule : AppGlideModule() {

    /**
     * Config value is megabytes; for example, 100 gives 100 × 1024 × 1024 = 104,857,600 bytes.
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
     * With manifest parsing off, only modules reached from here configure Glide.
     */
    override fun isManifestParsingEnabled() = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // Production builds keep Glide's default loaders, with no network stat interceptor.
        if (AppUtils.isProduction()) {
            super.registerComponents(context, glide, registry)
            return
        }
        registry.append(wd2::class.java, ey2())
        // Image requests get 15-second timeouts and are tagged as MEDIA_IMAGE traffic.
        val client = dB1.a()
                .P(15L, TimeUnit.SECONDS)
                .e(15L, TimeUnit.SECONDS)
                .a(NetworkStatInterceptor(NetworkStatType.MEDIA_IMAGE))
                .b()
        // Replace rather than append, so every GlideUrl load uses this client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }
}
