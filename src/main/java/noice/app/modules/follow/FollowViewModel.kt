/*
 * Passes follow and dashboard requests from the UI layer to repositories. Follower lists come from
 * a FollowApiRepository that the model creates itself, and media actions go to the injected
 * DashboardApiRepository.
 */
package noice.app.modules.follow

import androidx.lifecycle.LiveData
import java.util.HashMap
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import unnamed.BaseViewModel

class FollowViewModel(private val dashBoardRepository: DashboardApiRepository) : BaseViewModel() {

    private val followRepository: FollowApiRepository = FollowApiRepository()


    fun getFollowList(
        map: HashMap<String, Any>,
        cachingConstant: String
    ): LiveData<*> {
        // Each map value is converted to its string form before the request, so an Int page of 2
        // is sent as "2".
        return followRepository.getFollowers(HashMap(map.mapValues { it.value.toString() }), cachingConstant)
    }

    fun getDashboardMedia(
        mediaAction: MediaAction
    ) = dashBoardRepository.submitMediaAction(mediaAction)


}
