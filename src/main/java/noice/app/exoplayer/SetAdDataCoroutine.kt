/*
 * A suspend block that, in whatever scope runs it, sends the loaded ad data paired with the
 * activity's ad view to the player view model.
 */
package noice.app.exoplayer

import kotlinx.coroutines.CoroutineScope
import noice.app.model.generics.BaseModel
import noice.app.rest.Resource

class SetAdDataCoroutine(
    private val activity: BasePlayerActivity,
    private val resource: Resource<*>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        activity.basePlayerViewModel.emitPair(Pair((resource.data as BaseModel<*>).data, activity.adView))
    }
}
