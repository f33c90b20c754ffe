/*
 * Holds the nullable entity id and type that the view model passes to the repository's
 * search-event call.
 */
package noice.app.modules.search.model

data class SearchEventRequest(
  val entityId: String?,
  val entityType: String?
)
