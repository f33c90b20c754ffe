/*
 * Revalidates Play purchases with the backend each time the owning lifecycle resumes. On resume it
 * queries purchases once per billing type and drops pending ones and ones tied to another account.
 * Then, on the main looper, it observes the coin packages and then the wallet before sending
 * purchases one at a time to validateTransaction. Fresh purchases are validated first, followed by
 * the purchases cached in preferences; with no fresh purchases, only the cache is used. A failed
 * packages or wallet load is reported through trackError.
 */
package noice.app.modules.coins.client

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LifecycleOwner

import com.android.billingclient.api.Purchase

import noice.app.BaseApplication
import noice.app.enums.TransactionStatus
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.client.BillingClientLifecycle.Callback
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.Wallet
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

import unnamed.ResourceStatus
import unnamed.WalletManager

import androidx.lifecycle.DefaultLifecycleObserver

class CoinValidationHelper(private val lifecycleOwner: LifecycleOwner) :
    DefaultLifecycleObserver {
    private val billingLifecycle =
        BaseApplication.locator.billingClientLifecycle()
    private val coinsRepository =
        BaseApplication.locator.coinsRepository()

    init {
        // Registering in init means onResume fires for every resume of the owner from construction
        // on, including the first if the owner is already resumed.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // The two billing types run independently, so each may start its own packages and wallet
        // loads and its own validation chain.
        validatePurchases("subs")
        validatePurchases("inapp")
    }

    private fun validatePurchases(billingType: String) {
        billingLifecycle.queryPurchasesAsync { _, purchases ->
            val filteredPurchases = purchases.filter { purchase ->
                // Skip pending purchases
                if (purchase.purchaseState == 2) {
                    return@filter false
                }

                // When the purchase carries an account id it must belong to the signed-in user
                if (!purchase.accountIdentifiers?.obfuscatedAccountId.isNullOrEmpty()) {
                    val accountId = purchase.accountIdentifiers?.obfuscatedAccountId
                    // A purchase without an account id passes. One with an id is kept only when
                    // the id equals the stored user's id, so it is dropped when no user is stored.
                    val currentUserId = PrefUtils.getUser()?.id
                    if (accountId != currentUserId) {
                        return@filter false
                    }
                }
                true
            }

            // Goes on when there is anything to validate, fresh or cached; with neither, no loads
            // are started.
            if (filteredPurchases.isNotEmpty() || !PrefUtils.getCachedPurchases().isNullOrEmpty()) {
                // The observe calls that follow are made on the main looper, whichever thread
                // delivers the query result.
                Handler(Looper.getMainLooper()).post {
                    validateWithPackages(filteredPurchases, billingType)
                }
            }
        }
    }

    private fun validateWithPackages(validPurchases: List<Purchase>, billingType: String) {
        coinsRepository.getCoinPackages().observe(lifecycleOwner) { packagesResource ->
            if (packagesResource?.status == ResourceStatus.LOADING) {
                return@observe
            }

            val packages = (packagesResource?.data as? BaseModel<*>)?.data as? List<*>
            // The packages are only checked for being a non-empty list inside BaseModel; an empty
            // list counts as failure and is reported even on SUCCESS.
            if (packagesResource?.status == ResourceStatus.SUCCESS && packages?.isNotEmpty() == true) {
                observeWallet(validPurchases, billingType)
            } else {
                reportResourceError(packagesResource, "Failed to get coin packages for validation.")
            }
        }
    }

    private fun observeWallet(validPurchases: List<Purchase>, billingType: String) {
        coinsRepository.getWallet().observe(lifecycleOwner) { walletResource ->
            if (walletResource?.status == ResourceStatus.LOADING) {
                return@observe
            }

            // A SUCCESS whose body carries null data is reported as a failure; the cast below
            // treats non-null data as a Wallet.
            if (walletResource?.status == ResourceStatus.SUCCESS && (walletResource.data as? BaseModel<*>)?.data != null) {
                val wallet = (walletResource.data as BaseModel<*>).data as Wallet
                validateWithWallet(validPurchases, wallet, billingType)
            } else {
                reportResourceError(walletResource, "Failed to get wallet for validation.")
            }
        }
    }

    private fun validateWithWallet(
        purchases: List<Purchase>, wallet: Wallet, billingType: String
    ) {
        // The fetched wallet is stored before any validation starts.
        WalletManager.setWallet(wallet)
        if (purchases.isNotEmpty()) {
            // considerNext true lets the chain continue into the cached purchases after the last
            // fresh one.
            validatePurchaseAt(0, purchases.map { CoinPurchase(it) }, true, billingType)
        } else {
            // No new purchases: retry the ones cached in preferences
            val cachedPurchases = PrefUtils.getCachedPurchases()
            if (!cachedPurchases.isNullOrEmpty()) {
                // Cached purchases alone: considerNext is false, so the chain ends after the last
                // cached entry.
                validatePurchaseAt(
                    0,
                    cachedPurchases.toMutableList()
                        ?: ArrayList(),
                    false,
                    billingType
                )
            }
        }
    }

    private fun reportResourceError(resource: Resource<*>?, message: String) {
        // Prefers a positive statusCodes from the resource, otherwise the body's statusCode. For
        // example, statusCodes 0 with body code 500 gives "500", and with neither present the code
        // becomes "null".
        val statusCode =
            if (resource?.statusCodes != null && resource.statusCodes > 0) resource.statusCodes else (resource?.data as? BaseModel<*>)?.statusCode
        // A non-empty resource message wins over the body message.
        val apiMessage =
            if (!resource?.message.isNullOrEmpty()) resource?.message else (resource?.data as? BaseModel<*>)?.message

        billingLifecycle.trackError(
            errorName = "validation flow",
            errorCode = statusCode.toString(),
            errorMessage = "$message Api message: $apiMessage",
            errorType = "billing client",
        )
    }

    /**
     * Validates strictly one purchase at a time: the next starts only from the previous one's
     * onComplete. The caller must pass an index inside the list; callers here start at 0 with
     * non-empty lists.
     */
    private fun validatePurchaseAt(
        purchaseIndex: Int,
        purchases: List<CoinPurchase>,
        considerNext: Boolean,
        billingType: String
    ) {
        billingLifecycle.validateTransaction(
            billingType,
            purchases[purchaseIndex],
            TransactionStatus.COMPLETED,
            null,
            object : Callback {
                override fun onComplete() {
                    // The cache is re-read at each completion, so the fallback list holds whatever
                    // is cached at that moment.
                    val cachedPurchases = PrefUtils.getCachedPurchases()
                    val cachedPurchaseList: List<CoinPurchase> =
                        cachedPurchases?.let { it.toMutableList() } ?: ArrayList()
                    // Validate the next purchase, then fall back to the cached ones
                    if (purchaseIndex + 1 < purchases.size) {
                        validatePurchaseAt(
                            purchaseIndex + 1, purchases, considerNext, billingType
                        )
                    } else if (considerNext && cachedPurchaseList.isNotEmpty()) {
                        // With 2 fresh and 3 cached purchases, the order is fresh 0, 1, then
                        // cached 0, 1, 2. considerNext false on the cached pass keeps it from
                        // starting over.
                        validatePurchaseAt(0, cachedPurchaseList, false, billingType)
                    }
                }
            }
        )
    }
}
