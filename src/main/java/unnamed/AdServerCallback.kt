/*
 * Sends a START_UI ad event after a successful ad server result, but only while playback is
 * paused; failures are ignored.
 */
package unnamed

import noice.app.model.AdEventCustom

class AdServerCallback: AdProxyServer.AdServerListener {
    override fun onSuccess(adServerResponse: AdResult) {
        if (PlaybackState.isPaused()) {
            AdEventCustom(AdEventCustom.START_UI).send()
        }
    }

    override fun onFailure(adServerResponse: AdResult) {}
}
