// Stand-in for Glide's DrawableTransitionOptions (Glide is not served here): a cross fade becomes Coil's.
package com.bumptech.glide.load.resource.drawable

import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class DrawableTransitionOptions {
    internal var isCrossFade = false
        private set

    fun crossFade(): DrawableTransitionOptions = apply { isCrossFade = true }

    fun crossFade(factory: DrawableCrossFadeFactory): DrawableTransitionOptions = apply { isCrossFade = true }

    companion object {
        @JvmStatic
        fun withCrossFade(): DrawableTransitionOptions = DrawableTransitionOptions().crossFade()
    }
}
