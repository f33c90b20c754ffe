package unnamed

import android.app.Activity
import android.webkit.WebChromeClient

/** The in-app browser's chrome client, bound to the activity that shows the web view. */
class AppWebChromeClient(private val activity: Activity) : WebChromeClient()
