/*
 * Runs a loopback HTTP server that fetches an ad tag URL passed as a query parameter and relays
 * the body back as XML, reporting each outcome to registered listeners. Construction asks the OS
 * for a free port and starts Netty on it; if that fails it retries on 8080, and if that also fails
 * it turns shuffle off in PlaybackState and reports a failure. buildProxyUri routes ad URIs
 * through the server only while shuffle is on and a base URL exists. Each /ad request stamps
 * lastRequestTime, which buildResponse turns into a latency and then resets.
 */
package unnamed

import android.net.Uri
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.application.call
import io.ktor.server.engine.embeddedServer
import io.ktor.server.netty.Netty
import io.ktor.server.netty.NettyApplicationEngine
import io.ktor.server.response.header
import io.ktor.server.response.respond
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.net.URLEncoder
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.rest.Resource

class AdProxyServer {
    interface AdServerListener{
        fun onSuccess(response : AdResult)
        fun onFailure(response : AdResult)
    }

    companion object{
        fun buildProxyUri(baseUrl: String?, adUri: Uri): Uri {
            return if(PlaybackState.isShuffleEnabled && baseUrl != null) Uri.parse("${baseUrl}ad?url=${URLEncoder.encode(adUri.toString(), "UTF-8")}") else adUri
        }
    }

    private var server: NettyApplicationEngine? = null
    /**
     * Stays null until startServer succeeds, then ends in a slash so "ad" can be appended
     * directly.
     */
    var baseUrl : String? = null
        private set
    private var port = 0
    /**
     * A set, so registering an equal listener twice delivers each callback once.
     */
    private val listeners = mutableSetOf<AdServerListener>()
    fun addListener(listener: AdServerListener){
        listeners.add(listener)
    }

    private val scope =  CoroutineScope(Dispatchers.Main)
    /**
     * Callbacks run on the Main dispatcher rather than the Netty or IO thread, and this method
     * returns before they are delivered.
     */
    private fun notifyListeners(failed : Boolean, response : AdResult){
        scope.launch{
            listeners.forEach {
                if(failed) it.onFailure(response)
                else it.onSuccess(response)
            }
        }
    }

    init {
        val freePort = findFreePort()
        if (freePort > 0) {
            val pair = startServer(freePort)
            // A false first element means Netty could not start on the chosen port.
            if(!pair.first){ startProxy() }
        } else {
            startProxy()
        }
    }

    private var lastRequestTime: Long = 0
    /**
     * Every branch answers 200 so the player never sees an HTTP error; only bodies containing
     * "vmap:AdTagURI" count as success and get CORS headers.
     */
    private suspend fun handleAdRequest(call: ApplicationCall) {
        lastRequestTime = System.currentTimeMillis()

        val url = call.parameters["url"]
        val resource = fetchVast("$url");

        if(resource.status == ResourceStatus.SUCCESS){
            if(isVmapResponse(resource.data)) {
                call.response.header("access-control-allow-credentials", "true")
                call.response.header("access-control-allow-origin", "*")
                notifyListeners(false, buildResponse("Ad Verified"))
                call.respondText(
                    "${resource.data}",
                    ContentType.parse("application/xml; charset=UTF-8"),
                    HttpStatusCode.OK,
                )
            } else {
                notifyListeners(true, buildResponse( "empty vast response"))
                call.respondText(
                    "${resource.data}",
                    ContentType.parse("application/xml; charset=UTF-8"),
                    HttpStatusCode.OK,
                )
            }
        } else {
            // The code is the upstream HTTP status, or -1 when the fetch threw.
            notifyListeners(true, buildResponse("${resource.message}", resource.statusCodes))
            call.respondText(
                "",
                ContentType.parse("application/xml; charset=UTF-8"),
                HttpStatusCode.OK,
            )
        }
    }

    private fun startServer(port: Int): Pair<Boolean, String?> {
        try {
            server = embeddedServer(Netty, port = port, host = "127.0.0.1") {
                routing {
                    get("ad") {
                        handleAdRequest(call)
                    }
                    get("status") {
                        call.respond("running")
                    }
                }
            }.start(wait = false)

            this.port = port;
            this.baseUrl = "http://localhost:{port}/".replace("{port}", "$port");
            return Pair(true, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, e.message)
        }
    }

    fun stopServer() = server?.stop()

    private fun startProxy(){
        val pair = startServer(8080)
        if(!pair.first){
            PlaybackState.setShuffleEnabled(false)
            // pair.second holds the startup exception's message, and the fixed text is used only
            // when that message is null.
            notifyListeners(true, buildResponse(pair.second ?: "No port found to run proxy server!!!", 9999))
        }
    }

    private fun isVmapResponse(response: String?): Boolean {
        return !response.isNullOrEmpty() && response.contains("vmap:AdTagURI")
    }

    /**
     * Binding to port 0 lets the OS pick an ephemeral port, which is read and released; 0 is
     * returned if the socket cannot open, and init treats that as no port.
     */
    private fun findFreePort(): Int {
        try {
            val serverSocket = ServerSocket(0)
            serverSocket.reuseAddress = true
            val port = serverSocket.localPort
            serverSocket.close()
            return port
        } catch (_ : Exception) { }
        return 0
    }

    private fun buildResponse(message : String, statusCode : Int = -1) : AdResult{
        // Example: a request stamped at 10,000 ms and a result built at 12,500 ms give 2,500 ms,
        // passed to AppUtils.toSeconds and clamped at 0.
        val videoStartTimeInMillis: Long = System.currentTimeMillis() - lastRequestTime
        val latency = max(0, AppUtils.toSeconds(videoStartTimeInMillis))
        val response = AdResult(latency, message, statusCode)
        lastRequestTime = 0
        return response
    }

    private suspend fun fetchVast(adTag: String) : Resource<String> {
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            return@withContext try {
                val url = URL(adTag)
                val connection = url.openConnection() as HttpURLConnection
                try {
                    connection.requestMethod = "GET"
                    val vastResponse = StringBuilder()
                    // For status 400 or above the error stream is read so the upstream error body
                    // is still returned; lines are joined without separators.
                    val stream = if (connection.responseCode >= 400) connection.errorStream else connection.inputStream
                    if (stream != null) BufferedReader(InputStreamReader(stream), 8192).use { reader ->
                        var line: String? = reader.readLine()
                        while (line != null) {
                            vastResponse.append(line)
                            line = reader.readLine()
                        }
                    }
                    // Only exactly 200 is success, so a 204 or a redirect becomes an error that
                    // carries the body and code.
                    if(connection.responseCode == 200)
                        Resource.success(vastResponse.toString())
                    else
                        Resource.errorWithMessage(vastResponse.toString(), statusCodes = connection.responseCode)
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                // Any exception, such as a malformed URL or an I/O failure, becomes an error with
                // code -1.
                Resource.errorWithMessage("${e.message}", e, -1)
            }
        }
    }
}
