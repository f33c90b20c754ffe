/*
 * One tagged, titled choice whose mutable isSelected flag tracks selection.
 */
package noice.app.modules.podcast.model.filters

data class Option(
    val tag: String,
    val title: String,
    var isSelected: Boolean
)
