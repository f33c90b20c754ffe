/*
 * Hosts the mobile-number login flow. `launch` puts an optional LoginChangeEvent into the intent.
 * `onCreate` then gives the view model a ReCaptchaHelper bound to this activity, copies the event
 * into the view model and wires navigation. A destination listener hides the toolbar on the
 * country chooser. Toolbar and system back presses both go through one dispatcher callback, which
 * picks its action from the current destination's label.
 */
package noice.app.modules.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import noice.app.R
import noice.app.modules.onboarding.fragments.MobileNumberFragmentDirections
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import unnamed.BaseLoginActivity
import unnamed.MobileLoginBinding
import unnamed.ReCaptchaHelper

class MobileLoginActivity : BaseLoginActivity() {
    private lateinit var binding: MobileLoginBinding
    /**
     * Scoped to this activity, so it outlives configuration changes and keeps the helper and event
     * set in onCreate.
     */
    val viewModel by viewModels<MobileLoginViewModel>()
    /**
     * Null until setupNavigation runs; every use goes through a safe call.
     */
    var navController: NavController? = null

    companion object Launcher {
        fun launch(
            ctx: Context,
            loginChangeEvent: LoginChangeEvent? = null
        ) {
            ctx.startActivity(Intent(ctx, MobileLoginActivity::class.java).apply {
                // This key must match the one read in dispatchLoginEvent; when no event is passed,
                // the extra is null and reads back as null.
                putExtra("LOGIN_CHANGE_EVENT", loginChangeEvent)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MobileLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Built anew for each activity instance, since it holds this activity.
        viewModel.reCaptchaHelper = ReCaptchaHelper(this@MobileLoginActivity)
        dispatchLoginEvent()
        setupNavigation()
    }

    private fun dispatchLoginEvent() {
        viewModel.loginChangeEvent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("LOGIN_CHANGE_EVENT", LoginChangeEvent::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>("LOGIN_CHANGE_EVENT") as? LoginChangeEvent
            }
    }

    private fun setupNavigation() {
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostMobileLogin) as NavHostFragment
        navController = navHostFragment.navController

        navController?.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.label == getString(R.string.country_chooser)) {
                binding.toolbar.visibility = View.GONE
            } else {
                binding.toolbar.visibility = View.VISIBLE
            }
        }

        // Routing the toolbar through the dispatcher makes it take the same path as the system
        // back press.
        binding.toolbar.setBackClick { onBackPressedDispatcher.onBackPressed() }

        // An enabled callback tied to this activity's lifecycle, so it takes every back press
        // while the activity is started.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val currentLabel = navController?.currentDestination?.label
                // On the OTP screen back navigates to the mobile-number screen through an action
                // instead of popping. On the mobile-number screen it closes the activity. On any
                // other screen it pops one level.
                if (currentLabel == getString(R.string.otp_fragment)) {
                    navController?.navigate(MobileNumberFragmentDirections.navigateToMobileNumber())
                } else if (currentLabel == getString(R.string.mobile_number_fragment)) {
                    this@MobileLoginActivity.finish()
                } else {
                    navController?.navigateUp()
                }
            }
        })
    }
}
