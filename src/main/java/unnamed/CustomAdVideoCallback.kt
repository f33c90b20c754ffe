/*
 * A video lifecycle listener for custom ads whose end-of-video hook only calls the default.
 */
package unnamed

import com.google.android.gms.ads.VideoController

class CustomAdVideoCallback : VideoController.VideoLifecycleCallbacks() {
    override fun onVideoEnd() {
        super.onVideoEnd()
    }
}
