// Stand-in for Glide's GlideUrl (Glide is not served here): the model type of URL loads.
package com.bumptech.glide.load.model

class GlideUrl(private val url: String) {
    fun toStringUrl(): String = url

    override fun toString(): String = url
}
