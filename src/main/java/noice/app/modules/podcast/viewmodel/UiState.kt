/*
 * Holds the selected filter values keyed by name, empty by default.
 */
package noice.app.modules.podcast.viewmodel

data class UiState(
    val selectedFilters: HashMap<String, Any?> = hashMapOf()
)
