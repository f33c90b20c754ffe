/*
 * A tagged, titled quick filter with an optional map of filter values and mutable, nullable
 * selection and icon flags.
 */
package noice.app.modules.podcast.model.filters

import java.util.HashMap

data class QuickFilter(
    val tag: String,
    val title: String,
    val filters: HashMap<String, Any>?,
    var isSelected: Boolean? = false,
    var showTrailingIcon: Boolean? = false
) {
    /**
     * The two-argument form leaves the map null and both flags false.
     */
    constructor(tag: String, title: String) : this(tag, title, null, false, false)
}
