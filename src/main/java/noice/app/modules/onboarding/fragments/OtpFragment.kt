/*
 * Runs the code-entry step of phone sign-in. It requests an SMS code, listens for it through the
 * SMS Retriever API, verifies it, then loads the user profile and opens the next screen. Control
 * runs from onViewCreated through startSmsListener, startOtpRequest and requestOtp; requestOtp
 * stores the returned code id and starts the resend countdown. The verify button or an auto-read
 * SMS then calls verifyOtp, which logs in and hands off to handleLoginResult, and that routes to
 * home or to profile completion. The activity-scoped view model carries the phone number, captcha
 * state and login change event from the previous screen.
 */
package noice.app.modules.onboarding.fragments

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.Analytics
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.CaptchaResponse
import unnamed.ClassResolver
import unnamed.CustomSnackbar
import unnamed.NetworkUtils
import unnamed.OtpBinding
import unnamed.OtpCompletionListener
import unnamed.ResourceStatus
import unnamed.SmsRetrieverReceiver
import org.greenrobot.eventbus.EventBus

/**
 * Implements OtpCompletionListener so typed codes arrive in onOtpEntered, and
 * SmsRetrieverReceiver.Listener so retrieved SMS codes arrive in onOtpReceived.
 */
class OtpFragment : BaseFragment(), OtpCompletionListener, SmsRetrieverReceiver.Listener {
    private lateinit var binding: OtpBinding

    /**
     * Scoped to the activity, so the mobile number, dialing prefix, captcha gate and
     * loginChangeEvent are shared with the phone-number screen. profileViewModel below is scoped
     * to this fragment only.
     */
    private val loginViewModel: MobileLoginViewModel by activityViewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Only captchaToken is read, and only for the first OTP request made when the view opens.
     */
    val args: OtpFragmentArgs by navArgs()
    /**
     * The code last taken from the input, either through onOtpEntered or the verify button. It is
     * sent as-is in the LoginRequest.
     */
    private var userOTP = ""

    /**
     * Assigned in onAttach. Any use before attachment throws UninitializedPropertyAccessException.
     */
    private lateinit var ctx: Context
    /**
     * Holds the receiver currently registered with ctx. Each call to startSmsListener unregisters
     * it and replaces it.
     */
    private var smsReceiver: SmsRetrieverReceiver? = null
    /**
     * Stops a second verification while one is running, for example when the button and an
     * auto-read SMS fire together. Only the failure branches reset it, so after a successful login
     * further verify calls are ignored.
     */
    private var isLoginRequesting = false
    /**
     * Kept so onDestroyView can cancel it; otherwise onTick would keep writing to a binding whose
     * view is gone.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Id returned by a successful OTP request. It stays empty until one succeeds and is sent with
     * the code in verifyOtp.
     */
    private var userOTPId = ""

    companion object {}

    /**
     * Timeout and error are only logged. The user can still type the code or tap resend.
     */
    override fun onSmsTimeout() {
        Log.d("OtpFragment", "otp timeout")
    }

    override fun onSmsError(error: String) {
        Log.d("OtpFragment", "message$error")
    }

    /**
     * Runs on lifecycleScope so the input update happens on the main thread. It fills the input
     * and verifies at once without a button tap. Note that verifyOtp sends userOTP, not this otp
     * argument.
     */
    override fun onOtpReceived(otp: String) {
        lifecycleScope.launch {
            binding.otpInput.setOtp(otp)
            verifyOtp()
        }
    }


    /**
     * Starts the view model's captcha-gated send, tagged "otpPage". On success the OTP is
     * requested with the captcha token. Any message from the result is shown whether or not it
     * succeeded.
     */
    fun observeCaptchaResult() {
        loginViewModel.sendOtp("otpPage") { captchaResult: CaptchaResponse.Result ->
                if (captchaResult.isSuccess()) {
                    requestOtp(captchaResult.getToken())
                }
                val message = captchaResult.getMessage()
                if (message != null && !message.isEmpty()) {
                    CustomSnackbar.Builder()
                        .setParentView(binding.getRoot())
                        .setText(message)
                        .show()
                }
            }
    }


    fun verifyOtp() {
        if (isLoginRequesting) {
            return
        }
        // The flag is set before the lifecycle check below, so a call made while the fragment is
        // leaving also leaves it set.
        isLoginRequesting = true
        if (isDetached || isRemoving || !isAdded) { // Skip the login request once the fragment is leaving
            return
        }
        binding.errorView.hide()
        // Pairs the entered code with the id from the last successful OTP request and the stored
        // device id.
        val payload = LoginRequest(
            "otp",
            userOTP,
            userOTPId,
            PrefUtils.getDeviceId()
        )
        // Observed with viewLifecycleOwner, so callbacks stop once the view is destroyed.
        loginViewModel.login(payload).observe(
            viewLifecycleOwner
        ) { resource: Resource<LoginResponse?>? ->
            if (resource?.status === ResourceStatus.SUCCESS && resource?.data != null) {
                // The response is stored with method "otp" before the follow-up requests below are
                // started.
                PrefUtils.saveLoginResponse(resource.data, "otp")
                loginViewModel.cancelRequests()

                loadGenres()
                PrefUtils.setAppVersion("22")
                // New users go through handleLoginResult(true), which also logs user_registered.
                // Returning users get a "login" event carrying the raw mobile number.
                if (resource.data!!.newUser == true) {
                    handleLoginResult(true)
                    AnalyticsEvents.trackSingleProperty(
                        ctx,
                        "user registered",
                        "login type",
                        "phone"
                    )
                } else {
                    handleLoginResult()

                    val params = Bundle()
                    params.putString(
                        "loginType",
                        "phone"
                    )
                    params.putString(
                        "phoneNumber",
                        loginViewModel.mobileNumber
                    )

                    AnalyticsLogger.logEvent(
                        "login",
                        params
                    )

                }

                // These flags are set right after the profile request is started, not inside its
                // callback.
                PrefUtils.setLoggedIn(true)
                PrefUtils.setIsNewUser(false)
                PrefUtils.setLoginMethod("otp")
                AnalyticsLogger.logSessionEvent("otp_verified")
            } else {
                // Resets the guard so the user can retry. It marks the input, shows a generic
                // failure and logs login_error with the network type and the server message.
                isLoginRequesting = false
                binding.errorView.hide()
                binding.otpInput.error = getString(R.string.enter_your_otp_code_first)

                CustomSnackbar.Builder()
                    .setParentView(binding.getRoot())
                    .setText(getString(R.string.failed_try_again))
                    .show()

                val params = Bundle()
                params.putString(
                    "loginType",
                    "phone"
                )
                params.putString("loginStep", "otp")
                params.putString(
                    "phoneNumber",
                    loginViewModel.mobileNumber
                )
                params.putString("networkType", NetworkUtils.getNetworkType(ctx))
                params.putString(
                    "exception",
                    resource!!.message
                )


                AnalyticsLogger.logEvent(
                    "login_error",
                    params
                )
            }
        }
    }

    /**
     * Fetches the user with listeningTime "false" and entities "userActions|artist". On success it
     * saves the user, identifies them to analytics and then picks the next screen.
     */
    fun handleLoginResult(isNewUser: Boolean = false) {
        val queryParams = HashMap<String, Any>()
        queryParams["listeningTime"] = "false"
        queryParams["includeEntities"] = "userActions|artist"

        loginViewModel.loginWithMap(queryParams).observe(
            viewLifecycleOwner
        ) { it: Resource<BaseModel<User?>?>? ->
            if (it?.status === ResourceStatus.SUCCESS && it?.data?.data != null) {
                PrefUtils.saveUser(it.data!!.data!!)

                AnalyticsEvents.identifyUser(
                    ctx,
                    PrefUtils.getUser()?.id ?: ""
                )
                AnalyticsEvents.setUserProfile(ctx, true)
                AnalyticsEvents.trackSingleProperty(
                    ctx,
                    "logged in",
                    "login type",
                    "phone"
                )

                if (isNewUser) {
                    val identityParams = Bundle()
                    identityParams.putString("loginType", "otp")
                    identityParams.putString(
                        "phoneNumber",
                        loginViewModel.getFormattedMobile()
                    )
                    identityParams.putString("profileUserId", it.data!!.data?.id)

                    AnalyticsLogger.logEvent(
                        "user_registered",
                        identityParams
                    )
                }
                AnalyticsLogger.setUserProperties()

                // Complete profile: onboarding step 0. If a loginChangeEvent exists, it is posted
                // on EventBus and the host activity is finished, returning to whatever opened the
                // login. Otherwise HomeActivity starts. Incomplete profile: step 1 and
                // CompleteProfileActivity, with the same event passed on.
                if (it.data!!.data?.isOnboardingComplete == true) {
                    PrefUtils.setOnboardingStep(0)
                    if (loginViewModel.loginChangeEvent != null) {
                        EventBus.getDefault().post(loginViewModel.loginChangeEvent)
                        (ctx as AppCompatActivity).finish()
                    } else {
                        val intent = Intent(ctx, ClassResolver.resolve(HomeActivity::class.java))
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot
                        // return to the onboarding screens.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                    }
                } else {
                    PrefUtils.setOnboardingStep(1)
                    CompleteProfileActivity.start(
                        ctx,
                        "Onboarding_OTP_Input",
                        loginViewModel.loginChangeEvent
                    )
                }
            } else if (it?.status !== ResourceStatus.LOADING) {
                // LOADING emissions are skipped here. Any other failure resets the guard and logs
                // login_error with the response message.
                isLoginRequesting = false

                val params = Bundle()
                params.putString(
                    "loginType",
                    "phone"
                )
                params.putString("loginStep", "otp")
                params.putString(
                    "phoneNumber",
                    loginViewModel.mobileNumber
                )
                params.putString("networkType", NetworkUtils.getNetworkType(ctx))
                params.putString(
                    "exception",
                    it?.message
                )


                AnalyticsLogger.logEvent(
                    "login_error",
                    params
                )
            }
            // The error view is hidden on every settled emission, success or failure.
            if (it?.status !== ResourceStatus.LOADING) {
                binding.errorView.hide()
            }
        }
    }

    /**
     * Genres are saved only when the list is non-empty. An empty or failed load leaves the stored
     * genres untouched.
     */
    private fun loadGenres() {
        profileViewModel.loadByKey("genre", null)
            .observe(viewLifecycleOwner) { resource ->

                if (resource?.status == ResourceStatus.SUCCESS) {
                    val resourceLoaded = resource.data?.data?.isNotEmpty() == true
                    if (resourceLoaded) {
                        PrefUtils.saveGenres(ArrayList(resource.data!!.data!!))
                        AnalyticsEvents.setUserProfile(ctx, true)
                    }
                }
            }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Logs a screen_view that always names the phone-number input as the previous screen.
        binding = OtpBinding.inflate(inflater, container, false)
        val params = Bundle()
        params.putString("screen_name", "Onboarding_OTP_Input")
        params.putString("previousScreen", "Onboarding_PhoneNumber_Input")
        AnalyticsLogger.logEvent("screen_view", params)

        return binding.getRoot()
    }

    override fun onDestroyView() {
        // Both the timer and the receiver belong to the view's lifetime and are released here,
        // before the view is torn down.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
        if (smsReceiver != null) {
            ctx.unregisterReceiver(smsReceiver)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The input's listeners are bound before this fragment registers as its completion
        // listener.
        binding.otpInput.bindListeners()
        binding.otpInput.setOtpCompletionListener(this)
        binding.phoneNumberText.text = loginViewModel.getFormattedMobile()
        // Passing true sends the first OTP with the captcha token from the navigation args.
        startSmsListener(true)
        binding.verifyButton.setOnClickListener {
            userOTP = binding.otpInput.getOtpValue()
            // Requires at least four characters, so the empty check is already covered by the
            // length check. For example, "123" is rejected with a snackbar and an input error, and
            // no request is made.
            if (userOTP.length == 0 || userOTP.length < 4) {
                CustomSnackbar.Builder()
                    .setParentView(binding.getRoot())
                    .setText(getString(R.string.otp_does_not_match))
                    .show()
                binding.otpInput.error = getString(R.string.enter_your_otp_code_first)
                return@setOnClickListener
            }
            AppUtils.hideKeyboardForContext(ctx)
            AnalyticsEvents.trackSingleProperty(
                ctx,
                "otp verified",
                "",
                null
            )
            verifyOtp()
        }

        // Resend clears the input and error, re-registers the SMS receiver and requests a new
        // code. Passing false takes the isLoginAllowed or captcha path, not the navigation token.
        binding.resendButton.setOnClickListener { v: View? ->
            binding.otpInput.error = null
            binding.otpInput.setOtp("")
            startSmsListener(false)
            AnalyticsEvents.trackSingleProperty(
                ctx,
                "otp requested",
                "",
                null
            )
        }

        binding.changeNumberButton.setOnClickListener { v: View? ->
            binding.otpInput.error = null
            // Goes back to the phone-number screen. The activity-scoped view model keeps its
            // state.
            navigateSafely(
                MobileNumberFragmentDirections.navigateToMobileNumber()
            )
        }
    }

    // Navigates only while this fragment is still the current destination
    private fun navigateSafely(direction: NavDirections) {
        val navController = findNavController()
        val destination = navController.currentDestination
        // A second tap after navigation has begun would otherwise call navigate from a destination
        // without this action, which throws IllegalArgumentException.
        if (destination != null && destination.id == R.id.navigationOtpFragment) {
            navController.navigate(direction)
        }
    }

    fun startSmsListener(isOtpRequestSequence: Boolean) {
        try {
            // register receiver
            smsReceiver?.let { runCatching { ctx.unregisterReceiver(it) } }
            smsReceiver =
                SmsRetrieverReceiver().apply {
                    setListener(this@OtpFragment)
                }
            val client: SmsRetrieverClient = SmsRetriever.getClient(ctx)

            val intentFilter = IntentFilter()
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)

            // The receiver is registered before startSmsRetriever runs, so the retrieved-SMS
            // broadcast cannot arrive before anything is listening.
            ctx.registerReceiver(smsReceiver, intentFilter)
            // start retriever
            val task = client.startSmsRetriever()
            // A retriever start failure is only reported to analytics. Typing the code by hand
            // still works.
            task.addOnFailureListener { e: Exception ->
                val analytics = Analytics.getInstance()
                analytics.setProperty(
                    "error source",
                    "sms retriever"
                )
                analytics.setProperty(
                    "error name",
                    e.message
                )
                analytics.trackEvent("error encountered")
                e.printStackTrace()
            }
        } catch (e: Exception) {
            // Setup errors are swallowed so the OTP request below still runs when the SMS listener
            // cannot start.
            e.printStackTrace()
        }

        // The code is requested after the listener is set up, so an SMS that arrives quickly can
        // still be caught.
        startOtpRequest(isOtpRequestSequence)
    }

    /**
     * There are three paths. The initial request reuses the navigation captcha token. A resend
     * goes without a token when the view model allows it; otherwise it first runs the captcha
     * flow.
     */
    fun startOtpRequest(isOtpRequestSequence: Boolean) {
        if (isOtpRequestSequence) {
            this.requestOtp(args.captchaToken)
        } else if (loginViewModel.isLoginAllowed()) {
            this.requestOtp(null)
        } else {
            observeCaptchaResult()
        }
    }


    fun requestOtp(captchaToken: String?) {
        // The captcha callback can arrive after the view is gone. binding and viewLifecycleOwner
        // both need a live view.
        if (view == null) return
        // drop(1) removes the first character of the dialing prefix, so a prefix like "+44" is
        // sent as "44".
        val request = MobileLoginRequest(
            listOf("sms"),
            loginViewModel.getDialingCodePrefix().drop(1),
            loginViewModel.mobileNumber,
            captchaToken
        )


        binding.errorView.hide()
        loginViewModel.mobileLogin("otp", request)
            .observe(viewLifecycleOwner) { resource: Resource<BaseModel<OtpResponse?>?>? ->
                if (resource?.status === ResourceStatus.LOADING) {
                    // Loading emissions return early, so the error view and input state change
                    // only once the request has settled.
                    return@observe
                }
                binding.errorView.hide()

                if (resource?.status === ResourceStatus.SUCCESS && resource?.data?.data != null) {
                    // On success the attempt is recorded, the input error is cleared and the code
                    // id is kept for verifyOtp.
                    loginViewModel.recordLoginAttempt()
                    binding.otpInput.error = null
                    userOTPId = resource.data?.data?.id.toString()

                    val message =
                        ctx.getString(R.string.msg_otp_request_success)
                    AppUtils.showSnackbarInActivity(ctx, message)
                    // The countdown hides resend for sixty seconds.
                    startResendCountdown()

                    Analytics.getInstance().trackEvent("otp requested")
                    AnalyticsEvents.trackSingleProperty(
                        ctx,
                        "otp requested",
                        "",
                        null
                    )
                } else {
                    // On failure the server message goes on the input and in a snackbar, and
                    // resend is shown at once so the user can retry without waiting.
                    binding.otpInput.error = resource?.message.toString()
                    binding.errorLayout.visibility = View.VISIBLE
                    binding.resendButton.visibility = View.VISIBLE

                    AppUtils.showSnackbarInActivity(ctx, resource?.message.toString())
                }
            }
    }

    fun startResendCountdown() {
        binding.timerText.visibility = View.VISIBLE
        binding.resendButton.visibility = View.GONE
        // Runs for 60000 ms and ticks every 1000 ms.
        countDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Formats the time as minutes and leftover seconds. For example, 59500 ms gives 0
                // minutes and 59 − 0 = 59 seconds, shown as "00:59".
                binding.timerText.text = String.format(
                    "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        )
                    )
                )
            }

            override fun onFinish() {
                // When the countdown ends, the timer is hidden and resend is shown again.
                binding.timerText.visibility = View.GONE
                binding.resendButton.visibility = View.VISIBLE
            }
        }.start()
    }

    override fun onOtpEntered(otp: String?) {
        // A null code becomes empty, which the verify button then rejects through its length
        // check.
        userOTP = otp.orEmpty()
    }
}
