/*
 * Shows a subscription package passed in the launching intent and routes the user to a survey, a
 * support email or the cancel flow. onCreate copies the "USER_SUBSCRIPTION" extra into the view
 * model and registers cancelCallback. The cancel button opens SubscriptionCancelActivity through
 * that launcher, and a RESULT_OK reply marks the subscription cancelled in the view model. Leaving
 * after a cancellation passes RESULT_OK back to this activity's own caller. Launcher.start writes
 * the extra under the same key that onCreate reads.
 */
package noice.app.modules.subscription.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.model.UserSubscription
import noice.app.utils.PrefUtils
import unnamed.AppUtils
import unnamed.BaseComponentActivity
import unnamed.PackageDetailScreen
import unnamed.PackageDetailViewModel
import unnamed.SimpleIntentContract

class PackageDetailActivity : BaseComponentActivity<PackageDetailViewModel>() {

  /**
   * Assigned in onCreate; reading it earlier throws because it is lateinit.
   */
  lateinit var cancelCallback: ActivityResultLauncher<Intent>

  override fun createViewModel(): PackageDetailViewModel {
    return ViewModelProvider(this)[PackageDetailViewModel::class.java]
  }

  @Composable
  override fun renderContent() {
    PackageDetailScreen(
      viewModel = viewModel,
      onGoToSurvey = {
        val config = PrefUtils.getAppCdnConfig()
        val surveyReason: String = if (null == config || config.survey_subscription_cancel_reason.isNullOrEmpty()) {
          "https://survey.example/cancel-reason"
        } else {
          config.survey_subscription_cancel_reason.toString()
        }
        InAppBrowserActivity.start(this, surveyReason, "")
      },
      onCompleteCallback = { finish() },
      onSupportClick = { sendSupportEmail() },
      onCancelClick = {
        if (viewModel.currentSubscription.value?.isCancelled == true) {
          // RESULT_OK is returned only when the view model's wasCancelled flag holds; otherwise
          // the activity just closes with no result set.
          if (viewModel.wasCancelled) {
            setResult(RESULT_OK)
          }
          finish()
        } else {
          val subscription = viewModel.currentSubscription.value
          // The subscription may be null here, since the cancel launcher accepts a nullable value;
          // its reply arrives in the callback registered in onCreate.
          SubscriptionCancelActivity.start(this, subscription, cancelCallback)
        }
      }
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    loadSubscriptionFromIntent()
    // Registered in onCreate because the Activity Result API requires registration before the
    // activity reaches STARTED.
    cancelCallback = registerForActivityResult(SimpleIntentContract()) { result ->
      if (result.resultCode == RESULT_OK) {
        // Sets the flag, changes the held subscription object in place and updates cancelledState
        // for the screen; the in-place change sends the next cancel click down the finish branch
        // instead of reopening the cancel flow.
        viewModel.setCancelled(true)
        viewModel.currentSubscription.value?.isCancelled = true
        viewModel.cancelledState.value = true
      }
    }
  }

  private fun loadSubscriptionFromIntent() {
    viewModel.currentSubscription.value =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getIntent().getParcelableExtra("USER_SUBSCRIPTION", UserSubscription::class.java)
      } else {
        @Suppress("DEPRECATION")
        getIntent().getParcelableExtra<Parcelable>(
          "USER_SUBSCRIPTION"
        ) as? UserSubscription
      }
  }

  fun sendSupportEmail() {
    val subscription = viewModel.currentSubscription.value
    val subject = "[App Support] - ${subscription?.id}"
    // Format arguments in order: display name, user name (the text "null" when there is no user,
    // because toString is called on a nullable), a fixed string, a cancelled or not-cancelled
    // label, and the package name.
    val body = getString(
      R.string.subscription_package_support,
      PrefUtils.getUser()?.displayName,
      PrefUtils.getUser()?.userName.toString(),
      "3.43.2",
      if (subscription?.isCancelled == true) {
        getString(R.string.tidak)
      } else {
        getString(R.string.yes)
      },
      subscription?.packageName
    )
    AppUtils.sendEmail(this, body, subject)
  }


  companion object Launcher {
    fun start(
      ctx: Context,
      userSubscription: UserSubscription,
      cancelCallback: ActivityResultLauncher<Intent>?
    ) {
      val intent = Intent(ctx, PackageDetailActivity::class.java)
      intent.putExtra("USER_SUBSCRIPTION", userSubscription)
      // With a launcher the caller receives this activity's result, RESULT_OK after a
      // cancellation; without one the activity starts normally and its result is dropped.
      if (cancelCallback != null) {
        cancelCallback.launch(intent)
      } else {
        ctx.startActivity(intent)
      }
    }
  }
}
