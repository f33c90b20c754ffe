/*
 * Shows a confirmation screen after a subscription purchase and chooses where to go next. The
 * start method puts the subscription, type and name into intent extras. onCreate inflates the
 * layout and reads those extras before binding, because the message and the done action depend on
 * them. Done either returns RESULT_OK to the caller, posts an event to open a detail page, or
 * opens the package detail screen, then finishes.
 */
package noice.app.modules.podcast.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import noice.app.R
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.subscription.activity.PackageDetailActivity
import org.greenrobot.eventbus.EventBus
import unnamed.SubscriptionSuccessBinding
import unnamed.PurchaseMethod as SubscriptionType

class SubscriptionSuccessPage : AppCompatActivity() {

    private var subscription: UserSubscription? = null
    private lateinit var binding: SubscriptionSuccessBinding
    private var subscriptionType: SubscriptionType? = null
    private var subscriptionName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SubscriptionSuccessBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadSubscriptionExtras()
        bindViews()
    }

    private fun loadSubscriptionExtras() {
        subscription = intent.extras?.run {
            // On API 33 and later the typed getParcelable is used. Older versions use the
            // deprecated call with a safe cast, so a value of the wrong type gives null.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                getParcelable("SUBSCRIPTION_DETAILS", UserSubscription::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable("SUBSCRIPTION_DETAILS") as? UserSubscription
            }
        }
        // A missing type extra gives null, so neither the VOUCHER nor the COIN branch matches.
        subscriptionType = intent.extras?.getSerializable("SUBSCRIPTION_TYPE") as SubscriptionType?
        subscriptionName = intent.extras?.getString("SUBSCRIPTION_NAME")
    }

    private fun bindViews() {
        // Voucher purchases get a fixed message; any other type, or none, formats the name into
        // the message.
        binding.messageText.text = if (subscriptionType == SubscriptionType.VOUCHER)
            getString(R.string.txn_success_message_with_voucher)
        else
            getString(R.string.txn_success_message, subscriptionName)
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.doneButton.setOnClickListener(::onDoneClicked)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onDoneClicked(view: View) {
        // callingActivity is set only when the page was started for a result, which happens when
        // start receives a launcher.
        if (callingActivity != null) {
            setResult(Activity.RESULT_OK)
        } else {
            if (subscriptionType == SubscriptionType.COIN) {
                val event = OpenIndexEvent("OPEN_SUB_DETAIL_PAGE", subscription?.id)
                EventBus.getDefault().post(event)
            } else {
                subscription?.let {
                    PackageDetailActivity.start(this, it, null)
                }
            }
        }
        finish()
    }

    companion object {
        fun start(
            ctx: Context,
            subscription: UserSubscription,
            type: SubscriptionType,
            name: String? = "",
            launcher: ActivityResultLauncher<Intent>? = null,
        ) {
            val intent = Intent(ctx, SubscriptionSuccessPage::class.java).apply {
                putExtra("SUBSCRIPTION_DETAILS", subscription)
                putExtra("SUBSCRIPTION_TYPE", type)
                putExtra("SUBSCRIPTION_NAME", name)
            }
            // Without a launcher the page is started normally and no result is returned.
            launcher?.launch(intent) ?: ctx.startActivity(intent)
        }
    }
}
