/*
 * Fetches a channel's stored history through PubNubController and turns each entry into a
 * RaiseHand, decrypting it first when the base marks the channel as encrypted. Each parsed item
 * goes to the callback with false and is removed from the base's state cache.
 * shouldTerminateIterationIf can stop the walk right after reporting a matching item. onEmpty runs
 * when no messages come back, and onItems gets the whole list only if the walk finishes.
 */
package noice.app.modules.live.stream.core.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import noice.app.modules.live.model.RaiseHand
import noice.app.utils.pubnub.PubNubController
import noice.app.utils.pubnub.SafePubNubBase

internal class FetchHistoryAction(
    private val base: SafePubNubBase,
    private val channel: String,
    private val history: SafePubNubBase.UntypedHistory,
    private val callback: (Boolean, RaiseHand?) -> Unit
) : () -> Unit {
    override fun invoke() {
        PubNubController.history(channel, history.count) {
            if (it?.messages.isNullOrEmpty()) history.onEmpty?.invoke()
            // With more than one requested item, the list is copied with toList before iterating;
            // otherwise the result's own list is used.
            val messages = if (history.count > 1) it?.messages?.toList() else it?.messages
            messages?.forEach { msg ->
                val result = if (base.isEncrypted(channel)) {
                    PubNubController.decryptPayload(msg?.entry)
                } else {
                    msg?.entry
                }
                // A null entry becomes the text "null", which Gson parses to null, so that item is
                // skipped.
                val json = result.toString()
                var msgData: RaiseHand? = null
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
                        // Leaves the history lambda at once, so onItems is not invoked for this
                        // fetch.
                        return@history
                    }
                    callback(false, msgData)
                    base.stateCache.remove(channel, result.toString())
                }
            }
            history.onItems?.invoke(messages)
        }
    }
}
