/*
 * Hosts a WebView page that talks to native code through a JavaScript bridge, turning page
 * messages into subscription purchases, coin top-ups, transaction sheets, login prompts and store
 * product lookups. onCreate passes the intent to the view model, configures the WebView and
 * billing observer, installs a back handler and loads the URL. Page messages arrive in onResult,
 * navigation signals from the web client in handleWebEvent, and billing outcomes through the flow
 * observed in observeBillingState, which routes them to handlePurchaseResult or
 * processCoinValidation. The error view is put in its default state before each load or reload and
 * hidden once the page finishes or a billing result arrives.
 */
package noice.app.modules.browser

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.URLUtil
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.ProductDetails
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.generics.BaseModel
import noice.app.modules.browser.clients.AppWebViewClient
import noice.app.modules.browser.viewmodel.AppBrowserViewModel
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.podcast.fragment.SubscriptionSuccessPage
import noice.app.modules.subscription.activity.PackageDetailActivity
import noice.app.rest.Resource
import noice.app.utils.ExperimentUtils
import noice.app.utils.FlowObserver
import noice.app.utils.PrefUtils
import org.json.JSONArray
import org.json.JSONObject
import unnamed.ActivityInAppBrowserBinding
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.CustomSnackbar
import unnamed.AppUtils
import unnamed.AppWebChromeClient
import com.moengage.core.Properties as AttributeCollector
import unnamed.AppBottomSheet
import unnamed.SelectionListener
import unnamed.Hilt_InAppBrowserActivity
import unnamed.JsBridge
import unnamed.JsEvent
import unnamed.LoginDialogFragment
import androidx.databinding.ObservableBoolean
import unnamed.PurchaseMethod
import unnamed.ResourceStatus
import unnamed.SubscriptionEvents
import unnamed.SubscriptionState
import unnamed.SubscriptionDetailSheet
import unnamed.CoinTransactionSheet
import unnamed.WebEvent
import unnamed.isTrue
import unnamed.putParam

@AndroidEntryPoint
class InAppBrowserActivity : Hilt_InAppBrowserActivity(), JsBridge.Listener {
    /**
     * Assigned at the start of onCreate; every later member reads it, so nothing may touch it
     * before setContentView runs.
     */
    private lateinit var binding: ActivityInAppBrowserBinding
    /**
     * Holds the URL, headers, title, last purchased sku, selected package and subscription flag
     * that the methods below share; scoped by viewModels(), so it outlives the activity across
     * configuration changes.
     */
    private val viewModel: AppBrowserViewModel by viewModels()

    /**
     * Injected by Hilt during super.onCreate, so initBilling, reached from initUi, can already use
     * it.
     */
    @Inject
    lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * Holds the sheet from showPurchaseDialog. purchaseSubscription dismisses and clears it on the
     * first non-loading result, and onDestroy dismisses whatever is still open.
     */
    private var loadingDialog: AppBottomSheet? = null
    /**
     * Kept so onDestroy can remove this exact callback instance; the view model outlives the
     * activity and would otherwise keep a reference to the destroyed screen.
     */
    private var subscriptionCallback: Observable.OnPropertyChangedCallback? = null

    private val webChromeClient = AppWebChromeClient(this)

    /**
     * Registered as a field so registration happens before the activity is started, as the
     * Activity Result API requires. The top-up and package detail screens use it, and an OK result
     * reloads the page so it shows the new balance or subscription.
     */
    private val reloadLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            reloadWebView()
        }
    }

    /**
     * Handed to the success page after a coin purchase; on OK it opens the detail sheet for
     * viewModel.sku, which purchaseSubscription sets. A null sku reaches the sheet as the string
     * "null".
     */
    private val refreshLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            SubscriptionDetailSheet.show(
                supportFragmentManager,
                viewModel.sku.toString()
            )
        }
    }

    companion object {
        /**
         * The extras use plain string keys, so any reader of this intent must use the same
         * literals; pageHeader may be null.
         */
        fun start(ctx: Context, url: String, browserTitle: String, pageHeader: String? = null) {
            val i = Intent(ctx, InAppBrowserActivity::class.java)
            i.putExtra("URL", url)
            i.putExtra("BROWSER_TITLE", browserTitle)
            i.putExtra("PAGE_HEADER", pageHeader)
            ctx.startActivity(i)
        }
    }

    /**
     * handleIntent must run before initUi and loadUrl, because they read the title, URL and
     * headers it fills in from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_in_app_browser)
        // The view starts in its default state and stays visible until the page-finished event or
        // a billing result hides it.
        binding.errorView.showDefaultError()

        // Initialize the ViewModel with intent parameters
        viewModel.handleIntent(intent)

        initUi()

        // Sends a refresh event only when the subscription flag is on, then removes itself and
        // dispatches back again so the default handling closes the activity; without remove() the
        // second dispatch would call this callback again in an endless loop.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (viewModel.isSubscriptionEnabled()) {
                    LiveTrigger.sendRefreshEvent()
                }
                remove()
                onBackPressedDispatcher.onBackPressed()
            }
        })

        loadUrl()
    }

    override fun onDestroy() {
        // Unregisters the property callback first, then releases the WebView and any open purchase
        // sheet before the base class tears down.
        subscriptionCallback?.let { viewModel.getSubscriptionEnabled().removeOnPropertyChangedCallback(it) }
        binding.webView.destroy()
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /**
     * Called by the bridge when the page asks to close; the message text is ignored, but a refresh
     * event is always sent before finishing.
     */
    override fun onClose(message: String) {
        LiveTrigger.sendRefreshEvent()
        finish()
    }

    /**
     * Dispatches on the page's event name by comparing it with each JsEvent value in turn; names
     * that match none are ignored. data is the JSON string the page sent with the event.
     */
    override fun onResult(event: String?, data: String?) {
        // Expects an object such as {"sku":"m1","packageName":"Monthly"}, which leads to
        // viewModel.subscribe("m1","Monthly"); the call is skipped when the sku key is absent.
        if (event == JsEvent.BUY_SUBSCRIPTION_IAP.event) {
            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            if (jsonObject.has("sku")) {
                val sku = jsonObject.get("sku").asString
                val name =
                    jsonObject.get("packageName").asString

                viewModel.subscribe(sku, name);
            }
        } else if (event == JsEvent.BUY_SUBSCRIPTION.event) {
            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            // The whole page object goes to the dialog and is later reused by
            // purchaseSubscription, which reads entityTitle from it.
            showPurchaseDialog(jsonObject)
        } else if (event == JsEvent.BUY_SUBSCRIPTION_VOUCHER.event) {
            // The change is marked before parsing. finish runs whether or not parsing succeeds, so
            // a missing or malformed payload just closes the browser without a success page.
            SubscriptionState.markChanged()
            var userSubscription: UserSubscription? = null
            if (!data.isNullOrEmpty()) {
                // An empty payload or a parse error leaves userSubscription null, and the let
                // block below is then skipped.
                try {
                    userSubscription = Gson().fromJson(
                        data,
                        object : TypeToken<UserSubscription>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            userSubscription?.let {
                SubscriptionSuccessPage.start(
                    this,
                    it,
                    PurchaseMethod.VOUCHER
                )
            }
            finish()
        } else if (event == JsEvent.TOP_UP.event) {
            // Passing reloadLauncher lets a completed top-up refresh the page with the new
            // balance.
            CoinTopUpActivity.start(this, "In_App_Browser", reloadLauncher)
        } else if (event == JsEvent.TRANSACTION_DETAILS.event) {
            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            val ledgerId = jsonObject.get("ledgerId").asString
            val transactionType =
                jsonObject.get("transactionType").asString

            // Subscription transaction types open the subscription detail sheet; every other type
            // opens the coin transaction sheet, both keyed by ledgerId.
            if (AppUtils.getSubscriptionTransactionTypes().contains(transactionType)) {
                SubscriptionDetailSheet.show(supportFragmentManager, ledgerId)
            } else {
                CoinTransactionSheet.show(supportFragmentManager, ledgerId)
            }
        } else if (event == JsEvent.LOGIN.event) {
            val loginDialogData =
                ExperimentUtils.getLoginDialogData("")

            LoginDialogFragment.newInstance(
                supportFragmentManager,
                source = "In_App_Browser",
                dialogData = loginDialogData
            )
        } else if (event == JsEvent.ACTIVE_SUBSCRIPTION_CLICK.event) {
            // Same parsing rule as the voucher branch: empty or invalid data leaves this null, and
            // nothing opens.
            var userSubscription: UserSubscription? = null
            if (!data.isNullOrEmpty()) {
                try {
                    userSubscription = Gson().fromJson(
                        data,
                        object : TypeToken<UserSubscription>() {}.type
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            userSubscription?.let { PackageDetailActivity.start(this, it, reloadLauncher) }
        } else if (event == JsEvent.FETCH_PRODCUTS_FROM_STORE.event) {
            // Expects {"productIDs":[...],"type":...}. When type is missing or empty it falls back
            // to "subs"; for example {"productIDs":["a","b"]} queries products a and b as
            // subscriptions.
            val jsonObject = Gson().fromJson(data, JsonObject::class.java)
            val products = jsonObject.get("productIDs").asJsonArray
            // JsonObject.get returns null for an absent key, so typeString is null and the
            // fallback applies.
            val typesArray = jsonObject.get("type")
            val typeString = typesArray?.asString
            val type = if (!typeString.isNullOrEmpty()) jsonObject.get("type").asString else "subs"

            // Collect product IDs
            val productIds = ArrayList<String>()
            for (element in products) {
                productIds.add(element.asString)
            }

            // No store query is made for an empty list.
            if (productIds.isEmpty()) return

            // Launch coroutine for product details
            lifecycleScope.launch {
                billingClientLifecycle.observePackages(
                    productIds,
                    type
                ).collect { result ->
                    val productsMap = JSONObject()
                    result.productDetailsList?.forEach { product ->
                        productsMap.put(
                            product.productId,
                            productDetailsToJson(product)
                        )
                    }
                    // Results with no product details are not sent, so the page only receives
                    // non-empty maps.
                    if (productsMap.length() != 0) {
                        dispatchProductsEvent(productsMap)
                    }
                }
            }
        }
    }

    /**
     * Flattens product details into one object per product. Only the pricing phases of the first
     * subscription offer are copied; a one-time product has no subscription offers and gets an
     * empty array. Prices stay in micros, so 1990000 means 1.99 in the given currency. Any
     * exception, including an empty offer list, yields an empty object instead.
     */
    private fun productDetailsToJson(productDetails: ProductDetails): JSONObject {
        return try {
            val details = JSONObject()
            val oldFormat = JSONArray()
            details.put("productId", productDetails.productId)
            details.put("type", productDetails.productType)
            details.put("title", productDetails.title)
            details.put("name", productDetails.name)
            val offers = productDetails.subscriptionOfferDetails
            val offerDetails = offers?.get(0)?.pricingPhases?.pricingPhaseList
            offerDetails?.forEach { price ->
                val subscription = JSONObject()
                subscription.put("priceAmountMicros", price.priceAmountMicros)
                subscription.put("priceCurrencyCode", price.priceCurrencyCode)
                subscription.put("formattedPrice", price.formattedPrice)
                subscription.put("billingPeriod", price.billingPeriod)
                oldFormat.put(subscription)
            }
            details.put("subscriptionOfferDetails", oldFormat)
            details
        } catch (exception: Exception) {
            // Return empty JSON object as fallback
            JSONObject()
        }
    }

    /**
     * Wraps the map in a self-invoking script that fires an appNativeEvent CustomEvent on window,
     * with detail {eventName, data}. JSONObject.toString gives valid JSON, which is also a valid
     * JavaScript object literal. evaluateJavascript needs the main thread, which the
     * lifecycleScope collector runs on.
     */
    private fun dispatchProductsEvent(productsMap: JSONObject) {
        val event = JsEvent.FETCH_PRODCUTS_FROM_STORE.event

        val eventObject = "{eventName: '$event', data: $productsMap}"

        val jsEvent = "(function() { " +
                "window.dispatchEvent(new CustomEvent('appNativeEvent', { " +
                "detail: $eventObject " +
                "} )); " +
                "})();"

        binding.webView.evaluateJavascript(jsEvent, null)
    }


    /**
     * Observes the purchase request. Loading states are skipped; any other state dismisses the
     * purchase sheet. A success carrying a subscription package records the sku, reloads the page,
     * announces the purchase and opens the success page, then returns. An error, or a success with
     * no package, falls through to the snackbar.
     */
    private fun purchaseSubscription(b: JsonObject) {

        viewModel.createPurchase(b)
            .observe(this) { listResource ->
                if (listResource?.status === ResourceStatus.LOADING) {
                    return@observe
                }

                loadingDialog?.dismiss()
                loadingDialog = null

                if (listResource?.status === ResourceStatus.SUCCESS) {
                    // The payload is a BaseModel whose data field holds the PurchaseResponse.
                    val purchaseResponse = (listResource.data as BaseModel<*>?)?.data as PurchaseResponse?
                    if (purchaseResponse?.subscriptionPackage != null) {
                        SubscriptionState.markChanged()
                        val packageDetails = ((listResource.data as BaseModel<*>).data as PurchaseResponse?)?.sku

                        // Saved so refreshLauncher can later show this purchase's detail sheet.
                        viewModel.sku = packageDetails

                        reloadWebView()

                        SubscriptionEvents.purchased().send(
                            ((listResource.data as BaseModel<*>).data as PurchaseResponse?)?.subscriptionPackage
                        )
                        // entityTitle comes from the object the page sent with BUY_SUBSCRIPTION.
                        SubscriptionSuccessPage.start(
                            this,
                            UserSubscription(viewModel.sku.toString()),
                            PurchaseMethod.COIN,
                            b.get("entityTitle").asString,
                            refreshLauncher
                        )
                        return@observe
                    }
                }

                // Uses the resource message when present, otherwise the generic error string.
                CustomSnackbar.Builder()
                    .setParentView(binding.root)
                    .setText(listResource?.message ?: getString(R.string.something_is_wrong))
                    .show()
            }
    }

    private fun showPurchaseDialog(b: JsonObject) {
        // The dialog content comes from the page object; only the confirm id starts a purchase,
        // and any other click does nothing here.
        val dialog = viewModel.buildSubscriptionDialog(b).setListener(object : SelectionListener<Boolean> {
            override fun onItemClicked(data: Boolean, id: Int) {
                // 88 is the purchase dialog's confirm action
                if (id == 88) {
                    purchaseSubscription(b)
                }
            }
        })

        // Kept as loadingDialog so the purchase result can dismiss it.
        loadingDialog = dialog.show(supportFragmentManager)
    }

    private fun initUi() {
        // The WebView must be configured before loadUrl runs at the end of onCreate, or the bridge
        // and clients would be missing on the first page.
        configureWebView()
        initBilling()

        binding.toolbar.setToolbarTitle(viewModel.browserTitle)
        binding.toolbar.setBackClick { onBackPressedDispatcher.onBackPressed() }

        // Retrying resets the error view and loads viewModel.url again, not the WebView's current
        // page.
        binding.errorView.setOnReturnClick {
            binding.errorView.showDefaultError()
            loadUrl()
        }

        // Posts to the main looper because the property can change off the UI thread. A true flag
        // puts the error view into its default state; false hides it.
        viewModel.getSubscriptionEnabled().addOnPropertyChangedCallback(
            object : Observable.OnPropertyChangedCallback() {
                override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                    Handler(Looper.getMainLooper()).post {
                        if (sender is ObservableBoolean && sender.get().isTrue()) {
                            binding.errorView.showDefaultError()
                        } else {
                            binding.errorView.hide()
                        }
                    }
                }
            }.also { subscriptionCallback = it }
        )

    }

    /**
     * Receives events from AppWebViewClient; any event without a branch is ignored.
     */
    private fun handleWebEvent(eventId: WebEvent, data: Any?) {
        when (eventId) {
            WebEvent.REDIRECT_TO_MARKET -> openExternalUrl(data.toString())
            // Setting the flag triggers the callback from initUi and also makes a later back press
            // send a refresh event.
            WebEvent.VOUCHER_REDEEMED -> viewModel.setSubscriptionEnabled(true)
            // Hides the error view 1500 ms after the page reports it finished loading.
            WebEvent.PAGE_LOAD_FINISHED -> Handler(Looper.getMainLooper()).postDelayed(this::hideErrorView, 1500)
            WebEvent.ON_LOAD_ERROR -> binding.errorView.handleError(
                data.toString(),
                type = "In_App_Browser",
                errorName = data.toString()
            )
            // When in-app redirection is on, deep_link_sub1=link with a non-empty deep_link_value
            // P loads P in this WebView with the stored headers; link without a value opens the
            // URL externally. Any other sub1 closes the browser and hands every query parameter to
            // handleDeepLink as a JSON object; for a repeated name, getQueryParameter keeps only
            // the first value. When redirection is off, the URL always opens externally.
            WebEvent.IN_APP_REDIRECTION -> {
                if (viewModel.isInAppRedirectionEnabled()) {
                    val url = Uri.parse(data.toString())
                    val sub1 = url?.getQueryParameter("deep_link_sub1")
                    if (sub1 == "link") {
                        val deepLinkValue = url.getQueryParameter("deep_link_value")
                        if (!deepLinkValue.isNullOrEmpty()) {
                            viewModel.url = deepLinkValue
                            loadUrl()
                        } else {
                            openExternalUrl(data.toString())
                        }
                    } else {
                        // Closes the browser before handing off the deep link.
                        destroyWebView()
                        val json = JSONObject()
                        url.queryParameterNames.forEach { param ->
                            json.put(param, url.getQueryParameter(param))
                        }
                        AppUtils.handleDeepLink(json)
                    }
                } else {
                    openExternalUrl(data.toString())
                }
            }
            else -> {}
        }
    }

    private fun initBilling() {
        // Billing is set up before the event flow is observed, and both run during initUi.
        billingClientLifecycle.initialize("")
        observeBillingState()
    }

    /**
     * Without a stored access token nothing is loaded, and the error view stays in its default
     * state.
     */
    private fun loadUrl() {
        if (!PrefUtils.getAccessToken().isNullOrEmpty()) {
            binding.webView.loadUrl(viewModel.url, viewModel.headers)
        }
    }

    /**
     * reload() repeats the WebView's current page, which can differ from viewModel.url after an
     * in-app redirect.
     */
    private fun reloadWebView() {
        binding.errorView.showDefaultError()
        binding.webView.reload()
    }


    /**
     * When eventFlow is null nothing is observed. All handling happens in onEach, so the lambda
     * given to FlowObserver is empty.
     */
    private fun observeBillingState() {
        billingClientLifecycle.eventFlow
            ?.onEach { event ->
                when (event) {
                    is BillingClientLifecycle.BillingEvent.ProductsEvent -> {
                       // The activity is passed because the store purchase flow has to be launched
                       // from an activity.
                       viewModel.launchBillingFlow(event.mapOfProducts, this@InAppBrowserActivity)
                    }

                    is BillingClientLifecycle.BillingEvent.PurchaseEvent -> handlePurchaseResult(
                        event
                    )

                    is BillingClientLifecycle.BillingEvent.ResourceEvent -> processCoinValidation(
                        event.result
                    )

                }
            }
            ?.let {
                FlowObserver(this@InAppBrowserActivity, it) {  }
            }

    }

    /**
     * OK with no purchases leaves the error view in its default state, while OK with purchases
     * hides it. A cancel shows a toast and hides it, and every other response code just hides it.
     */
    private fun handlePurchaseResult(event: BillingClientLifecycle.BillingEvent.PurchaseEvent) {
        when (event.billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (!event.purchases) binding.errorView.showDefaultError() else binding.errorView.hide()
            }

            BillingResponseCode.USER_CANCELED -> {
                AppUtils.showToast(
                    this,
                    getString(R.string.transaction_cancelled)
                )
                binding.errorView.hide()
            }

            else -> binding.errorView.hide()
        }
    }

    /**
     * On success, announces the purchase, logs analytics, builds a UserSubscription from the
     * validation response and selected package, opens the success page and finishes. On failure, a
     * non-empty message is shown as a toast. The error view is hidden in both cases. A null
     * subscriptionId becomes the string "null".
     */
    private fun processCoinValidation(result: Resource<*>) {
        if (result.status == ResourceStatus.SUCCESS) {
            SubscriptionEvents.purchased().send(
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
            )

            // Log the unlock purchase event
            val packageName =
                (viewModel.selectedPackage.get() as CoinPackage?)?.description ?: ""
            val packageId =
                (viewModel.selectedPackage.get() as CoinPackage?)?.name ?: ""
            logUnlockEvent(packageName ,packageId)

            val userSubscription = UserSubscription(
                (result.data as CoinValidationResponse?)
                    ?.subscriptionId.toString()
            )

            userSubscription.packageId =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.packageId

            userSubscription.description =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.description

            userSubscription.validity =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.validity

            // The display name comes from the selected package, not from the validation response.
            userSubscription.packageName = (viewModel.selectedPackage
                .get() as CoinPackage?)?.description

            userSubscription.autoRenew =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.autoRenew

            userSubscription.duration =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.duration

            userSubscription.imageUrl =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.imageUrl

            userSubscription.label =
                (result.data as CoinValidationResponse?)
                    ?.subscriptionPackage
                    ?.label

            // No launcher is passed, so this success page cannot ask for a refresh.
            SubscriptionSuccessPage.start(
                this,
                userSubscription,
                PurchaseMethod.IAP_ANDROID,
                (viewModel.selectedPackage
                    .get() as CoinPackage?)?.description,
                null
            )

            finish()
        } else if (!result.message.isNullOrEmpty()) {
            AppUtils.showToast(this, result.message.toString())
        }
        binding.errorView.hide()
    }

    /**
     * Used before leaving for an external URL or deep link, so the page stops running as the
     * activity closes.
     */
    private fun destroyWebView() {
        binding.webView.destroy()
        finish()
    }
    /**
     * JavaScript must be enabled for the page to call the bridge. The web client forwards its
     * events to handleWebEvent, and downloads go through a confirmation dialog.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebView() {
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                allowContentAccess = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                databaseEnabled = true
                loadWithOverviewMode = true
                defaultTextEncodingName = "utf-8"
            }
            this.webChromeClient = this@InAppBrowserActivity.webChromeClient
            this.webViewClient = AppWebViewClient(this@InAppBrowserActivity) { eventId, data ->
                handleWebEvent(eventId, data)
            }
            // The page reaches native code through window.JSBridge, whose callbacks land in
            // onClose and onResult.
            this.addJavascriptInterface(JsBridge(this@InAppBrowserActivity), "JSBridge")

            setDownloadListener { url, _, contentDisposition, mimeType, _ ->
                downloadDialog(url, contentDisposition, mimeType)
            }
        }
    }

    /**
     * Closes the browser first, then opens the URL with whichever app handles ACTION_VIEW.
     */
    private fun openExternalUrl(url: String) {
        destroyWebView()
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    /**
     * Sends the same six purchase properties to three analytics channels. The bundle keys are
     * camelCase while the property keys are spaced, so each channel keeps its own naming. The
     * purchase is logged with an amount of "0".
     */
    private fun logUnlockEvent(packageName: String, packageId: String) {
        val firebaseBundle = Bundle()
        putParam(firebaseBundle, "monetizationType", "subscription")
        putParam(firebaseBundle, "packageName", packageName)
        putParam(firebaseBundle, "packageId", packageId)
        putParam(firebaseBundle, "type", "manual")
        putParam(firebaseBundle, "paymentMethod", "iap")
        putParam(firebaseBundle, "paymentProvider", "google")
        AnalyticsLogger.logEvent("unlock_content_confirmed", firebaseBundle)

        AnalyticsTracker.logPurchase(
            "iap", packageName, packageId, "0"
        )

        val builder = AttributeCollector()
        AnalyticsEvents.putProperty(builder, "monetization type", "subscription")
        AnalyticsEvents.putProperty(builder, "package name", packageName)
        AnalyticsEvents.putProperty(builder, "package id", packageId)
        AnalyticsEvents.putProperty(builder, "type", "manual")
        AnalyticsEvents.putProperty(builder, "payment method", "iap")
        AnalyticsEvents.putProperty(builder, "payment provider", "google")
        AnalyticsEvents.trackEventWithProperties(this, "unlock content confirmed", builder)
    }

    /**
     * guessFileName builds the name from the disposition header, URL and MIME type; for example, a
     * URL ending in /report.pdf with type application/pdf gives report.pdf. The file is only
     * requested from the view model after Yes; Cancel just closes the dialog.
     */
    private fun downloadDialog(url: String, contentDisposition: String, mimetype: String) {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Download")
        builder.setMessage("Do you want to save $fileName")
        builder.setPositiveButton(
            "Yes"
        ) { _, _ ->
            viewModel.downloadFile(
                url,
                mimetype,
                fileName
            )
        }
        builder.setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }
            .show()
    }
}
