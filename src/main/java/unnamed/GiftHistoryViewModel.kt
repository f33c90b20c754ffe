/*
 * Loads gift history for a live stream and turns the results into UI state and one-off events.
 * loadGiftHistory collects the repository flow on the IO dispatcher through a ResourceCollector,
 * which remembers whether the request was a load-more. The collector toggles the loading flag on
 * the giftHistoryState that it shares with StreamState. On a non-empty success it stores the total
 * count and emits a LoadMoreData event on sharedEvents. Instances are built through
 * provideFactory, which hands the stream state to an AssistedFactory.
 */
package unnamed

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

import noice.app.model.generics.BaseModel
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.core.repository.GiftHistoryRepository
import noice.app.rest.Resource

class GiftHistoryViewModel(
    private val repository: GiftHistoryRepository,
    private val streamState: StreamState,
) : ViewModel() {


    interface AssistedFactory {
        fun create(state: StreamState): GiftHistoryViewModel
    }

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory,
            state: StreamState,
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The requested modelClass is ignored and the result is cast unchecked, so
                    // this factory always returns a GiftHistoryViewModel whatever class is asked
                    // for.
                    return assistedFactory.create(state) as T
                }
            }
        }
    }

    /**
     * With no replay or buffer, events emitted while nothing collects sharedEvents are dropped.
     */
    private val events = MutableSharedFlow<LoadMoreEvent>()
    val sharedEvents = events.asSharedFlow()

    /**
     * This is the same object held by streamState, so loading and count changes made here are seen
     * by anything else reading that state.
     */
    val viewState = streamState.giftHistoryState



    fun loadGiftHistory(
        id: String,
        map: HashMap<String, Any?>,
        isLoadMore: Boolean
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Each call gets its own collector, so a load-more flag is never mixed with another
        // request's results.
        repository.getGiftHistory(id, map)
            .collect(
                ResourceCollector(
                    isLoadMore
                )
            )
    }

    /**
     * Emitting in a separate coroutine lets handleResource return without waiting for event
     * subscribers.
     */
    private fun sendLoadMore(event: LoadMoreEvent) = viewModelScope.launch {
        events.emit(event)
    }


    sealed interface LoadMoreEvent {
        data class LoadMoreData(
            val loadMore: Boolean,
            val data: List<Any>?
        ) : LoadMoreEvent
    }

    private inner class ResourceCollector(
        private val loadMore: Boolean
    ) : FlowCollector<Resource<*>?> {
        override suspend fun emit(resource: Resource<*>?) = handleResource(
            resource = resource
        )

        suspend fun handleResource(resource: Resource<*>?) {
            val state = viewState

            // A null resource falls to the else branch and only clears loading.
            when (resource?.status) {
                ResourceStatus.LOADING -> {
                    state.loading = true
                }

                ResourceStatus.SUCCESS -> {

                    // A success whose list is null or empty leaves the stored count unchanged and
                    // sends no event. Non-list data would fail the cast.
                    if ((resource.data as BaseModel<*>?)
                            ?.data
                            ?.let { it as List<*> }
                            ?.isNotEmpty() == true
                    ) {
                        state.totalApiMetaCount = (resource.data as BaseModel<*>?)
                            ?.meta
                            ?.totalCount
                        // For example, a load-more request returning 10 items sends
                        // LoadMoreData(true, those 10 items).
                        sendLoadMore(
                            LoadMoreEvent.LoadMoreData(
                                loadMore,
                                (resource.data as BaseModel<*>?)?.data as List<Any>?
                            )
                        )
                    }

                    state.loading = false
                }

                else -> {
                    state.loading = false
                }
            }
        }
    }

}
