/*
 * Data holder for one filter option. isSelected is its only mutable field, set by the view model
 * and the collector to mark the chosen filter.
 */
package noice.app.utils.filter

data class PageFilter(
    val createdAt: String? = null,
    val createdBy: String? = null,
    val criteria: String? = null,
    val data: Any? = null,
    val id: String? = null,
    val isActive: Boolean? = null,
    val page: String? = null,
    val title: String? = null,
    val updatedAt: String? = null,
    val updatedBy: String? = null,
    val viewType: String? = null,
    val weight: Int? = null,
    var isSelected: Boolean = false,
)
