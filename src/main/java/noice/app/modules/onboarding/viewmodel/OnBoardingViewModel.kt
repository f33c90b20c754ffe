package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import java.util.HashMap
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import unnamed.Jr1
import unnamed.NY2
import unnamed.xr1

/**
 * Holds no state of its own; every method returns the repository's result directly.
 */
class OnBoardingViewModel(private val repository: OnBoardingApiRepository) : NY2() {

    fun refresh() {
        repository.loadQueue()
    }

    fun getOnBoardingStatus(): LiveData<*> =
        repository.getAppConfig()

    fun getGenreList(): LiveData<*> =
        repository.getBitmovinUsers()

    /**
     * Returns the Jr1 type itself rather than LiveData, unlike most methods here.
     */
    fun fetchAllGenres(): Jr1<*> =
        repository.fetchCatalogPage()

    fun getUserPreferences(): LiveData<*> {
        return repository.startScopeJob()
    }

    fun updatePreferences(map: HashMap<String, Any>) =
        repository.getLocations(map)

    fun fetchPreferences(map: HashMap<String, Any>): LiveData<*> =
        repository.getUserDetails(map)


    fun getDashboard() =
        repository.getUserPreference()

    /**
     * userEmail has no default here, unlike MobileLoginViewModel.login, so callers must pass it.
     */
    fun login(request: LoginRequest, userEmail: String) =
        repository.loginUser(request, userEmail)

    fun updateGenres(request: GenreUpdateRequest) =
        repository.updateGenre(request)

    fun completeOnBoarding(request: OnBoardingComplete) =
        repository.updateOnBoardingFlag(request)

    /**
     * filePart may be null and is passed through unchanged together with map.
     */
    fun uploadFile(filePart: xr1.c?, map: HashMap<String, Any>): Jr1<*> =
        repository.updateUserDetails(filePart, map)

    fun fetchByName(name: String) =
        repository.validateUserName(name)
}
