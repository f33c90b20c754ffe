/*
 * Keeps the current wallet in process-wide LiveData and loads it from the accounting API on
 * demand. Getters start a fetch while nothing is stored but read the value immediately, so an
 * early call can return null or "-" until the fetch result reaches setWallet through
 * WalletResourceHandler. Observers and collectors only ever receive non-null wallets.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.modules.coins.model.Wallet
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

object WalletManager {

    /**
     * Null means not yet loaded or cleared; after clearWallet the next getter fetches again.
     */
    private val walletLiveData = androidx.lifecycle.MutableLiveData<Wallet?>()
    private var walletJob: Job? = null

    fun ensureWalletLoaded() {
        if (walletLiveData.value == null) {
            fetchWallet()
        }
    }

    fun clearWallet() {
        walletLiveData.dispatchValue(null)
    }

    fun getWalletId(): Int? {
        ensureWalletLoaded()
        val wallet = walletLiveData.value as? Wallet

        return wallet?.coinBalance
    }

    fun getFormattedBalance(): String {
        ensureWalletLoaded()

        val wallet = walletLiveData.value as? Wallet
        val total = wallet?.totalCoinBalance

        // A missing wallet or a null total shows "-" instead of a number.
        return total?.let { AppUtils.formatWithCommas(it) } ?: "-"
    }

    fun getFormattedAvailable(): String {
        ensureWalletLoaded()

        val wallet = walletLiveData.value as? Wallet
        val diamond = wallet?.diamondBalance

        return diamond?.let { AppUtils.formatWithCommas(it) } ?: "-"
    }

    fun getWalletLimit(): Int? {
        ensureWalletLoaded()
        val wallet = walletLiveData.value as? Wallet

        return wallet?.freeCoinBalance

    }

    fun getBalanceValue(): Int? {
        if (walletLiveData.value == null) {
            fetchWallet()
        }

        val wallet = walletLiveData.value as? Wallet

        return wallet?.totalCoinBalance
    }

    fun observeWallet(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<Wallet>
    ) {

        walletLiveData.observe(
            lifecycleOwner,
            Observer { (it as? Wallet)?.let(observer::onChanged) }
        )
    }

    fun collectWallet(
        scope: CoroutineScope,
        onWallet: (Wallet) -> Unit
    ): Job {
        // Collection runs until the returned Job is cancelled or the scope ends.
        return scope.launch {
            walletLiveData.asFlow()
                .collectLatest { wallet ->
                    (wallet as? Wallet)?.let(onWallet)
                }
        }
    }

    @Synchronized
    fun fetchWallet() {
        // A fetch already running is not duplicated, so repeated getter calls start at most one
        // request; @Synchronized makes this check and the assignment below one step across
        // threads.
        if (walletJob?.isActive == true) return

        walletJob = AppUtils.launchOnMain(
            {
                val api = BaseApplication.serviceLocator
                    .accountingApi()

                // A null body or data becomes a success with null data, which
                // WalletResourceHandler ignores, so the stored wallet stays unchanged.
                val wallet = api.getWallet(
                    PrefUtils.getAccessToken()
                ).body()?.data
                WalletResourceHandler.onResource(Resource.success(wallet))
            },
            null
        )
    }

    fun setWallet(wallet: Wallet?) {
        // Null is ignored here; only clearWallet empties the store.
        wallet?.let { walletLiveData.dispatchValue(it) }
    }
}
