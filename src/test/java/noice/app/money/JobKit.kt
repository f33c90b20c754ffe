package noice.app.money

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import noice.app.BaseApplication
import noice.app.enums.TransactionStatus
import noice.app.model.ServerApiConfig
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.Wallet
import noice.app.modules.coins.repository.CoinsRepository
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.rest.Resource
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import unnamed.CryptoUtils
import unnamed.DaggerAppComponent
import unnamed.ResourceStatus

/**
 * Test helper for the job tests: view models as the app's Hilt view-model component builds them,
 * a signed-in session as the login screen stores it, and waiting for LiveData on the main looper.
 */
object JobKit {
    val app: BaseApplication get() = ApplicationProvider.getApplicationContext()
    val root: DaggerAppComponent.AppComponentImpl get() = app.generatedComponent() as DaggerAppComponent.AppComponentImpl

    fun <T : ViewModel> viewModel(cls: Class<T>): T {
        val retained = DaggerAppComponent.ActivityRetainedComponentImpl(root, null)
        val component = DaggerAppComponent.ViewModelComponentBuilder(root, retained)
            .savedStateHandle(SavedStateHandle()).viewModelLifecycle(RetainedLifecycleImpl()).build()
        return cls.cast(component.hiltViewModelMap[cls]!!.get())
    }

    /**
     * Starts the backend stand-in on the app's port 8089. Test runs on this machine share that port,
     * so a start that finds it taken waits (bounded) for the other run to let go of it.
     */
    fun startBackend(): BackendServer {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return BackendServer.start(8089)
            } catch (e: IllegalStateException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /** Idles the main looper until [done] holds (bounded); [state] describes what was seen on a time-out. */
    fun until(state: () -> Any? = { null }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out; last state: ${state()}")
    }

    fun <T> await(live: LiveData<T>, done: (T?) -> Boolean): T? {
        var last: T? = null
        val observer = Observer<T> { last = it }
        live.observeForever(observer)
        try {
            until({ last }) { done(last) }
            return last
        } finally {
            live.removeObserver(observer)
        }
    }

    /** The first value that is not loading. */
    fun <T> settled(live: LiveData<out Resource<T>?>): Resource<T> =
        await(live) { it != null && it.status != ResourceStatus.LOADING }!!

    /** Signs in with a Google token as LoginActivity does and stores the user it reads back. */
    fun login(authToken: String = "google-token-alice"): User {
        val onBoarding = viewModel(OnBoardingViewModel::class.java)
        val login = await(onBoarding.login(LoginRequest(authToken, "google", null), "")) { it != null && it.status != ResourceStatus.LOADING }
        assertEquals(login?.message, ResourceStatus.SUCCESS, login?.status)
        PrefUtils.saveLoginResponse(login!!.data, "google")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setIsGuest(false)
        PrefUtils.setLoginType("google")
        val user = settled(onBoarding.fetchPreferences(hashMapOf("listeningTime" to "false", "includeEntities" to "userActions")))
        PrefUtils.saveUser(user.data!!.data)
        return PrefUtils.getUser()!!
    }

    fun wallet(repo: CoinsRepository): Wallet = (settled(repo.getWallet()).data as BaseModel<*>).data as Wallet

    /**
     * Sends a store receipt for [productId] through the app's validation request (encrypted as
     * BillingClientLifecycle does): [status] COMPLETED is a paid Play purchase, anything else the
     * unpaid outcome the billing client reports.
     */
    fun validate(repo: CoinsRepository, productId: String, token: String, status: TransactionStatus): Resource<*> = runBlocking {
        val config = repo.getServerPublicKey().first { it.status != ResourceStatus.LOADING }
        val server = (config.data as BaseModel<*>).data as ServerApiConfig
        val keys = BillingClientLifecycle.CryptoKeys(CryptoUtils.generateEcKeyPair(), server.serverPublicKey, null, server.iv)
        keys.secretKey = CryptoUtils.deriveSharedSecret(keys)
        val json = """{"orderId":"GPA.$token","productId":"$productId","purchaseToken":"$token","purchaseState":0}"""
        val error = if (status == TransactionStatus.COMPLETED) null else CoinValidationRequest.Error("1", "User canceled the purchase")
        repo.validateTransaction(BillingClient.ProductType.INAPP, CoinPurchase("GPA.$token", productId, token, json, 0), status, error, keys)
            .first { it.status != ResourceStatus.LOADING }
    }

    /** A paid top-up of 120 coins (100 + 20 free). */
    fun topUp(repo: CoinsRepository) {
        assertEquals(ResourceStatus.SUCCESS, validate(repo, "coins_120", "paid-token", TransactionStatus.COMPLETED).status)
    }
}
