/*
 * Name and role pair for one author listed in a catalog's contact data.
 */
package noice.app.modules.radio.model

data class RssAuthor (
    val name: String?,
    val role: String?
)
