/*
 * Runs the login screen, where Google or Facebook sign-in produces an access token that
 * loginWithToken sends through the onboarding view model. When that succeeds, the login response
 * is stored and fetchUserDetails loads and saves the user, sets analytics and crash-report
 * identifiers, and opens either the home screen or profile completion depending on the onboarding
 * flag. It then starts background loads of genres and dashboard preferences. At each stage a
 * failure goes through showLoginError, which signs out of the provider used, and is logged as a
 * login_error event carrying the shared email field.
 */
package noice.app.modules.onboarding.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.view.PKeys
import com.appsflyer.AppsFlyerLib
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.utils.PrefUtils
import unnamed.ActivityLoginBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.ClassResolver
import unnamed.LoadingDialog
import unnamed.NetworkUtils
import unnamed.ResourceStatus

class LoginActivity : BaseActivity() {

    private lateinit var binding: ActivityLoginBinding
    /**
     * Created only in initFacebookLogin and passed to the hidden Facebook SDK button, which
     * reports the login result to the callback registered there.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Assigned in initGoogleLogin. showLoginError checks isInitialized before signing out, so
     * calling it early cannot throw an uninitialized-property error.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    private lateinit var gmailResultLauncher: ActivityResultLauncher<Intent>

    private val onBoardingViewModel: OnBoardingViewModel by viewModels()

    val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Starts empty and is set from the Google account or from the asynchronous Facebook Graph
     * request. For Facebook, login analytics can still carry "" if the token login finishes before
     * the Graph reply arrives.
     */
    private var email = ""
    private var source = ""

    /**
     * Leaves source as "" when the extra is missing or holds null.
     */
    private fun readSource() {
        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source") ?: ""
        }
    }

    /**
     * Saves genres only when the server list is non-empty, so an empty or failed response leaves
     * the genres already stored in place.
     */
    private fun loadGenres() {
        profileViewModel.loadByKey("genre", null).observe(this) {
            if (it?.status == ResourceStatus.SUCCESS) {
                if (!it.data?.data.isNullOrEmpty()) {
                    PrefUtils.saveGenres(ArrayList(it.data?.data.orEmpty()))
                    AnalyticsEvents.setUserProfile(this, true)
                }
            }
        }
    }

    /**
     * isNewUser adds the registration events. The query map sends listeningTime as the string
     * "false", not a boolean.
     */
    private fun fetchUserDetails(type: String, isNewUser: Boolean = false) {
        val map = HashMap<String, Any>()
        map["listeningTime"] = "false"
        map["includeEntities"] = "userActions"

        onBoardingViewModel.fetchPreferences(map).observe(this) {
            // A null resource or null payload counts as failure. Every status other than LOADING
            // that is not a full success goes to the error branch.
            if (it?.status == ResourceStatus.SUCCESS && it.data?.data != null) {
                PrefUtils.saveUser(it.data.data)
                AnalyticsLogger.setUserProperties()
                if (isNewUser) {
                    val bundle = Bundle()
                    bundle.putString("loginType", type)
                    bundle.putString("email", email)
                    bundle.putString("profileUserId", it.data.data?.id)
                    AnalyticsLogger.logEvent(
                        "user_registered",
                        bundle
                    )
                    AnalyticsEvents.trackSingleProperty(this, "user registered", "login type", type)
                }

                // set Customer AppsFlyerId
                AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getUser()?.id)
                // Reads back the user saved a few lines above, so AppsFlyer receives the id of the
                // freshly fetched profile.
                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(PrefUtils.getUser()?.id,this)

                // Check onboarding complete or not
                if (it.data.data?.isOnboardingComplete == true) {
                    // The stored onboarding status is 0 when the server reports onboarding
                    // complete and 1 otherwise. The 1 case leads to the profile completion screen.
                    PrefUtils.setOnboardingStatus(0)


                    val i = Intent(this, ClassResolver.resolve(HomeActivity::class.java))
                    // CLEAR_TASK together with NEW_TASK empties the task first, so pressing back
                    // from home cannot return to the login screen.
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                } else {
                    PrefUtils.setOnboardingStatus(1)
                    CompleteProfileActivity.start(this, "Onboarding_Welcome_Page")
                }

                Firebase.crashlytics.setCustomKeys {
                    key("userName", PrefUtils.getUser()?.userName ?: "")
                    key("displayName", PrefUtils.getUser()?.displayName ?: "")
                    key("userId", PrefUtils.getUser()?.id ?: "")
                }
                Firebase.crashlytics.setUserId(PrefUtils.getUser()?.id ?: "")

                AnalyticsEvents.identifyUser(this, PrefUtils.getUser()?.id ?: "")
                AnalyticsEvents.setUserProfile(this, true)
                AnalyticsEvents.trackSingleProperty(
                    this,
                    "logged in",
                    "login type",
                    type
                )

                // Both loads start after navigation has begun and observe with this activity as
                // owner, so their results arrive only while it is still alive.
                loadGenres()
                loadPreferences()

            } else if (it?.status != ResourceStatus.LOADING) {
                showLoginError(type, "ApiErrorUserDetails : ${it?.message}")

                val bundle = Bundle()
                bundle.putString("loginType", type)
                bundle.putString("email", email)
                bundle.putString("source", "UserDetail")
                bundle.putString("exception", it?.message ?: "")
                bundle.putString("networkType", NetworkUtils.getNetworkType(this))
                AnalyticsLogger.logEvent(
                    "login_error",
                    bundle
                )
            }

            // Runs on every final status, success or failure, so the error view never stays up
            // once the request settles.
            if (it?.status != ResourceStatus.LOADING) {
                binding.errorView.hide()
            }
        }
    }

    private fun loadPreferences() {
        onBoardingViewModel.getDashboard().observe(this@LoginActivity) {
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                PrefUtils.savePreferences(it.data)
            }
        }
    }

    /**
     * On the first login the AppsFlyer UID is cached in preferences, and every request then sends
     * that same stored id.
     */
    private fun loginWithToken(accessToken: String, type: String) {
        if (PrefUtils.getAppsFlyerUid().isNullOrEmpty()) {
            PrefUtils.setAppsFlyerUid(AppsFlyerLib.getInstance().getAppsFlyerUID(BaseApplication.application))
        }
        onBoardingViewModel.login(LoginRequest(accessToken, type, PrefUtils.getAppsFlyerUid()), email)
            .observe(this@LoginActivity) {
            // Success needs both the SUCCESS status and a non-null payload. Any other emission
            // goes to the else branch.
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                PrefUtils.saveLoginResponse(it.data, type)

                onBoardingViewModel.refresh()

                PrefUtils.setLoginVersion("22")

                // newUser must be exactly true for the registration path. False or null, for
                // example a missing field, counts as a returning user, who gets the login events
                // here.
                if (it.data.newUser == true) {
                    fetchUserDetails(type, true)
                } else {
                    fetchUserDetails(type)
                    val bundle = Bundle()
                    bundle.putString("loginType", type)
                    bundle.putString("email", email)
                    AnalyticsLogger.logEvent("login", bundle)
                    AnalyticsEvents.trackSingleProperty(this@LoginActivity, "logged in", "login type", type)

                    val map = HashMap<String, Any>()
                    map["af_login_method"] = type
                    AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "af_login", map)
                }

                // These flags are written as soon as the login succeeds, before fetchUserDetails
                // has returned the profile.
                PrefUtils.setLoggedIn(true)
                PrefUtils.setIsGuest(false)
                PrefUtils.setLoginType(type)
            } else {
                binding.errorView.hide()
                // The snackbar is shown only when the failure carries a message. A failure without
                // one just signs the user out of the provider.
                showLoginError(type, "ApiErrorLogin : ${it?.message}", !it?.message.isNullOrEmpty())

                val bundle = Bundle()
                bundle.putString("loginType", type)
                bundle.putString("email", email)
                bundle.putString("source", "Login")
                bundle.putString("exception", it?.message ?: "")
                bundle.putString("networkType", NetworkUtils.getNetworkType(this))
                AnalyticsLogger.logEvent(
                    "login_error",
                    bundle
                )
            }
        }
    }

    /**
     * type must be exactly "facebook" or "google". Any other value shows nothing and signs out of
     * nothing.
     */
    private fun showLoginError(type: String, message: String?, showMessage: Boolean = true) {
        if (type == "facebook") {
            if (showMessage) {
                AppUtils.showSnackbarInActivity(this@LoginActivity, getString(R.string.facebook_error_msg))
            }
            LoginManager.getInstance().logOut()
        } else if (type == "google") {
            if (showMessage) {
                AppUtils.showSnackbarInActivity(this@LoginActivity, getString(R.string.google_error_msg))
            }
            if (this::mGoogleSignInClient.isInitialized) {
                mGoogleSignInClient.signOut()
            }
        }
    }

    private fun initFacebookLogin() {
        // The email permission is what lets the Graph "me" request in handleFacebookLoginResult
        // read the address.
        binding.facebookLoginButton.setPermissions("email", "public_profile")

        callbackManager = CallbackManager.Factory.create()
        callbackManager?.let {
            binding.facebookLoginButton.registerCallback(
                it,
                object : FacebookCallback<LoginResult> {
                    override fun onCancel() {
                        // A cancelled Facebook login signs the user out without showing a
                        // snackbar.
                        showLoginError("facebook", null, false)
                    }

                    override fun onError(error: FacebookException) {
                        error.printStackTrace()
                        showLoginError("facebook", "FacebookCallback onError : ${error.message}")

                        val bundle = Bundle()
                        bundle.putString("loginType", "facebook")
                        bundle.putString("email", email)
                        bundle.putString("source", "Facebook")
                        bundle.putString("exception", error.message)
                        bundle.putString("networkType", NetworkUtils.getNetworkType(this@LoginActivity))
                        AnalyticsLogger.logEvent(
                            "login_error",
                            bundle
                        )
                    }

                    override fun onSuccess(result: LoginResult) {

                        binding.errorView.hide()
                        // The Graph email lookup runs in the background while the token login
                        // starts right away, so the two race to finish.
                        handleFacebookLoginResult(result)
                        result.accessToken?.let { accessToken -> loginWithToken(accessToken.token, "facebook") }
                    }
                })
        }

        binding.facebookButton.setOnClickListener {
            // Reuse a still-valid Facebook session, otherwise start the SDK login flow
            if (AccessToken.getCurrentAccessToken()?.token.isNullOrEmpty()) {
                // Triggers the hidden SDK button, whose callback registered above handles the
                // result.
                binding.facebookLoginButton.performClick()
            } else {
                loginWithToken(
                    AccessToken.getCurrentAccessToken()?.token.toString(),
                    "facebook"
                )
            }
        }
    }

    private fun initGoogleLogin() {
        gmailResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val resultData = result.data
                val task = GoogleSignIn.getSignedInAccountFromIntent(resultData)
                try {
                    // getResult throws ApiException when sign-in failed, and the exception's
                    // message goes into both the error handling and the logged event.
                    val account = task.getResult(ApiException::class.java)
                    binding.errorView.hide()
                    // A null id token ends the flow silently, with no error shown and no login
                    // attempted.
                    account.idToken?.let {
                        email = account.email ?: ""
                        loginWithToken(it, "google")
                    }
                } catch (e: ApiException) {
                    showLoginError("google", "onActivityResult : ${e.message}")

                    val bundle = Bundle()
                    bundle.putString("loginType", "google")
                    bundle.putString("email", email)
                    bundle.putString("source", "Google")
                    bundle.putString("exception", e.message)
                    bundle.putString("networkType", NetworkUtils.getNetworkType(this))
                    AnalyticsLogger.logEvent(
                        "login_error",
                        bundle
                    )
                }
            }
        }

        // requestIdToken makes account.idToken available to send to the backend, and requestEmail
        // fills account.email.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(PKeys.google_client_id.toString())
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        binding.googleButton.setOnClickListener {
            val signInIntent = mGoogleSignInClient.signInIntent
            gmailResultLauncher.launch(signInIntent)
        }
    }

    private fun initClickListeners() {
        binding.emailButton.setOnClickListener {
            // Email login is handed off completely to MobileLoginActivity.
            MobileLoginActivity.launch(this)
        }
        binding.guestButton.setOnClickListener {
            // Sets the guest's analytics user id to the stored device id, since there is no
            // account id.
            BaseApplication.analytics.setUserId(PrefUtils.getStoredDeviceId())
            LoadingDialog.show(supportFragmentManager)
            val map = HashMap<String, Any>()
            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "enter_as_guest", map)
            AnalyticsEvents.trackSingleProperty(this@LoginActivity, "enter as guest", "", null)
        }
    }

    /**
     * Asks the Graph API for only the email field. If the field is missing, for example because
     * the permission was declined, getString throws and email becomes "".
     */
    fun handleFacebookLoginResult(loginResult: LoginResult) {
        val request =
            GraphRequest.newMeRequest(loginResult.accessToken) { `object`, response ->
                email = try {
                    `object`?.getString("email") ?: ""
                } catch (e: Exception) {
                    ""
                }
            }
        val parameters = Bundle()
        parameters.putString("fields", "email")
        request.parameters = parameters
        request.executeAsync()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.checkPlayServices(this@LoginActivity)
        // The binding must be inflated before the init methods run, because each of them attaches
        // listeners to its views.
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readSource()
        // This must run inside onCreate, because registerForActivityResult may only be called
        // before the activity reaches STARTED.
        initGoogleLogin()
        initFacebookLogin()
        initClickListeners()
        AnalyticsLogger.logPageView("login_page_opened", null)

        val bundle = Bundle()
        bundle.putString("screen_name", "Onboarding_Welcome_Page")
        bundle.putString("previousScreen", "start")
        AnalyticsLogger.logEvent("screen_view", bundle)

        AnalyticsEvents.trackSingleProperty(this, "login page viewed", "source", "Splash Activity")
    }

    companion object
}
