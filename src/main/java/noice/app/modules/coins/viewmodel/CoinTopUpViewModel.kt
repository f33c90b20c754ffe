/*
 * Backs the coin top-up screen with an observable package list, the selected package and a loading
 * flag. `updatePackages` fills the list and preselects the first package, and `selectPackage`
 * moves the selection. `querySelectedProducts` sets loading, waits for the billing connection and
 * asks the billing client to load details for the selected package. `launchBillingFlow` takes the
 * resulting product map, builds the purchase parameters and opens the Play billing flow. Every
 * path through `launchBillingFlow` clears the loading flag.
 */
package noice.app.modules.coins.viewmodel

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.AdsLogger

open class CoinTopUpViewModel(
    application: Application,
    val repository: CoinsRepository,
    private val billingClientLifecycle: BillingClientLifecycle,
) : AndroidViewModel(application) {

    val app: Application = getApplication()

    val packages = ObservableArrayList<CoinPackage>()

    val selectedPackage = ObservableField<CoinPackage?>()

    val isLoading = ObservableBoolean(false)

    /**
     * Each read calls `repository.getCoinPackages()` again; the view model keeps no reference to
     * the result.
     */
    val packagesData: LiveData<Resource<*>?>
        get() = repository.getCoinPackages()

    fun launchBillingFlow(
        productMap: Map<String, ProductDetails>,
        activity: AppCompatActivity,
    ) {
        // With no product details there is nothing to buy, so loading is cleared and no flow is
        // launched.
        if (productMap.isEmpty()) {
            isLoading.set(false)
            return
        }

        val selected = selectedPackage.get()

        val flowParams = BillingFlowParams.newBuilder().apply {
            // If there is no user or no selection, `toString()` on null passes the string "null".
            setObfuscatedAccountId(PrefUtils.user?.id.toString())
            setObfuscatedProfileId(selected?.id.toString())
        }

        try {
            // One `ProductDetailsParams` is built per map entry. Each iteration overwrites the
            // selected package's `productDetails`, so with several entries the last one wins.
            val productParamsList = productMap.map {
                val productDetails = it.value

                selected?.productDetails = productDetails

                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .apply {
                        // Subscriptions get the token of their first offer, when it is non-empty;
                        // in-app products are sent without one.
                        if (productDetails.productType == BillingClient.ProductType.SUBS) {
                            productDetails.subscriptionOfferDetails
                                ?.takeIf { it.isNotEmpty() }
                                ?.get(0)
                                ?.offerToken
                                ?.takeIf { it.isNotEmpty() }
                                ?.let(::setOfferToken)
                        }
                    }
                    .build()
            }

            flowParams.setProductDetailsParamsList(productParamsList)
            billingClientLifecycle.launchBillingFlow(activity, flowParams.build())
        } catch (e: Exception) {
            AdsLogger.logError(this, e)
        }

        isLoading.set(false)
    }

    /**
     * Clears every other selection first, so at most one package is marked selected.
     */
    fun selectPackage(item: CoinPackage) {
        packages
            .filter { it.isSelected.get() }
            .forEach { it.isSelected.set(false) }

        item.isSelected.set(true)
        selectedPackage.set(item)
    }

    fun querySelectedProducts(billingType: String? = BillingClient.ProductType.INAPP) {
        isLoading.set(true)

        // The selection is captured now, so changing it while the connection is pending does not
        // change which package is loaded. A null `billingType` is sent as the string "null".
        val selected = selectedPackage.get()

        billingClientLifecycle.ensureConnected(
            connectionListener = object : BillingClientLifecycle.ConnectionListener {
                override fun onConnectionResult(isConnected: Boolean) {
                    // Without a connection or a selection, loading is cleared here. Otherwise it
                    // stays true after this call.
                    if (isConnected && selected != null) {
                        billingClientLifecycle.loadPackages(
                            selectedPackages = listOf(selected),
                            billingType = billingType.toString(),
                        )
                    } else {
                        isLoading.set(false)
                    }
                }
            },
        )
    }

    /**
     * Requires a non-empty list. An empty one throws at `packages[0]` after the observable list
     * has already been cleared.
     */
    fun updatePackages(packages: List<CoinPackage>) {
        this.packages.clear()

        // Each package gets a fresh flag, and only index 0 starts selected, which matches the
        // `selectedPackage` set below.
        packages.forEachIndexed { index, coinPackage ->
            coinPackage.isSelected = ObservableBoolean(index == 0)
        }

        selectedPackage.set(packages[0])
        this.packages.addAll(packages)
    }
}
