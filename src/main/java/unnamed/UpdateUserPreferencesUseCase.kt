package unnamed

import noice.app.rest.Resource
import androidx.lifecycle.LiveData
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.profile.repository.ProfileRepository

/** Saves one of the user's preference lists (e.g. the chosen genres). */
class UpdateUserPreferencesUseCase(private val repository: ProfileRepository) {

    @Suppress("UNCHECKED_CAST")
    fun update(request: UserPreferenceRequest) = repository.updateUserPreference(request) as LiveData<Resource<Any?>>
}
