package unnamed

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide store of the signed-in user's own profile screen (one instance, provider 14 of
 * DaggerAppComponent). [refresh] (BaseApplication.refreshStore) asks whoever shows the profile to
 * load it again.
 */
class ProfileSelfStore {
    private val refreshRequests = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val refreshes: SharedFlow<Unit> = refreshRequests.asSharedFlow()

    fun refresh() {
        refreshRequests.tryEmit(Unit)
    }
}
