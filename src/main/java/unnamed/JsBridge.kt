package unnamed

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The JavaScript interface the in-app browser adds as "JSBridge". Pages call
 * JSBridge.postMessage(event, data) with a JsEvent name and a JSON string, and JSBridge.close(message)
 * to leave the browser. WebView calls these on its own thread; the listener is called on the main
 * thread.
 */
class JsBridge(private val listener: Listener) {

    interface Listener {
        fun onClose(message: String)
        fun onResult(event: String?, data: String?)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun postMessage(event: String?, data: String?) {
        mainHandler.post { listener.onResult(event, data) }
    }

    @JavascriptInterface
    fun close(message: String?) {
        mainHandler.post { listener.onClose(message ?: "") }
    }
}
