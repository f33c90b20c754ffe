/*
 * Maps YouTube player playback-rate constants to numeric speed multipliers, treating UNKNOWN as
 * normal speed 1.
 */
package unnamed

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate

/**
 * Converts [PlaybackRate] to a [Float] representing the speed.
 */
internal fun PlaybackRate.toSpeedFactor(): Float {
    return when (this) {
        PlaybackRate.UNKNOWN -> 1f
        PlaybackRate.RATE_0_25 -> 0.25f
        PlaybackRate.RATE_0_5 -> 0.5f
        PlaybackRate.RATE_1 -> 1f
        PlaybackRate.RATE_1_5 -> 1.5f
        PlaybackRate.RATE_2 -> 2f
    }
}
