/*
 * Coordinates a multi-step onboarding flow. It fetches genres, saves user preferences and
 * completes onboarding through the repositories, and publishes step actions and per-step results
 * as read-only LiveData. currentStep is set by the caller, and each success post stamps its
 * current value into OnBoardingSuccessData, so the step has to be updated before posting.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OnBoardingSuccessData
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import noice.app.rest.Resource

class NewOnBoardingViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: ProfileRepository,
    private val dashBoardRepository: DashboardApiRepository
) : ViewModel() {

    private val onBoardingResultData = MutableLiveData<Int>()

    private val successResultData = MutableLiveData<OnBoardingSuccessData>()

    val onBoardingResult: LiveData<Int>
        get() = onBoardingResultData

    val successResult: LiveData<OnBoardingSuccessData>
        get() = successResultData

    /**
     * Starts at -1, so a success posted before the caller sets a step carries -1.
     */
    var currentStep: Int = -1

    fun fetchGenres(orderBy: String) =
        onBoardingRepository.fetchCatalogPage(orderBy = orderBy)

    fun postAction(action: Int) {
        // setValue needs the main thread, and observers receive only the latest action.
        onBoardingResultData.setValue(action)
    }

    fun postSuccess(genreList: List<Genre>) {
        // The step is copied at post time, so later changes to currentStep do not alter a result
        // already posted.
        successResultData.setValue(OnBoardingSuccessData(currentStep, genreList))
    }

    fun postEmptySuccess() {
        // Same as postSuccess but without a genre list, for steps that have nothing to report.
        successResultData.setValue(OnBoardingSuccessData(currentStep))
    }

    fun completeOnBoarding(request: OnBoardingComplete) =
        onBoardingRepository.updateOnBoardingFlag(request)

    @Suppress("UNCHECKED_CAST")
    fun saveUserPreferences(request: UserPreferenceRequest) =
        repository.updateUserPreference(request) as LiveData<Resource<Any?>>
}
