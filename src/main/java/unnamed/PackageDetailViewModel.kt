package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import noice.app.modules.coins.model.UserSubscription

/**
 * State of the subscription package detail screen: the subscription shown, and whether it was
 * cancelled during this visit (wasCancelled decides the result the screen returns on close).
 */
class PackageDetailViewModel : BaseViewModel() {

    val currentSubscription: MutableState<UserSubscription?> = mutableStateOf(null)
    val cancelledState: MutableState<Boolean> = mutableStateOf(false)

    var wasCancelled: Boolean = false
        private set

    fun setCancelled(cancelled: Boolean) {
        wasCancelled = cancelled
    }
}
