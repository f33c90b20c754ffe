/*
 * Reports browser events from a WebView back to its owner through a single callback that takes an
 * event type and an optional value. The owner receives page completion, main-page load errors and
 * a voucher success URL, along with market and noice links it should handle itself. Two further
 * URL schemes go straight to ShareHelper, and all other URLs load normally in the WebView.
 * Certificate errors wait on a dialog where the user must choose.
 */
package noice.app.modules.browser.clients

import android.content.DialogInterface
import android.net.Uri
import android.net.http.SslError
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import noice.app.R
import unnamed.ShareHelper
import unnamed.WebEvent

class AppWebViewClient(private val activity: AppCompatActivity, private val callback: (WebEvent, Any?) -> Unit) : WebViewClient() {


    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // A null url becomes the text "null" here, so it matches the success URL only when the
        // resource holds exactly that URL.
        if (url.toString() == activity.getString(R.string.live_voucher_success_url)) {
            callback.invoke(WebEvent.VOUCHER_REDEEMED, null)
        }
        // The super call runs after the voucher check, so the event fires before the normal
        // history update.
        super.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The event fires after the base handling, once for each finished page load.
        callback.invoke(WebEvent.PAGE_LOAD_FINISHED, null)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Errors on sub-resources are reported only when their URL equals the page's current URL.
        // If the request is null, its URL becomes "null" and the error is dropped.
        if ((request?.url).toString() == view?.url || request?.isForMainFrame == true) {
            callback.invoke(WebEvent.ON_LOAD_ERROR, error?.description)
        }
    }


    // Lets the user decide whether to continue despite the certificate error.
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        val dialog = AlertDialog.Builder(activity)
        // Only these four codes get a name. Any other code, or a null error, leaves the name out
        // of the message.
        val errorStr = when (error?.primaryError) {
            SslError.SSL_NOTYETVALID -> "SSL_NOT_YET_VALID"
            SslError.SSL_EXPIRED -> "SSL_EXPIRED"
            SslError.SSL_IDMISMATCH -> "SSL_ID_MISMATCH"
            SslError.SSL_UNTRUSTED -> "SSL_UNTRUSTED"
            else -> ""
        }
        val message = activity.getString(R.string.ssl_error_msg, errorStr)
        // The dialog cannot be cancelled, so the only way to close it is a button that calls
        // proceed or cancel on the handler.
        dialog.setCancelable(false)
        dialog.setTitle(activity.getString(R.string.ssl_certificate_error))
        dialog.setMessage(message)
        dialog.setPositiveButton(activity.getString(R.string.continue_eng)) { dialogInterface: DialogInterface, _: Int ->
            handler?.proceed()
            if (!activity.isFinishing) {
                dialogInterface.dismiss()
            }
        }
        dialog.setNegativeButton(activity.getString(R.string.cancel)) { dialogInterface, _ ->
            handler?.cancel()
            if (!activity.isFinishing) {
                dialogInterface.dismiss()
            }
        }
        val alertDialog = dialog.create()
        // The dialog is shown only while the activity is still alive, because a window cannot be
        // attached to a finishing activity.
        if (!activity.isFinishing) {
            alertDialog.show()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        when {
            request?.url.toString().startsWith("gojek://", true) || request?.url.toString().startsWith("ovo://", true) -> {
                ShareHelper.openUrl(activity, request?.url.toString())
                return true
            }

            request?.url.toString().startsWith("market://", true) -> {
                callback.invoke(WebEvent.REDIRECT_TO_MARKET, (request?.url ?: Uri.EMPTY).toString())
                return true
            }

            // Unlike the checks above, this comparison is case-sensitive. A URL with no scheme
            // becomes "null" and falls through to the else branch.
            request?.url?.scheme.toString() == "noice" -> {
                callback.invoke(WebEvent.IN_APP_REDIRECTION, (request?.url ?: Uri.EMPTY).toString())
                return true
            }

            else -> return false
        }
    }

    /**
     * Returning true tells WebView that the app has handled the dead renderer, so the app process
     * is not killed.
     */
    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        return true
    }


}
