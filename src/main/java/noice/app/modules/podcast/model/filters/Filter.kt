/*
 * Groups a list of selectable options under a title, tag and view-type string.
 */
package noice.app.modules.podcast.model.filters

import java.util.ArrayList

data class Filter(
    val title: String,
    val viewType: String,
    val tag: String,
    val options: ArrayList<Option>
)
