/*
 * Hosts the profile-completion flow as a navigation graph inside a NavHostFragment. Intent extras
 * are read first so the screen_view event can carry the source screen. Back presses from the
 * toolbar and the system share one callback, and a destination listener keeps the progress bar in
 * step. When the view model emits its update event, the profile is submitted; a true result leads
 * to Home, and anything else shows a snackbar.
 */
package noice.app.modules.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ActivityCompleteProfileBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.BaseActivity
import unnamed.ClassResolver
import unnamed.AppBottomSheet
import unnamed.CustomSnackbar
import unnamed.ResourceStatus
import org.greenrobot.eventbus.EventBus

class CompleteProfileActivity : BaseActivity() {

    companion object {

        /**
         * [source] is the screen the user came from; it is reported as
         * previousScreen in the screen_view event.
         */
        fun start(ctx: Context, source: String, event: LoginChangeEvent? = null) {
            // The event is put even when null; the read then yields null and loginChangeEvent
            // stays null.
            val intent = Intent(ctx, CompleteProfileActivity::class.java).apply {
                putExtra("LOGIN_CHANGE_EVENT", event)
                putExtra("SOURCE_SCREEN", source)
            }
            ctx.startActivity(intent)
        }
    }

    private val viewModel by viewModels<CompleteProfileViewModel>()
    private lateinit var binding: ActivityCompleteProfileBinding
    private var navController: NavController? = null

    private var loginChangeEvent: LoginChangeEvent? = null
    private var confirmDialog: AppBottomSheet? = null

    // Screen the user came from, reported with screen_view.
    private var sourceScreen: String = ""

    /**
     * The typed getParcelableExtra overload exists only from API 33.
     */
    private fun readIntentExtras() {
        if (intent.hasExtra("LOGIN_CHANGE_EVENT")) {
            // Before API 33 the extra is read as a plain Parcelable, and the safe cast turns a
            // value of another type into null instead of throwing.
            loginChangeEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("LOGIN_CHANGE_EVENT", LoginChangeEvent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<Parcelable>("LOGIN_CHANGE_EVENT") as? LoginChangeEvent
            }
        }
        if (intent.hasExtra("SOURCE_SCREEN")) {
            sourceScreen = intent.getStringExtra("SOURCE_SCREEN").orEmpty()
        }
    }

    private fun setupNavigation() {
        // Only "EVENT_UPDATE_DETAILS" is acted on; any other event string is ignored.
        viewModel.collectEvents(this) { event ->
            when (event) {
                "EVENT_UPDATE_DETAILS" -> submitProfile()
            }
        }

        // The cast throws if the layout lacks a NavHostFragment with this id, so the layout must
        // provide one.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostCompleteProfile) as NavHostFragment
        navController = navHostFragment.navController

        // The toolbar goes through the dispatcher so it gets the same birthday confirmation as
        // system back.
        binding.toolbar.setBackClick { dispatchBack() }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Steps are told apart by their label, compared with the localized birthday
                // string.
                val destination = navController?.currentDestination?.label
                // On the birthday step, back asks for confirmation first.
                if (destination == getString(R.string.birthday)) {
                    // A new sheet is made on each press, and the field keeps the latest one so
                    // onDestroy can dismiss it.
                    confirmDialog = AppBottomSheet()
                    confirmDialog?.show(supportFragmentManager, "confirm")
                } else {
                    navController?.navigateUp()
                }
            }
        })

        navController?.addOnDestinationChangedListener { _, destination, _ ->
            // The birthday step shows 50%, every other step 85%.
            val isBirthdayStep = destination.label == getString(R.string.birthday)
            // For example, entering the birthday step sets 50, and any other step sets 85.
            binding.progress.progress = if (isBirthdayStep) 50 else 85
        }
    }

    private fun dispatchBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun navigateToHome() {
        // Onboarding state is reset to 0 before leaving, so it is set whichever branch follows.
        PrefUtils.setOnboardingState(0)
        AnalyticsEvents.trackSingleProperty(this, "onboarding completed", "", null)
        val intent = Intent(this, ClassResolver.resolve(HomeActivity::class.java))
        // If we came from a login/signup flow, post the event so observers
        // can react. Otherwise start Home in a fresh task so the back-stack
        // is wiped.
        loginChangeEvent?.let {
            EventBus.getDefault().post(it)
        } ?: run {
            // Clearing the task leaves Home as the only screen, so back cannot return to
            // onboarding.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        // With an event the intent has no flags, so Home is added over the existing task, and
        // finish removes this screen.
        startActivity(intent)
        finish()
    }

    private fun submitProfile() {
        binding.errorView.hide()
        val request = viewModel.buildRequest()
        // Each submit adds a new observer to the returned LiveData. LOADING does nothing.
        viewModel.completeProfile(request).observe(this) { resource: Resource<BaseModel<Boolean>?>? ->
            when (resource?.status) {
                ResourceStatus.LOADING -> { }
                ResourceStatus.SUCCESS -> {
                    // Only an inner value of exactly true counts as success; false or null falls
                    // to the snackbar.
                    if (resource.data?.data == true) {
                        binding.errorView.hide()
                        navigateToHome()
                    } else {
                        binding.errorView.hide()
                        CustomSnackbar.Builder()
                            .setParentView(binding.root)
                            .setText(resource.message ?: getString(R.string.something_is_wrong))
                            .show()
                    }
                }
                else -> {
                    binding.errorView.hide()
                    CustomSnackbar.Builder()
                        .setParentView(binding.root)
                        .setText(resource?.message ?: getString(R.string.something_is_wrong))
                        .show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompleteProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readIntentExtras()
        setupNavigation()

        // sourceScreen is already set here because readIntentExtras ran above.
        val params = Bundle().apply {
            putString("screen_name", "Onboarding_Profile_Completion")
            putString("previousScreen", sourceScreen)
        }
        AnalyticsLogger.logEvent("screen_view", params)
    }

    override fun onDestroy() {
        // Dismissing only a sheet that is still added avoids acting on one that was never shown or
        // is already gone. State loss is allowed because the activity is being destroyed.
        if (confirmDialog?.isAdded == true) {
            confirmDialog?.dismissAllowingStateLoss()
        }
        super.onDestroy()
    }
}
