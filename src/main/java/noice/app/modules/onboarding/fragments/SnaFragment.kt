/*
 * Runs a phone login that checks the number by fetching an evurl over cellular data, and falls
 * back to the OTP screen if that fails. On view creation it asks the backend for an evurl and an
 * id. It then requests a cellular network with a 10-second limit, fetches the evurl over it and
 * parses the key=value reply. An ErrorCode of "0" leads to a login with the id, followed by a
 * profile call that chooses between home, finishing the activity, or profile completion. Each
 * failing step logs a login_error with its own loginStep and calls navigateBackToSna.
 */
package noice.app.modules.onboarding.fragments

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.BaseFragment
import unnamed.ClassResolver
import unnamed.DelayedCallback
import unnamed.ResourceStatus
import unnamed.SnaBinding
import org.greenrobot.eventbus.EventBus
import unnamed.NetworkUtils
import unnamed.putParam

class SnaFragment : BaseFragment() {

    private lateinit var binding: SnaBinding
    private val navArgs by navArgs<SnaFragmentArgs>()
    /**
     * Scoped to the activity, so the mobile number, dialing code and loginChangeEvent set on
     * earlier screens of the flow are read here.
     */
    private val loginViewModel: MobileLoginViewModel by activityViewModels()
    /**
     * Kept from onAttach so fetchGenres can reach a context without requireContext, which throws
     * once the fragment is detached.
     */
    private lateinit var appContext: Context
    /**
     * Used only below API 26. onNetworkResult cancels it, so a result that has already arrived is
     * not followed by a timeout result.
     */
    private var timeoutTask: DelayedCallback? = null

    private val profileViewModel: ProfileViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        appContext = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SnaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Bundle().apply {
            putParam("loginType", "phone")
            putParam("phoneNumber", loginViewModel.mobileNumber)
            putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
            putParam("numberOfAttempts", PrefUtils.getAttemptCount())
            AnalyticsLogger.logEvent("login_sna_requested", this)
        }
        // Called without a token, so the captcha token from the navigation arguments is sent.
        requestOtp()
    }

    fun requestNetwork(url: String, snaId: String) {
        val connectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Matches only networks that are cellular and have internet capability, so the evurl goes
        // over the carrier even when Wi-Fi is the default.
        val networkRequestBuilder = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Unregistering on the first available network releases the request, so each
                // request reports onAvailable only once.
                connectivityManager.unregisterNetworkCallback(this)
                onNetworkResult(url, snaId, true, network)
            }

            // On API 26 and above this also fires when the 10000 ms passed to requestNetwork runs
            // out with no matching network.
            override fun onUnavailable() {
                onNetworkResult(url, snaId, false)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            connectivityManager.requestNetwork(
                networkRequestBuilder,
                networkCallback,
                10000
            )
        } else {
            connectivityManager.requestNetwork(networkRequestBuilder, networkCallback)
            // requestNetwork takes no timeout before API 26, so the timeout is run here
            // A repeat call cancels the previous timer and starts one for the new callback
            // instead of stacking a second one. On timeout the callback is unregistered first,
            // so a late onAvailable cannot report a second result.
            timeoutTask?.cancel()
            timeoutTask = DelayedCallback(10000L) { timedOut, _ ->
                if (timedOut) {
                    connectivityManager.unregisterNetworkCallback(networkCallback)
                    onNetworkResult(url, snaId, false)
                }
            }
            timeoutTask?.start(Unit)
        }
    }

    /**
     * Both outcomes reach here, and the evurl is still fetched when no cellular network came up;
     * dataSwitchingStatus only records which case happened for the error event. The cellular
     * network, when it came up, carries the evurl request.
     */
    fun onNetworkResult(
        url: String,
        snaId: String,
        dataSwitchingStatus: Boolean,
        network: Network? = null
    ) {
        // Network callbacks and the timer can arrive off the main thread, and LiveData.observe
        // must run on it. If the activity is already gone, the result is dropped.
        activity?.runOnUiThread {
            timeoutTask?.cancel()
            // viewLifecycleOwner throws when there is no view, so a result that arrives after the
            // view is destroyed is ignored.
            if (view == null) return@runOnUiThread
            observeSnaUrl(url, snaId, dataSwitchingStatus, network)
        }
    }

    fun observeSnaUrl(
        url: String,
        snaId: String,
        dataSwitchingStatus: Boolean,
        network: Network? = null
    ) {
        // Gets the cellular Network from onAvailable, or null when none came up.
        val liveData =
            loginViewModel.observeResource(url, network)
        liveData.observe(viewLifecycleOwner) {
            // A successful fetch with a null or empty body also counts as failure. The whole
            // resource's toString is logged as the exception.
            if (it.status == ResourceStatus.SUCCESS && !it.data.isNullOrEmpty()) {
                handleSnaResponse(it.data, snaId, dataSwitchingStatus)
            } else {
                Bundle().apply {
                    putParam("loginType", "phone")
                    putParam("loginStep", "sna_evurl")
                    putParam("phoneNumber", loginViewModel.mobileNumber)
                    putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
                    putParam("dataSwitchingStatus", dataSwitchingStatus)
                    putParam("exception", it.toString())
                    AnalyticsLogger.logEvent("login_error", this)
                }
                navigateBackToSna()
            }
        }
    }

    /**
     * Saves the genre list, and refreshes the analytics user profile, only when the list came back
     * non-empty. Empty or failed results leave the stored genres as they were.
     */
    private fun fetchGenres() {
        val liveData = profileViewModel.loadByKey("genre", null)
        liveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS) {
                it.data?.data?.let { data ->
                    if (data.isNotEmpty()) {
                        PrefUtils.saveGenres(ArrayList(data))
                        AnalyticsEvents.setUserProfile(appContext, true)
                    }
                }
            }
        }
    }

    /**
     * Called after the login response is saved. It loads the user with listening time off and
     * userActions and artist included, then routes by onboarding state. A LOADING emission skips
     * both the success branch and the error block below.
     */
    private fun handleUserLogin(isFirstLogin: Boolean) {
        val fields = HashMap<String, Any>().apply {
            this["listeningTime"] = "false"
            this["includeEntities"] = "userActions|artist"
        }
        val liveData = loginViewModel.loginWithMap(fields)
        liveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS) {
                it.data?.data?.let { data ->
                    PrefUtils.saveUser(data)
                    AnalyticsEvents.identifyUser(
                        requireContext(),
                        PrefUtils.getUser()?.id ?: ""
                    )
                    AnalyticsEvents.setUserProfile(requireContext(), true)
                    AnalyticsEvents.trackSingleProperty(
                        requireContext(),
                        "logged in",
                        "login type",
                        "phone"
                    )
                    if (isFirstLogin) {
                        Bundle().apply {
                            putParam("loginType", "sna")
                            putParam("phoneNumber", loginViewModel.getFormattedMobile())
                            putParam("profileUserId", data.id)
                            AnalyticsLogger.logEvent("user_registered", this)
                        }
                    }
                    // A null isOnboardingComplete is treated like false and leads to profile
                    // completion.
                    if (data.isOnboardingComplete == true) {
                        PrefUtils.setOnboardingStatus(0)
                        // When the flow was opened with a pending login event, the event is posted
                        // and the activity finishes instead of starting home.
                        if (loginViewModel.loginChangeEvent != null) {
                            EventBus.getDefault().post(loginViewModel.loginChangeEvent)
                            requireActivity().finish()
                            return@observe
                        } else {
                            val intent = Intent(
                                requireContext(),
                                ClassResolver.getResolved(HomeActivity::class.java)
                            )
                            // CLEAR_TASK with NEW_TASK starts home as the root of a fresh task, so
                            // Back does not return to the login screens.
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    } else {
                        PrefUtils.setOnboardingStatus(1)
                        CompleteProfileActivity.start(
                            requireContext(),
                            "Onboarding_OTP_Input",
                            loginViewModel.loginChangeEvent
                        )
                    }
                    // Stops the fall-through into the error block. A SUCCESS with null data does
                    // reach that block and is logged as a failure.
                    return@observe
                }
            }
            if (it?.status != ResourceStatus.LOADING) {
                Bundle().apply {
                    putParam("loginType", "phone")
                    putParam("loginStep", "sna")
                    putParam("phoneNumber", loginViewModel.mobileNumber)
                    putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
                    putParam("exception", it?.message)
                    AnalyticsLogger.logEvent("login_error", this)
                }
                navigateBackToSna()
            }
        }
    }

    /**
     * Exchanges the id from the OTP request for a session. On success it saves the session, then
     * starts the genre and user calls, and sets the login flags.
     */
    fun loginWithSna(snaId: String) {
        val request = LoginRequest("sna", snaId, true, PrefUtils.getDeviceId())
        val liveData = loginViewModel.login(request)
        liveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                // The guest session is cleared before the new login is saved (cleared after, it dropped the login).
                PrefUtils.clearSession()
                PrefUtils.saveLoginResponse(it.data, "sna")
                loginViewModel.cancelRequests()
                fetchGenres()
                PrefUtils.setLoginCode("22")
                // A null newUser goes the returning-user way: handleUserLogin(false) and a plain
                // login event.
                if (it.data.newUser == true) {
                    handleUserLogin(true)
                    AnalyticsEvents.trackSingleProperty(
                        requireContext(), "user registered",
                        "login type", "phone"
                    )
                } else {
                    handleUserLogin(false)
                    Bundle().apply {
                        putParam("loginType", "phone")
                        putParam("phoneNumber", loginViewModel.mobileNumber)
                        AnalyticsLogger.logEvent("login", this)
                    }
                }
                // These flags are set as soon as handleUserLogin starts its request, before its
                // result arrives.
                PrefUtils.setLoggedIn(true)
                PrefUtils.setNewUserPending(false)
                PrefUtils.setLoginProvider("sna")
                AnalyticsLogger.logSessionEvent(eventName = "otp_verified")
            } else {
                Bundle().apply {
                    putParam("loginType", "phone")
                    putParam("loginStep", "sna")
                    putParam("phoneNumber", loginViewModel.mobileNumber)
                    putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
                    putParam("exception", it?.message)
                    AnalyticsLogger.logEvent("login_error", this)
                }
                navigateBackToSna()
            }
        }
    }

    /**
     * Moves to the OTP destination only while the current destination is still the SNA one. A
     * second failure callback after the move then does nothing, instead of navigating from the
     * wrong destination.
     */
    fun navigateBackToSna() {
        findNavController().apply {
            currentDestination?.let { destination ->
                if (destination.id == R.id.navigationSna) {
                    val action = SnaFragmentDirections.navigateToOtp(null)
                    navigate(action)
                }
            }
        }
    }

    /**
     * Reads the body as &-separated key=value pairs. For example, "ErrorCode=0&Desc=ok" gives
     * ErrorCode "0" and leads to loginWithSna. Any other or missing ErrorCode logs the raw body
     * and falls back to OTP.
     */
    fun handleSnaResponse(responseBody: String, snaId: String, dataSwitchingStatus: Boolean) {
        val snaResponse = Bundle()
        for (block in responseBody.split("&")) {
            val entries =
                block.split("=")
            // A block with no "=" is skipped. For "a=b=c" only "b" is kept. A later duplicate key
            // overwrites an earlier one.
            if (entries.size < 2) continue
            snaResponse.putString(entries[0], entries[1])
        }
        // An ErrorCode of "0" marks a successful check
        if (snaResponse.getString("ErrorCode") == "0") {
            loginWithSna(snaId)
        } else {
            Bundle().apply {
                putParam("loginType", "phone")
                putParam("loginStep", "sna_evurl")
                putParam("phoneNumber", loginViewModel.mobileNumber)
                putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
                putParam("dataSwitchingStatus", dataSwitchingStatus)
                putParam("exception", responseBody)
                AnalyticsLogger.logEvent("login_error", this)
            }
            navigateBackToSna()
        }
    }

    /**
     * Asks for an SMS-channel login in SNA mode. token overrides the captcha token from the
     * navigation arguments. The dialing-code prefix loses its first character before it is sent.
     */
    fun requestOtp(token: String? = null) {
        val request = MobileLoginRequest(
            listOf("sms"),
            loginViewModel.getDialingCodePrefix().drop(1),
            loginViewModel.mobileNumber,
            token ?: navArgs.captchaToken,
        )
        val liveData = loginViewModel.mobileLogin("sna", request)
        liveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.LOADING) {
                return@observe
            }
            if (it?.status == ResourceStatus.SUCCESS) {
                it.data?.data?.let { data ->
                    data.sna?.evurl?.let { url ->
                        if (url.isNotEmpty()) {
                            // An attempt is recorded only once a non-empty evurl has been
                            // received. The network request that follows carries the backend's id
                            // as the snaId.
                            loginViewModel.recordLoginAttempt()
                            requestNetwork(
                                url,
                                data.id.toString(),
                            )
                            return@observe
                        }
                    }
                }
            }
            // Reached on an ERROR status, or on a SUCCESS that lacks data, an sna block or a
            // non-empty evurl.
            Bundle().apply {
                putParam("loginType", "phone")
                putParam("loginStep", "sna_evurl_req")
                putParam("phoneNumber", loginViewModel.mobileNumber)
                putParam("networkType", NetworkUtils.getNetworkType(requireContext()))
                putParam("exception", it?.message)
                AnalyticsLogger.logEvent("login_error", this)
            }
            navigateBackToSna()
        }
    }

    companion object
}
