/*
 * Formats channel events such as subscribe, presence, history and fetch into message strings and
 * passes them to logMessage or logDetailed, whose bodies as shown do nothing with them. The alias
 * methods near the end forward to the named log methods with the same or defaulted arguments.
 * Separately, a concurrent map keeps the last state text per channel: put, set and store write it,
 * get reads it, and remove clears it only when the value matches.
 */
package unnamed

import noice.app.BaseApplication
import noice.app.modules.live.stream.common.StreamState
import noice.app.utils.pubnub.PubNubController

object PubNubLogger {

    // Created on first access.
    private val configLazy = lazy {
        // Kotlin's default lazy is synchronized, so threads racing on first access still build a
        // single Config.
        Config(BaseApplication.tag, true, CacheTtl.Period.ONE_WEEK)
    }

    fun logReconnected() = logMessage("Re-Connected")
    fun logDisconnected() = logMessage("Dis-Connected")
    fun logInitialized() = logMessage("Initialized")
    fun logDestroyed() = logMessage("Destroyed")

    /**
     * A null activeSubs is interpolated as the text null.
     */
    fun logInstantDestroy(channel: String, activeSubs: Int?) = logMessage("Instant Destroy: \n(ActiveSubs: $activeSubs)\nUnsubscribing Channel = $channel")

    fun logMessage(message: String?) {
        // No-op.
    }

    fun logGetPresence(channel: String?, details: String?) =
        logDetailed("Get Presence: \nchannel = $channel", details)

    fun logHereNow(channel: String?, details: String?) =
        logDetailed("HereNow: \nchannel = $channel", details)

    /**
     * Passes false for isEnable, as the history-meta and observed-meta calls also do; the other
     * methods take the default true.
     */
    fun logPushed(channel: String, details: String?) =
        logDetailed("Pushed: \nchannel = $channel", details, false)

    fun logSetPresence(channel: String?, details: String?) =
        logDetailed("Set Presence: \nchannel = $channel", details)

    fun logHistory(channel: String?, details: String?) =
        logDetailed("History: \nchannel = $channel", details)

    fun logHistoryMeta(channel: String?, details: String?) =
        logDetailed("HistoryMeta: \nchannel = $channel", details, false)

    fun logStreamState(state: StreamState) {
        // No-op.
    }

    fun logPresence(channel: String?, details: String?, onScope: String?) =
        logDetailed("Presence: \nonScope = $onScope \nchannel = $channel", details)

    fun logObserved(channel: String, details: String?, onScope: String?) =
        logDetailed("Observed: \nonScope = $onScope \nchannel = $channel", details)

    fun logObservedMeta(channel: String, details: String?, onScope: String?) =
        logDetailed(
            "ObservedMeta: \nonScope = $onScope \nchannel = $channel",
            details,
            false
        )

    fun logReconnectionFetch(channel: String, details: String?, startTimeToken: String?, endTimeToken: String?) =
        logDetailed("Message Reconnection Fetch : \nstartTimeToken = $startTimeToken \nendTimeToken = $endTimeToken \nchannel = $channel", details)

    fun logOldFetch(channel: String, details: String?) =
        logDetailed("Message OldFetch : \nchannel = $channel", details)

    fun logMessageObserved(channel: String, details: String?, timeToken: String, scopeId: String) =
        logDetailed("Message Observed: \nonScope + $scopeId : \nTimeToken = $timeToken \nchannel = $channel\n", details)

    fun logMessageActionObserved(channel: String, details: String?, scopeId: String) =
        logDetailed("Message Action Observed: \nonScope + ${scopeId}  \nchannel = $channel", details)

    fun logSubscribed(channel: String?, withPresence: Boolean = false, timeToken: Long? = null) {
        // The when takes the first matching branch, so the combined case must come first; for
        // example withPresence true and timeToken 42 yields "Subscribed + WithPresence + TimeToken
        // = 42".
        val action = when {
            withPresence && timeToken != null -> "Subscribed + WithPresence + TimeToken = $timeToken"
            withPresence -> "Subscribed + WithPresence"
            timeToken != null -> "Subscribed + TimeToken = $timeToken"
            else -> "Subscribed"
        }
        // The active subscription count is read from PubNubController at the moment of logging.
        logDetailed(
            "$action: \nchannel = $channel",
            "(ActiveSubs: ${PubNubController.subscribedCount})"
        )
    }

    fun logUnsubscribed(channel: String?, throwable: Throwable? = null) =
        logDetailed(
            "UnSubscribed: \nchannel = $channel",
            "(ActiveSubs: ${PubNubController.subscribedCount})\nThrowable = $throwable"
        )

    // Names the chat repository logs under.
    fun log(channel: String?) = logMessage(channel)

    fun logObserved(channel: String) = logObserved(channel, null, null)

    fun logOldFetched(channel: String, details: String?) = logOldFetch(channel, details)

    fun logMissedFetched(channel: String, details: String?, startTimeToken: String?, endTimeToken: String?) =
        logReconnectionFetch(channel, details, startTimeToken, endTimeToken)

    fun logDetailed(message: String?, details: String? = null, isEnable: Boolean = true) {
        // No-op.
    }

    // The last state text seen on each channel.
    private val lastStates = java.util.concurrent.ConcurrentHashMap<String, String>()

    fun put(channel: String?, value: String?) {
        // ConcurrentHashMap rejects null keys and values, so a null channel or value is dropped
        // here instead of throwing.
        if (channel != null && value != null) lastStates[channel] = value
    }

    operator fun set(channel: String?, value: String?) = put(channel, value)

    /** Keeps the state seen on the channel; the scope that saw it only goes to the log. */
    fun put(channel: String?, value: String?, onScope: String?) {
        put(channel, value)
        logPresence(channel, value, onScope)
    }

    /**
     * A null channel returns null without a lookup, since ConcurrentHashMap.get throws on a null
     * key.
     */
    operator fun get(channel: String?): String? = channel?.let { lastStates[it] }

    /** Keeps the state observed on the channel, with the scope that observed it in the log. */
    fun store(channel: String?, objectValue: String?, coroutineScope: String?) {
        put(channel, objectValue)
        // logObserved needs a non-null channel, so a null one is logged as an empty string even
        // though put ignored it.
        logObserved(channel.orEmpty(), objectValue, coroutineScope)
    }

    /** Forgets the channel's state when it is the given one. */
    fun remove(channel: String?, value: String?) {
        // The two-argument remove deletes only while the stored value equals value, so a newer
        // state written meanwhile stays; with B stored, remove(ch, A) keeps B.
        if (channel != null && value != null) lastStates.remove(channel, value)
    }

    /**
     * Errors are recorded through the unsubscribe log with the throwable appended.
     */
    fun handleError(channel: String?, throwable: Throwable?) = logUnsubscribed(channel, throwable)
}
