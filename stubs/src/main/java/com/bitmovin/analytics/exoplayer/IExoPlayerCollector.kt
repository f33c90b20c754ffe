/*
 * Stand-in for Bitmovin analytics' ExoPlayer collector (com.bitmovin.analytics:collector-exoplayer is
 * not served). It holds the player it is attached to and sends no analytics anywhere.
 */
package com.bitmovin.analytics.exoplayer

import android.content.Context
import com.bitmovin.analytics.BitmovinAnalyticsConfig
import com.google.android.exoplayer2.ExoPlayer

interface IExoPlayerCollector {
    val config: BitmovinAnalyticsConfig

    /** Starts watching [player]; the stand-in only remembers it. */
    fun attachPlayer(player: ExoPlayer)

    /** Stops watching the attached player. */
    fun detachPlayer()

    companion object Factory {
        @JvmStatic
        fun create(config: BitmovinAnalyticsConfig, context: Context): IExoPlayerCollector =
            object : IExoPlayerCollector {
                private var player: ExoPlayer? = null
                override val config: BitmovinAnalyticsConfig = config
                override fun attachPlayer(player: ExoPlayer) { this.player = player }
                override fun detachPlayer() { player = null }
            }
    }
}
