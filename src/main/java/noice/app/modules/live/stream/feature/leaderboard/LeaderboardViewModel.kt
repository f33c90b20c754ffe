/*
 * Loads a room's gift leaderboard and writes the results into the leaderboard state held on the
 * shared StreamState, which the fragment binds as viewState. The stream state arrives through an
 * assisted factory, wrapped by provideFactory so ViewModelProvider can build the view model.
 * loadLeaderboard collects repository updates on the IO dispatcher and maps each status onto the
 * loading flag, the items and the current user's row. toItemStates regroups the ranked list so its
 * first three entries sit in one header item. Navigation requests travel through a non-replaying
 * shared flow to the fragment.
 */
package noice.app.modules.live.stream.feature.leaderboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.leaderboard.Leader
import noice.app.modules.live.model.leaderboard.LeaderBoardItemViewState
import noice.app.modules.live.model.leaderboard.Leaderboard
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.core.repository.LeaderboardRepository
import unnamed.BaseViewModel
import unnamed.ResourceStatus
import androidx.lifecycle.asFlow

class LeaderboardViewModel @AssistedInject constructor(
    private val repository: LeaderboardRepository, @Assisted val streamState: StreamState
) : BaseViewModel() {

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(streamState: StreamState): LeaderboardViewModel
    }

    private val eventFlow = MutableSharedFlow<Event>()
    val events: SharedFlow<Event> = eventFlow.asSharedFlow()

    /**
     * This is the same object that loadLeaderboard writes to, so its updates appear in the bound
     * view.
     */
    val viewState = streamState.leaderboardState

    companion object {
        fun provideFactory(
            assistedFactory: AssistedFactory, streamState: StreamState
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val viewModel = assistedFactory.create(streamState)
                return viewModel as T
            }
        }
    }

    fun toItemStates(leaderboard: Leaderboard?): ArrayList<LeaderBoardItemViewState> {
        // A null leaderboard or null list gives an empty list. Copying into a new ArrayList allows
        // the in-place edits below.
        val items = leaderboard?.leaderboard?.map { it.toViewState() }?.let { ArrayList(it) }
            ?: ArrayList()
        // The top three entries are grouped into a single leading item.
        if (items.size >= 3) {
            // Example: for five entries ranked 1 to 5, the result is a header holding ranks 1 to
            // 3, followed by rank 4 and rank 5, so three items in all. Two entries are left
            // ungrouped.
            val placeholder = LeaderBoardItemViewState(
                initTopThreeRankers = ArrayList<LeaderBoardItemViewState?>(items.take(3)),
                initViewType = 1
            )
            // take(3) already copied these entries into the header, so removing them from the list
            // does not affect the header.
            items.subList(0, 3).clear()
            items.add(0, placeholder)
        }
        return items
    }

    fun loadLeaderboard(roomId: String) = viewModelScope.launch(Dispatchers.IO) {
        // Each emission may be null. A null status falls through to the else branch.
        repository.getGiftLeaderBoard(roomId).asFlow().collect {
            val state = streamState.leaderboardState
            when (it?.status) {
                ResourceStatus.SUCCESS -> {
                    // If either cast fails, data is null, the existing items stay as they were,
                    // and the self row falls back to one built from an empty Leader.
                    val data = (it.data as? BaseModel<*>)?.data as? Leaderboard
                    data?.let { leaderboard ->
                        state.items = ArrayList<LeaderBoardItemViewState?>(toItemStates(leaderboard))
                    }
                    state.itemSelf = data?.currentUser?.toSelfViewState() ?: Leader().toSelfViewState()
                    state.loading = false
                }

                ResourceStatus.LOADING -> {
                    state.loading = true
                }

                else -> {
                    // Any status other than success or loading ends loading and resets the self
                    // row, but leaves the current items in place.
                    state.loading = false
                    state.itemSelf = Leader().toSelfViewState()
                }
            }
        }

    }

    /**
     * Launched so that callers need not suspend while emit waits for collectors.
     */
    fun sendEvent(event: Event) = viewModelScope.launch {
        eventFlow.emit(event)
    }

    fun navigateToProfile(userId: String?, tag: String?) {
        sendEvent(Event.OnNavigateToProfile(userId, tag))
    }

    sealed interface Event {
        data class OnNavigateToProfile(val userId: String?, val tag: String?) : Event
    }
}
