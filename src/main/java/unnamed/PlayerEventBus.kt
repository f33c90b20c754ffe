/*
 * Relays player, playback, ad, position, source and title values from emitters to collectors
 * through hot shared flows. Emit methods launch each emit on a private single-threaded scope, so
 * callers never suspend. The flows have no replay or buffer: an emit waits until every current
 * subscriber takes the value, and a value emitted while nobody collects is lost. Observe methods
 * run collectLatest in the owner's lifecycleScope, so collection stops when the owner is
 * destroyed. The collect methods suspend the caller's coroutine instead.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import noice.app.model.AdEventCustom
import noice.app.player.models.PlayerEvent

class PlayerEventBus {

    /**
     * SupervisorJob keeps one failed emit from cancelling the scope and so blocking all later
     * emits.
     */
    private val scope = CoroutineScope(Dispatchers.IO.limitedParallelism(1) + SupervisorJob())

    // Player-related events
    val playerEvents = MutableSharedFlow<PlayerEvent>()
    val adEvents = MutableSharedFlow<AdEventCustom>()
    val playerStateFlow = MutableSharedFlow<Pair<com.google.android.exoplayer2.Player, Boolean>>()
    val positionFlow = MutableSharedFlow<Long>()
    val sourceFlow = MutableSharedFlow<String>()
    val playbackEventChanges = MutableSharedFlow<PlayerEvent>()
    /**
     * No emitter method here feeds titleFlow, so its values come only from calls to emit on this
     * public property.
     */
    val titleFlow = MutableSharedFlow<String>()

    // Track the last emitted event to only emit changes
    private var lastEventKey: Pair<String?, String?> = Pair("", "")

    // --- Emitters ---
    fun emitPlayerEvent(event: PlayerEvent) {
        // Each emit runs in its own coroutine, so callers never suspend. The scope runs one
        // coroutine at a time in launch order, so quick emits reach collectors in call order.
        scope.launch { playerEvents.emit(event) }
    }

    /**
     * Emit only if the event has changed
     */
    fun emitPlaybackEventIfChanged(event: PlayerEvent) {
        // lastEventKey is read and written on the caller's thread, outside the single-threaded
        // scope. For the calls (id "a", "play"), (id "a", "play") and (id "a", "pause"), only the
        // first and third are emitted. The starting key of two empty strings lets a first event
        // with a null id still count as changed.
        val changed = lastEventKey.first != event.exoData?.id || lastEventKey.second != event.event
        if (changed) {
            // The key is updated at call time, not at delivery, so a duplicate is rejected even if
            // the earlier emit has not reached collectors yet.
            lastEventKey = Pair(event.exoData?.id, event.event)
            scope.launch { playbackEventChanges.emit(event) }
        }
    }

    // Emitters
    fun emitPlayerState(player: com.google.android.exoplayer2.Player, needInit: Boolean) {
        scope.launch { playerStateFlow.emit(Pair(player, needInit)) }
    }

    fun emitPosition(position: Long) {
        scope.launch { positionFlow.emit(position) }
    }

    fun emitSource(source: String) {
        scope.launch { sourceFlow.emit(source) }
    }

    fun emitAdEvent(event: AdEventCustom) {
        scope.launch { adEvents.emit(event) }
    }

    // Observers with LifecycleOwner
    fun observePlayerState(
        lifecycleOwner: LifecycleOwner,
        action: suspend (Pair<com.google.android.exoplayer2.Player, Boolean>) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an action that is still running when a newer value arrives, so
            // a slow action may only finish for the last value.
            playerStateFlow.collectLatest(action)
        }
    }

    fun observePositions(
        lifecycleOwner: LifecycleOwner,
        action: suspend (Long) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            positionFlow.collectLatest(action)
        }
    }

    fun observeSources(
        lifecycleOwner: LifecycleOwner,
        action: suspend (String) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            sourceFlow.collectLatest(action)
        }
    }

    fun observeTitle(
        lifecycleOwner: LifecycleOwner,
        action: suspend (String) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            titleFlow.collectLatest(action)
        }
    }

    fun observeAdEvents(
        lifecycleOwner: LifecycleOwner,
        action: suspend (AdEventCustom) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            adEvents.collectLatest(action)
        }
    }

    fun observePlaybackEventChanges(
        lifecycleOwner: LifecycleOwner,
        action: suspend (PlayerEvent) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            playbackEventChanges.collectLatest(action)
        }
    }

    // Suspending collectors, optionally filtered by ID or source
    suspend fun collectPlaybackEventChanges(
        collector: suspend (PlayerEvent) -> Unit
    ) {
        // A shared flow never completes, so this call returns only when the calling coroutine is
        // cancelled.
        playbackEventChanges.collectLatest(collector)
    }

    /**
     * Observe specific event IDs with change-check
     */
    suspend fun collectEventsForId(
        videoId: String,
        collector: suspend (PlayerEvent) -> Unit
    ) {
        // Duplicates are dropped across all ids before this filter runs. For example, (id "a",
        // "play"), (id "b", "play"), (id "a", "play") gives a collector for "a" both of its "play"
        // events.
        playbackEventChanges
            .filter { it.exoData?.id == videoId }
            .collectLatest(collector)
    }

    suspend fun collectEventsForSources(
        sources: List<String>,
        collector: suspend (PlayerEvent) -> Unit
    ) {
        // The filter compares each event's event field with the list, so sources ["play"] passes
        // only events whose event is "play".
        playerEvents
            .filter { isAllowedSource(it.event, sources) }
            .collectLatest(collector)
    }

    fun observeEventsForSources(
        lifecycleOwner: LifecycleOwner,
        list: List<String>,
        action: suspend (PlayerEvent) -> Unit
    ) {
        lifecycleOwner.lifecycleScope.launch {
            playerEvents
                .filter { isAllowedSource(it.event, list) }
                .collectLatest(action)
        }
    }

    // Helper for source filtering; an empty list allows every source
    private fun isAllowedSource(source: String, sources: List<String>): Boolean {
        return if (sources.isEmpty()) true else sources.contains(source)
    }
}
