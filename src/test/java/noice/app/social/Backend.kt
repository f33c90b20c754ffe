package noice.app.social

import android.os.Looper
import androidx.lifecycle.LiveData
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
import org.robolectric.Shadows.shadowOf

/** Test-side access to the backend stand-in on 127.0.0.1:8089 and to the app's LiveData results. */
object Backend {
    const val BASE = "http://127.0.0.1:8089/"

    /**
     * Starts the stand-in on the app's port. Other test runs on this machine use the same port, so a
     * busy port is waited for (bounded) rather than failing the test.
     */
    fun startServer(): BackendServer {
        val deadline = System.currentTimeMillis() + 60_000
        while (true) {
            try {
                return BackendServer.start(8089)
            } catch (e: IllegalStateException) {
                if (System.currentTimeMillis() > deadline) throw e
                Thread.sleep(200)
            }
        }
    }

    /** Logs in through the stand-in's user/login as a provider account and stores the session as the app's login does. */
    fun login(providerToken: String, asAppUser: Boolean = true): String {
        val body = """{"type":"google","authToken":"$providerToken"}"""
        val data = call("POST", "user-api/user/login", body, null).getAsJsonObject("data")
        val token = data.get("accessToken").asString
        if (asAppUser) {
            PrefUtils.setAccessToken(token)
            PrefUtils.setLoggedIn(true)
        }
        return token
    }

    /** The stand-in's community view of an entity as the token's user sees it (counts, own actions, progress). */
    fun community(type: String, id: String, token: String): JsonObject =
        call("GET", "community-api/v1/user-action?entityType=$type&entityId=$id", null, token).getAsJsonObject("data")

    fun userId(token: String): String = call("GET", "user-api/user", null, token).getAsJsonObject("data").get("id").asString

    /** A raw call to the stand-in (to read server-side state the app changed). */
    fun call(method: String, path: String, body: String?, token: String?): JsonObject {
        val c = URL(BASE + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", it) }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return JsonParser.parseString(stream.bufferedReader().readText()).asJsonObject
    }

    /** Observes the LiveData and runs the main looper until a value that [done] accepts arrives (at most ~10 s). */
    fun <T> await(live: LiveData<T>, done: (T) -> Boolean = { true }): T {
        var last: T? = null
        var got = false
        live.observeForever { if (it != null && done(it)) { last = it; got = true } }
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (got) return last as T
            Thread.sleep(25)
        }
        throw AssertionError("no result from $live")
    }
}
