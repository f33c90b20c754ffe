/*
 * Builder collects the contents, a page source and whether to expand the player. launch then hands
 * the contents to PlaybackQueue.PlaybackQueueBuilder.playMedia. Expanding the full player needs a
 * BasePlayerActivity context; with any other context, launch only starts playback.
 */
package unnamed

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.exoplayer.BasePlayerActivity
import noice.app.modules.podcast.model.Content

/**
 * Plays contents at once (from a notification or a deep link) and, when asked, opens the full player.
 */
object PlayerLauncher {

    class Builder {
        private var contents: List<Content> = emptyList()
        private var openFullPlayer = false
        private var source: String? = null

        fun setContents(contents: List<Content>) = apply { this.contents = contents }

        fun setOpenFullPlayer(openFullPlayer: Boolean) = apply { this.openFullPlayer = openFullPlayer }

        fun setSource(source: String?) = apply { this.source = source }

        fun launch(ctx: Context) {
            // An empty list starts nothing and leaves the player sheet as it is.
            if (contents.isEmpty()) return
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(contents.toMutableList())
                .setPageSource(source)
                .playMedia(ctx)
            // This runs after playMedia. A context that is not a player activity, or a null
            // behavior, skips it without any error.
            if (openFullPlayer) {
                (ctx as? BasePlayerActivity)?.getBottomSheetBehavior()?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }
}
