/*
 * Runs the coin top-up screen, which shows the wallet balance and a grid of coin packages and
 * reacts to billing events. onCreate binds the layout, starts the billing lifecycle and subscribes
 * to its event flow, sets up the views, then calls refresh, which shows progress, refetches the
 * wallet and observes the package list. A tapped package goes to the view model; a products event
 * then launches the billing flow, purchase events show or hide progress, and a resource event ends
 * the top-up. packageListJson is filled when packages load and is attached to every analytics
 * event, and completionState tells onDestroy whether to log a cancellation.
 */
package noice.app.modules.coins.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.android.billingclient.api.BillingClient
import com.google.gson.Gson
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.Wallet
import noice.app.modules.coins.viewmodel.CoinTopUpViewModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.rest.Resource
import noice.app.utils.FlowObserver
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.CoinPackageAdapter
import unnamed.CoinTopUpBinding
import androidx.core.content.ContextCompat
import unnamed.ItemAdapter
import unnamed.ResourceStatus
import unnamed.WalletManager

class CoinTopUpActivity : BaseActivity(), ItemAdapter.ItemClickListener<CoinPackage> {
    /**
     * Keeps its initial value until a non-empty package list loads; trackPageEvent sends whatever
     * it holds at that moment.
     */
    private var packageListJson = ""
    /**
     * Set only by a successful top-up, just before finish, so onDestroy can tell completion from
     * leaving the screen.
     */
    private var completionState = ""

    private val viewModel by viewModels<CoinTopUpViewModel>()

    /**
     * initPage reads this from onCreate, so it must already be assigned by then or the lateinit
     * access throws.
     */
    @Inject
    lateinit var billingClientLifecycle: BillingClientLifecycle

    /**
     * Assigned in onCreate; every observer and handler here reads it, so none may run before
     * setContentView.
     */
    private lateinit var binding: CoinTopUpBinding

    private fun refresh() {
        with(binding) {
            errorView.showProgress()
        }
        // Clearing first makes the fetch deliver a fresh wallet to balanceTextObserver instead of
        // the cached one.
        WalletManager.clearWallet()
        WalletManager.fetchWallet()
        // The progress shown above is hidden only when observePackages receives a non-loading
        // result.
        observePackages()
    }

    private fun initPage() {
        billingClientLifecycle.initialize("Coin_Package_Page")
        observeBillingEvents()
    }

    private fun setupViews() {
        // The cast requires the layout to declare a GridLayoutManager; any other manager throws
        // ClassCastException here.
        val layoutManager = binding.recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With spanCount 2, a type-98 item returns 2 and fills the row, while other items
            // return 1 and sit two per row.
            override fun getSpanSize(position: Int): Int {
                // Items of view type 98 take the whole row
                return if (binding.recyclerView.adapter?.getItemViewType(position) == 98)
                    layoutManager.spanCount
                else 1
            }
        }

        with(binding) {
            recyclerView.adapter = CoinPackageAdapter(this@CoinTopUpActivity)
            backButton.setOnClickListener {
                onBackPressed()
            }

            supportButton.setOnClickListener {
                showSupportEmail()
            }

            retryButton.setOnClickListener {
                observePackages()
            }
            refreshButton.setOnClickListener { refresh() }
            // Tied to this activity's lifecycle, so balance updates stop once it is destroyed.
            WalletManager.observeWallet(this@CoinTopUpActivity, balanceTextObserver)
        }
    }

    /**
     * A null wallet is skipped. A null totalCoinBalance counts as 0 and shows white, and only a
     * value below zero shows red.
     */
    private val balanceTextObserver = androidx.lifecycle.Observer<Wallet> {
        it?.run {
            with(binding) {
                if ((it.totalCoinBalance ?: 0) < 0)
                    balanceText.setTextColor(ContextCompat.getColor(
                        this@CoinTopUpActivity,
                        R.color.pinkish_red)
                    )
                else
                    balanceText.setTextColor(ContextCompat.getColor(
                        this@CoinTopUpActivity,
                        R.color.white)
                    )
                // The text comes from WalletManager's formatter, not from the emitted wallet
                // object.
                balanceText.text = WalletManager.getFormattedBalance()
            }
        }
    }

    /**
     * All handling happens in onEach, and FlowObserver's callback is empty. If eventFlow is null,
     * no events are observed.
     */
    private fun observeBillingEvents() {
        billingClientLifecycle.eventFlow?.onEach {
            if (it is BillingClientLifecycle.BillingEvent.PurchaseEvent) {
                onPurchaseResult(it)
            } else if (it is BillingClientLifecycle.BillingEvent.ProductsEvent) {
                viewModel.launchBillingFlow(it.mapOfProducts, this)
            } else if (it is BillingClientLifecycle.BillingEvent.ResourceEvent) {
                onTopUpResult(it.result)
            }
        }?.let { flow ->
            FlowObserver(this, flow) {

            }
        }
    }

    /**
     * With OK, a false purchases flag keeps the progress view up while waiting, and a true one
     * hides it. Cancellation shows a toast, and any other code just hides progress.
     */
    private fun onPurchaseResult(responseData: BillingClientLifecycle.BillingEvent.PurchaseEvent) {
        when (responseData.billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (!responseData.purchases) {
                    with(binding) {
                        errorView.showProgress()
                    }
                } else {
                    with(binding) {
                        errorView.hide()
                    }
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                val message = getString(R.string.transaction_cancelled)
                AppUtils.showToast(this, message)
                with(binding) {
                    errorView.hide()
                }
            }

            else -> {
                // Handle any other error codes.
                with(binding) {
                    errorView.hide()
                }
            }
        }
    }

    private fun onTopUpResult(result: Resource<*>) {
        if (result.status == ResourceStatus.SUCCESS) {
            // callingActivity is non-null only when start used a launcher, so that caller gets
            // RESULT_OK. Otherwise an event asks for the coin history page instead.
            callingActivity?.let {
                setResult(RESULT_OK)
            } ?: run {
                EventBus.getDefault().post(OpenIndexEvent("OPEN_COIN_HISTORY", true))
            }

            // Set before finish so onDestroy does not log "top up cancelled".
            completionState = "TOP_UP_COMPLETED"
            finish()
        } else {
            // A failure with no message hides progress without showing a toast.
            if (!result.message.isNullOrEmpty())
                AppUtils.showToast(this, result.message.toString())
        }

        with(binding) {
            errorView.hide()
        }
    }

    /**
     * LOADING results are ignored. A null result, an error or an empty success shows the empty
     * view, and every non-loading result hides progress.
     */
    private fun observePackages() {
        viewModel.packagesData.observe(this) {
            if (it?.status != ResourceStatus.LOADING) {
                if (it?.status == ResourceStatus.SUCCESS
                    && ((it.data as BaseModel<*>?)?.data as List<*>?)?.isNotEmpty() == true
                ) {
                    // Unchecked cast; the list is assumed to hold CoinPackage items.
                    buildPackageListJson(((it.data as BaseModel<*>?)?.data) as MutableList<CoinPackage>?)
                    trackPageEvent("coin package viewed")
                    val packages =
                        ((it.data as BaseModel<*>?)?.data ?: ArrayList<CoinPackage>()) as List<CoinPackage>
                    viewModel.updatePackages(packages)
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.emptyView.visibility = View.GONE
                } else {
                    binding.recyclerView.visibility = View.GONE
                    binding.emptyView.visibility = View.VISIBLE
                }

                // Only errors are reported; an empty successful list shows the empty view without
                // tracking.
                if (it?.status == ResourceStatus.ERROR) {
                    billingClientLifecycle.trackError(
                        "failed to display coin package",
                        "${it.statusCodes}",
                        it.message.toString(),
                        "coin package"
                    )
                }

                binding.errorView.hide()
            }
        }
    }

    /**
     * A null or empty list leaves the previous JSON unchanged.
     */
    private fun buildPackageListJson(packages: MutableList<CoinPackage>?) {
        if (!packages.isNullOrEmpty()) {
            val coinPackageJson = JSONArray()
            packages.forEach {
                coinPackageJson.put(JSONObject().apply {
                    put("id", it.storeProductId.toString())
                    put("coin", it.coinQuantity.toString())
                    // Every value is stored as a string, so a null freeCoinQuantity or missing
                    // priceIDR ends up as the text "null".
                    put("free_coin", "${it.freeCoinQuantity}")
                    put("price", "${it.priceIDR?.priceAfterDiscount}")
                    put("label", it.name.toString())
                })
            }
            packageListJson = Gson().toJson(coinPackageJson)
        }
    }

    override fun onItemClick(item: CoinPackage) {
        viewModel.selectPackage(item)
    }

    /**
     * Sends the same source and package list both as Analytics properties and in a bundle for
     * AnalyticsEvents.
     */
    private fun trackPageEvent(eventName: String) {
        // Add properties to the event
        Analytics.getInstance().setProperty("source", "Coin_Package_Page")
        Analytics.getInstance().setProperty("coin package list", packageListJson)
        Analytics.getInstance().trackEvent(eventName)
        val bundle = Bundle()
        bundle.putString("source", "Coin_Package_Page")
        bundle.putString("coin package list", packageListJson)
        AnalyticsEvents.trackBundleEvent(
            this,
            eventName,
            bundle
        )
    }

    private fun showSupportEmail() {
        // The user is read twice. A missing userName becomes the text "null" through toString,
        // while displayName is passed as-is.
        val message = getString(
            R.string.package_support_email_format,
            PrefUtils.getUser()?.displayName, PrefUtils.getUser()?.userName.toString(),
            "3.43.2", ""
        )

        AppUtils.sendEmail(this, message, "[App Support]")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_coin_top_up)
        with(binding) {
            lifecycleOwner = this@CoinTopUpActivity
            model = viewModel
        }
        // Called before initPage, so it runs before any billing or package work starts.
        BasePlayerActivity.setPlayerActive(false)
        initPage()
        setupViews()
        // Runs last because it uses the binding and the views set up above.
        refresh()
    }

    override fun onDestroy() {
        // Any destroy without a completed top-up is logged as cancelled.
        if (completionState != "TOP_UP_COMPLETED") {
            trackPageEvent("top up cancelled")
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The source is tracked only when non-empty. Passing a launcher opens the screen for a
         * result, which lets onTopUpResult return RESULT_OK; without one it starts normally and a
         * success opens the coin history instead.
         */
        fun start(ctx: Context, source: String?, launcher: ActivityResultLauncher<Intent>? = null) {
            if (!source.isNullOrEmpty()) {
                Analytics.getInstance().setProperty("source", source)
                Analytics.getInstance().trackEvent("top up clicked")
            }

            val intent = Intent(ctx, CoinTopUpActivity::class.java)
            launcher?.run {
                launch(intent)
            } ?: run {
                ctx.startActivity(intent)
            }
        }
    }
}
