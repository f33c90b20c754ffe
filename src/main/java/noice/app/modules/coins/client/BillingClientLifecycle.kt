/*
 * Bridges Google Play Billing and the app's coin backend for buying coin packages. A caller first
 * calls initialize to open the event channel and then loadPackages to query Play product details.
 * A purchase is started with launchBillingFlow, and Play reports it back through
 * onPurchasesUpdated. From there processPurchases sends the first purchase to the server through
 * validateTransaction, encrypting with keys derived after fetchServerPublicKey. A server result of
 * COMPLETED leads to completeTransaction, which consumes the purchase and emits the outcome. The
 * shared packages list, the pending-purchase set in PrefUtils and the eventChannel tie these steps
 * together, and every billing call first goes through ensureConnected.
 */
package noice.app.modules.coins.client

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import noice.app.enums.PaymentBusinessCodes
import noice.app.enums.TransactionStatus
import noice.app.model.ServerApiConfig
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import java.security.KeyPair
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.Analytics
import unnamed.BillingResponse
import unnamed.CryptoUtils
import unnamed.EventTracker
import unnamed.ResourceStatus
import unnamed.WalletManager
import unnamed.logMessage
import unnamed.putValue

/**
 * Registers itself as the PurchasesUpdatedListener of its own billingClient, so every purchase
 * result from Play, whoever launched it, arrives in onPurchasesUpdated. Constructing an instance
 * already starts a network fetch of the server public key on the IO scope.
 */
class BillingClientLifecycle(
    applicationContext: Context,
    private val coinsRepository: CoinsRepository,
) : PurchasesUpdatedListener {

    companion object {
        /**
         * Used only by completeTransaction's consume retry: with DELAY_MILLIS 2000 and factor 2,
         * the looped attempts wait 2000 ms and 4000 ms, and then one final attempt follows with no
         * wait.
         */
        private const val RETRY_COUNT = 3
        private const val DELAY_MILLIS = 2000L

        fun create(applicationContext: Context, coinsRepository: CoinsRepository): BillingClientLifecycle =
            BillingClientLifecycle(applicationContext, coinsRepository)
    }

    /**
     * Crypto keys for secure communication
     */
    data class CryptoKeys(
        val localKeyPair: KeyPair,
        var serverPublicKey: String? = null,
        var secretKey: SecretKey? = null,
        var iv: String? = null,
    )

    /**
     * IO scope for repository calls, product queries and validation. Nothing in this class cancels
     * it, so launched work outlives any screen.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Used only by emitEvent, so events are sent from the main thread.
     */
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main)

    // Billing state management
    private var cryptoKeys: CryptoKeys? = null
    /**
     * Kept from the constructor argument and passed to EventTracker when bundles are tracked.
     */
    val context: Context = applicationContext
    /**
     * Holds a Play ProductType string. It is replaced on each loadPackages call, sent with
     * validation and mapped by getPurchaseType to "subscription" or "coin".
     */
    private var billingType = ProductType.INAPP

    // Store available packages (private data model not exposed to UI)
    private val packages: ArrayList<CoinPackage> = arrayListOf()
    /**
     * Grows on every loadPackages call and is never cleared, unlike packages, which is cleared at
     * the end of each purchase flow. findPackage uses it as a fallback so a late purchase callback
     * can still be matched to its package.
     */
    private var selectedPackages: MutableSet<CoinPackage> = LinkedHashSet()

    // Event tracking
    private var source: String = ""

    /**
     * enablePendingPurchases lets Play deliver purchases in the PENDING state; processPurchases
     * stores those before validating them.
     */
    internal val billingClient: BillingClient = BillingClient.newBuilder(applicationContext)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    // Event flow for UI communication
    private var eventChannel: Channel<BillingEvent>? = null
    /**
     * Stays null until initialize is called. Because the channel is null at construction, this
     * initializer yields null, so collectors must read eventFlow only after initialize.
     */
    var eventFlow: Flow<BillingEvent>? = eventChannel?.receiveAsFlow()
        private set

    /**
     * The three kinds of message sent to the UI: validation or consume outcomes as Resource,
     * product details keyed by product id, and raw Play results from onPurchasesUpdated.
     */
    sealed class BillingEvent {
        class ResourceEvent(val result: Resource<*>) : BillingEvent()
        class ProductsEvent(val mapOfProducts: Map<String, ProductDetails>) : BillingEvent()
        /**
         * The purchases flag is true when Play delivered a null or empty list, not when purchases
         * were present.
         */
        class PurchaseEvent(val billingResult: BillingResult, val purchases: Boolean) :
            BillingEvent()
    }

    /**
     * Must run before any event can reach the UI, because emitEvent drops events while
     * eventChannel is null. Calling it again replaces both channel and flow, so collectors of the
     * previous flow get no further events.
     */
    fun initialize(source: String) {
        this.source = source
        // With a BUFFERED channel, send suspends only once the buffer is full. receiveAsFlow hands
        // each event to a single collector.
        val channel = Channel<BillingEvent>(Channel.BUFFERED)
        eventChannel = channel
        eventFlow = channel.receiveAsFlow()
    }

    private fun CoroutineScope.launchFetch() = launch {
        // Perform crypto initialization
        fetchServerPublicKey()
    }

    /**
     * Property initializers run first, so cryptoKeys, coroutineScope and billingClient exist here.
     * If generateEcKeyPair returns null, cryptoKeys stays null, the key fetch still runs, and the
     * safe calls in fetchServerPublicKey write nothing.
     */
    init {
        CryptoUtils.generateEcKeyPair()?.let {
            cryptoKeys = CryptoKeys(it)
        }
        coroutineScope.launchFetch()
    }

    /**
     * Finds a package by Play product id, first in the current packages and then in the
     * accumulated selectedPackages. With a null or empty id it returns the first current package.
     * It returns null when nothing matches or when packages is empty.
     */
    fun findPackage(productId: String? = null): CoinPackage? {
        var p: CoinPackage? = null

        if (!productId.isNullOrEmpty()) {
            p = packages.find { it.storeProductId == productId }

            if (p == null) {
                p = selectedPackages.find { it.storeProductId == productId }
            }
        } else if (packages.isNotEmpty()) {
            p = packages[0]
        }

        return p
    }

    /**
     * Collects the repository flow and skips LOADING emissions. On SUCCESS with a ServerApiConfig
     * it stores the server key and iv, derives secretKey and runs onComplete. Any other emission
     * is tracked as an error with code "-1" and onComplete is not run, so a caller waiting on it
     * does not continue.
     */
    private suspend fun fetchServerPublicKey(onComplete: (() -> Unit)? = null): Unit {
        coinsRepository.getServerPublicKey().collect { response ->
            if (response?.status == ResourceStatus.LOADING) return@collect

            // Got server pub key
            val serverConfig = (response?.data as? BaseModel<*>)?.data as? ServerApiConfig
            if (response?.status == ResourceStatus.SUCCESS && serverConfig != null) {
                cryptoKeys?.serverPublicKey = serverConfig.serverPublicKey
                cryptoKeys?.iv = serverConfig.iv
                // deriveSharedSecret is called only after serverPublicKey and iv are stored on the
                // same CryptoKeys object it receives.
                cryptoKeys?.let { it.secretKey = CryptoUtils.deriveSharedSecret(cryptoKeys) }
                onComplete?.invoke()
                return@collect
            }

            // Got some error
            var message = "Failed to get server public key"
            // A non-empty message from the response replaces the default text.
            if (!response?.message.isNullOrEmpty()) {
                message = response?.message.toString()
            }
            val errorMessage = message
            trackError(
                errorName = "payment flow",
                errorMessage = errorMessage,
                errorType = "billing client",
                errorCode = "-1",
                clientReceiptId = null
            )
        }
    }

    /**
     * Logs and tracks which loaded packages got no ProductDetails back. Packages are matched by
     * pkg.id against productId. With an empty list the whole packages list is reported as missing.
     * Example: 4 packages and 3 details leaves one id missing, and the message says "Expected 4
     * products. Found 3 ProductDetails".
     */
    private fun reportProductDetailsFailure(
        productDetails: List<ProductDetails>,
        responseCode: Int,
        debugMessage: String,
    ) {
        val missing = if (productDetails.isEmpty()) {
            packages
        } else {
            packages.mapNotNull { pkg ->
                if (productDetails.none { it.productId == pkg.id }) pkg.id else null
            }
        }
        // Gson serialises missing, which is a list of CoinPackage objects when productDetails is
        // empty and a list of ids otherwise.
        val message =
            "Play message: $debugMessage, Expected ${packages.size} products. " +
                "Found ${productDetails.size} ProductDetails. " +
                "Check if the products requested with ids ${Gson().toJson(missing)} " +
                "are correctly published in the Google Play Console."
        Log.e("BillingLifecycle", "onProductDetailsResponse: $message")
        trackError(
            "failed to fetch package details",
            responseCode.toString(),
            message,
            "coin package"
        )
    }

    /**
     * Handles every failed validation. A status code that matches a PaymentBusinessCodes entry
     * updates local storage: TRANSACTION_PENDING keeps the purchase in the pending set, and any
     * other known code removes it. Unknown codes leave storage untouched. In every case it emits
     * an error event, tracks the error, runs onComplete and clears packages.
     */
    private fun handleValidationError(
        statusCode: Int?,
        message: String?,
        purchase: CoinPurchase,
        onComplete: Callback?,
    ) {
        // True if the status code is one of the known payment business codes
        fun shouldIgnoreSavingPurchase(): Boolean {
            val errorCodes = PaymentBusinessCodes.values().map { it.code }

            // A null statusCode is checked as 0.
            return errorCodes.contains(statusCode ?: 0)
        }

        if (shouldIgnoreSavingPurchase()) {
            if (statusCode != null && statusCode == PaymentBusinessCodes.TRANSACTION_PENDING.code) {
                savePendingPurchase(purchase)
            } else {
                removeStoredPurchase(purchase)
            }
        }

        emitEvent(
            BillingEvent.ResourceEvent(
                Resource.errorWithMessage<Any>(message.toString(), null, statusCode ?: 0)
            )
        )
        trackError(
            "validation flow",
            statusCode.toString(),
            message.toString(),
            "billing client",
            purchase.orderId
        )
        // onComplete runs before packages.clear, so the callback can still see the current
        // packages.
        onComplete?.onComplete()
        packages.clear()
    }

    /**
     * Launches the Play purchase screen once connected. If the connection fails after all retries,
     * nothing is launched and nothing is tracked. On launch success it tracks "payment page
     * viewed" for findPackage() with no id, which is the first loaded package or null.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        ensureConnected(object : ConnectionListener {
            override fun onConnectionResult(isConnected: Boolean) {
                if (isConnected) {
                    val billingResult = billingClient.launchBillingFlow(activity, params)
                    // A non-OK launch result is only tracked. No event is emitted, so the UI
                    // learns nothing through eventFlow.
                    if (billingResult.responseCode != BillingResponseCode.OK) {
                        val errorMessage =
                            "Unable to launch billing flow. : ${billingResult.debugMessage}"
                        trackError(
                            "payment flow",
                            billingResult.responseCode.toString(),
                            errorMessage,
                            "billing client"
                        )
                    } else {
                        // track payment page viewed event
                        val package_ = findPackage()
                        val analytics = Analytics.instance
                        analytics.setUserProperty("source", source)
                        analytics.setUserProperty("type", getPurchaseType())
                        analytics.setUserProperty("coin package id", package_?.id)
                        analytics.setUserProperty("coin qty", package_?.coinQuantity)
                        analytics.setUserProperty(
                            "free coin qty",
                            package_?.freeCoinQuantity
                        )
                        analytics.setUserProperty(
                            "coin package price",
                            package_?.priceIDR?.priceAfterDiscount
                        )
                        analytics.trackEvent("payment page viewed")
                        val bundle = Bundle().apply {
                            putString("source", source)
                            putValue("coin package id", package_?.id)
                            putValue("coin qty", package_?.coinQuantity)
                            putValue("free coin qty", package_?.freeCoinQuantity)
                            putValue("coin package price", package_?.priceIDR?.priceAfterDiscount)
                        }
                        EventTracker.trackBundleEvent(
                            context,
                            "payment page viewed",
                            bundle
                        )
                    }
                }
            }
        })
    }

    /**
     * Turns the product query result into a ProductsEvent. An empty map is emitted on failure or
     * empty results so the UI always gets an answer. A partial result is still emitted, and the
     * shortfall is reported too.
     */
    private fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetails: List<ProductDetails>,
    ) {
        val responseCode = BillingResponse(billingResult.responseCode)
        val debugMessage = billingResult.debugMessage
        when {
            responseCode.isOk -> {
                val expectedProductDetailsCount = packages.size
                if (productDetails.isEmpty()) {
                    emitEvent(BillingEvent.ProductsEvent(emptyMap()))
                    reportProductDetailsFailure(
                        productDetails = productDetails,
                        responseCode = responseCode.code,
                        debugMessage = debugMessage,
                    )
                } else {
                    // The LinkedHashMap keeps Play's order. A repeated productId keeps only the
                    // last ProductDetails.
                    val productDetailsMap = LinkedHashMap<String, ProductDetails>().apply {
                        productDetails.forEach {
                            this[it.productId] = it
                        }
                    }
                    emitEvent(BillingEvent.ProductsEvent(productDetailsMap))
                    // Example: 5 packages loaded and 4 details returned gives a map of 4 emitted
                    // plus a failure report.
                    if (productDetails.size != expectedProductDetailsCount) {
                        reportProductDetailsFailure(
                            productDetails = productDetails,
                            responseCode = responseCode.code,
                            debugMessage = debugMessage,
                        )
                    }
                }
            }

            else -> {
                emitEvent(BillingEvent.ProductsEvent(emptyMap()))
                reportProductDetailsFailure(
                    productDetails = emptyList(),
                    responseCode = responseCode.code,
                    debugMessage = debugMessage,
                )
                logMessage(
                    "onProductDetailsResponse: ${responseCode.code} $debugMessage",
                    "BillingLifecycle",
                )
            }
        }
    }

    private fun processPurchases(
        purchases: List<Purchase>?,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
    ) {
        val purchase = purchases?.firstOrNull()
        if (!purchase?.accountIdentifiers?.obfuscatedAccountId.isNullOrEmpty() &&
            purchase?.accountIdentifiers?.obfuscatedAccountId != PrefUtils.user?.id
        ) {
            return
        }
        // The package is looked up by the purchase's first product id. It is null when the
        // purchase or its product list is missing.
        val package_ =
            if (purchase?.products.isNullOrEmpty()) null else findPackage(
                purchase?.products?.get(
                    0
                ).toString()
            )
        // Check if this is an error response
        if (error != null) {
            // An absent orderId gives an empty string, not null, for tracking.
            val clientReceiptId = if (!purchase?.orderId.isNullOrEmpty()) purchase?.orderId.toString() else ""

            trackError(
                "payment flow",
                error.code.toString(),
                error.message.toString(),
                "billing client",
                clientReceiptId
            )
            trackOrderCompleted(
                pkg = package_,
                status = transactionStatus,
                error = error,
                clientReceiptId = clientReceiptId,
                validationResponse = null
            )
        }
        purchase?.let { p ->
            if (p.purchaseState == Purchase.PurchaseState.PENDING) {
                // A PENDING purchase is saved to PrefUtils before validation, so it stays on
                // record even if validation never returns.
                savePurchase(p)
            }

            val purchase = CoinPurchase(p)
            val analytics = Analytics.instance
            analytics.setUserProperty("store transaction id", purchase.orderId)
            analytics.setUserProperty("store sku id", purchase.productId)
            analytics.setUserProperty("store order status", purchase.purchaseState)
            analytics.setUserProperty("type", getPurchaseType())
            analytics.trackEvent("order processing")

            // No onComplete is passed here, so packages is cleared by whichever validation branch
            // ends the flow.
            validateTransaction(billingType, purchase, transactionStatus, error)
        } ?: run {
            // Clean up packages if no purchase
            packages.clear()
        }
    }

    /**
     * Branches on the server's CoinValidationResponse.status. PENDING, FAILED and CANCELLED end
     * the flow as errors. COMPLETED updates the wallet and goes on to consume. Any other status,
     * or a missing response, leaves the flow open: no event, no onComplete and no packages.clear.
     */
    private suspend fun handleValidationResponse(
        result: Resource<*>,
        purchase: CoinPurchase,
        onComplete: Callback?,
    ) {
        // Prefers a positive HTTP status code from the Resource, else the body's statusCode. A
        // null body code becomes the string "null".
        val statusCode = result.statusCodes.takeIf { it > 0 }?.toString()
            ?: (result.data as? BaseModel<*>)?.statusCode.toString()

        val message = result.message.takeIf { !it.isNullOrEmpty() }
            ?: (result.data as? BaseModel<*>)?.message

        val package_ = findPackage(purchase.productId)
        val data = result.data as? BaseModel<*>
        val response = data?.data as? CoinValidationResponse

        // The status strings are compared exactly, so any other casing falls into the empty else
        // branch.
        when (response?.status) {
            "PENDING", "FAILED", "CANCELLED" -> {
                val isTransactionStatus = when (response.status) {
                    "CANCELLED" -> TransactionStatus.CANCELLED
                    "PENDING" -> TransactionStatus.PENDING
                    else -> TransactionStatus.FAILED
                }
                // The error event carries an empty message; the server message is sent only to
                // tracking.
                emitEvent(BillingEvent.ResourceEvent(Resource.errorWithMessage<Any>("")))
                val errorMsg =
                    CoinValidationRequest.Error(statusCode, message.toString())
                trackOrderCompleted(
                    pkg = package_,
                    status = isTransactionStatus,
                    error = errorMsg,
                    clientReceiptId = purchase.orderId,
                    validationResponse = (result.data as? BaseModel<*>)?.data as? CoinValidationResponse
                )
                onComplete?.onComplete()
                packages.clear()
            }

            "COMPLETED" -> {
                val clientReceiptId =
                    (result.data as? BaseModel<*>)?.data as? CoinValidationResponse
                // The wallet from the response is stored before the consume step, so the balance
                // updates even if consuming then fails.
                clientReceiptId?.wallet?.let { WalletManager.setWallet(it) }
                completeTransaction(
                    pkg = package_,
                    purchase = purchase,
                    validationResponse = (result.data as? BaseModel<*>)?.data as? CoinValidationResponse,
                    onComplete = onComplete
                )
            }

            else -> Unit
        }
    }

    /**
     * Replaces the current packages and appends to selectedPackages, then queries Play for product
     * details on the IO scope. The result arrives later as a ProductsEvent, not as a return value.
     */
    fun loadPackages(selectedPackages: List<CoinPackage>, billingType: String) {
        this.billingType = billingType

        this.selectedPackages.addAll(selectedPackages)

        packages.clear()
        packages.addAll(selectedPackages)

        coroutineScope.launchQueryProducts(productType = billingType)
    }

    /**
     * Returns early when there are no packages. Packages with a null storeProductId are left out
     * of the query, so they count as missing in the failure report.
     */
    private fun CoroutineScope.launchQueryProducts(
        productType: String,
    ) = launch {
        if (packages.isEmpty()) return@launch

        Log.d("BillingLifecycle", "queryProductDetails")

        val storeIds = packages.map { it.storeProductId }
        val params = QueryProductDetailsParams.newBuilder()
        val productList = storeIds.mapNotNull { id ->
            id?.let { productId ->
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            }
        }
        params.setProductList(productList)
        withContextQuery(params.build()).also {
            onProductDetailsResponse(it.billingResult, it.productDetailsList ?: ArrayList())
        }
    }

    /**
     * Runs the suspending queryProductDetails extension on the IO dispatcher. It does not call
     * ensureConnected first.
     */
    private suspend fun withContextQuery(
        params: QueryProductDetailsParams,
    ) = withContext(Dispatchers.IO) {
        billingClient.queryProductDetails(params)
    }

    suspend fun observePackages(
        skuList: List<String>,
        productType: String,
    ) = flow<ProductDetailsResult> { collectProductDetails(this, skuList, productType) }

    /**
     * Always queries INAPP purchases, whatever billingType is set. If the connection fails after
     * retries, the listener is never called.
     */
    fun queryPurchasesAsync(listener: PurchasesResponseListener) {
        ensureConnected(object : ConnectionListener {
            override fun onConnectionResult(isConnected: Boolean) {
                if (isConnected) {
                    billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(),
                        listener
                    )
                }
            }
        })
    }

    /**
     * Copies the stored set, removes the purchase by CoinPurchase equality and writes the copy
     * back. Nothing happens when no set has been stored yet.
     */
    private fun removeStoredPurchase(purchase: CoinPurchase) {
        val prefs = PrefUtils
        val map = prefs.pendingPurchases
        if (map != null) {
            val mMap = map.toHashSet()
            mMap.remove(purchase)
            prefs.pendingPurchases = mMap
        }
    }

    interface ConnectionListener {
        fun onConnectionResult(isConnected: Boolean)
    }

    /**
     * Starts a Play connection and reports through connectionListener. Any failure, disconnect or
     * thrown exception goes to scheduleRetry, which retries at once with no delay. With maxTries 3
     * and currentTry 1 there are at most three startConnection calls before the listener gets
     * false.
     */
    private fun retryConnection(
        connectionListener: ConnectionListener,
        maxTries: Int,
        currentTry: Int,
    ) {
        try {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingResponseCode.OK) {
                        connectionListener.onConnectionResult(true)
                    } else {
                        scheduleRetry(connectionListener, maxTries, currentTry) {
                            connectionListener.onConnectionResult(false)
                        }
                    }
                }

                // A disconnect reported after a successful setup also starts retries, so the
                // listener may be called more than once.
                override fun onBillingServiceDisconnected() {
                    scheduleRetry(connectionListener, maxTries, currentTry) {
                        connectionListener.onConnectionResult(false)
                    }
                }
            })
        } catch (e: Exception) {
            scheduleRetry(connectionListener, maxTries, currentTry) {
                connectionListener.onConnectionResult(false)
            }
        }
    }

    /**
     * Example: currentTry 3 with maxTries 3 gives nextTry 4, which is over the limit, so onFailed
     * runs instead of another attempt.
     */
    internal fun scheduleRetry(
        connectionListener: ConnectionListener,
        maxTries: Int,
        currentTry: Int,
        onFailed: () -> Unit,
    ) {
        val nextTry = currentTry + 1
        if (nextTry <= maxTries) {
            retryConnection(connectionListener, maxTries, nextTry)
        } else {
            onFailed()
        }
    }

    /**
     * Writes each error field as an analytics user property, together with the current source and
     * purchase type, and then tracks "error encountered".
     */
    fun trackError(
        errorName: String,
        errorCode: String,
        errorMessage: String,
        errorType: String,
        clientReceiptId: String? = null,
    ) {
        val analytics = Analytics.instance
        analytics.setUserProperty("error name", errorName)
        analytics.setUserProperty("error code", errorCode)
        analytics.setUserProperty("error message", errorMessage)
        analytics.setUserProperty("error type", errorType)
        analytics.setUserProperty("store transaction id", clientReceiptId)
        analytics.setUserProperty("source", source)
        analytics.setUserProperty("type", getPurchaseType())
        analytics.trackEvent("error encountered")
    }

    /**
     * The event is dropped without notice before initialize. Otherwise it is sent from the main
     * scope, so callers never suspend on a full buffer.
     */
    private fun emitEvent(event: BillingEvent) {
        if (eventChannel == null) return
        mainCoroutineScope.launch {
            eventChannel?.send(event)
        }
    }

    /**
     * Passed through validation so that the caller learns when a purchase flow has ended, on
     * success or on any handled error.
     */
    fun interface Callback {
        fun onComplete()
    }

    /**
     * Records the same order fields twice: as analytics user properties with an "order completed"
     * event, and as a Bundle sent to EventTracker. Wallet balances come only from
     * validationResponse and are null when it is absent.
     */
    private fun trackOrderCompleted(
        pkg: CoinPackage?,
        status: TransactionStatus,
        error: CoinValidationRequest.Error?,
        clientReceiptId: String?,
        validationResponse: CoinValidationResponse?,
    ) {
        val analytics = Analytics.instance
        analytics.setUserProperty("transaction status", status.name.lowercase())
        analytics.setUserProperty("coin package id", pkg?.id)
        analytics.setUserProperty("coin qty", pkg?.coinQuantity)
        analytics.setUserProperty("free coin qty", pkg?.freeCoinQuantity)
        analytics.setUserProperty("coin package price", pkg?.priceIDR?.priceAfterDiscount)
        analytics.setUserProperty("transaction id", validationResponse?.transactionId)
        analytics.setUserProperty("store transaction id", clientReceiptId)
        analytics.setUserProperty("transaction remarks", error?.message)
        analytics.setUserProperty("error code", error?.code)
        analytics.setUserProperty("payment gateway", "google")
        analytics.setUserProperty("coin balance", validationResponse?.wallet?.coinBalance)
        analytics.setUserProperty("free coin balance", validationResponse?.wallet?.freeCoinBalance)
        analytics.setUserProperty("diamond balance", validationResponse?.wallet?.diamondBalance)
        analytics.setUserProperty("type", getPurchaseType())
        analytics.trackEvent("order completed")

        val bundle = Bundle().apply {
            putValue("transaction status", status.name.lowercase())
            putValue("coin package id", pkg?.id)
            putValue("coin qty", pkg?.coinQuantity)
            putValue("free coin qty", pkg?.freeCoinQuantity)
            putValue("coin package price", pkg?.priceIDR?.priceAfterDiscount)
            putValue("transaction id", validationResponse?.transactionId)
            putValue("store transaction id", clientReceiptId)
            putValue("transaction remarks", error?.message)
            putValue("error code", error?.code)
            putValue("payment gateway", "google")
            putValue("coin balance", validationResponse?.wallet?.coinBalance)
            putValue("free coin balance", validationResponse?.wallet?.freeCoinBalance)
            putValue("diamond balance", validationResponse?.wallet?.diamondBalance)
        }
        EventTracker.trackBundleEvent(context, "order completed", bundle)
    }

    /**
     * Entry point for server validation, and public, so pending purchases can be re-validated from
     * outside this class. When no server public key is stored yet, it fetches one first and
     * validates only if that fetch succeeds. Otherwise onComplete is never called for this
     * purchase.
     */
    fun validateTransaction(
        billingType: String,
        purchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        onComplete: Callback? = null,
    ) {
        coroutineScope.launch {
            if (cryptoKeys?.serverPublicKey.isNullOrEmpty()) {
                fetchServerPublicKey {
                    // Validation is launched anew because this callback runs inside
                    // fetchServerPublicKey's collect.
                    coroutineScope.launch {
                        validateTransactionImpl(
                            billingType,
                            purchase,
                            transactionStatus,
                            error,
                            onComplete
                        )
                    }
                }
            } else {
                validateTransactionImpl(
                    billingType,
                    purchase,
                    transactionStatus,
                    error,
                    onComplete
                )
            }
        }
    }

    /**
     * Receives every Play purchase result. It emits a PurchaseEvent first, and then each response
     * code becomes a TransactionStatus plus an optional error for processPurchases. OK with
     * purchases goes straight to validation. OK with none re-queries after one second.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        emitEvent(BillingEvent.PurchaseEvent(billingResult, purchases.isNullOrEmpty()))
        logMessage("onPurchasesUpdated: $responseCode $debugMessage", "BillingLifecycle")
        when (responseCode) {
            BillingResponseCode.OK -> {
                if (!purchases.isNullOrEmpty()) {
                    processPurchases(purchases, TransactionStatus.COMPLETED, null)
                    return
                }
                // No purchases delivered: look them up again after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    // Pending purchases are filtered out. If nothing is left, an error with code
                    // "0" is attached, and processPurchases then tracks it and clears packages.
                    queryPurchasesAsync { _, purchaseList ->
                        val notPending = purchaseList.filter {
                            it.purchaseState != Purchase.PurchaseState.PENDING
                        }
                        val error = if (notPending.isEmpty()) {
                            CoinValidationRequest.Error(
                                "0",
                                "Got empty purchase list : ${billingResult.debugMessage}"
                            )
                        } else {
                            null
                        }
                        processPurchases(notPending, TransactionStatus.COMPLETED, error)
                    }
                }, 1000L)
            }

            BillingResponseCode.USER_CANCELED -> {
                val error = CoinValidationRequest.Error(
                    responseCode.toString(),
                    "User canceled the purchase : ${billingResult.debugMessage}"
                )
                processPurchases(purchases, TransactionStatus.CANCELLED, error)
            }

            BillingResponseCode.DEVELOPER_ERROR -> {
                val error = CoinValidationRequest.Error(
                    responseCode.toString(),
                    "Developer error ${billingResult.debugMessage}"
                )
                processPurchases(purchases, TransactionStatus.FAILED, error)
            }

            // Already owned is passed on as COMPLETED together with an error, so tracking records
            // the error while the purchase is still validated.
            BillingResponseCode.ITEM_ALREADY_OWNED -> {
                val error = CoinValidationRequest.Error(
                    responseCode.toString(),
                    "The user already owns this item : ${billingResult.debugMessage}"
                )
                processPurchases(purchases, TransactionStatus.COMPLETED, error)
            }

            else -> {
                val error = CoinValidationRequest.Error(
                    responseCode.toString(),
                    "Error encountered ${billingResult.debugMessage}"
                )
                processPurchases(purchases, TransactionStatus.FAILED, error)
            }
        }
    }

    /**
     * Sends the purchase for validation, encrypted with cryptoKeys, and skips LOADING emissions.
     * The handlers are tried in order. A SUCCESS carrying a CoinValidationResponse goes to
     * handleValidationResponse. Otherwise the code and message come from an error_service object
     * in the body, then from the JSON body of an ApiError, and last from the Resource itself.
     */
    private suspend fun validateTransactionImpl(
        billingType: String,
        purchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        onComplete: Callback?,
    ) {
        coinsRepository.validateTransaction(
            billingType,
            purchase,
            transactionStatus,
            error,
            cryptoKeys
        ).collect { response ->
            if (response?.status == ResourceStatus.LOADING) return@collect

            // Transaction validation sent to server
            if (response != null && response.status == ResourceStatus.SUCCESS &&
                (response.data as? BaseModel<*>)?.data as? CoinValidationResponse != null
            ) {
                handleValidationResponse(response, purchase, onComplete)
                return@collect
            } else if ((response?.data as? BaseModel<*>)?.error_service != null) {
                val err = (response?.data as? BaseModel<*>)?.error_service
                val body = err?.httpBodyParsed
                handleValidationError(body?.statusCode, body?.message, purchase, onComplete)
            } else if (response?.exception is ApiError &&
                !(response?.exception as? ApiError)?.body.isNullOrEmpty()
            ) {
                // The error body is parsed with Gson into BaseModel. A parse failure is printed
                // and gives null code and message.
                val jsonString = (response?.exception as? ApiError)?.body
                val model = if (!jsonString.isNullOrEmpty()) {
                    try {
                        val type = object : TypeToken<BaseModel<*>>() {}.type
                        Gson().fromJson<BaseModel<*>>(jsonString, type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } else {
                    null
                }
                val body = model?.error_service?.httpBodyParsed
                handleValidationError(body?.statusCode, body?.message, purchase, onComplete)
            } else {
                val statusCodes = response?.statusCodes ?: 0
                // A null message becomes the text "null".
                handleValidationError(statusCodes, response?.message.toString(), purchase, onComplete)
            }
        }
    }

    /**
     * Consumes the validated purchase so it can be bought again. It retries with backoff when the
     * first consume fails, then maps the final billing code to success or failure. It tracks the
     * order, emits a ResourceEvent and, on success, posts to EventBus. It always ends the flow
     * with onComplete and packages.clear.
     */
    private suspend fun completeTransaction(
        pkg: CoinPackage?,
        purchase: CoinPurchase,
        validationResponse: CoinValidationResponse?,
        onComplete: Callback?,
    ) {
        var consumeResult = consumePurchase(purchase)
        if (!consumeResult.isSuccess) {
            consumeResult = retryWithBackoff(
                maxTries = RETRY_COUNT,
                delayMillis = DELAY_MILLIS,
                delayFactor = 2,
                block = { consumePurchase(purchase) }
            )
        }
        // When the final Result is a failure, getOrNull is null and the code passed to
        // BillingResponse falls back to 0.
        val result = consumeResult.getOrNull()
        val billingResult = result?.billingResult
        val responseCode = BillingResponse(billingResult?.responseCode ?: 0)

        // Only the OK branch counts as success. The stored pending purchase is removed only on
        // success or on a fatal error, so other failures leave it stored.
        val (isSuccess, error) = when {
            responseCode.isOk -> {
                val message = "Acknowledge success - token: ${purchase.purchaseToken}"
                Log.i("BillingLifecycle", message)
                true to CoinValidationRequest.Error(responseCode.errorCode, message)
            }

            responseCode.isAlreadyOwned -> {
                val message = "Token ${purchase.purchaseToken} is already owned."
                Log.i("BillingLifecycle", message)
                false to CoinValidationRequest.Error(responseCode.errorCode, message)
            }

            responseCode.isRecoverableError || responseCode.isNonRecoverableError -> {
                val message =
                    "Failed to acknowledge for token ${purchase.purchaseToken} - code: ${billingResult?.responseCode}, message: ${billingResult?.debugMessage}"
                Log.e("BillingLifecycle", message)
                false to CoinValidationRequest.Error(responseCode.errorCode, message)
            }

            responseCode.isFatalError -> {
                removeStoredPurchase(purchase)
                val message =
                    "Failed to acknowledge for token ${purchase.purchaseToken} - code: ${billingResult?.responseCode}, message: ${billingResult?.debugMessage}"
                Log.e("BillingLifecycle", message)
                false to CoinValidationRequest.Error(responseCode.errorCode, message)
            }

            else -> false to CoinValidationRequest.Error(responseCode.errorCode, "")
        }

        // Update purchase state in UI and persistence
        val resource = if (isSuccess) {
            // Track successful transaction
            removeStoredPurchase(purchase)
            trackOrderCompleted(
                pkg = pkg,
                status = TransactionStatus.COMPLETED,
                error = error,
                clientReceiptId = purchase.orderId,
                validationResponse = validationResponse
            )

            Resource.success(validationResponse)
        } else {
            trackOrderCompleted(
                pkg = pkg,
                status = TransactionStatus.FAILED,
                error = error,
                clientReceiptId = purchase.orderId,
                validationResponse = validationResponse
            )

            Resource.errorWithMessage<Any>("")
        }

        emitEvent(BillingEvent.ResourceEvent(resource))

        if (resource.status == ResourceStatus.SUCCESS) {
            // Posts an EventMessage with code 209 on the default EventBus, and only after a
            // successful consume.
            val eventMessage = EventMessage(null, 209)
            EventBus.getDefault().post(eventMessage)
        }

        // Clean up after processing is complete
        onComplete?.onComplete()
        packages.clear()
    }

    /**
     * Wraps a consume call on the IO dispatcher into a Result. A non-OK billing code becomes a
     * failure with a generic RuntimeException, so the real code does not survive in the failure.
     */
    internal suspend fun consumePurchase(purchase: CoinPurchase): Result<ConsumeResult> {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }
        return if (BillingResponse(consumeResult.billingResult.responseCode).isOk) {
            Result.success(consumeResult)
        } else {
            Result.failure(RuntimeException("Failed"))
        }
    }

    /**
     * Waits before every try, including the first. Each looped try is only logged, and the value
     * returned comes from one last call of block after the loop, made without a delay. With
     * maxTries 3, delayMillis 2000 and factor 2: a try after 2000 ms, a try after 4000 ms, then
     * the final call.
     */
    private suspend fun <T> retryWithBackoff(
        maxTries: Int,
        delayMillis: Long,
        delayFactor: Int,
        block: suspend () -> T,
    ): T {
        var tries = 1
        var currentDelay = delayMillis

        while (true) {
            val attempt = runCatching {
                // Add delay before retry
                delay(currentDelay)
                block()
            }
            if (attempt.isSuccess) {
                Log.d("BillingLifecycle", "Retry succeeded")
            }
            attempt.exceptionOrNull()?.let { e ->
                Log.e(
                    "BillingLifecycle",
                    "Retry Failed -- Cause: ${e.cause} -- Message: ${e.message}",
                )
            }

            // Increase delay and increment try counter
            currentDelay *= delayFactor
            // tries starts at 1 and the loop stops once it reaches maxTries, so the loop makes
            // maxTries - 1 tries.
            tries++
            if (tries >= maxTries) break
        }
        return block()
    }

    private fun getPurchaseType(): String =
        if (billingType == ProductType.SUBS) "subscription" else "coin"

    /**
     * Stores a Play Purchase, wrapped as CoinPurchase, in the pending set. The set is copied to a
     * HashSet and written back, so a duplicate by CoinPurchase equality is stored once.
     */
    private fun savePurchase(purchase: Purchase) {
        val prefs = PrefUtils
        if (prefs.pendingPurchases == null) {
            prefs.pendingPurchases = emptySet() // Kalau null, inisialisasi dulu
        }
        val map = prefs.pendingPurchases ?: return

        val mutableMap = map.toHashSet()
        mutableMap.add(CoinPurchase(purchase))

        prefs.pendingPurchases = mutableMap
    }

    /**
     * Same as savePurchase, but for an already wrapped CoinPurchase; it is called when the server
     * reports TRANSACTION_PENDING.
     */
    private fun savePendingPurchase(purchase: CoinPurchase) {
        val prefs = PrefUtils
        if (prefs.pendingPurchases == null) {
            prefs.pendingPurchases = emptySet() // Kalau null, inisialisasi dulu
        }
        val map = prefs.pendingPurchases ?: return

        val mutableMap = map.toHashSet()
        mutableMap.add(purchase)

        prefs.pendingPurchases = mutableMap
    }

    /**
     * Calls back right away when the client is ready. Otherwise it starts up to three connection
     * attempts, and the answer arrives later through the listener.
     */
    fun ensureConnected(connectionListener: ConnectionListener) {
        if (!billingClient.isReady) {
            retryConnection(
                connectionListener = connectionListener,
                maxTries = 3,
                currentTry = 1,
            )
        } else {
            connectionListener.onConnectionResult(true)
        }
    }
}
