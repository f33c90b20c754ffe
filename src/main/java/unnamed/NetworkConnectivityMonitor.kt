/*
 * Tracks whether any network with internet capability exists and pushes that state to a listener.
 * Construction registers a callback for internet-capable networks. Each available or lost event
 * recomputes the state over all networks and reports it, even when it has not changed. isConnected
 * answers on demand by querying capabilities, and shutdown unregisters the callback.
 */
package unnamed

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkConnectivityMonitor(
    private val connectivityManager: ConnectivityManager,
    private val listener: ConnectivityChecker.Listener,
) : ConnectivityChecker {

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            updateConnectivity(network, true)
        }

        override fun onLost(network: Network) {
            updateConnectivity(network, false)
        }
    }

    init {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    override fun isConnected(): Boolean = connectivityManager.allNetworks.any { network ->
        hasInternetCapability(network)
    }

    private fun hasInternetCapability(network: Network): Boolean = connectivityManager.getNetworkCapabilities(network)?.hasCapability(
        NetworkCapabilities.NET_CAPABILITY_INTERNET,
    ) == true

    /**
     * The network named by the event is judged by the event's flag, not queried; example: losing
     * one network while another still has internet reports true.
     */
    private fun updateConnectivity(newNetwork: Network, isAvailable: Boolean) {
        val isAnyNetworkConnected = connectivityManager.allNetworks.any { network ->
            if (network == newNetwork) {
                isAvailable
            } else {
                hasInternetCapability(network)
            }
        }
        listener.onConnectivityChanged(isAnyNetworkConnected)
    }

    override fun shutdown() {
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
