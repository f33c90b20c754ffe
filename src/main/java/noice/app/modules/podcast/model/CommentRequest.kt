/*
 * Groups a comment's type, message, optional parent id and mentions into one value.
 */
package noice.app.modules.podcast.model

data class CommentRequest(
    val type: String? = null,
    val message: String? = null,
    val parentId: String? = null,
    val mentions: Map<String, MentionUser> = HashMap()
)
