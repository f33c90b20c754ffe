/*
 * Runs a QR-code sign-in: it requests a QR code, polls the server to see whether the code has been
 * approved, and on approval stores the session and loads the user's details. Commands enter
 * through handleIntent, and startQrLogin puts the QR data into state and starts a repeating timer
 * that calls fetchQrCode. When the server reports success, fetchQrCode stops both timers and
 * passes control to validateLogin, which finishes by calling saveLoginSession. Lasting progress is
 * published as QrLoginState on a StateFlow, while one-off UI actions go out as QrLoginEvent values
 * on a SharedFlow. The QrTimeoutHelper callbacks set isQrTimeout, which the polling loop reads
 * before each check.
 */
package noice.app.modules.qrlogin

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.viewModelScope
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.qrLogin.QrData
import noice.app.model.qrLogin.QrLoginValidate
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.utils.PrefUtils
import unnamed.BaseViewModel
import unnamed.DialogLauncher
import unnamed.QrTimeoutHelper
import unnamed.ResourceStatus
import androidx.lifecycle.asFlow
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.Genre

class QrLoginViewModel(
    private val onBoardingApiRepository: OnBoardingApiRepository,
    private val profileRepository: ProfileRepository,
    private val qrTimeoutHelper: QrTimeoutHelper
) : BaseViewModel() {

    /**
     * Holds the running poll loop from startTimeout. It is cancelled on timeout, after a
     * successful validation, and before every restart, so only one loop is active at a time.
     */
    private var timerJob: Job? = null
    /**
     * Set by the hosting screen and read only by the poll loop, to ask DialogLauncher whether a
     * dialog is covering the QR code.
     */
    var hostFragment: FragmentManager? = null

    private val _state = MutableStateFlow(QrLoginState())
    val state: StateFlow<QrLoginState> = _state.asStateFlow()

    /**
     * Uses default settings with no replay, so an event emitted while nobody is collecting is lost
     * rather than queued.
     */
    private val _event = MutableSharedFlow<QrLoginEvent>()
    val events: SharedFlow<QrLoginEvent> = _event.asSharedFlow()

    init {
        // Only the timeout helper starts here. The first QR request comes from its onRefresh
        // callback or from an explicit StartQrLogin intent.
        handleIntent(QrLoginIntent.StartQrTimeout.instance)
    }

    fun handleIntent(intent: QrLoginIntent) {
        // Each intent is matched by equality with its shared instance, and an intent equal to none
        // of them does nothing.
        when (intent) {
            QrLoginIntent.StartQrLogin.instance -> startQrLogin()
            QrLoginIntent.FetchQrCode.instance -> fetchQrCode()
            QrLoginIntent.StartQrTimeout.instance -> {
                // onRefresh loads a new QR code and clears the timeout flag. onTimeout sets the
                // flag and stops the poll loop, so an expired code is not checked again.
                qrTimeoutHelper.start(
                    onRefresh = {
                        startQrLogin()
                        _state.update { it.copy(isQrTimeout = false) }
                    },
                    onTimeout = {
                        _state.update { it.copy(isQrTimeout = true) }
                        timerJob?.cancel()
                    }
                )
            }
        }
    }

    /**
     * Emits in its own coroutine, so callers are not suspended while collectors handle the event.
     */
    fun emitEvent(event: QrLoginEvent) = viewModelScope.launch {
        _event.emit(event)
    }

    fun startQrLogin() = viewModelScope.launch {
        emitEvent(QrLoginEvent.Loading)
        // collectLatest cancels the handling of one emission as soon as the next one arrives.
        onBoardingApiRepository.getLoginQR().collectLatest { outcome ->
            when (outcome?.status) {

                ResourceStatus.LOADING -> {
                    _state.update { it.copy(isLoading = true) }
                }

                ResourceStatus.SUCCESS -> {
                    // Unwraps the BaseModel envelope, and a response of any other shape counts as
                    // missing data and leads to a retry.
                    val response = (outcome?.data as? BaseModel<*>)?.data as? QrData
                    if (response != null) {
                        // Arming the timer before storing qrData is harmless, because the loop
                        // waits validateMillis before it reads the code.
                        startTimeout()
                        _state.update { it.copy(qrData = response, isLoading = false) }
                    } else {
                        _state.update { it.copy(isLoading = false) }
                        // Here this is the scope of the enclosing launch, so the retry runs as its
                        // child, and a failure at t=0 triggers a fresh startQrLogin at about t=3s.
                        launchDelayed(this)
                    }
                }

                else -> {
                    _state.update { it.copy(isLoading = false) }
                    launchDelayed(this)
                }
            }
        }
    }

    private fun launchDelayed(scope: CoroutineScope) {
        scope.launch {
            delay(3.seconds)
            handleIntent(QrLoginIntent.StartQrLogin.instance)
        }
    }

    fun fetchQrCode() = viewModelScope.launch {
        // The code is read when the call runs, so each poll uses the most recently loaded QR code.
        val code = _state.value.qrData?.code.orEmpty()

        onBoardingApiRepository.validateLoginQR(code).collectLatest { result ->
            when (result.status) {

                ResourceStatus.SUCCESS -> {
                    val data = (result.data as? BaseModel<*>)?.data as? QrLoginValidate
                    // The result is stored even when it is null, so state always holds the latest
                    // answer from the server.
                    _state.update { it.copy(qrLoginValidate = data) }
                    data ?: return@collectLatest

                    // isSuccess is nullable, and only an explicit true ends polling. False or null
                    // keeps the loop going.
                    if (data.isSuccess == true) {
                        // Both timers are stopped before login continues, so no further poll or
                        // timeout can fire during the session setup.
                        timerJob?.cancel()
                        qrTimeoutHelper.stop()
                        validateLogin(data) {
                            saveLoginSession(data)
                        }
                    }
                }

                else -> Unit
            }
        }
    }

    // Re-checks the QR code after each interval while it has not timed out and no dialog is in the way
    fun startTimeout() {
        // Cancelling first keeps a single loop when startQrLogin runs again after a refresh or a
        // retry.
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            delay(_state.value.validateMillis)

            if (!_state.value.isQrTimeout &&
                !DialogLauncher.isDialogShowing(
                    hostFragment,
                    DialogLauncher.DialogKind.NEW_OR_REPLACEMENT
                )
            ) {
                // The check is skipped, but the loop is not ended, while the code has expired or a
                // dialog is showing.
                fetchQrCode()
            }

            // The loop re-arms whether or not a check ran. With validateMillis at 3000, a check is
            // attempted about every 3 seconds until the job is cancelled.
            startTimeout()
        }
    }

    private fun loadGenres() = viewModelScope.launch {
        profileRepository.getUserPreference("genre", null)
            .asFlow()
            .collectLatest { outcome ->
                if (outcome?.status == ResourceStatus.SUCCESS) {
                    @Suppress("UNCHECKED_CAST")
                    val response = (outcome.data as? BaseModel<*>)?.data as? List<Genre>
                    // An empty or unreadable list leaves the stored genres unchanged.
                    if (!response.isNullOrEmpty()) {
                        PrefUtils.instance.setGenres(ArrayList(response))
                    }
                }
            }
    }

    private fun observeQrCode() = viewModelScope.launch {
        onBoardingApiRepository.getUserPreference()
            .asFlow()
            .collectLatest { outcome ->
                if (outcome?.status == ResourceStatus.SUCCESS && outcome.data != null) {
                    PrefUtils.instance.savePreferenceData(outcome.data)
                }
            }
    }

    private fun saveLoginSession(response: QrLoginValidate) = viewModelScope.launch {

        // If the response has no session data, nothing is saved and no events are sent.
        val data = response.data ?: return@launch
        val qrCode = _state.value.qrData?.code.orEmpty()

        PrefUtils.instance.saveLoginResponse(data, "qr")

        onBoardingApiRepository.loadQueue()

        PrefUtils.instance.setClientId("22")
        PrefUtils.instance.setLoggedIn(true)
        PrefUtils.instance.setGuest(false)
        PrefUtils.instance.setLoginMethod("qr")

        emitEvent(QrLoginEvent.LoginAnalytics("qr", qrCode))

        onBoardingApiRepository.getUserDetails(HashMap())
            .asFlow()
            .collectLatest { userDetails ->

                when (userDetails?.status) {

                    ResourceStatus.LOADING -> {
                        _state.update { it.copy(isLoading = true) }
                    }

                    ResourceStatus.SUCCESS -> {
                        _state.update { it.copy(isLoading = false) }

                        // If the user data is missing, loading is cleared, but nothing is saved
                        // and Completed is never emitted.
                        val user = userDetails.data?.data ?: return@collectLatest

                        PrefUtils.instance.saveUser(user)
                        PrefUtils.instance.setUserStatus(0)

                        loadGenres()
                        observeQrCode()

                        DialogLauncher.resetPreferences()

                        emitEvent(QrLoginEvent.UserDetailsAnalytics(qrCode))
                        emitEvent(QrLoginEvent.Completed)
                        emitEvent(QrLoginEvent.ShowMessage(R.string.qr_login_success_message))

                        // Reset follows the success message after 2 seconds. A new emission from
                        // the user-details flow during this delay would cancel the pending Reset.
                        delay(2.seconds)

                        emitEvent(QrLoginEvent.Reset)
                    }

                    else -> {
                        _state.update { it.copy(isLoading = false) }
                    }
                }
            }
    }

    fun validateLogin(
        loginResponse: QrLoginValidate,
        onComplete: () -> Unit
    ) = viewModelScope.launch {

        // With no stored access token, the subscription call is skipped and the session is saved
        // right away.
        if (!PrefUtils.instance.hasAccessToken()) {
            onComplete()
            return@launch
        }

        // The token comes from the new login response and may be null.
        val token = loginResponse.data?.accessToken

        onBoardingApiRepository.optSubscriptionOnNewHeadUnit(token)
            .collectLatest { result ->

                when (result?.status) {

                    ResourceStatus.LOADING -> {
                        _state.update { it.copy(isLoading = true) }
                    }

                    ResourceStatus.SUCCESS -> {
                        _state.update { it.copy(isLoading = false) }

                        PrefUtils.instance.setLoginPending(false)
                        // Only a successful call clears the login-pending flag, but onComplete
                        // runs on failure too, so the session is still saved.
                        onComplete()
                    }

                    else -> {
                        _state.update { it.copy(isLoading = false) }
                        onComplete()
                    }
                }
            }
    }
}
