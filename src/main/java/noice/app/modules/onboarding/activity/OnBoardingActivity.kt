/*
 * Runs a three-page onboarding pager that cannot be swiped. Pages advance only when the view
 * model's onBoardingResult emits 2 or successResult emits non-null. Reaching the last page starts
 * completion and a two-second hold; confirming the skip dialog starts completion with no hold.
 * navigateIfReady leaves the activity only once both gates are open: `registered`, set when the
 * completion result arrives, and `canNavigate`, set by the delayed action. It then goes to
 * LoginActivity or the resolved home screen, depending on an experiment variant.
 */
package noice.app.modules.onboarding.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.viewpager2.widget.ViewPager2
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.Variant
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import unnamed.Analytics
import unnamed.AppBottomSheet
import unnamed.BaseOnBoardingActivity
import unnamed.ClassResolver
import unnamed.OnBoardingBinding
import unnamed.OnBoardingPagerAdapter
import unnamed.SelectionListener
import unnamed.isTrue

class OnBoardingActivity : BaseOnBoardingActivity() {

    companion object {}

    private lateinit var binding: OnBoardingBinding

    private var adapter: OnBoardingPagerAdapter? = null

    val viewModel by viewModels<NewOnBoardingViewModel>()
    /**
     * Becomes true only when completeOnBoarding's LiveData emits; this is one of the two
     * navigation gates.
     */
    var registered = false

    // Navigation after the last page waits until the delayed action has run.
    var canNavigate = true
    /**
     * Uses the main looper so pendingAction runs on the UI thread; it is cleared in onDestroy.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reopens the gate and retries, so if the completion result has already arrived, this call
     * does the navigation.
     */
    private val pendingAction = {
        canNavigate = true
        navigateIfReady()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OnBoardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViewPager()
    }

    private fun setupViewPager() {
        adapter = OnBoardingPagerAdapter(this)
        binding.viewPager.adapter = adapter
        // Page changes come only from dispatchAction and onBackPressed.
        binding.viewPager.isUserInputEnabled = false

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Position 0 sets progress to 33, 1 to 66 and 2 to 100; any other position leaves
                // the bar unchanged.
                when (position) {
                    0 -> {
                        binding.progressBar.setProgress(33)
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    1 -> {
                        binding.progressBar.setProgress(66)
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    2 -> {
                        binding.progressBar.setProgress(100)
                        binding.progressBar.visibility = View.VISIBLE
                        dispatchCompletion(false)
                    }
                }
            }
        })

        // The emitted value is a button code handed to dispatchAction.
        viewModel.onBoardingResult.observe(this) { button ->
            dispatchAction(button)
        }

        viewModel.successResult.observe(this) { data ->
            if (data != null) {
                dispatchAction(2)
            }
        }
    }

    fun dispatchAction(button: Int) {
        // Code 1 opens the skip dialog and code 2 advances one page; other codes are ignored. For
        // example, code 2 on page 1 selects page 2, which starts completion.
        when (button) {
            1 -> showSkipDialog()
            2 -> {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
        }
    }

    fun dispatchCompletion(isSkip: Boolean) {
        // The skip path leaves canNavigate as it is, so it navigates as soon as the result arrives
        // unless an earlier hold is still pending.
        if (!isSkip) {
            canNavigate = false
            // If the result arrives after 500 ms, navigateIfReady sees canNavigate false and
            // waits; at 2000 ms pendingAction opens the gate and navigates. If the result arrives
            // at 3000 ms, pendingAction finds registered false, and the result observer navigates
            // instead.
            handler.postDelayed(pendingAction, 2000)
        }
        val data = viewModel.completeOnBoarding(
            OnBoardingComplete(
                isOnboardingComplete = true, onboardingJourney = "genre"
            )
        )

        // The result value is not inspected: any emission marks onboarding as completed. The
        // observer is bound to this activity's lifecycle.
        data.observe(this@OnBoardingActivity) { result ->
            PrefUtils.setOnBoardingCompleted(true)
            registered = true
            navigateIfReady()
        }
    }

    fun navigateIfReady() {
        if (this.registered && canNavigate) {
            // Clear saved flag for onboarding when navigating away
            clearOnboardingFlag()

            val variant: Variant? = ExperimentUtils.getVariant(
                "login-on-onboarding-registration", "on"
            )
            // The variant for the experiment key is fetched with "on" as its second argument. If
            // it reports "on", the flow goes to LoginActivity; otherwise it goes to whatever
            // ClassResolver returns for HomeActivity.
            val intent = if (variant?.`is`("on").isTrue()) {
                Intent(
                    this@OnBoardingActivity, LoginActivity::class.java
                )
            } else {
                Intent(
                    this@OnBoardingActivity,
                    ClassResolver.resolve(HomeActivity::class.java)
                )
            }

            // Clearing the task removes onboarding from the back stack, and finish() ends this
            // instance too.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        }
    }

    fun showSkipDialog() {
        AppBottomSheet.AppBottomSheetBuilder().setTitle(getString(R.string.skip_on_boarding))
            .setMessage(getString(R.string.skip_on_boarding_desc)).setPositiveButtonText(getString(R.string.yes))
            .setListener(object : SelectionListener<Boolean> {
                override fun onItemClicked(anyData: Boolean, action: Int) {
                    // Only action 88 records the skip analytics, sets the user property and
                    // completes onboarding; any other action does nothing here.
                    if (action == 88) {
                        val event = Analytics.create()
                        event.addProperty("source", "Entertainment selection page")
                        event.addProperty(
                            "motivation selected",
                            "genre"
                        )
                        event.send("onboarding page skipped")

                        BaseApplication.getTracker().setUserProperty("motivation_selected", "genre")
                        dispatchCompletion(true)
                    }
                }

            })
            .show(supportFragmentManager)
    }

    fun clearOnboardingFlag() {
        // onPause also calls this, so the flag is cleared whenever the activity leaves the
        // foreground, not only on navigation.
        PrefUtils.setOnBoardingFlag(false)
    }

    override fun onBackPressed() {
        // Pages 0 and 1 use the default back handling; page 2 steps back to page 1 instead.
        if (binding.viewPager.currentItem == 0 || binding.viewPager.currentItem == 1) {
            super.onBackPressed()
        } else {
            binding.viewPager.currentItem = binding.viewPager.currentItem - 1
        }
    }

    // Cancel the delayed navigation.
    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback, including pendingAction, so no activity is
        // started after destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Clear the onboarding flag when moving away from onboarding
        clearOnboardingFlag()
    }
}
