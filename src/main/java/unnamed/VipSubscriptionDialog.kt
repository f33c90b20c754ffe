/*
 * Shows a bottom-sheet paywall where the user picks a price for a piece of content or a
 * subscription package, then pays with coins or through Google Play Billing. The content arrives
 * in the fragment arguments and is held by the view model; the package list is loaded on view
 * creation and drives the price and benefit lists through the view state. A coin purchase goes
 * from onPurchaseClicked through a confirmation sheet to observePurchase. Billing events arrive
 * from billingClientLifecycle's flow and go to handlePurchases, the billing launch, or
 * handleSubscription. Every outcome ends in a success page, a cache clear and close, or
 * handleErrors, and is logged to two analytics trackers.
 */
package unnamed

import com.moengage.core.Properties as AttributeCollector
import androidx.core.content.ContextCompat
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.flow.onEach
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.UserSubscription
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.podcast.fragment.SubscriptionSuccessPage
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.CacheUtils
import noice.app.utils.ExperimentUtils
import noice.app.utils.FlowObserver
import noice.app.utils.PrefUtils
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Bottom-sheet fragment that shows subscription prices and benefits, and runs the coin and in-app
 * billing purchase flows for one content item or package.
 */
class VipSubscriptionPackageNoiceFragment : BaseBottomSheetDialogFragment() {

    /**
     * Set in onCreateView; reading it before then, or from a callback that fires before the view
     * exists, throws because it is lateinit.
     */
    lateinit var binding: FragmentVipSubscriptionDialogBinding

    lateinit var benefitAdapter: ItemAdapter
    /**
     * Origin of the dialog, read from the arguments in onCreate and passed to billing
     * initialisation, the top-up screen and every analytics event.
     */
    private var source: String? = ""

    /**
     * Stays null when there are no arguments, so the screen-opened event can log the text "null"
     * as well as "true" or "false".
     */
    private var isUserClick: Boolean? = false

    /**
     * lateinit, filled in setupViews with an empty-list fallback. trackScreenOpened and
     * trackUnlockClicked read it, so setupViews must run before either of them.
     */
    private lateinit var genres: List<String>

    /**
     * Captured in onAttach so that later callbacks can use the context without calling
     * requireContext.
     */
    private lateinit var ctx: Context

    /**
     * Registered as a field initializer, because an activity-result launcher has to be registered
     * before the fragment is created. It is handed to the coin top-up screen.
     */
    private val intentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK return from the top-up screen shows the success snackbar; a
                // cancelled top-up shows nothing.
                AppUtils.showSnackbar(
                    binding.root.rootView,
                    getString(R.string.top_up_successful_desc),
                )
            }
        }

    /**
     * Keys for the fragment arguments; the user-click flag uses an inline key that must match in
     * newInstance and onCreate.
     */
    companion object {
        private const val CONTENT_KEY = "CONTENT"
        private const val SOURCE_KEY  = "SOURCE"

        /**
         * Puts the content, source and user-click flag into the arguments Bundle so that onCreate
         * can restore them after the fragment is recreated.
         */
        fun newInstance(
            content: Content?,
            source: String,
            isUserClick: Boolean,
        ): VipSubscriptionPackageNoiceFragment =
            VipSubscriptionPackageNoiceFragment().apply {
                val bundle = Bundle()
                bundle.putParcelable(CONTENT_KEY, content)
                bundle.putString(SOURCE_KEY, source)
                bundle.putBoolean("IS_USER_CLICK", isUserClick)
                arguments = bundle
            }

        /**
         * Adds the dialog under its class simple name and commits without waiting. The returned
         * instance is not on screen yet when this returns.
         */
        fun show(
            fragmentManager: FragmentManager,
            content: Content?,
            source: String,
            isUserClick: Boolean = true,
        ): VipSubscriptionPackageNoiceFragment {
            val dialog = newInstance(content, source, isUserClick)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(dialog, VipSubscriptionPackageNoiceFragment::class.java.simpleName)
            transaction.commit()
            return dialog
        }
    }

    /**
     * Scoped to this fragment; it holds the content, the loaded packages, the selected price and
     * the purchase calls.
     */
    private val vipViewModel by viewModels<VipSubscriptionViewModel>()

    /**
     * Reads through to the view model, so every use sees the value that onCreate stored from the
     * arguments.
     */
    private val content: Content?
        get() = vipViewModel.content

    /**
     * Never assigned in this class but used in onCreate, so it has to be set before onCreate runs;
     * reading an unset lateinit throws.
     */
    lateinit var billingClientLifecycle: BillingClientLifecycle
    /**
     * The confirmation sheet from showConfirmationDialog. It is dismissed and cleared by the
     * success, error and cache-clear paths, which call it through ?. because it may already be
     * null.
     */
    private var progressDialog: AppBottomSheet? = null

    /**
     * Price-row adapter, created in setupViews; a row click selects that price in the view model.
     */
    private lateinit var subAdapter: ItemAdapter

    /**
     * The super call comes first so the fragment is attached before the context is kept.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    /**
     * Restores the arguments, sets the dialog style, and starts billing before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        vipViewModel.content =
            if (arguments != null) {
                // API 33 and above use the typed getParcelable. Older versions use the untyped
                // call with a safe cast, so a value of the wrong type becomes null instead of
                // throwing.
                if (Build.VERSION.SDK_INT >= 33) {
                    arguments.getParcelable(CONTENT_KEY, Content::class.java)
                } else {
                    arguments.getParcelable<Parcelable>(CONTENT_KEY) as? Content
                }
            } else {
                null
            }

        source = this.arguments?.getString(SOURCE_KEY)
        // getBoolean gives false when the key is absent, while null arguments make the whole value
        // null.
        isUserClick = this.arguments?.getBoolean("IS_USER_CLICK")

        // DialogFragment requires the style to be set before the dialog is created, which is why
        // this is done in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // A null source is passed as an empty string.
        billingClientLifecycle.initialize(source.orEmpty())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the dialog adds the root itself. The handler, view model
        // and view state are bound for the layout's binding expressions.
        binding =
            DataBindingUtil.inflate<FragmentVipSubscriptionDialogBinding>(
                layoutInflater,
                R.layout.fragment_vip_subscription_dialog,
                container,
                false,
            ).apply {
                this.handler = this@VipSubscriptionPackageNoiceFragment
                this.viewModel = vipViewModel
                this.viewState = vipViewModel.viewState
            }

        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Posts an event on the default EventBus every time the view is created.
        org.greenrobot.eventbus.EventBus.getDefault().post(EventMessage(null, 196))
        // The listener is never removed, so every layout pass re-sets the peek height to the
        // sheet's current height. This keeps the sheet fully shown as its content grows.
        view.viewTreeObserver.addOnGlobalLayoutListener {
            expandBottomSheet()
        }
        // Order matters here: setupViews fills genres, which trackScreenOpened then reads.
        setupViews()
        trackScreenOpened()
        loadSubscriptionPackages()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so billing events are collected only while this code is active
        // after a resume.
        observeBillingEvents()
    }

    /**
     * Builds the adapters, observers and click handlers, and binds the first price and balance
     * values.
     */
    private fun setupViews() {
        binding.errorView.setLayoutBackground(R.color.home_search)

        subAdapter =
            ItemAdapter(
                R.layout.subscription_package_view,
                object : ItemAdapter.ItemClickListener<SubscriptionPackage.SubscriptionPrice> {
                    override fun onItemClick(item: SubscriptionPackage.SubscriptionPrice) {
                        // isDisabled is nullable, so only an explicit true blocks the row; null
                        // counts as enabled.
                        if (item.isDisabled == true)
                            return
                        vipViewModel.selectPrice(item)
                    }
                }
            )
        binding.packageList.apply {
            // With no item animator, rows do not animate when the price list is re-set after a
            // selection.
            itemAnimator = null
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp8)))
            adapter = subAdapter
        }

        benefitAdapter = ItemAdapter(R.layout.sub_benefit_view)
        binding.benefitList.apply {
            addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.dp16)))
            adapter = benefitAdapter
        }
        // The price rows, and the benefits of the selected price's package (defaultBenefits for
        // the single episode), follow the view state; the selected price is the enabled default.
        vipViewModel.viewState.prices.observe(viewLifecycleOwner) { prices ->
            subAdapter.setItems(prices)
            // Example: for prices [A default disabled, B default enabled with packageId
            // "EPISODE_PACKAGE_ID"], A is skipped and B matches, so the default benefits are
            // shown. With no enabled default the result is false, and the package benefits are
            // shown.
            val episode = prices?.firstOrNull { it.isDefault == true && it.isDisabled != true }?.packageId == "EPISODE_PACKAGE_ID"
            benefitAdapter.setItems(if (episode) vipViewModel.viewState.defaultBenefits else vipViewModel.viewState.benefits)
        }

        // The empty-list fallback keeps the lateinit field readable when the content has no
        // genres.
        genres = genreNamesOrNull() ?: arrayListOf()

        setupTermsText()

        // This first wallet observer writes only walletBalanceText. The observer further down
        // updates balanceText and refreshes the price bindings.
        WalletManager.observeWallet(viewLifecycleOwner) { wallet ->
            if (wallet != null) {
                binding.walletBalanceText.text = WalletManager.getFormattedBalance()
            }
        }

        binding.apply {
            closeButton.setOnClickListener { onCloseClicked(it) }
            upgradeButton.setOnClickListener { onPurchaseClicked(it) }
            // Asks the view model to query the view state's packages as "subs" products. The
            // answer comes back as a ProductsEvent, which observeBillingEvents turns into a
            // billing flow launch.
            btnRevokePackage.setOnClickListener {
                vipViewModel.queryProducts(vipViewModel.viewState.packages, "subs")
            }
        }

        binding.priceText.text = "${content?.price}"
        updateBalanceAndPrice()
        WalletManager.observeWallet(viewLifecycleOwner) { wallet ->
            if (wallet != null) {
                updateBalanceAndPrice()
            }
        }
    }

    /**
     * A single episode price gives "vip", or "early access" when the content has an early-access
     * finish date. Any other price, or none at all, gives "subscription".
     */
    private val monetizationType: String
        get() =
            if (vipViewModel.viewState.selectedPrice.get()?.id == "EPISODE_PACKAGE_ID") {
                if (content?.earlyAccessFinishDate.isNullOrEmpty()) "vip" else "early access"
            } else {
                "subscription"
            }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onPurchaseClicked(view: View) {
        // With enough coins the user gets the confirmation sheet and a click event. Otherwise the
        // top-up screen opens, and its result comes back through intentLauncher.
        if (vipViewModel.hasEnoughCoins()) {
            showConfirmationDialog(vipViewModel.viewState.selectedPrice.get()?.id == "EPISODE_PACKAGE_ID")
            trackUnlockClicked()
        } else {
            CoinTopUpActivity.start(ctx, source, intentLauncher)
        }
    }

    /**
     * Builds and shows the confirmation sheet. Its wording depends on whether a single piece of
     * content or a subscription is being bought.
     */
    private fun showConfirmationDialog(contentPurchase: Boolean) {
        // The price is captured when the sheet is built, so confirming uses the price the user saw
        // even if the selection changes while the sheet is open.
        val p = vipViewModel.viewState.selectedPrice.get()
        val title =
            if (contentPurchase) {
                getString(R.string.continue_open_content)
            } else {
                getString(R.string.start_subscription_question_mark, p?.label)
            }
        val message =
            if (contentPurchase) {
                getString(R.string.purchase_ack_desc)
            } else {
                // Worked example: 30 gives "30 hari", 365 gives "1 tahun", 400 gives "1 tahun, 35
                // hari". A missing period counts as 0 and gives "0 hari".
                val daysCount =
                    with(vipViewModel.viewState.selectedPrice.get()?.expirePeriod ?: 0) {
                        when {
                            this < 365 -> "$this hari"
                            this == 365 -> "1 tahun"
                            else -> "1 tahun, ${this - 365} hari"
                        }
                    }
                getString(R.string.sub_confirmation_desc, daysCount)
            }

        val confirmText =
            if (contentPurchase) {
                getString(R.string.yes_continue)
            } else {
                getString(R.string.yes)
            }

        AppBottomSheet
            .AppBottomSheetBuilder()
            .setTitle(title)
            .setMessage(message)
            .setPositiveButtonText(confirmText)
            .setNegativeButtonText(getString(R.string.cancel))
            .setListener(
                object : SelectionListener<Boolean> {
                    override fun onItemClicked(value: Boolean, which: Int) {
                        // Only a which value of 88 proceeds; any other button value leaves the
                        // sheet's listener with nothing to do.
                        if (which == 88) {
                            // proceed with the coin purchase
                            observePurchase(p)
                            // This local value is recomputed here and shadows the genres field, so
                            // these events log null rather than an empty list when there are no
                            // genres.
                            val genres = genreNamesOrNull()

                            val bundle = Bundle()
                            bundle.putAny("entityType", "content")
                            bundle.putAny("entitySubType", content?.catalog?.type ?: content?.entitySubType)
                            bundle.putAny("catalogTitle", content?.catalog?.title)
                            bundle.putAny("contentTitle", content?.title)
                            bundle.putAny("catalogId", content?.catalog?.id)
                            bundle.putAny("contentId", content?.id)
                            bundle.putAny("genre", genres)
                            bundle.putAny("source", source)
                            bundle.putAny("catalogSource", content?.source ?: content?.catalog?.source)
                            bundle.putAny("monetizationType", monetizationType)
                            bundle.putAny("packageName", p?.label)
                            bundle.putAny("packageId", p?.id)
                            bundle.putAny("priceCoin", p?.priceValue)
                            bundle.putAny("expirePeriod", p?.expirePeriod)
                            bundle.putAny("paymentMethod", "coin")
                            AnalyticsUtil.logEvent("unlock_content_confirmed", bundle)

                            // The checkout event uses the content's own price, while the click
                            // event in trackUnlockClicked uses the selected price's value.
                            AnalyticsTracker.logInitiatedCheckout("coin", content?.catalog?.title ?: "", content?.id ?: "", (content?.price?.toString() ?: "0"))

                            val properties = AttributeCollector()
                            EventTracker.addProperty(properties, "vertical", content?.catalog?.type ?: content?.entitySubType)
                            EventTracker.addProperty(properties, "category", "content")
                            EventTracker.addProperty(properties, "catalog title", content?.catalog?.title)
                            EventTracker.addProperty(properties, "content title", content?.title)
                            EventTracker.addProperty(properties, "catalog id", content?.catalog?.id)
                            EventTracker.addProperty(properties, "content id", content?.id)
                            EventTracker.addProperty(properties, "genre", genres)
                            EventTracker.addProperty(properties, "source", source)
                            EventTracker.addProperty(properties, "catalog source", content?.source ?: content?.catalog?.source)
                            EventTracker.addProperty(properties, "monetization type", monetizationType)
                            EventTracker.addProperty(properties, "package name", p?.label)
                            EventTracker.addProperty(properties, "package id", p?.id)
                            // price coin and expire period are sent as strings, so a null price
                            // gives the text "null".
                            EventTracker.addProperty(properties, "price coin", p?.priceValue.toString())
                            EventTracker.addProperty(properties, "expire period", p?.expirePeriod.toString())
                            EventTracker.addProperty(properties, "payment method", "coin")
                            EventTracker.trackEvent(ctx, "unlock content confirmed", properties)
                        }
                    }
                },
            ).run {
                // The shown sheet is kept in progressDialog so that the purchase result handlers
                // can dismiss it.
                progressDialog = show(childFragmentManager)
            }
    }

    /**
     * Starts the coin purchase and handles its result. resource is passed only from
     * handleSubscription, and it carries an in-app billing result that has to be settled together
     * with a lite purchase.
     */
    private fun observePurchase(
        price: SubscriptionPackage.SubscriptionPrice?,
        resource: Resource<CoinValidationResponse>? = null,
    ) {
        // Each call starts a new observation of a fresh purchase() result, tied to the view
        // lifecycle.
        vipViewModel.purchase().observe(viewLifecycleOwner) { result ->
            if (result?.status == ResourceStatus.LOADING) return@observe

            // The wallet from the response replaces the cached one, and its lifetime value goes
            // into the revenue user attribute, defaulting to 0.
            if (result?.data?.data?.wallet != null) {
                WalletManager.setWallet(result.data?.data?.wallet)
                EventTracker.setUserAttribute(ctx, "revenue", result.data?.data?.wallet?.ltv ?: 0)
            }
            // Logged for every non-loading result, before the branches below decide what to show.
            trackUnlockFinished(result)
            val isLite = vipViewModel.selectedSubscriptionPackage?.isLite == true

            if (result?.status == ResourceStatus.SUCCESS) {
                // A subscription result needs both a non-episode price and a package that is not
                // lite. It succeeds only when the response contains a subscription package;
                // otherwise it is shown as an error.
                if (price?.id != "EPISODE_PACKAGE_ID" && !isLite) {
                    if (result.data?.data?.subscriptionPackage != null) {
                        SubscriptionState.markChanged()
                        progressDialog?.dismiss()
                        progressDialog = null
                        AppEvents.eventBus.post(result.data?.data?.subscriptionPackage)
                        SubscriptionSuccessPage.start(
                            ctx,
                            UserSubscription(result.data?.data?.subscriptionId.toString()),
                            PurchaseMethod.COIN,
                            price?.label,
                        )
                        // Allows state loss because this result can arrive after the fragment's
                        // state has been saved.
                        dismissAllowingStateLoss()
                    } else {
                        handleErrors(result)
                    }
                } else {
                    // When an in-app billing result came with this call, it is handled first:
                    // success opens the validation success path, and a failure with a message
                    // shows that message.
                    if (resource != null) {
                        if (resource.status == ResourceStatus.SUCCESS) {
                            handleCoinValidation(resource)
                        } else if (!resource.message.isNullOrEmpty()) {
                            AppUtils.showSnackBar(binding, resource.message.toString())
                            binding.errorView.hide()
                        }
                    }
                    // The episode or lite path succeeds only when the response contains content,
                    // which is then unlocked through unlockContentOf.
                    if (result.data?.data?.content != null) {
                        result.data?.data?.content?.let { unlockContentOf(it) }
                    } else {
                        handleErrors(result)
                    }
                }
            } else if (isLite) {
                AppUtils.showToast(ctx, result?.message.toString())
                binding.errorView.hide()
            } else {
                handleErrors(result)
            }
        }
    }

    /**
     * Manage purchase lifecycle
     */
    private fun observeBillingEvents() {
        // With no event flow, nothing is observed and billing events are ignored.
        val flow = billingClientLifecycle.eventFlow
        if (flow != null) {
            FlowObserver(
                this,
                flow.onEach { event ->
                    when (event) {
                        is BillingClientLifecycle.BillingEvent.PurchaseEvent -> handlePurchases(event.billingResult, event.purchases)
                        is BillingClientLifecycle.BillingEvent.ProductsEvent -> {
                            // The unwrapped base context must be an AppCompatActivity, because the
                            // cast throws otherwise and the billing flow needs an activity.
                            vipViewModel.launchBillingFlow(event.mapOfProducts, AppUtils.unwrapContextBase(ctx) as AppCompatActivity)
                        }
                        is BillingClientLifecycle.BillingEvent.ResourceEvent -> @Suppress("UNCHECKED_CAST") handleSubscription(event.result as Resource<CoinValidationResponse>)
                    }
                },
            ) {}
        }
    }

    /**
     * status is "failed" only for ERROR, so a null resource is logged as a success with an empty
     * error message.
     */
    private fun trackUnlockFinished(
        it: Resource<*>?,
        isIapPurchase: Boolean = false,
    ) {
        val genres = genreNamesOrNull()
        val price = vipViewModel.viewState.selectedPrice.get()

        val bundle = Bundle()
        // Both trackers get the same fields as the confirmation events, plus the status, the error
        // message and the google payment provider.
        bundle.putAny("status", if (it?.status == ResourceStatus.ERROR) "failed" else "success")
        bundle.putAny("errorMessage", if (it?.status == ResourceStatus.ERROR) it.message else "")
        bundle.putAny("entitySubType", content?.catalog?.type ?: content?.entitySubType)
        bundle.putAny("entityType", "content")
        bundle.putAny("catalogTitle", content?.catalog?.title)
        bundle.putAny("contentTitle", content?.title)
        bundle.putAny("catalogId", content?.catalog?.id)
        bundle.putAny("contentId", content?.id)
        bundle.putAny("genre", genres)
        bundle.putAny("source", source)
        bundle.putAny("catalogSource", content?.source ?: content?.catalog?.source)
        bundle.putAny("monetizationType", monetizationType)
        bundle.putAny("packageName", price?.label)
        bundle.putAny("packageId", price?.id)
        bundle.putAny("priceCoin", price?.priceValue)
        bundle.putAny("expirePeriod", price?.expirePeriod)
        bundle.putAny("paymentMethod", "coin")
        bundle.putAny("paymentProvider", "google")
        AnalyticsUtil.logEvent("unlock_content_finished", bundle)

        AnalyticsTracker.logPurchase("coin", content?.catalog?.title ?: "", content?.id ?: "", (content?.price?.toString() ?: "0"))

        val properties = AttributeCollector()
        EventTracker.addProperty(properties, "status", if (it?.status != ResourceStatus.ERROR) "success" else "failed")
        EventTracker.addProperty(properties, "error message", if (it?.status == ResourceStatus.ERROR) it.message else "")
        EventTracker.addProperty(properties, "vertical", content?.catalog?.type ?: content?.entitySubType)
        EventTracker.addProperty(properties, "category", "content")
        EventTracker.addProperty(properties, "catalog title", content?.catalog?.title)
        EventTracker.addProperty(properties, "content title", content?.title)
        EventTracker.addProperty(properties, "catalog id", content?.catalog?.id)
        EventTracker.addProperty(properties, "content id", content?.id)
        EventTracker.addProperty(properties, "genre", genres)
        EventTracker.addProperty(properties, "source", source)
        EventTracker.addProperty(properties, "catalog source", content?.source ?: content?.catalog?.source)
        EventTracker.addProperty(properties, "monetization type", monetizationType)
        EventTracker.addProperty(properties, "package name", price?.label)
        EventTracker.addProperty(properties, "package id", price?.id)
        EventTracker.addProperty(properties, "price coin", price?.priceValue.toString())
        EventTracker.addProperty(properties, "expire period", price?.expirePeriod.toString())
        EventTracker.addProperty(properties, "payment method", "coin")
        EventTracker.addProperty(properties, "payment provider", "google")
        EventTracker.trackEvent(ctx, "unlock content finished", properties)
    }

    /**
     * Uses the genres field, which falls back to an empty list, unlike the other trackers, which
     * recompute genres and may log null.
     */
    private fun trackUnlockClicked() {
        val price = vipViewModel.viewState.selectedPrice.get()

        val bundle = Bundle()
        bundle.putAny("entityType", "content")
        bundle.putAny("entitySubType", content?.catalog?.type ?: content?.entitySubType)
        bundle.putAny("catalogTitle", content?.catalog?.title)
        bundle.putAny("contentTitle", content?.title)
        bundle.putAny("catalogId", content?.catalog?.id)
        bundle.putAny("contentId", content?.id)
        bundle.putAny("genre", genres)
        bundle.putAny("source", source)
        bundle.putAny("catalogSource", content?.source ?: content?.catalog?.source)
        bundle.putAny("monetizationType", monetizationType)
        bundle.putAny("packageName", price?.label)
        bundle.putAny("packageId", price?.id)
        bundle.putAny("priceCoin", price?.priceValue)
        bundle.putAny("expirePeriod", price?.expirePeriod)
        bundle.putAny("paymentMethod", "coin")
        AnalyticsUtil.logEvent("unlock_content_clicked", bundle)

        // The add-to-cart value is the selected price's coin value, or "0" when nothing is
        // selected.
        AnalyticsTracker.logAddToCart("coin", content?.catalog?.title ?: "", content?.id ?: "", (price?.priceValue?.toString() ?: "0"))

        val properties = AttributeCollector()
        EventTracker.addProperty(properties, "vertical", content?.catalog?.type ?: content?.entitySubType)
        EventTracker.addProperty(properties, "category", "content")
        EventTracker.addProperty(properties, "catalog title", content?.catalog?.title)
        EventTracker.addProperty(properties, "content title", content?.title)
        EventTracker.addProperty(properties, "catalog id", content?.catalog?.id)
        EventTracker.addProperty(properties, "content id", content?.id)
        EventTracker.addProperty(properties, "genre", genres)
        EventTracker.addProperty(properties, "source", source)
        EventTracker.addProperty(properties, "catalog source", content?.source ?: content?.catalog?.source)
        EventTracker.addProperty(properties, "monetization type", monetizationType)
        EventTracker.addProperty(properties, "package name", price?.label)
        EventTracker.addProperty(properties, "package id", price?.id)
        EventTracker.addProperty(properties, "price coin", price?.priceValue.toString())
        EventTracker.addProperty(properties, "expire period", price?.expirePeriod.toString())
        EventTracker.addProperty(properties, "payment method", "coin")
        EventTracker.trackEvent(ctx, "unlock content clicked", properties)
    }

    /**
     * Logged from handleCoinValidation after a validated in-app purchase, marked as a manual type
     * with the iap payment method.
     */
    private fun trackIapUnlockConfirmed() {
        val price = vipViewModel.viewState.selectedPrice.get()

        val genres = genreNamesOrNull()

        val bundle = Bundle()
        bundle.putAny("entityType", "content")
        bundle.putAny("entitySubType", content?.catalog?.type ?: content?.entitySubType)
        bundle.putAny("catalogTitle", content?.catalog?.title)
        bundle.putAny("contentTitle", content?.title)
        bundle.putAny("catalogId", content?.catalog?.id)
        bundle.putAny("contentId", content?.id)
        bundle.putAny("genre", genres)
        bundle.putAny("source", source)
        bundle.putAny("catalogSource", content?.source ?: content?.catalog?.source)
        bundle.putAny("monetizationType", monetizationType)
        bundle.putAny("packageName", price?.label)
        bundle.putAny("packageId", price?.id)
        bundle.putAny("priceCoin", price?.priceValue)
        bundle.putAny("expirePeriod", price?.expirePeriod)
        bundle.putAny("type", "manual")
        bundle.putAny("paymentMethod", "iap")
        bundle.putAny("paymentProvider", "google")
        AnalyticsUtil.logEvent("unlock_content_confirmed", bundle)

        AnalyticsTracker.logInitiatedCheckout("coin", content?.catalog?.title ?: "", content?.id ?: "", (content?.price?.toString() ?: "0"))

        val properties = AttributeCollector()
        EventTracker.addProperty(properties, "vertical", content?.catalog?.type ?: content?.entitySubType)
        EventTracker.addProperty(properties, "category", "content")
        EventTracker.addProperty(properties, "catalog title", content?.catalog?.title)
        EventTracker.addProperty(properties, "content title", content?.title)
        EventTracker.addProperty(properties, "catalog id", content?.catalog?.id)
        EventTracker.addProperty(properties, "content id", content?.id)
        EventTracker.addProperty(properties, "genre", genres)
        EventTracker.addProperty(properties, "source", source)
        EventTracker.addProperty(properties, "catalog source", content?.source ?: content?.catalog?.source)
        EventTracker.addProperty(properties, "monetization type", monetizationType)
        EventTracker.addProperty(properties, "package name", price?.label)
        EventTracker.addProperty(properties, "package id", price?.id)
        EventTracker.addProperty(properties, "price coin", price?.priceValue.toString())
        EventTracker.addProperty(properties, "expire period", price?.expirePeriod.toString())
        EventTracker.addProperty(properties, "type", "manual")
        EventTracker.addProperty(properties, "payment method", "iap")
        EventTracker.addProperty(properties, "payment provider", "google")
        EventTracker.trackEvent(ctx, "unlock content confirmed", properties)
    }

    /**
     * monetizationType here ignores the selected price and is only "vip" or "early access",
     * because prices may not be loaded yet.
     */
    private fun trackScreenOpened() {
        val monetizationType = if (content?.earlyAccessFinishDate.isNullOrEmpty()) "vip" else "early access"

        val properties = AttributeCollector()
        // The property tracker gets empty strings for missing values, while the Bundle below is
        // given the raw nullable values.
        EventTracker.addProperty(properties, "vertical", content?.catalog?.type ?: content?.entitySubType ?: "")
        EventTracker.addProperty(properties, "category", "content")
        EventTracker.addProperty(properties, "catalog title", content?.catalog?.title ?: "")
        EventTracker.addProperty(properties, "content title", content?.title ?: "")
        EventTracker.addProperty(properties, "catalog id", content?.catalog?.id ?: "")
        EventTracker.addProperty(properties, "content id", content?.id ?: "")
        EventTracker.addProperty(properties, "genre", genres)
        EventTracker.addProperty(properties, "source", source ?: "")
        EventTracker.addProperty(properties, "catalog source", content?.source ?: content?.catalog?.source ?: "")
        EventTracker.addProperty(properties, "monetization type", monetizationType)
        EventTracker.addProperty(properties, "is trigger by user", "$isUserClick")
        EventTracker.trackEvent(ctx, "unlock content screen opened", properties)

        val bundle = Bundle()
        bundle.putAny("entityType", "content")
        bundle.putAny("entitySubType", content?.catalog?.type ?: content?.entitySubType)
        bundle.putAny("catalogTitle", content?.catalog?.title)
        bundle.putAny("contentTitle", content?.title)
        bundle.putAny("catalogId", content?.catalog?.id)
        bundle.putAny("contentId", content?.id)
        bundle.putAny("genre", genres)
        bundle.putAny("source", source)
        bundle.putAny("catalogSource", content?.source ?: content?.catalog?.source)
        bundle.putAny("monetizationType", monetizationType)
        bundle.putAny("isTriggerByUser", "$isUserClick")
        AnalyticsUtil.logEvent("unlock_content_screen_opened", bundle)
    }

    /**
     * Shows the loading view and requests the packages for the current content, or only the flag
     * parameters when there is no content.
     */
    private fun loadSubscriptionPackages() {
        binding.errorView.showLoading()

        val parameters: Map<String, String?> =
            if (content != null) {
                mapOf(
                    "catalogId" to content?.catalogId,
                    "source" to content?.source,
                    "contentId" to content?.id,
                )
            } else {
                HashMap()
            }

        // Copies into a mutable map so the two flags can be added whether the base map was built
        // with mapOf or is an empty HashMap.
        val parametersAny = parameters.toMutableMap<String?, String?>()
        // The flag is the text "true" when the experiment variant's value is "b", with "b" given
        // as the default variant.
        parametersAny["includeNoiceLite"] = "${ExperimentUtils.getVariant("noice-lite-experiment", "b").value == "b"}"
        parametersAny["excludeDisabledPackages"] = "true"

        vipViewModel.loadSubscriptionState(parametersAny).observe(viewLifecycleOwner) { response ->
            if (response?.status == ResourceStatus.LOADING) return@observe

            // Runs for success and error alike, so an error stores null packages before the
            // loading view is hidden.
            vipViewModel.setPackages(response?.data?.data)

            binding.errorView.hide()
        }
    }

    /**
     * Picks the first message that applies: a connectivity message for SSL or unknown-host
     * exceptions, then the parsed error body, then the resource message, then a generic message.
     */
    private fun handleErrors(it: Resource<*>?) {
        progressDialog?.dismiss()
        progressDialog = null
        val toastMessage =
            when {
                it?.exception is SSLException || it?.exception is UnknownHostException -> getString(R.string.this_action_requires_internet)

                // The data is cast to BaseModel, so a result whose data is present but of another
                // type throws here.
                !(it?.data as BaseModel<*>?)?.error_service?.httpBodyParsed?.message.isNullOrEmpty() -> (it?.data as BaseModel<*>?)?.error_service?.httpBodyParsed?.message.toString()

                !it?.message.isNullOrEmpty() -> it?.message.toString()

                else -> getString(R.string.need_a_stable_internet_conn)
            }
        AppUtils.showSnackBar(binding, toastMessage)
    }

    /** Clears the cached data of the shown content, then closes the dialog. */
    private fun unlockContentOf(content: Content) {
        // Prefers the nested catalog id and falls back to the flat catalogId. Both are read from
        // the dialog's content, not from the content parameter.
        val catalogId =
            if (!this.content?.catalog?.id.isNullOrEmpty()) {
                this.content?.catalog?.id
            } else {
                this.content?.catalogId
            }
        // Can be empty when the content has no ids, and the cache delete is still called in that
        // case.
        val listOfKeys = arrayListOf<String>()
        if (!catalogId.isNullOrEmpty()) {
            listOfKeys.add(catalogId)
        }
        if (!this.content?.id.isNullOrEmpty()) {
            listOfKeys.add(this.content?.id.toString())
        }
        CacheUtils.deleteCachedDataList(
            listOfKeys,
            object : OnResultListener<Boolean> {
                // Closing waits for the cache callback, whatever its result. The unlocked content
                // from the response is posted, not the dialog's own content.
                override fun onResult(result: Boolean) {
                    progressDialog?.dismiss()
                    progressDialog = null
                    AppEvents.eventBus.post(content)
                    dismiss()
                }
            },
        )
    }

    /**
     * isEmpty2 is a flag that comes with the purchase event. Only an OK code with isEmpty2 false
     * keeps the loading view; a cancel shows a toast, and every other code just hides it.
     */
    private fun handlePurchases(
        billingResult: BillingResult,
        isEmpty2: Boolean,
    ) {
        val code = billingResult.responseCode

        when {
            code == BillingClient.BillingResponseCode.OK && !isEmpty2 -> {
                binding.errorView.showLoading()
            }

            code == BillingClient.BillingResponseCode.USER_CANCELED -> {
                AppUtils.showToast(ctx, getString(R.string.transaction_cancelled))
                binding.errorView.hide()
            }

            else -> {
                binding.errorView.hide()
            }
        }
    }

    /**
     * A successful validation for a lite package with known content goes back through
     * observePurchase so that both results are settled together. Any other success goes straight
     * to handleCoinValidation.
     */
    private fun handleSubscription(it: Resource<CoinValidationResponse>) {
        if (it.status == ResourceStatus.SUCCESS) {
            if (vipViewModel.selectedSubscriptionPackage != null &&
                vipViewModel.selectedSubscriptionPackage!!.isLite &&
                content != null
            ) {
                observePurchase(vipViewModel.viewState.selectedPrice.get(), it)
                return
            }
            handleCoinValidation(it)
        } else {
            // A failure with an empty message shows nothing and leaves the loading view as it is.
            if (!it.message.isNullOrEmpty()) {
                AppUtils.showToast(ctx, it.message.toString())
                binding.errorView.hide()
            }
        }
    }

    private fun expandBottomSheet() {
        // The cast assumes the base class creates a BottomSheetDialog. The sheet container is
        // looked up by the material library's own id.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(bottomSheet.height)
        }
    }

    /**
     * Handles a validated in-app purchase and opens the success page.
     */
    private fun handleCoinValidation(result: Resource<CoinValidationResponse>) {
        // Read before dismissal so that the success page and tracking get the label the user
        // chose.
        val price = vipViewModel.viewState.selectedPrice.get()
        SubscriptionState.markChanged()
        progressDialog?.dismiss()
        progressDialog = null

        // Posts the validated package so that other listeners can refresh their subscription
        // state.
        AppEvents.eventBus.post(result.data?.subscriptionPackage)

        var activeToUpdate =
            UserSubscription(
                result.data?.subscriptionId.toString(),
            )
        activeToUpdate.packageId = result.data?.subscriptionPackage?.id
        activeToUpdate.endTime = result.data?.subscriptionPackage?.endTime
        activeToUpdate.status = result.data?.subscriptionPackage?.status
        activeToUpdate.packageName = price?.label
        activeToUpdate.isCancelled = result.data?.subscriptionPackage?.isCancelled
        // The package's validity becomes the subscription's expirePeriod shown on the success
        // page.
        activeToUpdate.expirePeriod = result.data?.subscriptionPackage?.validity
        activeToUpdate.paymentSource = result.data?.subscriptionPackage?.paymentSource
        activeToUpdate.entityType = result.data?.subscriptionPackage?.entityType

        SubscriptionSuccessPage.start(
            ctx,
            activeToUpdate,
            PurchaseMethod.IAP_ANDROID,
            price?.label,
            null,
        )

        trackIapUnlockConfirmed()

        // State loss is allowed because billing callbacks may arrive after onSaveInstanceState.
        // binding is still readable afterwards, until the view is destroyed.
        dismissAllowingStateLoss()
        binding.errorView.hide()
    }

    /**
     * Builds the terms text with bold, colored links.
     */
    private fun setupTermsText() {
        // The offsets below are character positions in this string resource, so they must change
        // with its text. setSpan throws if an end offset goes past the string length.
        val termsText = getString(R.string.vip_new_the_term_and_condition)
        val termsSpan = SpannableString(termsText)
        val termsLink =
            object : android.text.style.ClickableSpan() {
                // Opens the premium FAQ link from the app config in the in-app browser, or a fixed
                // fallback link when the config has none.
                override fun onClick(widget: View) {
                    InAppBrowserActivity.start(
                        ctx,
                        PrefUtils.getAppConfig()?.app_links?.premium_faq
                            ?: "https://open.example/tnc-coin-and-diamond",
                        "",
                    )
                }
            }
        // Each of the three ranges, 78–100, 328–347 and 358–367, gets the same three spans: the
        // termsLink instance, bold, and white_300 color.
        termsSpan.setSpan(
            termsLink,
            78,
            100,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            78,
            100,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    R.color.white_300,
                ),
            ),
            78,
            100,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            328,
            347,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            termsLink,
            328,
            347,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    R.color.white_300,
                ),
            ),
            328,
            347,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            358,
            367,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            termsLink,
            358,
            367,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        termsSpan.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    ctx,
                    R.color.white_300,
                ),
            ),
            358,
            367,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        binding.termsText.text = termsSpan
        // A highlight color of 0 is fully transparent, so tapping a link leaves no tint.
        binding.termsText.highlightColor = 0
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        binding.termsText.movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }

    /** Genre names of the catalog, else of the content, else null. */
    private fun genreNamesOrNull(): List<String>? {
        // An empty but non-null catalog genre list is returned as it is, so content genres are
        // used only when the catalog or its genres are null. Null genre names are dropped.
        val catalogGenres = content?.catalog?.genres?.mapNotNull { it.name }
        if (catalogGenres != null) return catalogGenres

        val contentGenres = content?.genres?.mapNotNull { it.name }
        if (contentGenres != null) return contentGenres

        // Tidak ada genre
        return null
    }

    /**
     * Called once during setup and again on each non-null wallet update, so the balance and the
     * price-dependent bindings follow the latest wallet.
     */
    private fun updateBalanceAndPrice() {
        // update wallet value
        binding.balanceText.text = WalletManager.getFormattedBalance()
        // re-set a copy of the selected price so its bindings refresh
        vipViewModel.viewState.selectedPrice.set(
            SubscriptionPackage.SubscriptionPrice(vipViewModel.viewState.selectedPrice.get()),
        )
    }
}
