/*
 * Shows a bottom-sheet login dialog that offers Google, Facebook and mobile sign-in, trades the
 * provider's token for a backend session through OnBoardingViewModel, and then finishes setting up
 * the signed-in user. The lifecycle order matters. onAttach stores ctx, onCreate reads the
 * arguments and registers with EventBus, and onViewCreated registers the Google result launcher
 * and wires the buttons. A provider token goes into loginWithAccessToken. On success it saves the
 * login response, starts the preference and genre loads, and calls fetchUserDetails, which saves
 * the user, sets analytics and crash identities, and either posts a LoginChangeEvent or opens
 * profile completion before dismissing. A failure at any step goes through handleLoginError, which
 * signs out of the provider, and is logged as a "login_error" event.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import androidx.activity.result.contract.ActivityResultContracts
import android.text.style.ClickableSpan
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.appcompat.view.PKeys
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.LoginDialogData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.activity.MobileLoginActivity
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.utils.PrefUtils
import java.util.ArrayList
import java.util.HashMap

class LoginDialogFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set in onAttach. The click handlers, LiveData observers and EventBus handler that read it
     * all run after attach.
     */
    private lateinit var ctx: Context
    /**
     * Set to true only just before this fragment posts its own LoginChangeEvent, so
     * onLoginChangedEvent skips a second notifyLoginChanged for a login that fetchUserDetails
     * already reports.
     */
    private var loginHandled = false
    private val onBoardingViewModel: OnBoardingViewModel
            by viewModels()
    private val profileViewModel: ProfileViewModel
            by viewModels()

    /**
     * Assigned in onCreateView. Callbacks and observers that touch binding depend on the view
     * existing when they fire.
     */
    private lateinit var binding: LoginDialogBinding

    /**
     * Read from the "SOURCE" argument in onCreate, and empty when that argument is absent.
     */
    var source = ""
    /**
     * Created in setupFacebookLogin and registered with the Facebook login button, which delivers
     * the login outcome to the callback there.
     */
    private var facebookLoginManager: CallbackManager? = null
    /**
     * Like actionName, taken from the arguments and copied into every LoginChangeEvent this dialog
     * creates.
     */
    private var userId = ""
    /**
     * Filled from the Facebook Graph response or the Google account. It is sent with the login
     * request and added to the analytics bundles, and it stays empty if neither provider supplied
     * it.
     */
    private var email = ""
    private var dialogData: LoginDialogData? = null
    private var actionName = ""


    /**
     * Registered in setupGoogleLogin from onViewCreated, before the Google button's listener that
     * launches it is attached.
     */
    lateinit var gmailResultLauncher: ActivityResultLauncher<Intent>
    internal lateinit var mGoogleSignInClient: GoogleSignInClient

    /**
     * Asks the Graph API for only the "email" field. The reply arrives asynchronously and
     * overwrites email. If the field is missing, getString throws, the exception is caught, and
     * email keeps its earlier value.
     */
    private fun fetchFacebookEmail(loginResult: LoginResult) {
        val request =
            GraphRequest.newMeRequest(loginResult.accessToken) { jsonObject, _ ->
                try {
                    email = jsonObject?.getString("email") ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        val parameter = Bundle()
        parameter.putString("fields", "email")
        request.parameters = parameter
        request.executeAsync()
    }

    /**
     * Saves the "genre" list only when the load succeeds and the list is non-empty, then refreshes
     * the analytics profile. Empty or failed results are ignored.
     */
    private fun loadGenres() {
        val data = profileViewModel.loadByKey("genre", null)
        data.observe(this) {
            if (it?.status == ResourceStatus.SUCCESS) {
                val response = it.data?.data
                if (!response.isNullOrEmpty()) {
                    PrefUtils.saveGenres(ArrayList(response))
                    AnalyticsEvents.setUserProfile(ctx, true)
                }
            }
        }
    }

    /**
     * Saves the dashboard preferences only for a successful emission with a non-null body.
     */
    private fun loadPreferences() {
        val data = onBoardingViewModel.getDashboard()
        data.observe(this) {
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                PrefUtils.savePreferences(it.data as PreferenceData)
            }
        }
    }

    /**
     * Posts an EventMessage, makes sure an AppsFlyer UID is stored, and sends the token and type
     * to the backend. Every emission of the returned LiveData is handled in the observer below.
     */
    private fun loginWithAccessToken(accessToken: String, type: String) {
        EventBus.getDefault().post(EventMessage(null, 121))
        // The AppsFlyer UID is fetched only when none is saved, so later logins reuse the stored
        // value.
        if (PrefUtils.getAppsFlyerUid().isNullOrEmpty()) {
            PrefUtils.setAppsFlyerUid(
                AppsFlyerLib.getInstance()
                    .getAppsFlyerUID(BaseApplication.getApplicationContext())
            )
        }
        val loginRequest = LoginRequest(accessToken, type, PrefUtils.getAppsFlyerUid())
        val data = onBoardingViewModel.login(loginRequest, email)
        data.observe(this) {
            // On success, the observer stores the response under the login type, starts the
            // preference, refresh, genre and user-detail loads, and marks the user as logged in
            // with an incomplete profile.
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                val loginResponse = it.data as LoginResponse
                PrefUtils.saveLoginResponse(loginResponse, type)
                loadPreferences()
                onBoardingViewModel.refresh()
                loadGenres()
                PrefUtils.setLoginFlow("22")
                fetchUserDetails(type, loginResponse.newUser)
                PrefUtils.setLoginType(type)
                PrefUtils.setLoggedIn(true)
                PrefUtils.setProfileCompleted(false)
                // newUser is nullable. Only an explicit true is tracked as a registration, so a
                // null value is logged as a returning-user "login" and an AppsFlyer "af_login".
                if (loginResponse.newUser == true) {
                    AnalyticsEvents.trackSingleProperty(
                        ctx,
                        "user registered",
                        "login type",
                        type
                    )
                } else {
                    val bundle = Bundle().apply {
                        putString("loginType", type)
                        putString("email", "")
                    }
                    AnalyticsLogger.logEvent("login", bundle)
                    val afLoginValues: HashMap<String, Any?> = HashMap<String, Any?>().apply {
                        put("af_login_method", type)
                    }
                    AppsFlyerLib.getInstance()
                        .logEvent(BaseApplication.getApplication(), "af_login", afLoginValues)
                }
            } else {
                // The snackbar appears only when the response carried a message. The provider
                // sign-out in handleLoginError happens either way.
                binding.errorView.hide()
                val isMessagePresent = !it?.message.isNullOrEmpty()
                handleLoginError(
                    type,
                    "ApiErrorLogin : ${it?.message}",
                    isMessagePresent
                )
                val bundle = Bundle().apply {
                    putString("loginType", type)
                    putString("email", email)
                    putString("source", "Login")
                    putString("exception", it?.message ?: "")
                    putString("networkType", NetworkUtils.getNetworkType(ctx))
                }
                AnalyticsLogger.logEvent("login_error", bundle)
            }
        }
    }

    /**
     * Loads the current user with listeningTime off and userActions included. Once a User arrives,
     * it saves the user and sends its id to AppsFlyer, the analytics helpers and Crashlytics, then
     * decides between finishing login and profile completion.
     */
    fun fetchUserDetails(type: String, isNewUser: Boolean?) {
        val userDataParams = HashMap<String, Any>()
        userDataParams["listeningTime"] = "false"
        userDataParams["includeEntities"] = "userActions"

        val data = onBoardingViewModel.fetchPreferences(userDataParams)
        data.observe(this) {
            // Stays false unless a success emission holds a User. A success with an empty body is
            // therefore reported as an error, just like a failure.
            var isDataFetched = false
            if (it?.status == ResourceStatus.SUCCESS) {
                ((it.data as BaseModel<*>?)?.data as User?)?.let { user ->
                    PrefUtils.saveUser(user)
                    // The "user_registered" event fires only when the backend's login response
                    // flagged a new user.
                    if (isNewUser == true) {
                        val bundle = Bundle().apply {
                            putString("loginType", type)
                            putString("email", email)
                            putString("profileUserId", user.id)
                        }
                        AnalyticsLogger.logEvent("user_registered", bundle)
                    }
                    AppsFlyerLib.getInstance().setAdditionalData(HashMap<String, Any>().apply {
                        put("userId", (PrefUtils.getUser()?.id).toString())
                    })
                    AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getUser()?.id)
                    AppsFlyerLib.getInstance()
                        .setCustomerIdAndLogSession(PrefUtils.getUser()?.id, ctx)
                    AnalyticsLogger.setUserProperties()
                    Firebase.crashlytics.setCustomKeys {
                        key("userName", PrefUtils.getUser()?.userName ?: "")
                        key("displayName", PrefUtils.getUser()?.displayName ?: "")
                        key("userId", PrefUtils.getUser()?.id ?: "")
                    }
                    Firebase.crashlytics.setUserId(PrefUtils.getUser()?.id ?: "")
                    AnalyticsEvents.identifyUser(ctx, PrefUtils.getUser()?.id ?: "")
                    AnalyticsEvents.setUserProfile(ctx, true)
                    AnalyticsEvents.trackSingleProperty(
                        ctx,
                        "logged in",
                        "login type",
                        type
                    )
                    // Onboarding done: the step is set to 0, and loginHandled is set before
                    // posting so the synchronous main-thread subscriber skips its own notify.
                    // Otherwise the step is set to 1 and CompleteProfileActivity receives the
                    // event to deliver later.
                    if (user.isOnboardingComplete == true) {
                        PrefUtils.setOnboardingStep(0)
                        loginHandled = true
                        EventBus.getDefault().post(LoginChangeEvent(userId, actionName))
                    } else {
                        PrefUtils.setOnboardingStep(1)
                        CompleteProfileActivity.start(
                            ctx,
                            "Onboarding_Welcome_Page",
                            LoginChangeEvent(userId, actionName)
                        )
                    }
                    // Allowing state loss lets the dismiss succeed even if this observer fires
                    // after the host has saved its state.
                    dismissAllowingStateLoss()
                    (Utils.unwrapContextBase(ctx) as? BaseActivity)?.notifyLoginChanged()
                    isDataFetched = true
                }
            }
            // LOADING emissions are neither a result nor an error. Any other emission that did not
            // yield a User is reported and logged under source "getUserDetail".
            if (!isDataFetched && it?.status != ResourceStatus.LOADING) {
                handleLoginError(type, "ApiErrorUserDetails : ${it?.message}", false)
                val bundle = Bundle().apply {
                    putString("loginType", type)
                    putString("email", email)
                    putString("source", "getUserDetail")
                    putString("exception", it?.message ?: "")
                    putString("networkType", NetworkUtils.getNetworkType(ctx))
                }
                AnalyticsLogger.logEvent("login_error", bundle)
            }
            // The errorView put up before the login calls is cleared once any non-loading result
            // arrives.
            if (it?.status != ResourceStatus.LOADING) {
                binding.errorView.hide()
            }
        }
    }

    /**
     * Only "facebook" and "google" are handled, and any other type does nothing. The provider
     * session is always signed out so the next attempt starts fresh. The isInitialized check stops
     * a call made before setupGoogleLogin from throwing. msg is accepted but not read here.
     */
    private fun handleLoginError(type: String, msg: String?, showSnackbar: Boolean = true) {
        if (type == "facebook") {
            if (showSnackbar) {
                AppUtils.showSnackbarInActivity(ctx ,getString(R.string.facebook_error_msg))
            }
            LoginManager.getInstance().logOut()
        } else if (type == "google") {
            if (showSnackbar) {
                AppUtils.showSnackbarInActivity(ctx ,getString(R.string.google_error_msg))
            }
            if (::mGoogleSignInClient.isInitialized) {
                mGoogleSignInClient.signOut()
            }
        }
    }

    /**
     * An existing non-empty Facebook token skips the login UI. Otherwise the Facebook login button
     * is clicked in code, and its result reaches the callback registered in setupFacebookLogin.
     */
    private fun onFacebookButtonClick(view: View?) {
        val currentAccessToken = AccessToken.getCurrentAccessToken()
        if (!currentAccessToken?.token.isNullOrEmpty()) {
            loginWithAccessToken(currentAccessToken?.token.toString(), "facebook")
        } else {
            binding.facebookLoginButton.performClick()
        }
    }

    private fun setupFacebookLogin() {
        // Requests email and public_profile, which fetchFacebookEmail relies on to read the email
        // field.
        binding.facebookLoginButton.setPermissions("email", "public_profile")
        facebookLoginManager = CallbackManager.Factory.create()
        facebookLoginManager?.let {
            binding.facebookLoginButton.registerCallback(
                it,
                object : FacebookCallback<LoginResult> {
                    // A cancelled login signs out quietly, with no snackbar and no analytics
                    // event.
                    override fun onCancel() {
                        handleLoginError("facebook", null, false)
                    }

                    override fun onError(error: FacebookException) {
                        error.printStackTrace()
                        handleLoginError(
                            "facebook",
                            "FacebookCallback onError : ${error.message}", false
                        )
                        val bundle = Bundle().apply {
                            putString("loginType", "facebook")
                            putString("email", email)
                            putString("networkType", NetworkUtils.getNetworkType(ctx))
                        }
                        AnalyticsLogger.logEvent("login_error", bundle)
                    }

                    override fun onSuccess(result: LoginResult) {
                        // errorView is put in its default state while the email and login requests
                        // run, and the login and user-detail observers hide it again. Both
                        // requests start together. A result without an access token sends nothing
                        // to the backend.
                        binding.errorView.showDefaultError()
                        fetchFacebookEmail(result)
                        result.accessToken?.let {
                            loginWithAccessToken(
                                it.token,
                                "facebook"
                            )
                        }
                    }
                })
        }
        binding.facebookButton.setOnClickListener(::onFacebookButtonClick)
    }

    /**
     * Relies on mGoogleSignInClient and gmailResultLauncher, both created in setupGoogleLogin
     * before this listener is attached.
     */
    private fun onGoogleButtonClick(view: View?) {
        val signInIntent = mGoogleSignInClient.signInIntent
        gmailResultLauncher.launch(signInIntent)
    }

    private fun setupGoogleLogin() {
        // registerForActivityResult must be called before the fragment is started, which
        // onViewCreated satisfies. Only RESULT_OK is processed, so a cancelled picker is ignored
        // without sign-out or logging.
        gmailResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    try {
                        // Throws ApiException when sign-in failed, and that exception is handled
                        // by the catch below.
                        val account = task.getResult(
                            ApiException::class.java
                        )
                        binding.errorView.showDefaultError()
                        // An account without an ID token is not sent to the backend. The email is
                        // taken only alongside a token.
                        account.idToken?.let {
                            email = account.email ?: ""
                            loginWithAccessToken(it, "google")
                        }
                    } catch (e: ApiException) {
                        handleLoginError(
                            "google",
                            "onActivityResult : ${e.message}", false
                        )
                        val bundle = Bundle().apply {
                            putString("loginType", "google")
                            putString("email", email)
                            putString("networkType", NetworkUtils.getNetworkType(ctx))
                        }
                        AnalyticsLogger.logEvent("login_error", bundle)
                    }
                }
            }
        // Asks for an ID token for the configured client id plus the email, both of which the
        // result handler reads.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(PKeys.google_client_id.toString())
            .requestEmail().build()
        mGoogleSignInClient = GoogleSignIn.getClient(ctx, gso)
        binding.googleButton.setOnClickListener(::onGoogleButtonClick)
    }

    /**
     * Mobile login is handed off to MobileLoginActivity along with the same LoginChangeEvent this
     * dialog would post.
     */
    private fun onMobileLoginClick(view: View?) {
        MobileLoginActivity.launch(ctx, LoginChangeEvent(userId, actionName))
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Characters 44 up to but not including 62 of the terms string become both clickable and bold.
     * These indices must track the string resource in every language, and a string shorter than 62
     * characters makes setSpan throw.
     */
    private fun setupTermsAndContent() {
        val termsAndConditionsFullText = getString(R.string.terms_condition)
        val boldStartIndex = 44
        val boldEndIndex = 62

        val spannable = SpannableString(termsAndConditionsFullText)
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PolicyTermsActivity.launch(ctx , "TYPE_TERMS_AND_CONDITION" , "Onboarding_Welcome_Page")
                }

                // Keeps the default link colour from the superclass and adds an underline to the
                // clickable range.
                override fun updateDrawState(rippleTextPaint: TextPaint) {
                    super.updateDrawState(rippleTextPaint)
                    rippleTextPaint.isUnderlineText = true
                }
            },
            boldStartIndex, boldEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStartIndex, boldEndIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Without LinkMovementMethod, taps on a TextView never reach the ClickableSpan.
        binding.termsText.movementMethod = LinkMovementMethod.getInstance()
        binding.termsText.text = spannable
        binding.mobileLoginButton.setOnClickListener(::onMobileLoginClick)
        binding.closeButton.setOnClickListener(::onCloseClick)
        // The header image and title come from dialogData. When no data was passed, both receive
        // null.
        ImageLoader.loadUrl(
            binding.headerImage, dialogData?.image,
            placeholderResourceId = R.drawable.login_default_image,
            placeHolderUrl = dialogData?.image
        )
        binding.title.text = dialogData?.text
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    /**
     * Missing string arguments become empty strings. DIALOG_DATA is read with the typed
     * getParcelable on API 33 and later, and with a safe cast before that, so a wrong type yields
     * null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme2)
        userId = arguments?.getString("ID") ?: ""
        source = arguments?.getString("SOURCE") ?: ""
        actionName = arguments?.getString("ACTION_NAME") ?: ""
        dialogData = arguments?.let{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("DIALOG_DATA", LoginDialogData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("DIALOG_DATA") as? LoginDialogData
            }
        }
        // Paired with the unregister in onDestroy. EventBus throws if the same object registers
        // twice.
        EventBus.getDefault().register(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet's height is known only once the dialog is shown, so the expansion runs in the
        // show listener.
        dialog.setOnShowListener { di ->
            expandBottomSheet(di)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LoginDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread for every LoginChangeEvent, including the one fetchUserDetails
     * posts. A post from the main thread is delivered immediately, while loginHandled is already
     * true. Events posted elsewhere, with loginHandled still false, notify the host activity
     * first. The dialog then dismisses itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        if (!loginHandled) {
            loginHandled = false
            val activity = Utils.unwrapContextBase(ctx) as? BaseActivity
            activity?.notifyLoginChanged()
        }
        if (!isDetached || !isRemoving || isAdded) {
            dismissAllowingStateLoss()
        }
    }

    companion object {
        /**
         * Stores the arguments and adds the fragment under the tag "login_dialog" itself, so
         * callers do not call show. commit is asynchronous, so the returned fragment is not yet
         * attached. A null id, actionName or source becomes "" in onCreate.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            id: String? = null,
            actionName: String? = null,
            source: String?,
            dialogData: LoginDialogData?
        ): LoginDialogFragment {
            val loginFragment = LoginDialogFragment()

            val args = Bundle()
            args.putString("ID", id)
            args.putString("ACTION_NAME", actionName)
            args.putString("SOURCE", source)
            args.putParcelable("DIALOG_DATA", dialogData)
            loginFragment.arguments = args

            val transaction = fragmentManager.beginTransaction()
            transaction.add(loginFragment, "login_dialog")
            transaction.commit()
            return loginFragment

        }

        /**
         * Sets the peek height to the sheet's full measured height, so the collapsed state already
         * shows the whole dialog. If design_bottom_sheet is not found, the behaviour keeps its
         * defaults.
         */
        private fun expandBottomSheet(di: DialogInterface) {
            (di as BottomSheetDialog).apply {
                val bottomSheet = findViewById<FrameLayout>(R.id.design_bottom_sheet)
                bottomSheet?.let {
                    val bottomSheetBehavior: BottomSheetBehavior<*> =
                        BottomSheetBehavior.from(it)
                    bottomSheetBehavior.peekHeight = it.height
                }
            }
        }
    }

    /**
     * Google setup comes first because it registers the activity result launcher. All three setups
     * need binding, which onCreateView has just assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupGoogleLogin()
        setupFacebookLogin()
        setupTermsAndContent()
    }
}
