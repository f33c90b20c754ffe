package unnamed

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.Resource

/**
 * Loads a user's profile page data (the user with listening time, followers and followees, and
 * their live rooms) through [ProfileRepository.getProfileData], which serves the cached copy first.
 */
class GetProfileDataUseCase(private val repository: ProfileRepository) {

    /** [refresh] asks for fresh data even when a cached copy is shown. */
    fun getProfile(userId: String, refresh: Boolean): Flow<Resource<BaseAggregatedModel>?> =
        repository.getProfileData(userId, profileParams(), refresh).asFlow()

    private fun profileParams(): HashMap<String, Any?> = hashMapOf(
        "aggregations" to "listeningTime|followers|followees",
        "includeEntities" to "[\"userActions\",\"user\",\"live\"]"
    )
}
