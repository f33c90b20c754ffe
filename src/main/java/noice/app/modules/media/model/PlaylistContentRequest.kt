/*
 * Names one content id with an isActive flag that defaults to true.
 */
package noice.app.modules.media.model

data class PlaylistContentRequest(
    val contentId: String,
    val isActive: Boolean = true
)
