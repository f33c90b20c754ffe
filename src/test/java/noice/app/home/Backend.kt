package noice.app.home

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL

/** Calls the backend stand-in directly, as another device would (for state that another user makes). */
object Backend {
    fun call(method: String, path: String, body: String?, token: String? = null): JsonObject {
        val c = URL("http://127.0.0.1:8089/$path").openConnection() as HttpURLConnection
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

    /** A seeded user's access token, by their Google login. */
    fun login(googleToken: String): String =
        call("POST", "user-api/user/login", """{"authToken":"$googleToken","type":"google"}""")
            .getAsJsonObject("data").get("accessToken").asString
}
