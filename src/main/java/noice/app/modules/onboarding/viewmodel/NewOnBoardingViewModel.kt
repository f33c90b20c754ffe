package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OnBoardingSuccessData
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import unnamed.Jr1
import unnamed.NY2

/**
 * The private holders are written through postAction, postSuccess and postEmptySuccess; observers
 * only see read-only LiveData.
 */
class NewOnBoardingViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: ProfileRepository,
    private val dashBoardRepository: DashboardApiRepository
) : NY2() {

    private val onBoardingResultData = Jr1<Int>()

    private val successResultData = Jr1<OnBoardingSuccessData>()

    val onBoardingResult: LiveData<Int>
        get() = onBoardingResultData

    val successResult: LiveData<OnBoardingSuccessData>
        get() = successResultData

    /**
     * Stays -1 until a step is set; both success posts copy whatever value it holds when called.
     */
    var currentStep: Int = -1

    fun fetchGenres(orderBy: String) =
        onBoardingRepository.fetchCatalogPage(orderBy = orderBy)

    fun postAction(action: Int) {
        onBoardingResultData.o(action)
    }

    fun postSuccess(genreList: List<Any?>) {
        // currentStep is read now, so later step changes do not alter an already posted result.
        successResultData.o(OnBoardingSuccessData(currentStep, genreList))
    }

    fun postEmptySuccess() {
        // Carries the step only, leaving the genre list to the model's default.
        successResultData.o(OnBoardingSuccessData(currentStep))
    }

    fun completeOnBoarding(request: OnBoardingComplete) =
        onBoardingRepository.updateOnBoardingFlag(request)

    fun saveUserPreferences(request: UserPreferenceRequest) =
        repository.updateUserPreference(request)
}
