// Stand-in for Glide's DrawableCrossFadeFactory (Glide is not served here).
package com.bumptech.glide.request.transition

class DrawableCrossFadeFactory private constructor(val duration: Int, val isCrossFadeEnabled: Boolean) {
    /**
     * The duration (300 by default, as in Glide) is kept but never reaches Coil, which fades for
     * its own default time.
     */
    class Builder(private val duration: Int = 300) {
        private var crossFadeEnabled = false

        fun setCrossFadeEnabled(isCrossFadeEnabled: Boolean): Builder = apply { crossFadeEnabled = isCrossFadeEnabled }

        fun build(): DrawableCrossFadeFactory = DrawableCrossFadeFactory(duration, crossFadeEnabled)
    }
}
