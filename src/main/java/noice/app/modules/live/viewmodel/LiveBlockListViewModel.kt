/*
 * Loads a room's block list and lifts blocks. Each repository call runs on the IO dispatcher
 * inside viewModelScope, and every emitted Resource goes to a dedicated collector. The collectors
 * update state and send Events back through emit, which observers read from events.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.enums.Moderate
import noice.app.modules.live.model.block.BlockListViewState
import noice.app.modules.live.model.block.LiveBlockItemViewState
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveApiRepository
import unnamed.BaseViewModel
import androidx.lifecycle.asFlow as toFlow

class LiveBlockListViewModel(
    private val repository: LiveApiRepository,
) : BaseViewModel() {
    /**
     * Shared view state that BlockListCollector changes in place while a load is running.
     */
    var state = BlockListViewState()
    val events = MutableSharedFlow<Event>()

    sealed class Event {
        data class BlockListFetched(
            val blockList: List<ModeratedUser>?,
            val loadMore: Boolean,
            val error: String?
        ) : Event()

        data class Loading(val loading: Boolean) : Event()
        data class ModerateUser(
            val success: Boolean,
            val error: String? = null,
            val item: LiveBlockItemViewState? = null
        ) : Event()

        object ListChanged : Event()

        data class UnblockUserPrompt(val item: LiveBlockItemViewState) : Event()
    }

    /**
     * Each call launches its own coroutine, so callers never suspend. A MutableSharedFlow built
     * with defaults has no replay, so an event emitted while nothing collects is lost.
     */
    fun emit(event: Event) = viewModelScope.launch { events.emit(event) }
    fun promptUnblock(item: LiveBlockItemViewState) = emit(Event.UnblockUserPrompt(item))

    // Lifts the block by setting the user's moderation action back to ALLOWED.
    fun unblockUser(item: LiveBlockItemViewState) =
        viewModelScope.launch(Dispatchers.IO) {
            // Arguments are positional: participant user id, the ALLOWED action, then the existing
            // moderation id.
            val moderatedUser = Moderation(
                item.moderation?.participantUserId,
                Moderate.ALLOWED.action,
                item.moderation?.id
            )
            // Empty strings stand in for a missing room id or moderation id, and the moderation's
            // own id is reused as modId. The result is converted from LiveData to a Flow before it
            // is collected.
            repository.updateModeratedUser(
                roomId = item.roomId ?: "",
                moderation = moderatedUser,
                modId = moderatedUser.id ?: ""
            )
                .toFlow()
                .collect(UnblockResultCollector(this@LiveBlockListViewModel, item))
        }


    /**
     * The map goes to getBlockList untouched. loadMore decides whether an empty page clears the
     * current items.
     */
    fun loadBlockList(roomId: String, map: HashMap<String, String>, loadMore: Boolean) =
        viewModelScope.launch(Dispatchers.IO) {
            repository.getBlockList(roomId, map).collect(BlockListCollector(this@LiveBlockListViewModel, loadMore))
        }
}
