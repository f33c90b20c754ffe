package noice.app.account

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import noice.app.rest.Resource
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import unnamed.ResourceStatus

/** Backend stand-in per test, plus waiting on the app's LiveData and direct calls to the stand-in. */
abstract class AccountTestSupport {
    protected lateinit var backend: BackendServer
    private val serverLog = ByteArrayOutputStream()
    private val realOut = System.out

    @Before
    fun startBackend() {
        System.setOut(PrintStream(TeeStream(realOut, serverLog), true))
        // Other test runs on this machine may hold the port for a while.
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                backend = BackendServer.start(8089); break
            } catch (e: IllegalStateException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(500)
            }
        }
    }

    @After
    fun stopBackend() {
        runCatching { backend.stop() }
        System.setOut(realOut)
    }

    /** The last OTP the stand-in sent for this phone ("62812..."). */
    protected fun lastOtp(phone: String): String? =
        Regex("OTP via \\w+ for \\+$phone: (\\d{4})").findAll(serverLog.toString()).lastOrNull()?.groupValues?.get(1)

    /** Runs the main looper (with its clock) until [done] holds or 15 s pass. */
    protected fun runUntil(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /** Lets a screen's own start-up requests finish. */
    protected fun settle() {
        val end = System.currentTimeMillis() + 1_500
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** The first value of [live] that is not null and not a loading Resource. */
    protected fun <T> await(live: LiveData<T>): T? {
        var value: T? = null
        val observer = Observer<T> { if (it != null && (it as? Resource<*>)?.status != ResourceStatus.LOADING) value = it }
        live.observeForever(observer)
        runUntil { value != null }
        live.removeObserver(observer)
        return value
    }

    /** A call made outside the app (another device or the web), straight to the stand-in. */
    protected fun http(method: String, path: String, token: String?, body: String? = null): Pair<Int, JSONObject?> {
        val c = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", it) }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = c.responseCode
        val text = (if (code < 400) c.inputStream else c.errorStream)?.bufferedReader()?.readText()
        return code to text?.takeIf { it.startsWith("{") }?.let { JSONObject(it) }
    }

    /** A Google account logged in from another device: its login response (tokens). */
    protected fun otherLogin(account: String): JSONObject =
        http("POST", "user-api/user/login", null, """{"authToken":"$account","type":"google"}""").second!!.getJSONObject("data")

    /** Logs this app in as [account] the way a finished login leaves it (tokens saved, flags set). */
    protected fun loggedInApp(account: String): JSONObject {
        val login = otherLogin(account)
        PrefUtils.saveLoginResponse(
            noice.app.modules.onboarding.models.LoginResponse(
                login.getString("accessToken"), login.getString("refreshToken"), false, null, null
            ), "google"
        )
        PrefUtils.setLoggedIn(true)
        PrefUtils.setIsGuest(false)
        return login
    }

    protected fun me(token: String?): Pair<Int, JSONObject?> = http("GET", "user-api/user", token)

    private class TeeStream(val a: java.io.OutputStream, val b: ByteArrayOutputStream) : java.io.OutputStream() {
        override fun write(x: Int) { a.write(x); synchronized(b) { b.write(x) } }
        override fun write(x: ByteArray, off: Int, len: Int) { a.write(x, off, len); synchronized(b) { b.write(x, off, len) } }
    }
}
