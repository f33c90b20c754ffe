/*
 * Paging counts for a response; totalCount defaults to -1 when not given.
 */
package noice.app.model.generics

data class BaseModelMeta(
    val guestCount: Int?,
    val totalCount: Int? = -1,
    val offset: Int?,
    val limit: Int?
)
