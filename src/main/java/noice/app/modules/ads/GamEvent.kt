/*
 * Carries an optional custom-format or native ad and posts itself to AppEvents.bus.instance.
 */
package noice.app.modules.ads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import unnamed.AppEvents

data class GamEvent(
    val customAd: NativeCustomFormatAd? = null,
    val nativeAd: NativeAd? = null) {

    /**
     * Posts the whole instance, so either ad field may be null.
     */
    fun post() {
        AppEvents.bus.instance.post(this)
    }
}
