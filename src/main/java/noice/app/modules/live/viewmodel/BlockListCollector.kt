/*
 * Turns each Resource from the block-list request into state changes and events on
 * LiveBlockListViewModel. A success that carries rows records the total count and forwards the
 * rows in a BlockListFetched event. A loading status raises the loading flag, and any other
 * status, null included, reports its message as an error. Every branch ends the same way: it sets
 * the loading flag, emits ListChanged, then calls notifyChange.
 */
package noice.app.modules.live.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import noice.app.model.generics.BaseModel
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.viewmodel.LiveBlockListViewModel.Event
import noice.app.rest.Resource
import unnamed.ResourceStatus

class BlockListCollector(private val model: LiveBlockListViewModel, private val loadMore: Boolean) :
    FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {
        val state = model.state
        when (value?.status) {
            ResourceStatus.SUCCESS -> {
                // Unchecked cast: the payload is taken to be a BaseModel that wraps a list of
                // ModeratedUser.
                val data = (value?.data as BaseModel<List<ModeratedUser>>?)?.data
                // A null or empty page clears items unless loadMore is set, emits no
                // BlockListFetched, and leaves totalApiMetaCount unchanged.
                if (!data.isNullOrEmpty()) {
                    state.totalApiMetaCount = (value?.data as BaseModel<List<ModeratedUser>>?)?.meta?.totalCount
                    // loadMore is passed through unchanged, so the receiver knows whether this
                    // page continues an earlier one.
                    model.emit(Event.BlockListFetched((value?.data as BaseModel<List<ModeratedUser>>?)?.data, loadMore, null))
                } else if (!loadMore) {
                    model.state.items = arrayListOf()
                }
                state.loading = false
                model.emit(Event.ListChanged)
                state.notifyChange()
            }

            ResourceStatus.LOADING -> {
                state.loading = true
                model.emit(Event.ListChanged)
                state.notifyChange()
            }

            else -> {
                // Reached for ERROR, for any other status and for a null value; a missing message
                // becomes an empty string.
                model.emit(
                    Event.BlockListFetched(
                        null, loadMore, value?.message ?: ""
                    )
                )
                state.loading = false
                model.emit(Event.ListChanged)
                state.notifyChange()
            }
        }
    }
}
