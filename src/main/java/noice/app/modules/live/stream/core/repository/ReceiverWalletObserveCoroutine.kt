/*
 * Listens for live wallet updates by collecting PubNubController.messageFlow filtered to one
 * channel, decrypting each payload when that channel is encrypted, parsing it into a Wallet and
 * passing it to onUpdate.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.models.consumer.pubsub.PNMessageResult
import kotlinx.coroutines.CoroutineScope
import noice.app.modules.coins.model.Wallet
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class ReceiverWalletObserveCoroutine(
    private val channel: String,
    private val safePubNub: SafePubNubBase,
    private val onUpdate: (Boolean, Any?) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        ChannelFilteredFlow(PubNubController.messageFlow, channel)
            .collect { message ->
                val entry = (message as? PNMessageResult)?.message
                val decrypted = if (safePubNub.isEncrypted(channel)) {
                    PubNubController.decryptPayload(entry)
                } else {
                    entry
                }
                val wrap: Wallet? = try {
                    Gson().fromJson<Wallet>(decrypted.toString(), object : TypeToken<Wallet>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A parse failure is printed and skipped, so one bad message does not end the
                // collection; the first argument passed is always false.
                if (wrap != null) onUpdate(false, wrap)
            }
    }
}
