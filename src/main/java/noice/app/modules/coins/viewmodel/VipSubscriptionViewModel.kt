/*
 * Runs the subscription purchase screen. It keeps subscription packages, their prices and benefits
 * in a shared SubscriptionViewState, tracks which price is selected, and derives button labels and
 * purchase flags from that price. setPackages fills the state and picks a default price, adding a
 * single-episode price when content is set. queryProducts collects Play Store product details, and
 * applyProductPricing uses them to rewrite trial flags and price text. selectPrice swaps the
 * selection, and purchase builds a PurchaseRequest from it; packagePrices is filled by setPackages
 * and read by selectPrice, so setPackages must run before any selection.
 */
package noice.app.modules.coins.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionBenefit
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionPrice
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.coins.repository.SubscriptionRepository
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.BillingPeriodParser
import unnamed.SubscriptionViewState
import unnamed.WalletManager

/**
 * Passes coinsRepository and the billing lifecycle on to CoinTopUpViewModel;
 * subscriptionRepository is used only by loadSubscriptionState.
 */
class VipSubscriptionViewModel(
    application: Application,
    private val coinsRepository: CoinsRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val billingClientLifecycle: BillingClientLifecycle
) : CoinTopUpViewModel(application, coinsRepository, billingClientLifecycle) {

    /**
     * When set before setPackages, an extra episode price is added; its id, title and type also
     * feed the content purchase request and the episode labels.
     */
    var content: Content? = null
    val viewState: SubscriptionViewState = SubscriptionViewState()
    /**
     * Benefit lists keyed by package id, each copied into a new ArrayList by setPackages;
     * selectPrice refills viewState.benefits from here.
     */
    private val packagePrices: MutableMap<String, MutableList<SubscriptionBenefit>> = HashMap()
    /**
     * Package whose id equals the selected price's packageId, or null when none matches; only
     * setPackages and selectPrice write it.
     */
    var selectedSubscriptionPackage: SubscriptionPackage? = null
        private set

    /**
     * These two benefits are added once per instance and do not depend on the loaded packages.
     */
    init {
        viewState.defaultBenefits.add(SubscriptionBenefit(app.getString(R.string.access_episodes_forever), null, R.drawable.infinity_icon))
        viewState.defaultBenefits.add(SubscriptionBenefit(app.getString(R.string.content_can_be_downloaded), null, R.drawable.content_download_sub))
    }

    /**
     * A missing balance or a missing selected price counts as 0. For example, a balance of 50
     * against a price of 80 gives false, and with no selected price any non-negative balance
     * passes.
     */
    fun hasEnoughCoins(): Boolean {
        return (WalletManager.getBalanceValue() ?: 0) >= (viewState.selectedPrice.value?.price ?: 0)
    }

    /**
     * The coin check uses viewState's selected price, while the argument only chooses between the
     * episode label and the coin label.
     */
    fun getActionLabel(selectedSubPrice: SubscriptionPrice?): String {
        return if (hasEnoughCoins()) {
            if (selectedSubPrice?.packageId == "EPISODE_PACKAGE_ID") app.getString(
                R.string.open_content
            ) else app.getString(R.string.open_with_coin)
        } else app.getString(R.string.top_up)
    }

    /**
     * Only an explicit isFreeTrial of true gives the free-trial label; null counts as a paid
     * price.
     */
    fun getTrialOrPayLabel(selectedSubPrice: SubscriptionPrice?): String {
        return if (selectedSubPrice?.isFreeTrial == true) app.getString(R.string.try_it_free) else app.getString(
            R.string.pay_with_google
        )
    }

    /**
     * For the episode price, the label depends on whether content has a non-empty
     * earlyAccessFinishDate; getSubscribeLabel differs only in its string for other prices.
     */
    fun getPurchaseLabel(selectedSubPrice: SubscriptionPrice?): String {
        return if (selectedSubPrice?.packageId == "EPISODE_PACKAGE_ID") {
            if (!content?.earlyAccessFinishDate.isNullOrEmpty()) app.getString(R.string.listen_content) else app.getString(
                R.string.open_content
            )
        } else app.getString(R.string.subscription_ind)
    }

    fun getSubscribeLabel(selectedSubPrice: SubscriptionPrice?): String {
        return if (selectedSubPrice?.packageId == "EPISODE_PACKAGE_ID") {
            if (!content?.earlyAccessFinishDate.isNullOrEmpty()) app.getString(R.string.listen_content) else app.getString(
                R.string.open_content
            )
        } else app.getString(R.string.content_sub)
    }


    /**
     * Returns the repository result unchanged; the view state only changes once the result is
     * handed to setPackages and queryProducts.
     */
    fun loadSubscriptionState(map: Map<String?, String?>) =
        subscriptionRepository.getSubscriptionPackages(map)

    /**
     * Does nothing if prices were never set. The isDefault flags change in place on the same price
     * objects, and the list is copied so that a new list value is assigned.
     */
    fun selectPrice(item: SubscriptionPrice) {
        //Enable the selected price and disable others
        val prices = viewState.prices.value
        if (prices != null) {
            val priceToBeUpdated = prices.toMutableList()
            for (price in priceToBeUpdated) {
                // Every entry whose id equals item.id becomes default; if item is not in the list,
                // all flags become false.
                price.isDefault = price.id == item.id
            }
            viewState.prices.value = priceToBeUpdated

            // Enable coin purchase if selected price is set to true
            viewState.coinPurchaseEnabled.value = item.coinPurchaseEnable == true

            // Enable subscription purchase if subscription is available for selected price
            // Disable subscription purchase if otherwise
            viewState.subscriptionAvailable.value = isSubscriptionAvailable(item)

            // Purchase only available if the subscription package is valid and
            // if the selected price has coin purchase enabled
            viewState.purchaseEnabled.value =
                isSubscriptionAvailable(item) && item.coinPurchaseEnable == true

            //Prepare the selected price information
            val coinPackages = CoinPackage()
            // A blank CoinPackage carrying only the selected price's SKU is handed to the
            // inherited updatePackages.
            updatePackages(listOf<CoinPackage>(coinPackages.copy(storeProductId = item.playStoreInfo?.sku)))

            //Set selected price
            viewState.selectedPrice.value = item

            // Set package for the specified price
            val optPackage =
                viewState.packages.stream().filter { pack -> item.packageId == pack.id }
                    .findFirst()
            // The episode price's packageId is EPISODE_PACKAGE_ID, so it normally matches no
            // loaded package and this becomes null.
            selectedSubscriptionPackage = if (optPackage.isPresent) optPackage.get() else null

            //Update benefits
            val updatedBenefits = viewState.benefits
            // benefits is cleared and refilled in place rather than replaced; a package id with no
            // entry leaves it empty.
            updatedBenefits.clear()
            updatedBenefits.addAll(
                packagePrices[item.packageId] ?: emptyList<SubscriptionBenefit>()
            )
        }
    }

    /**
     * All three must hold: active Play Store info, a non-empty SKU, and subscriptions enabled in
     * the app CDN config; a null price or a missing config gives false.
     */
    fun isSubscriptionAvailable(prices: SubscriptionPrice?) =
        prices?.playStoreInfo?.active == true && !prices?.playStoreInfo?.sku.isNullOrEmpty() &&
                PrefUtils.getAppCDNConfig()?.enableSubscription == true

    /**
     * Reads the selection at call time. The episode price, or a package flagged isLite, gives a
     * content request: lite sends the content id and episode sends the price id. Any other price
     * sends its own id and label with the package's entity type and subtype. The cast only narrows
     * the LiveData type returned by the repository.
     */
    @Suppress("UNCHECKED_CAST")
    fun purchase(): LiveData<Resource<noice.app.model.generics.BaseModel<noice.app.modules.coins.model.PurchaseResponse>>?> {
        val selectedPrice = viewState.selectedPrice.value
        val selectedPackage =
            viewState.packages.stream().filter { pack -> pack.id == selectedPrice?.packageId }
                .findFirst()
        // False when no loaded package matches the selected price's packageId.
        val isLiteContent =
            selectedPackage.isPresent && selectedPackage.get().isLite

        val purchaseRequest =
            if (selectedPrice?.packageId == "EPISODE_PACKAGE_ID" || isLiteContent) PurchaseRequest(
                if (isLiteContent) content?.id else selectedPrice?.id, PrefUtils.getUser()?.id,
                content?.title,
                "content",
                content?.catalog?.type ?: content?.entitySubType
            )
            else PurchaseRequest(
                selectedPrice?.id,
                PrefUtils.getUser()?.id,
                selectedPrice?.label,
                selectedPackage?.orElse(null)?.entityType,
                selectedPackage?.orElse(null)?.entitySubType
            )
        return coinsRepository.purchase(purchaseRequest) as LiveData<Resource<noice.app.model.generics.BaseModel<noice.app.modules.coins.model.PurchaseResponse>>?>
    }

    /**
     * Handles each ProductDetailsResult emitted by observePackages; every emission reprices the
     * current list, so a later result overrides an earlier one for the same SKU.
     */
    private class ProductDetailsCollector(private val viewModel: VipSubscriptionViewModel) :
        FlowCollector<ProductDetailsResult> {
        override suspend fun emit(result: ProductDetailsResult) {
            // Indexes details by productId so each price finds its SKU by lookup; if a productId
            // repeats, the last entry wins.
            val productDetailsMap =
                HashMap<String?, ProductDetails>()
            if (result.productDetailsList != null) {
                for (i in result.productDetailsList?.indices!!) {
                    productDetailsMap[result.productDetailsList?.get(i)?.productId] =
                        result.productDetailsList?.get(i)!!
                }
            }
            // A null or empty result leaves prices and the view state untouched.
            if (productDetailsMap.isNotEmpty()) {
                val selectedPrices = viewModel.viewState.prices.value
                // The copy holds the same SubscriptionPrice objects, so applyProductPricing
                // mutates them in place before the new list is assigned.
                val prices: MutableList<SubscriptionPrice>? = if (selectedPrices != null) {
                    selectedPrices.toMutableList()
                } else null
                if (prices != null) {
                    for (price in prices) {
                        price.playStoreInfo?.sku?.let {
                            productDetailsMap[it]?.let {
                                viewModel.applyProductPricing(
                                    it,
                                    price
                                )
                            }
                        }
                    }
                }
                viewModel.viewState.prices.value = prices
                viewModel.getTrialOrPayLabel(viewModel.viewState.selectedPrice.value)
            }
        }
    }


    /**
     * Reads only the first offer's pricing phases and returns unchanged if there are none. If
     * phase 0 costs 0 micros it is a trial, and the shown price comes from phase 1. For example,
     * phases [0 micros, "$4.99"] give isFreeTrial true and priceString "$4.99". A trial with no
     * second phase leaves priceString null.
     */
    fun applyProductPricing(productDetails: ProductDetails, subscription: SubscriptionPrice) {
        if (productDetails.subscriptionOfferDetails.isNullOrEmpty()
            || productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList.isNullOrEmpty())
            return
        val productPricingPhases =
            productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
        val productPricingPhase0 = productPricingPhases?.get(0)
        val productPricingPhase1 =
            if ((productPricingPhases?.size!! >= 2)) productPricingPhases?.get(1) else null
        subscription.isFreeTrial = productPricingPhase0?.priceAmountMicros == 0L
        // Set even when there is no trial. Phase 0's billing period (for example P7D) goes through
        // BillingPeriodParser, and the string of its value is kept; a null period gives null.
        subscription.freeTrialText =
            productPricingPhase0?.billingPeriod.let { it?.let { it1 -> BillingPeriodParser.parse(it1).value.toString() } }

        // During a free trial the shown price is the one of the phase after the trial
        subscription.priceString =
            if (subscription.isFreeTrial == true) productPricingPhase1?.formattedPrice
            else productPricingPhase0?.formattedPrice
    }

    /**
     * Gathers every non-null SKU from all package prices, keeping duplicates. With no SKUs nothing
     * is queried. Otherwise the flow is collected in viewModelScope, which ends collection when
     * the view model is cleared, and each call starts another collector.
     */
    fun queryProducts(
        subscriptionPackages: List<SubscriptionPackage?>?,
        billingType: String = "subs"
    ) {
        val skuList = ArrayList<String>()
        subscriptionPackages?.let { packages ->
            for (pack in packages) {
                pack?.subscriptionPrices?.let { subscriptionPrices ->
                    for (price in subscriptionPrices) {
                        price.playStoreInfo?.sku?.let { skuList.add(it) }
                    }
                }
            }
        }
        if (skuList.isEmpty())
            return

        viewModelScope.launch {
            billingClientLifecycle.observePackages(skuList, billingType)
                .collect(
                    ProductDetailsCollector(
                        this@VipSubscriptionViewModel
                    )
                )
        }
    }

    /**
     * Rebuilds packages, benefits and the price list from scratch. The default is the first price,
     * in package order, that is flagged isDefault and not disabled; flags and
     * selectedSubscriptionPackage are only set when packages exist.
     */
    fun setPackages(subscriptionPackages: List<SubscriptionPackage?>?) {
        viewState.packages.clear()
        viewState.benefits.clear()
        val prices: MutableList<SubscriptionPrice> = ArrayList()

        // Continue to set the default price if we have a valid subscription package
        var defaultPrice: SubscriptionPrice? = null
        if (!subscriptionPackages.isNullOrEmpty()) {
            viewState.packages.addAll(subscriptionPackages as MutableList<SubscriptionPackage>)

            // Collect prices and set benefits for the packages
            for (aPackage in viewState.packages) {
                prices.addAll(aPackage.subscriptionPrices ?: ArrayList())
                // Each package's benefits are copied so that later edits to the package do not
                // change the stored list.
                packagePrices[aPackage.id ?: ""] =
                    ArrayList(aPackage.benefits ?: emptyList())
            }

            // Get default enabled price for display (not disabled and configured as default)
            defaultPrice = prices
                .firstOrNull { price -> price.isDefault == true && price.isDisabled != true }

            // Set package for the specified price
            val optPackage =
                viewState.packages.stream()
                    .filter { pack -> defaultPrice?.packageId == pack.id }.findFirst()
            // Null when no package price qualified as default.
            selectedSubscriptionPackage = if (optPackage.isPresent) optPackage.get() else null

            // Set benefits for the package
            viewState.benefits.addAll(
                packagePrices[defaultPrice?.packageId] ?: emptyList<SubscriptionBenefit>()
            )

            // Setup initial state based on default price
            viewState.coinPurchaseEnabled.value = defaultPrice?.coinPurchaseEnable == true
            viewState.subscriptionAvailable.value = isSubscriptionAvailable(defaultPrice)
            viewState.purchaseEnabled.value =
                isSubscriptionAvailable(defaultPrice) && defaultPrice?.coinPurchaseEnable == true

            val coinPackage = CoinPackage()
            updatePackages(listOf<CoinPackage>(coinPackage.copy(storeProductId = defaultPrice?.playStoreInfo?.sku)))
        }

        // Create and add single episode price for this content
        if (content != null) {
            // Appended after all package prices; it is default only when no package price was
            // chosen, always allows coin purchase and is never a trial.
            val episodePrice = SubscriptionPrice(
                content?.id, "EPISODE_PACKAGE_ID",
                app.getString(R.string.just_this_episode), Int.MAX_VALUE,
                content?.price ?: 0, null, 0, defaultPrice == null,
                coinPurchaseEnable = true,
                isFreeTrial = false
            )
            prices.add(episodePrice)


            // Set initial state for episode if there is no default price
            if (defaultPrice == null) {
                // Only coinPurchaseEnabled changes here; subscriptionAvailable and purchaseEnabled
                // keep the values from the package branch, or their earlier values if there were
                // no packages.
                viewState.coinPurchaseEnabled.value = episodePrice.coinPurchaseEnable == true
                defaultPrice = episodePrice
            }
        } else if (defaultPrice == null && prices.isNotEmpty()) {
            // No content and no default price - default to first price
            defaultPrice = prices[0]
            // Without content, the first collected price becomes the default even if it is
            // disabled.
            defaultPrice.isDefault = true
        }

        // Set prices/default price
        viewState.prices.value = prices
        // Ends as null only when there is no content and no package prices.
        viewState.selectedPrice.value = defaultPrice
    }

    companion object
}
