/*
 * Serves profile data to the UI by passing each call to one of the injected repositories and
 * returning that repository's result unchanged. Profile and user-name lookups and preference
 * loading go to the profile repository, and media actions go to the dashboard repository.
 * Caller-supplied string maps are copied into new HashMap<String, Any?> instances to match the
 * repository parameters.
 */
package noice.app.modules.profile.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.repository.ProfileRepository
import unnamed.BaseViewModel
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.Genre
import noice.app.rest.Resource

class ProfileViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: ProfileRepository,
    private val dashBoardRepository: DashboardApiRepository
) : BaseViewModel() {

    fun getProfile(
        userId: String,
        map: HashMap<String, String>,
        refresh: Boolean
    ): LiveData<Resource<BaseAggregatedModel>?> {
        // The copy widens the value type to Any?, and the repository gets a map separate from the
        // caller's.
        return repository.getProfileData(userId, HashMap<String, Any?>(map), refresh)
    }

    fun getUserByUserName(
        userName: String,
        map: HashMap<String, String>? = hashMapOf(
            "aggregations" to "listeningTime|followers|followees",
            "includeEntities" to "[\"userActions\",\"user\",\"live\""
        ),
        cachingConstant: String?
    ): LiveData<Resource<Any?>?> {
        // By default it asks for listening time, followers and followees aggregations. A null map
        // becomes an empty map through orEmpty.
        return repository.getUserDetailsByUserName(userName, HashMap<String, Any?>(map.orEmpty()), cachingConstant)
    }

    @Suppress("UNCHECKED_CAST")
    fun loadByKey(key: String, cachingConstant: String?): LiveData<Resource<BaseModel<List<Genre>>?>?> {
        // The cast is unchecked because of generic erasure. A payload that is not a list of genres
        // fails only when a value is read, not here.
        return repository.getUserPreference(key, cachingConstant) as LiveData<Resource<BaseModel<List<Genre>>?>?>
    }

    fun performAction(mediaAction: MediaAction) = dashBoardRepository.submitMediaAction(mediaAction)
}
