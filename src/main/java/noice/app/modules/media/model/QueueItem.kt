/*
 * Holds one queue entry's id, which may be null.
 */
package noice.app.modules.media.model

data class QueueItem(
    val id: String?
)
