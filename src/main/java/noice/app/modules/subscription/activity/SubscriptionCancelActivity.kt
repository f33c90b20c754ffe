/*
 * Confirms cancellation of a subscription passed in the launching intent, reports the outcome to
 * the caller as the activity result, and logs analytics before and after. onCreate copies the
 * "USER_SUBSCRIPTION" extra into the view model. The proceed button runs trackCancelFlow, which
 * logs a confirmation event and then gives viewModel.collectCancelEvents a handler. That handler
 * skips Loading, clears the cancelling flag, finishes with RESULT_OK on Success or shows a
 * snackbar on Error, then logs a finished event. Launcher.start only launches through an
 * ActivityResultLauncher, so the caller receives the outcome.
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
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel
import unnamed.Analytics
import unnamed.BaseScreenActivity
import unnamed.Resource
import unnamed.CustomSnackbar
import unnamed.SubscriptionCancelScreen

class SubscriptionCancelActivity : BaseScreenActivity<SubscriptionCancelViewModel>() {

  override fun createViewModel(): SubscriptionCancelViewModel {
    return ViewModelProvider(this)[SubscriptionCancelViewModel::class.java]
  }

  @Composable
  override fun renderContent() {
    SubscriptionCancelScreen(
      viewModel = viewModel,
      backClick = { finish() },
      proceedButton = { trackCancelFlow() }
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    loadSubscription()
  }

  /**
   * Same version split as the detail screen; a missing extra leaves currentSubscription null, and
   * every analytics parameter below is then null.
   */
  fun loadSubscription() {
    viewModel.currentSubscription =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        getIntent().getParcelableExtra("USER_SUBSCRIPTION", UserSubscription::class.java)
      } else {
        @Suppress("DEPRECATION")
        getIntent().getParcelableExtra<Parcelable>(
          "USER_SUBSCRIPTION"
        ) as? UserSubscription
      }
  }

  fun trackCancelFlow() {
    Analytics.create().apply {
      addParam("package id", viewModel.currentSubscription?.id)
      addParam("package name", viewModel.currentSubscription?.packageName)
      addParam("price coin", viewModel.currentSubscription?.priceCoin)
      addParam("expire period", viewModel.currentSubscription?.expirePeriod)
      track("cancel subscription confirmed")
    }

    viewModel.collectCancelEvents {
      // Loading events return early, so the cancelling flag is left unchanged and nothing is
      // tracked until a final result arrives.
      if (it is Resource.Loading) {
        return@collectCancelEvents
      }

      // Cleared for every non-loading result, including any that is neither Success nor Error.
      viewModel.cancelling.value = false
      val isSuccess = it is Resource.Success
      if (isSuccess) {
        setResult(RESULT_OK)
        finish()
      } else if (it is Resource.Error) {
        CustomSnackbar.Builder().setParentView(window.decorView.rootView)
          .setOffsetY(resources.getDimensionPixelSize(R.dimen.dp36))
          .setText(it.message.toString())
          .show()
      }

      // Logged for every non-loading result: the status is "failed" for anything other than
      // Success, and an error message is added only for Error.
      Analytics.create().apply {
        addParam("package id", viewModel.currentSubscription?.id)
        addParam("package name", viewModel.currentSubscription?.packageName)
        addParam("price coin", viewModel.currentSubscription?.priceCoin)
        addParam("expire period", viewModel.currentSubscription?.expirePeriod)
        addParam("status", if (isSuccess) "success" else "failed")
        if (it is Resource.Error) {
          addParam("error message", it.message)
        }
        track("cancel subscription finished")
      }
    }
  }

  companion object Launcher {
    fun start(
      ctx: Context,
      subscription: UserSubscription?,
      cancelCallback: ActivityResultLauncher<Intent>
    ) {
      val intent = Intent(ctx, SubscriptionCancelActivity::class.java)
      intent.putExtra("USER_SUBSCRIPTION", subscription)
      // The subscription may be null, in which case loadSubscription yields null in the launched
      // activity.
      cancelCallback.launch(intent)
    }
  }
}
