/*
 * When invoked, starts a presence lookup for one channel. The nested callback then takes the
 * result, hands that channel's occupant UUIDs to the caller's callback and caches the channel
 * entry's text in the PubNub state cache.
 */
package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.presence.PNHereNowResult
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class HereNowRequest(
    private val pubNub: SafePubNubBase,
    private val channel: String,
    private val callback: (ArrayList<String>) -> Unit
) : () -> Unit {
    override fun invoke() {
        // Each call builds a new callback holding the same channel, caller callback and PubNub
        // instance.
        PubNubController.hereNow(channel, OccupantsCallback(channel, callback, pubNub))
    }

    private class OccupantsCallback(
        private val channel: String,
        private val callback: (ArrayList<String>) -> Unit,
        private val pubNub: SafePubNubBase
    ) : (PNHereNowResult?) -> Unit {
        override fun invoke(result: PNHereNowResult?) {
            handleResult(result)
        }

        fun handleResult(result: PNHereNowResult?) {
            // Stops silently when the result, its channels or the entry for this channel is
            // absent.
            val channelData = result
                ?.channels
                ?.values
                ?.find { it.channelName == channel }
                ?: return
            // A null occupant list becomes an empty list, so the callback receives a list rather
            // than null.
            val uuids = channelData.occupants?.map { it.uuid }
            callback.invoke(ArrayList(uuids ?: emptyList<String>()))
            pubNub.stateCache.put(channel, channelData.toString())
        }
    }
}
