/*
 * Maps the unblock request's Resource stream to events. Success reports the unblocked item,
 * loading emits Loading(true), and anything else, null included, reports failure with the message
 * and no item.
 */
package noice.app.modules.live.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.model.block.LiveBlockItemViewState
import noice.app.modules.live.viewmodel.LiveBlockListViewModel.Event
import noice.app.rest.Resource
import unnamed.ResourceStatus

class UnblockResultCollector(private val model: LiveBlockListViewModel, private val item: LiveBlockItemViewState) :
    FlowCollector<Resource<*>?> {
    override suspend fun emit(value: Resource<*>?) {
        when (value?.status) {
            ResourceStatus.SUCCESS -> {
                model.emit(Event.ModerateUser(true, null, item))
            }

            ResourceStatus.LOADING -> {
                model.emit(Event.Loading(true))
            }

            else -> {
                model.emit(Event.ModerateUser(false, value?.message, null))
            }
        }
    }
}
