package noice.app.modules.subscription.viewmodels

import kotlinx.coroutines.launch
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.subscription.repository.SubscriptionRepository
import unnamed.BaseViewModel
import unnamed.CancelEvent
import unnamed.MutableStateHolder
import unnamed.mutableStateOf
import unnamed.viewModelScope

class SubscriptionCancelViewModel(
    private val repository: SubscriptionRepository
) : BaseViewModel() {

    var currentSubscription: UserSubscription? = null
    val cancelling: MutableStateHolder<Boolean> = mutableStateOf(false)

    fun collectCancelEvents(listener: (CancelEvent) -> Unit) {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared. Each call
        // starts another collector, and every event goes to that call's listener.
        viewModelScope.launch {
            repository.processCancellation().collect { listener(it) }
        }
    }
}
