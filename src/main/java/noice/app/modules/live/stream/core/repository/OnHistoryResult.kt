/*
 * Handles a PNHistoryResult with the same per-entry steps as the lambda in FetchHistoryAction,
 * packaged as a reusable function object. Entries are decrypted when the channel is encrypted,
 * then parsed as RaiseHand. Each parsed item is reported with false and dropped from the state
 * cache. onEmpty fires for a null or empty result.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pubnub.api.models.consumer.history.PNHistoryResult
import noice.app.modules.live.model.RaiseHand
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

internal class OnHistoryResult(
    private val history: SafePubNubBase.UntypedHistory,
    private val base: SafePubNubBase,
    private val channel: String,
    private val callback: (Boolean, RaiseHand?) -> Unit
) : (PNHistoryResult?) -> Unit {
    override fun invoke(it: PNHistoryResult?) {
        if (it?.messages.isNullOrEmpty()) history.onEmpty?.invoke()
        val messages = if (history.count > 1) it?.messages?.toList() else it?.messages
        messages?.forEach { msg ->
            val result = if (base.isEncrypted(channel)) {
                PubNubController.decryptPayload(msg?.entry)
            } else {
                msg?.entry
            }
            val json = result.toString()
            var msgData: RaiseHand? = null
            // Unparseable JSON is caught and logged, leaving msgData null so the entry is ignored.
            if (json.isNotEmpty()) {
                try {
                    val type = object : TypeToken<RaiseHand>() {}.type
                    msgData = Gson().fromJson(json, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (msgData != null) {
                if (history.shouldTerminateIterationIf?.invoke(msgData) == true) {
                    callback(false, msgData)
                    base.stateCache.remove(channel, result.toString())
                    // Returning here ends invoke, so onItems is skipped whenever a termination
                    // check matches.
                    return
                }
                callback(false, msgData)
                base.stateCache.remove(channel, result.toString())
            }
        }
        // Gets null when the result or its message list was null.
        history.onItems?.invoke(messages)
    }
}
