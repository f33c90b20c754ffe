package noice.app.ui.components.rich_expandable_text

/** A link found in a text: its url (with a scheme) and where it stands, end exclusive. */
data class LinkInfos(
    val url: String,
    val start: Int,
    val end: Int
)
