/*
 * Handles a PubNub history result for a wallet channel. Each stored message is decrypted if the
 * channel is encrypted, parsed into a Wallet with WalletTypeToken, passed to onUpdate and cached
 * as the channel's state string. The UntypedHistory callbacks report an empty result, can stop the
 * walk at a matching wallet, and receive the walked list at the end.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import com.pubnub.api.models.consumer.history.PNHistoryResult
import noice.app.modules.coins.model.Wallet
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class WalletHistoryHandler(
    private val history: SafePubNubBase.UntypedHistory,
    private val safePubNub: SafePubNubBase,
    private val channel: String,
    private val onUpdate: (Boolean, Any) -> Unit
) : (PNHistoryResult?) -> Unit {
    override fun invoke(it: PNHistoryResult?) {
        // An empty or missing result still falls through, so onItems then gets null or an empty
        // list.
        if (it?.messages == null || it.messages.isEmpty()) history.onEmpty?.invoke()
        // With more than one item requested, the messages are walked in reverse order.
        val msgs: List<PNHistoryItemResult>? =
            if (history.count > 1) it?.messages?.reversed() else it?.messages
        msgs?.forEach { m ->
            val msg =
                if (channel?.let { ch -> safePubNub.isEncrypted(ch) } == true) PubNubController.decryptPayload(
                    m?.entry
                )
                else m?.entry
            val wrap: Wallet? =
                if (msg.toString().isEmpty()) null else try {
                    Gson().fromJson<Wallet>(msg.toString(), WalletTypeToken().type)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            if (wrap != null) {
                // When the predicate matches, that wallet is delivered and cached, and invoke
                // returns without calling onItems.
                history.shouldTerminateIterationIf?.let { t ->
                    if (t(wrap)) {
                        onUpdate(false, wrap)
                        safePubNub.stateCache[channel] = msg.toString()
                        return
                    }
                }
                onUpdate(false, wrap)
                // Every later wallet overwrites this entry, so the last one walked stays cached.
                safePubNub.stateCache[channel] = msg.toString()
            }
        }
        history.onItems?.invoke(msgs)
    }
}
