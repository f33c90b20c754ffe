// Stand-in for Glide's AppGlideModule (Glide is not served here): the app's module configures the loader.
package com.bumptech.glide.module

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry

abstract class AppGlideModule {
    open fun applyOptions(context: Context, builder: GlideBuilder) {}

    open fun isManifestParsingEnabled(): Boolean = true

    open fun registerComponents(context: Context, glide: Glide, registry: Registry) {}
}
