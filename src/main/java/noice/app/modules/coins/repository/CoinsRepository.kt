/*
 * Exposes coin operations (packages, wallet history, server public key, transaction details,
 * wallet, purchase and purchase validation) as cold flows that each hand the repository to a
 * helper, which reaches the services through the accessors below. Every flow runs its helper on
 * the IO dispatcher, and any exception thrown upstream is turned into an error emission by
 * emitErrorF instead of ending collection with a failure. Most results are wrapped as LiveData.
 * The public-key and validation flows are returned as plain Flow for the caller to collect.
 */
package noice.app.modules.coins.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import com.android.billingclient.api.BillingClient
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.enums.TransactionStatus
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.rest.apiinterfaces.AssetApiInterface
import noice.app.rest.apiinterfaces.ConfigurationApiInterface
import unnamed.CryptoUtils
import unnamed.WalletManager

class CoinsRepository(
    private val accountingService: AccountingApiInterface,
    private val assetService: AssetApiInterface,
    private val configurationApiService: ConfigurationApiInterface,
) : GsonHolder() {

    // The services under the names the repository's flow pieces read.
    internal val accountingApi get() = accountingService
    internal val assetApi get() = assetService
    internal val api get() = configurationApiService

    /**
     * Nothing runs until the LiveData gains an active observer, because asLiveData collects the
     * flow only then.
     */
    fun getCoinPackages(): LiveData<Resource<*>?> {
        return flow<Resource<*>?> {
            collectCoinPackages(1, null, this@CoinsRepository, this@CoinsRepository)
        }
            .flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }.asLiveData(Dispatchers.IO)
    }

    fun getCoinWalletHistory(walletId: String?, map: Map<String, Any>, reloadRequired: Boolean): LiveData<Resource<*>?> {

        // The cast runs when this method is called, outside the flow, so a non-String "page" value
        // throws here, where the catch below does not reach.
        val pageStr = map["page"] as String?
        val page = pageStr?.toIntOrNull()

        // A missing or non-numeric page counts as the first page. walletId is the caller's cache
        // key; a reload skips reading it.
        return flow<Resource<*>?> {
            coinWalletHistoryResource(page, walletId, reloadRequired, this@CoinsRepository, this@CoinsRepository, map)
        }.flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }.asLiveData(Dispatchers.IO)
    }

    fun getServerPublicKey(): Flow<Resource<*>?> {
        return flow<Resource<*>?> {
            emitServerPublicKey(null, 1, this@CoinsRepository, this@CoinsRepository)
        }
            .flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }
    }

    /**
     * The task object is built per collection and writes its emissions into this flow's collector,
     * passed in as this.
     */
    fun getTransactionDetails(transactionId: String): LiveData<Resource<*>?> =
        flow<Resource<*>?> {
            TransactionDetailsFlowTask(1, null, this@CoinsRepository, this@CoinsRepository, transactionId).execute(this)
        }
            .flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }.asLiveData(Dispatchers.IO)

    /**
     * The flow is typed Any?, so the LiveData that asLiveData returns must be cast to the declared
     * Resource type.
     */
    @Suppress("UNCHECKED_CAST")
    fun getWallet(): LiveData<Resource<*>?> =
        flow<Any?> {
            collectWallet(1, null, this@CoinsRepository, this@CoinsRepository)
        }
            .flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }.asLiveData(Dispatchers.IO) as LiveData<Resource<*>?>

    fun purchase(purchaseContentRequest: PurchaseRequest): LiveData<Resource<*>?> =
        flow<Resource<*>?> {
            purchaseNetworkBoundFlow(1, null, this@CoinsRepository, this@CoinsRepository, purchaseContentRequest)
        }
            .flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }
            .asLiveData(Dispatchers.IO)

    /**
     * All request building, encryption and hashing below happens at call time on the caller's
     * thread. Only the network step inside the returned flow is moved to IO.
     */
    fun validateTransaction(
        billingType: String,
        purchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        cryptoKeys: BillingClientLifecycle.CryptoKeys?
    ): Flow<Resource<*>?> {
        val originalJson = purchase.originalJson
        // An empty or unparsable purchase JSON leaves the receipt null. The request is still built
        // and sent with receiptData set to null, and a parse exception is only printed.
        val receipt = if (originalJson.isNullOrEmpty()) null else {
            try {
                val rcType = object : TypeToken<CoinValidationRequest.ReceiptData?>() {}.type
                Gson().fromJson<CoinValidationRequest.ReceiptData>(originalJson, rcType)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
        // For example, a SUBS billing type gives "SUBSCRIPTION" and any other type gives "TOP_UP".
        // A missing wallet limit or id is sent as 0.
        val validationRequest = CoinValidationRequest(
            validationType = if (billingType == BillingClient.SkuType.SUBS) "SUBSCRIPTION" else "TOP_UP",
            walletLimit = WalletManager.getWalletLimit() ?: 0,
            walletId = WalletManager.getWalletId() ?: 0,
            receipt = CoinValidationRequest.Receipt(
                os = "ANDROID",
                status = transactionStatus.name,
                store = "Google Play Store",
                storeName = "google",
                receiptData = receipt,
                error = error
            )
        )
        val encoded = CryptoUtils.encryptRequest(cryptoKeys, validationRequest)
        val pubKey = CryptoUtils.extractBitStringBase64(cryptoKeys?.localKeyPair?.public?.encoded)
        val hash = CryptoUtils.md5Hex(cryptoKeys?.secretKey?.encoded)

        // The server receives the encrypted request together with the local public key and the MD5
        // hex of the secret key, each under its own property.
        val finalPayload = JsonObject()
        finalPayload.addProperty("payload", encoded)
        finalPayload.addProperty("publicKey", pubKey)
        finalPayload.addProperty("hashToken", hash)

        return flow<Resource<*>?> {
            validateTransactionFlow(1, null, this@CoinsRepository, this@CoinsRepository, finalPayload)
        }.flowOn(Dispatchers.IO)
            .catch { emitErrorF<Any>(it) }
    }
}
