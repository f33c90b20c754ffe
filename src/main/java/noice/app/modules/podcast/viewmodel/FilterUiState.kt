/*
 * Holds the full filter list shown by the filters bottom sheet.
 */
package noice.app.modules.podcast.viewmodel

import noice.app.modules.podcast.model.filters.Filter
import unnamed.ParticipantList

data class FilterUiState(
    var allFilters: ParticipantList<Filter> = ParticipantList()
)
