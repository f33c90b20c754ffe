package unnamed

import android.view.Window
import noice.app.exoplayer.BasePlayerActivity
import noice.app.modules.dashboard.model.HomeContent

/**
 * The screen side of the player that BasePlayerActivity offers to the views and sheets it hosts:
 * its window (status bar colour), the playing state of a content card, the purchase state of
 * the preview, and the events the media service posts back to it.
 */
interface PlayerHost {
    fun getPlayerHost(): BasePlayerActivity
    fun getHostWindow(): Window
    fun isPlaying(): Boolean
    fun isContentPlaying(homeContent: HomeContent): Boolean
    fun isPurchaseRequired(): Boolean
    fun onServiceEvent(eventId: String, bi: ServiceCallback?)
    fun setPlayerBackgroundColor(color: Int)
    fun updateStatusBarColor(dominantColor: Int?)
}
