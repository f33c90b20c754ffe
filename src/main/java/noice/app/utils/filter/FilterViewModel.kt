/*
 * Holds the filter screen's state in LiveData and sends one-off events through a shared flow.
 * loadFilters passes the repository's flow to a ResourceCollector, which writes the loading flag
 * and the fetched list back through updateState and may pick an initial filter. selectFilter then
 * changes the choice.
 */
package noice.app.utils.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.modules.dashboard.repository.DashboardApiRepository
import androidx.lifecycle.MutableLiveData
import unnamed.isIntMinusOne

class FilterViewModel(private val repository: DashboardApiRepository) : ViewModel() {
    val events = MutableSharedFlow<Event>()
    val state = MutableLiveData(State())
    fun loadFilters(page: String, selectFirst: Boolean = true) = viewModelScope.launch {
        repository.getPageFilters(page).collect(ResourceCollector(this@FilterViewModel, this, selectFirst))
    }
    /**
     * With no replay, an event emitted while nothing collects events is dropped.
     */
    fun sendEvent(event: Event) = viewModelScope.launch { events.emit(event) }
    fun selectFilter(pageFilter: PageFilter?){
        // Flags change in place on the list's objects before the state copy is made. A null filter
        // clears every item whose id is non-null.
        state.value?.list?.forEach {it.isSelected = it.id == pageFilter?.id}
        updateState(state.value?.copy(selected = pageFilter))
        sendEvent(Event.Selected(pageFilter))
    }
    fun updateState(state: State?) {
        this.state.setValue(state)
    }
    // Falls back to the first position when the selected filter is not in the list.
    fun indexOfSelected(list: MutableList<PageFilter>): Int {
        return list.indexOf(list.find { it.id == state.value?.selected?.id }).let {
            if (it.isIntMinusOne()) 0 else it
        }
    }
    /**
     * copy is shallow, so every copied State shares one list and sees the in-place flag changes.
     */
    data class State(
        val isLoading: Boolean = false,
        val selected: PageFilter? = null,
        val list: MutableList<PageFilter> = mutableListOf(),
    )

    sealed class Event {
        data class Default(val filter: PageFilter?) : Event()
        object EmptyEvent : Event()
        data class Selected(val filter: PageFilter?) : Event()
    }
}
