/*
 * Holds an optional pinned message text and a pinned flag, defaulting to false.
 */
package noice.app.modules.chat.model

data class PinComment(
    val message: String? = null,
    val pinned: Boolean? = false
)
