/*
 * Keeps the catalog filter list for a filters bottom sheet in a StateFlow. observeFilters fills it
 * from the repository's LiveData, updateOption sets one option's selection, and resetSelections
 * clears every selection. The other two methods only have data to work on after observeFilters has
 * stored a successful result. Filter and option objects are changed in place and then wrapped in a
 * copied state.
 */
package noice.app.modules.podcast.viewmodel

import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import noice.app.modules.podcast.model.filters.Filter
import noice.app.modules.podcast.repository.FiltersRepository
import unnamed.BaseViewModel
import unnamed.ParticipantList
import unnamed.ResourceStatus

class FiltersBottomSheetDialogViewModel(private val repository: FiltersRepository) :
    BaseViewModel() {

    private val mutableFilterState = MutableStateFlow(FilterUiState())

    val filterState = mutableFilterState.asStateFlow()

    /**
     * Updates selected option value
     *
     * @param index index of clicked option
     * @param isSelected selected or not
     * @param indexFilter index of the filter holding the option
     */
    fun updateOption(index: Int, isSelected: Boolean, indexFilter: Int) {
        mutableFilterState.update { state ->
            val allFilters = state.allFilters
            val filter = allFilters[indexFilter]
            // The filter is removed and reinserted at the same index, so the order is unchanged;
            // for example, a filter at index 2 ends up at index 2 again.
            allFilters.removeAt(indexFilter)
            val options = filter.options
            // The option is replaced by a copy with the new flag, written into the same options
            // list, so the filter object keeps its identity while its list changes.
            options[index] = filter.options[index].copy(
                isSelected = isSelected
            )
            allFilters.add(indexFilter, filter)
            state.copy(allFilters = allFilters)
        }
    }

    /**
     * Reset all filters options selection
     */
    fun resetSelections() {
        mutableFilterState.update { state ->
            val allFilters = state.allFilters
            allFilters.forEach { filter ->
                filter.options.forEach { option ->
                    option.isSelected = false
                }
            }
            // The filters are copied into a new ParticipantList, so the new state refers to a
            // different list than the old one.
            state.copy(allFilters = ParticipantList<Filter>().apply { addAll(allFilters) })
        }
    }

    /**
     * Observes catalog filters and keeps the latest successful result
     */
    fun observeFilters() {
        viewModelScope.launch {
            // collectLatest drops the handling of an older resource when a newer one arrives;
            // statuses other than SUCCESS are ignored, so the last successful list stays in place.
            repository.getCatalogFilters().asFlow().collectLatest { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    mutableFilterState.update { state ->
                        state.copy(allFilters = (resource?.data as List<Filter>? ?: arrayListOf()).let {
                            ParticipantList<Filter>().apply {
                                addAll(it)
                            }
                        })
                    }
                }
            }
        }
    }
}
