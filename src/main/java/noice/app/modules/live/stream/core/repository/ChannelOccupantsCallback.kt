/*
 * Looks up one channel's entry in a presence lookup result, passes its occupant UUIDs to the
 * caller's callback, then stores the entry's text form in the PubNub state cache under the channel
 * name.
 */
package noice.app.modules.live.stream.core.repository

import com.pubnub.api.models.consumer.presence.PNHereNowResult
import noice.app.utils.pubnub.SafePubNubBase

class ChannelOccupantsCallback(
    private val channel: String,
    private val callback: (ArrayList<String>) -> Unit,
    private val pubNub: SafePubNubBase
) : (PNHereNowResult?) -> Unit {
    override fun invoke(result: PNHereNowResult?) {
        handleResult(result)
    }

    fun handleResult(result: PNHereNowResult?) {
        // Returns without calling back or caching when the result, its channel map or a matching
        // channel entry is missing.
        val channelData = result
            ?.channels
            ?.values
            ?.find { it.channelName == channel }
            ?: return
        val uuids = channelData.occupants?.map { it.uuid }
        callback.invoke(ArrayList(uuids ?: emptyList<String>()))
        pubNub.stateCache.put(channel, channelData.toString())
    }
}
