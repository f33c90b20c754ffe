/*
 * Turns each Resource from the page-filter flow into FilterViewModel state and events. Loading
 * sets the busy flag. Success clears it and stores the unwrapped filter list, sending EmptyEvent
 * when that list is null or empty. Any other status, or a null resource, sends EmptyEvent and
 * clears the flag.
 */
package noice.app.utils.filter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.rest.Resource
import unnamed.ResourceStatus

class ResourceCollector internal constructor(
    private val viewModel: FilterViewModel,
    private val scope: CoroutineScope,
    private val selectFirst: Boolean) : FlowCollector<Resource<*>?> {

    override suspend fun emit(value: Resource<*>?) {
        handleResource(value)
    }
    private suspend fun handleResource(resource: Resource<*>?) {
        when (resource?.status) {
            ResourceStatus.LOADING -> viewModel.updateState(viewModel.state.value?.copy(isLoading = true))
            ResourceStatus.SUCCESS -> {
                viewModel.updateState(viewModel.state.value?.copy(isLoading = false))
                ((resource?.data as BaseModel<*>?)?.data as MutableList<PageFilter>?).let { filters ->
                    if (filters == null) viewModel.sendEvent(FilterViewModel.Event.EmptyEvent)
                    else {
                        if (filters.isEmpty()) viewModel.sendEvent(FilterViewModel.Event.EmptyEvent)
                        else {
                            if (selectFirst) {
                                // Keeps the earlier choice if its id is in the new list, else
                                // takes the first item. For example, with A, B and C and B
                                // selected, index 1 marks B and sends Default(B).
                                filters[viewModel.indexOfSelected(filters)].apply {
                                    isSelected = true
                                    viewModel.sendEvent(FilterViewModel.Event.Default(this))
                                }
                            }
                        }
                        // An empty list is stored too, replacing the previous one. state.selected
                        // is not changed here.
                        viewModel.updateState(viewModel.state.value?.copy(list = filters))
                    }
                }
            }
            else -> {
                viewModel.sendEvent(FilterViewModel.Event.EmptyEvent)
                viewModel.updateState(viewModel.state.value?.copy(isLoading = false))
            }
        }
    }
}
