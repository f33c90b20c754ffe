/*
 * Links a content item to a playlist, and every field is a nullable string.
 */
package noice.app.modules.media.model

data class AddedContent(
    val contentId: String?,
    val createdAt: String?,
    val id: String?,
    val playlistId: String?
)
