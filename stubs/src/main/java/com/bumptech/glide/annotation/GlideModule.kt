// Stand-in for Glide's @GlideModule annotation (Glide is not served here).
package com.bumptech.glide.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class GlideModule(val glideName: String = "GlideApp")
