package unnamed

import noice.app.rest.Resource
import noice.app.modules.onboarding.models.Genre
import noice.app.model.generics.BaseModel
import androidx.lifecycle.LiveData
import noice.app.modules.profile.repository.ProfileRepository

/** Reads one of the user's preference lists (e.g. "genre"), cached under [cacheKey] when given. */
class GetUserPreferencesUseCase(private val repository: ProfileRepository) {

    @Suppress("UNCHECKED_CAST")
    fun fetch(key: String, cacheKey: String?) =
        repository.getUserPreference(key, cacheKey) as LiveData<Resource<BaseModel<List<Genre>>?>?>
}
