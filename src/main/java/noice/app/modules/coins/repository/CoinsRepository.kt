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
import noice.app.rest.ApiError
import noice.app.rest.GsonHolder
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.AccountingApiInterface
import noice.app.rest.apiinterfaces.AssetApiInterface
import noice.app.rest.apiinterfaces.ConfigurationApiInterface
import unnamed.CryptoUtils
import unnamed.WalletManager
import noice.app.utils.PrefUtils
import retrofit2.Response

class CoinsRepository(
    private val accountingService: AccountingApiInterface,
    private val assetService: AssetApiInterface,
    private val configurationApiService: ConfigurationApiInterface,
) : GsonHolder() {

    // The services under the names the repository's flow pieces read.
    internal val accountingApi get() = accountingService
    internal val assetApi get() = assetService
    internal val api get() = configurationApiService

    // A failed HTTP answer becomes an ApiError carrying the error body; a success gives its body.
    private fun <T> Response<T>.bodyOrThrow(): T? =
        if (isSuccessful) body() else throw ApiError(message(), code(), errorBody()?.string())

    /**
     * catch sits after flowOn, so it handles failures from the IO-side request and turns them into
     * an error Resource instead of ending the LiveData with an exception.
     */
    fun getCoinPackages(): LiveData<Resource<*>> {
        return flow<Resource<*>> {
            emit(Resource.loading(null))
            emit(Resource.success(assetService.getCoinPackages(PrefUtils.getAccessToken(), "ID").bodyOrThrow()))
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        // The status code is 0 when the error carries no parsed HTTP body.
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        // An Error is wrapped in a new Exception that keeps only its message,
                        // because errorWithMessage takes an Exception.
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }.asLiveData(Dispatchers.IO)
    }

    fun getCoinWalletHistory(walletId: String?, map: Map<String, Any>, reloadRequired: Boolean): LiveData<Resource<*>> {

        // "page" must be a String or absent. Any other type makes this cast throw before the flow
        // is built.
        val pageStr = map["page"] as String?
        val page = pageStr?.toIntOrNull()

        // A missing or non-numeric page counts as the first page. For example, page "3" with
        // reloadRequired false emits no loading state.
        return flow<Resource<*>> {
            // Only the first page shows a loading state unless a reload is requested.
            if (reloadRequired || page == null || page <= 1) {
                emit(Resource.loading(null))
            }
            emit(Resource.success(accountingService.getCoinWalletHistory(PrefUtils.getAccessToken(), map.mapValues { it.value.toString() }).bodyOrThrow()))
        }.flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        val httpStatus = e.errorService?.httpBodyParsed?.statusCode ?: 0
                        emit(Resource.errorWithMessage<Any>(e.message, e, httpStatus))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }.asLiveData(Dispatchers.IO)
    }

    /**
     * Unlike the others this returns a cold Flow, so each collection sends a new request.
     */
    fun getServerPublicKey(): Flow<Resource<*>> {
        return flow<Resource<*>> {
            emit(Resource.loading(null))
            emit(Resource.success(configurationApiService.getApiConfig().bodyOrThrow()))
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }
    }

    /**
     * asLiveData restarts the flow, and so repeats the request, if the LiveData becomes active
     * again after its collection was cancelled.
     */
    fun getTransactionDetails(transactionId: String): LiveData<Resource<*>> =
        flow<Resource<*>> {
            emit(Resource.loading(null))
            emit(Resource.success(accountingService.getTransactionDetails(PrefUtils.getAccessToken(), transactionId).bodyOrThrow()))
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }.asLiveData(Dispatchers.IO)

    fun getWallet(): LiveData<Resource<*>> =
        flow<Resource<*>> {
            emit(Resource.loading(null))
            emit(Resource.success(accountingService.getWallet(PrefUtils.getAccessToken()).bodyOrThrow()))
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }.asLiveData(Dispatchers.IO)

    /**
     * Each new collection of this LiveData sends the purchase request again.
     */
    fun purchase(purchaseContentRequest: PurchaseRequest): LiveData<Resource<*>> =
        flow<Resource<*>> {
            emit(Resource.loading(null))
            emit(Resource.success(accountingService.purchase(PrefUtils.getAccessToken(), purchaseContentRequest).bodyOrThrow()))
        }
            .flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }
            .asLiveData(Dispatchers.IO)

    fun validateTransaction(
        billingType: String,
        purchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        cryptoKeys: BillingClientLifecycle.CryptoKeys?
    ): Flow<Resource<out Any>> {
        val originalJson = purchase.originalJson
        // A null or empty purchase JSON, or one Gson cannot parse, leaves receiptData null; the
        // validation request is still sent.
        val receipt = if (originalJson.isNullOrEmpty()) null else {
            try {
                val rcType = object : TypeToken<CoinValidationRequest.ReceiptData?>() {}.type
                Gson().fromJson<CoinValidationRequest.ReceiptData>(originalJson, rcType)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
        // Only SkuType.SUBS maps to "SUBSCRIPTION"; every other billing type is sent as "TOP_UP".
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
        // Encryption and payload building run when this method is called, not when the flow is
        // collected, so an exception here is thrown to the caller and never reaches the catch
        // below.
        val encoded = CryptoUtils.encryptRequest(cryptoKeys, validationRequest)
        val pubKey = CryptoUtils.extractBitStringBase64(cryptoKeys?.localKeyPair?.public?.encoded)
        val hash = CryptoUtils.md5Hex(cryptoKeys?.secretKey?.encoded)

        // These three key names make up the body posted to validateTransaction; renaming one
        // changes the JSON the endpoint receives.
        val finalPayload = JsonObject()
        finalPayload.addProperty("payload", encoded)
        finalPayload.addProperty("publicKey", pubKey)
        finalPayload.addProperty("hashToken", hash)

        return flow<Resource<out Any>> {
            emit(Resource.loading(null))
            emit(Resource.success(accountingService.validateTransaction(PrefUtils.getAccessToken(), finalPayload).bodyOrThrow()))
        }.flowOn(Dispatchers.IO)
            .catch { e ->
                when (e) {
                    is ApiError -> {
                        emit(Resource.errorWithMessage<Any>(e.message, e, e.errorService?.httpBodyParsed?.statusCode ?: 0))
                    }
                    is Error -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), Exception(e.message.toString())))
                    }
                    else -> {
                        emit(Resource.errorWithMessage<Any>(e.message.toString(), e as Exception))
                    }
                }
            }
    }
}
