/*
 * Carries layout settings; indexPage is the only non-null field, and the last three default to
 * null.
 */
package noice.app.modules.dashboard.model

data class HomeViewOptions(
    val orientation: String?,
    val span: Int?,
    val viewType: String?,
    val indexPage: Index,
    val hideSegmentTitle: Boolean?,
    val headerViewType: String? = null,
    val size: String? = null,
    val moengageCategories: ArrayList<String>? = null
)
