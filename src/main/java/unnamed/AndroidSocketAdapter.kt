/*
 * Configures TLS sockets through the platform SSLSockets API. Callers gate on isSupported or use
 * create, check a socket with matchesSocket, and then call configureTlsExtensions to turn on
 * session tickets and set the ALPN names. getSelectedProtocol reads the negotiated protocol back
 * from the socket.
 */
package unnamed

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket

/**
 * A [SocketAdapter] backed by the platform [SSLSockets] API, used to configure ALPN and
 * session tickets on supported sockets.
 */
class AndroidSocketAdapter : SocketAdapter {
    override fun isSupported(): Boolean = AndroidSocketAdapter.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean = SSLSockets.isSupportedSocket(sslSocket)

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // A null or empty application protocol is reported as null, so callers see one "nothing
        // negotiated" case.
        return sslSocket.applicationProtocol.let { if (it.isNullOrEmpty()) null else it }
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        try {

            // Enable session tickets.
            SSLSockets.setUseSessionTickets(sslSocket, true)

            val sslParameters = sslSocket.sslParameters
            // The parameters object is a copy, so it is edited and then assigned back; without the
            // reassignment the ALPN names would not reach the socket.
            sslParameters.applicationProtocols = TlsHelper.instance.protocolNames(protocols).toTypedArray()
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // IllegalArgumentException from the platform is rewrapped so callers only need to
            // handle IOException.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        fun create(): SocketAdapter? {
            // Returns null rather than an unusable adapter, so callers can fall back to another
            // SocketAdapter.
            return if (isSupported) AndroidSocketAdapter() else null
        }

        val isSupported: Boolean
            /** Requires Android 10 (API 29) or later. */
            get() =
                TlsHelper.instance.isAvailable() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
