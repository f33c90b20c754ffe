package noice.app.live

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import noice.app.model.generics.BaseModel
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.rest.Resource
import noice.app.stub.backend.BackendServer
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import org.robolectric.Shadows.shadowOf
import unnamed.ResourceStatus
import unnamed.RetrofitManager

/** Signs in through the app's own login call (as the login screen does): token, user and the logged-in flags in prefs. */
fun loginAs(providerToken: String, type: String = "google") = runBlocking {
    val api = RetrofitManager.user(UserApiInterface::class.java)
    val token = api.login(null, LoginRequest(providerToken, type, null)).body()!!.data!!.accessToken
    PrefUtils.saveAccessToken(token)
    PrefUtils.saveUser(api.getUserDetails(token, HashMap()).body()!!.data)
    PrefUtils.setLoggedIn(true)
    PrefUtils.setIsGuest(false)
    PrefUtils.setLoginType(type)
}

/** Observes [live] until it holds a finished (non-loading) Resource, idling the main looper; 10 s at most. */
fun <T> awaitDone(live: LiveData<T>): T {
    var last: T? = null
    val observer = Observer<T> { last = it }
    live.observeForever(observer)
    try {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            val r = last as? Resource<*>
            if (last != null && (r == null || r.status != ResourceStatus.LOADING)) return last!!
            Thread.sleep(20)
        }
    } finally {
        live.removeObserver(observer)
    }
    throw AssertionError("no finished value; last = $last")
}

/** The last (finished) Resource of a cold request flow. */
fun <T> lastOf(flow: Flow<T>): T = runBlocking { flow.toList().last() }

/** Waits until [done] holds, idling the main looper; 10 s at most. */
fun waitUntil(done: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition not reached")
}

@Suppress("UNCHECKED_CAST")
fun <T> Resource<*>.body(): T? = (data as? BaseModel<*>)?.data as T?

/** Tops up the signed-in user's wallet through the app's own receipt validation, with a paid receipt for [productId]. */
fun topUp(productId: String) {
    val repo = noice.app.modules.coins.repository.CoinsRepository(
        RetrofitManager.accounting(noice.app.rest.apiinterfaces.AccountingApiInterface::class.java),
        RetrofitManager.asset(noice.app.rest.apiinterfaces.AssetApiInterface::class.java),
        RetrofitManager.configuration(noice.app.rest.apiinterfaces.ConfigurationApiInterface::class.java))
    val keys = noice.app.modules.coins.client.BillingClientLifecycle.CryptoKeys(unnamed.CryptoUtils.generateEcKeyPair())
    val config = lastOf(repo.getServerPublicKey()).body<noice.app.model.ServerApiConfig>()!!
    keys.serverPublicKey = config.serverPublicKey
    keys.iv = config.iv
    keys.secretKey = unnamed.CryptoUtils.deriveSharedSecret(keys)
    val token = "play-" + System.nanoTime()
    val receipt = """{"orderId":"GPA.$token","productId":"$productId","purchaseToken":"$token","purchaseState":0,"quantity":1}"""
    val done = lastOf(repo.validateTransaction("inapp",
        noice.app.modules.coins.model.CoinPurchase("GPA.$token", productId, token, receipt, 0),
        noice.app.enums.TransactionStatus.COMPLETED, null, keys))
    check(done.status == ResourceStatus.SUCCESS) { "top-up failed: ${done.message}" }
}

/**
 * Starts the backend stand-in on 8089 (the app's api_base_url). Other test runs on this machine bind the same
 * port, so this waits (120 s at most) for it to be free.
 */
fun startBackend(): BackendServer {
    repeat(600) {
        try {
            return BackendServer.start(8089)
        } catch (e: IllegalStateException) {
            Thread.sleep(200)
        }
    }
    return BackendServer.start(8089)
}
