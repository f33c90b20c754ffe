/*
 * Sets the app media player's volume to the level it receives, looking the player up from the
 * fragment's context on each call.
 */
package noice.app.exoplayer

import android.content.Context
import unnamed.AppUtils

class VolumeChangeListener(val playerFragment: PlayerFragment) : (Int) -> Unit {
    override fun invoke(volumeLevel: Int) {
        // Throws when the fragment has no context.
        val ctx: Context = PlayerFragment.contextOf(playerFragment)
            ?: throw UninitializedPropertyAccessException("lateinit property ctx has not been initialized")
        val player = AppUtils.getMediaPlayer(ctx)
        player?.setVolume(volumeLevel)
    }

}
