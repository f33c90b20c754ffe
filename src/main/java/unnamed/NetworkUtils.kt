package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import java.net.Inet4Address
import java.net.NetworkInterface
import okhttp3.Response
import org.json.JSONObject

/**
 * Connectivity checks for the app (all through [Companion]; callers also reach it as
 * NetworkUtils.instance).
 */
class NetworkUtils {

    companion object {

        @get:JvmName("instanceValue")
        val instance: Companion get() = this

        fun getInstance(): Companion = this

        /** Last state reported by the callback of [registerNetworkCallback]; null before. */
        @Volatile
        private var callbackConnected: Boolean? = null

        private fun capabilities(context: Context): NetworkCapabilities? {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                ?: return null
            val network = cm.activeNetwork ?: return null
            return cm.getNetworkCapabilities(network)
        }

        /** True when the active network can reach the internet. */
        fun isConnected(context: Context): Boolean {
            if (capabilities(context)?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                return true
            }
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            @Suppress("DEPRECATION")
            return cm?.activeNetworkInfo?.isConnected == true || callbackConnected == true
        }

        fun isNetworkAvailable(context: Context): Boolean = isConnected(context)

        fun isNetworkConnected(context: Context): Boolean = isConnected(context)

        fun isOnline(context: Context): Boolean = isConnected(context)

        /** "wifi", "cellular", "ethernet", "other" or "none". */
        fun getNetworkType(context: Context): String {
            val caps = capabilities(context) ?: return "none"
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        }

        fun networkType(context: Context): String = getNetworkType(context)

        /** Follows the default network so the state is known when no active network is reported. */
        @RequiresApi(Build.VERSION_CODES.N)
        fun registerNetworkCallback(context: Context) {
            val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                    as ConnectivityManager? ?: return
            try {
                cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        callbackConnected = true
                    }

                    override fun onLost(network: Network) {
                        callbackConnected = false
                    }
                })
            } catch (e: RuntimeException) {
                // Too many callbacks registered or no permission: keep using the active network.
                e.printStackTrace()
            }
        }

        /** The device's first non-loopback IPv4 address, or null. */
        fun getIpAddress(): String? {
            try {
                for (networkInterface in NetworkInterface.getNetworkInterfaces() ?: return null) {
                    for (address in networkInterface.inetAddresses) {
                        if (!address.isLoopbackAddress && address is Inet4Address) {
                            return address.hostAddress
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Applies the backend's own status to a response: a body carrying "statusCode" (or
         * error_service.http_status_code) of 400 or above 401 replaces the HTTP code, and its
         * message the HTTP message. Other responses are returned as they are.
         */
        fun processResponse(response: Response): Response {
            val json = try {
                JSONObject(response.peekBody(1024 * 1024).string())
            } catch (e: Exception) {
                return response
            }
            var statusCode = 0
            if (json.has("statusCode")) {
                statusCode = json.optInt("statusCode")
            } else if (json.has("error_service")) {
                statusCode = json.optJSONObject("error_service")?.optInt("http_status_code") ?: 0
            }
            if (statusCode > 401 || statusCode == 400) {
                val message = json.optString("message").ifEmpty {
                    json.optJSONObject("error_service")?.optString("message") ?: ""
                }
                return response.newBuilder().code(statusCode).message(message).build()
            }
            return response
        }
    }
}
