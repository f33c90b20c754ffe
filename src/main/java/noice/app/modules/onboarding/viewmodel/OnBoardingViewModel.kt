/*
 * Exposes onboarding and profile operations as one-line delegations to OnBoardingApiRepository.
 * Each returns whatever the repository returns, and the class holds no state of its own. Several
 * methods are typed LiveData<*>, so observers must cast the emitted values, while login casts to a
 * resource of LoginResponse. The repository method each one calls, rather than its name here,
 * determines what it returns.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import java.util.HashMap
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import okhttp3.MultipartBody
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.Resource

class OnBoardingViewModel(private val repository: OnBoardingApiRepository) : ViewModel() {

    fun refresh() {
        repository.loadQueue()
    }

    fun getOnBoardingStatus(): LiveData<*> =
        repository.getAppConfig()

    fun getGenreList(): LiveData<*> =
        repository.getBitmovinUsers()

    /**
     * Returns the MutableLiveData type itself rather than LiveData, unlike most methods here.
     */
    fun fetchAllGenres() =
        repository.fetchCatalogPage()

    fun getUserPreferences(): LiveData<*> {
        return repository.startScopeJob()
    }

    fun updatePreferences(map: HashMap<String, Any>) =
        repository.getLocations(map)

    /**
     * Calls the same repository method as getUserProfile.
     */
    fun fetchPreferences(map: HashMap<String, Any>) =
        repository.getUserDetails(map)


    fun getDashboard() =
        repository.getUserPreference()

    @Suppress("UNCHECKED_CAST")
    fun login(request: LoginRequest, userEmail: String) =
        repository.loginUser(request, userEmail) as LiveData<Resource<LoginResponse>?>

    fun updateGenres(request: GenreUpdateRequest) =
        repository.updateGenre(request)

    fun completeOnBoarding(request: OnBoardingComplete) =
        repository.updateOnBoardingFlag(request)

    /**
     * The file part may be null, in which case only the map of fields is passed on.
     */
    fun uploadFile(filePart: MultipartBody.Part?, map: Map<String, Any>) =
        repository.updateUserDetails(filePart, map)

    fun getUserProfile(map: HashMap<String, Any>) = repository.getUserDetails(map)

    fun fetchByName(name: String) =
        repository.validateUserName(name)
}
