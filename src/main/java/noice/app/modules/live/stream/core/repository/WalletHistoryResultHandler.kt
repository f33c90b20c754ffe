/*
 * Processes a PubNub history result for a wallet channel, parsing entries with
 * WalletHistoryTypeToken. Each entry is decrypted when the channel is encrypted, turned into a
 * Wallet, sent to onUpdate and stored in stateCache under the channel. The history's callbacks
 * signal an empty result, may end the walk early, and get the list afterwards.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.pubnub.api.models.consumer.history.PNHistoryItemResult
import com.pubnub.api.models.consumer.history.PNHistoryResult
import noice.app.modules.coins.model.Wallet
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

class WalletHistoryResultHandler(
    private val history: SafePubNubBase.UntypedHistory,
    private val safePubNub: SafePubNubBase,
    private val channel: String,
    private val onUpdate: (Boolean, Any) -> Unit
) : (PNHistoryResult?) -> Unit {
    override fun invoke(it: PNHistoryResult?) {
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
            // Blank text is skipped without parsing; unparseable text is printed and dropped.
            val wrap: Wallet? = if (msg.toString()
                    .isEmpty()
            ) null else try {
                Gson().fromJson<Wallet>(msg.toString(), WalletHistoryTypeToken().type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (wrap != null) {
                // A true predicate stops the walk right after this wallet is delivered and cached,
                // so onItems is not called.
                history.shouldTerminateIterationIf?.let { t ->
                    if (t(wrap)) {
                        onUpdate(false, wrap)
                        safePubNub.stateCache[channel] = msg.toString()
                        return
                    }
                }
                onUpdate(false, wrap)
                // The cache keeps the raw message text, not the parsed Wallet.
                safePubNub.stateCache[channel] = msg.toString()
            }
        }
        history.onItems?.invoke(msgs)
    }
}
