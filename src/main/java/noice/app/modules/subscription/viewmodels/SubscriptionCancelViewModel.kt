/*
 * Holds the state of a subscription cancellation: the subscription being cancelled and a
 * Compose-observable cancelling flag. It passes each result of the repository's cancellation flow
 * on to a listener that the caller supplies.
 */
package noice.app.modules.subscription.viewmodels

import kotlinx.coroutines.launch
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.subscription.repository.SubscriptionRepository
import unnamed.BaseViewModel
import noice.app.model.generics.BaseModel
import unnamed.Resource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

class SubscriptionCancelViewModel(
    private val repository: SubscriptionRepository
) : BaseViewModel() {

    var currentSubscription: UserSubscription? = null
    val cancelling: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Each call starts a separate collection in viewModelScope, so two calls deliver every
     * emission to both listeners. Collection stops when the view model is cleared.
     */
    fun collectCancelEvents(listener: (Resource<BaseModel<UserSubscription>>?) -> Unit) {
        viewModelScope.launch {
            repository.processCancellation().collect { listener(it) }
        }
    }
}
