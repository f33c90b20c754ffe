package unnamed

import android.content.Context
import noice.app.enums.Priority
import noice.app.modules.podcast.model.Content

/**
 * Puts contents into the manual part of the play queue ("play next"), after the item playing and the items
 * queued by hand before; it starts no playback.
 */
object ManualQueue {

    class Builder {
        private var contents: List<Content> = emptyList()
        private var source: String = ""

        fun setContents(contents: List<Content>) = apply { this.contents = contents }

        fun setSource(source: String) = apply { this.source = source }

        /** Sends nothing when no content maps to a playable item. */
        fun enqueue(ctx: Context) {
            val items = contents.mapNotNull {
                MediaItemMapper.contentToNotificationData(it, Priority.MANUAL.type, "content", source)
            }
            if (items.isEmpty()) return
            QueueAlterRequest(
                clearQueue = false,
                addCatalogContents = false,
                contentFetchLimit = -1,
                exoDataList = items,
                pageSource = source,
                replaceAutomaticQueue = false,
                playFirstItem = false,
                playerPreState = PlayRequest.PlaybackState.NONE,
                playerPostState = PlayRequest.PlaybackState.NONE,
                addToManualQueue = true,
                reason = null,
                queueAlterRequest = null,
                moveIndex = -1,
            ).send()
        }
    }
}
