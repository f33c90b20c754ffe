/*
 * Process-wide singleton holding the player's mutable state: flags, the current playback id, where
 * playback started, queue and history, timing and a lazily made Firestore handle. Callers use the
 * fields directly or through the many aliases below, which all share the same backing fields, so a
 * write through one name shows through every other. reset, also reached as clearPlayback, drops
 * the current item and source, passes false to playingState and calls WalletManager.clearWallet,
 * leaving the other flags, timing and caches as they were.
 */
package unnamed

import android.content.Intent

import com.google.firebase.firestore.FirebaseFirestore

import java.util.concurrent.TimeUnit

object PlaybackState {

    // Core playback fields
    var active: Boolean = false
    var paused: Boolean = false
    var offline: Boolean = false
    var ready: Boolean = false
    var autoplay: Boolean = false
    var shuffleEnabled: Boolean = false
    var premium: Boolean = false
    /**
     * The only flag that starts true; reset never touches it, and it is read through isLoaded.
     */
    var loaded: Boolean = true
    var explicit: Boolean = false
    var muted: Boolean = false
    var visible: Boolean = false

    // Playback metadata
    var playbackId: String = ""
    var title: String = ""
    var appName: String = "noice"
    var playingFromWhere: String = ""
    var playingEntityId: String = ""
    var playButtonPosition: String = ""

    // Queue management
    var queue: ArrayList<Any?>? = null
    var queueIndex: Int = 0
    /**
     * reset empties this map in place rather than replacing it, so a reference held elsewhere
     * stays the live map.
     */
    var pendingItems: LinkedHashMap<String, HashSet<noice.app.modules.podcast.model.Content>>? = linkedMapOf()
    /**
     * Starts as an empty list, but reset sets it to null, so after a reset it is null rather than
     * empty.
     */
    var history: ArrayList<Any?>? = arrayListOf()
    var recentItems: ArrayList<Any?> = arrayListOf()

    // Timing
    var elapsedMs: Long = 0L
    var lastPosition: Long = 0L
    /**
     * Fifteen minutes, that is 900,000 ms.
     */
    var delayMs: Long = TimeUnit.MINUTES.toMillis(15)

    var launchIntent: Intent? = null

    // State holders and caches
    val cache = hashMapOf<Any?, Any?>()
    var listenerState: ApiCall = ApiCall()
    var playingState: androidx.lifecycle.MutableLiveData<Boolean> = androidx.lifecycle.MutableLiveData()
    /**
     * Kotlin's default lazy is synchronized, so FirebaseFirestore.getInstance runs once, on the
     * first read of firestore.
     */
    private val firestoreLazy = lazy { FirebaseFirestore.getInstance() }

    // Firestore accessor
    val firestore: FirebaseFirestore
        get() = firestoreLazy.value

    // Helper methods
    fun setPlaybackSource(
        playingFromWhere: String = "",
        playingEntityId: String = "",
        playButtonPosition: String = ""
    ) {
        this.playingFromWhere = playingFromWhere
        this.playingEntityId = playingEntityId
        this.playButtonPosition = playButtonPosition
    }

    fun updatePlayButtonPosition(playButtonPosition: String) {
        this.playButtonPosition = playButtonPosition
    }

    /**
     * queueIndex, and with it the sleep timer, survives a reset, as do playButtonPosition,
     * elapsedMs and lastPosition.
     */
    fun reset() {
        active = false
        paused = false
        playbackId = ""
        playingState.dispatchValue(false)
        queue = null
        history = null
        pendingItems?.clear()
        playingFromWhere = ""
        playingEntityId = ""
        WalletManager.clearWallet()

    }

    // The same state under the names the screens read it by.
    @get:JvmName("isPausedValue") @set:JvmName("isPausedSet")
    var isPaused: Boolean
        get() = paused
        set(value) { paused = value }
    /**
     * The property accessors are renamed to isPausedValue and isPausedSet so they do not clash on
     * the JVM with this function and setPaused; every variant reads or writes paused, and the same
     * pattern repeats for the flags below.
     */
    fun isPaused(): Boolean = paused
    @JvmName("setPausedValue") fun setPaused(value: Boolean) { paused = value }
    @get:JvmName("isActiveValue") @set:JvmName("isActiveSet")
    var isActive: Boolean
        get() = active
        set(value) { active = value }
    fun isActive(): Boolean = active
    @get:JvmName("isOfflineValue") @set:JvmName("isOfflineSet")
    var isOffline: Boolean
        get() = offline
        set(value) { offline = value }
    fun isOffline(): Boolean = offline
    @get:JvmName("isAutoplayValue") @set:JvmName("isAutoplaySet")
    var isAutoplay: Boolean
        get() = autoplay
        set(value) { autoplay = value }
    fun isAutoplay(): Boolean = autoplay
    @JvmName("setAutoplayValue") fun setAutoplay(value: Boolean) { autoplay = value }
    @get:JvmName("isMutedValue") @set:JvmName("isMutedSet")
    var isMuted: Boolean
        get() = muted
        set(value) { muted = value }
    fun isMuted(): Boolean = muted
    @get:JvmName("isVisibleValue") @set:JvmName("isVisibleSet")
    var isVisible: Boolean
        get() = visible
        set(value) { visible = value }
    val isShuffleEnabled: Boolean get() = shuffleEnabled
    @JvmName("setShuffleEnabledValue") fun setShuffleEnabled(value: Boolean) { shuffleEnabled = value }
    val isLoaded: Boolean get() = loaded
    fun isReady(): Boolean = ready
    fun isPremium(): Boolean = premium
    @JvmName("setExplicitValue") fun setExplicit(value: Boolean) { explicit = value }
    @JvmName("setAppNameValue") fun setAppName(value: String) { appName = value }

    /** Something is loaded and not paused. */
    fun isPlaying(): Boolean = active && !paused

    /**
     * These five getters all return playbackId; none is a separate field.
     */
    @JvmName("playbackIdValue") fun getPlaybackId(): String = playbackId
    @JvmName("playbackIdSet") fun setPlaybackId(value: String) { playbackId = value }
    fun currentPlaybackId(): String = playbackId
    fun getContentId(): String = playbackId
    fun getCurrentContentId(): String = playbackId

    /** The catalog (or other entity) whose play button started what plays now, as setPlaybackSource keeps it. */
    fun getCatalogId(): String = playingEntityId
    fun getCurrentCatalogId(): String = playingEntityId
    fun getCurrentEntityId(): String = playingEntityId
    @JvmName("playingFromWhereValue") fun getPlayingFromWhere(): String = playingFromWhere

    /**
     * setPlaySource and trackPlayClick forward to setPlaybackSource without its defaults, so all
     * three arguments are required.
     */
    fun setPlaySource(playingFromWhere: String, playingEntityId: String, playButtonPosition: String) =
        setPlaybackSource(playingFromWhere, playingEntityId, playButtonPosition)

    fun trackPlayClick(playingFromWhere: String, playingEntityId: String, playButtonPosition: String) =
        setPlaybackSource(playingFromWhere, playingEntityId, playButtonPosition)

    /** The sleep timer's value (minutes, 9999 = end of episode, 0 = off), kept in queueIndex. */
    var sleepTime: Int
        get() = queueIndex
        set(value) { queueIndex = value }
    /**
     * Writes the same field as queueIndex: after setSleepTimer(9999), getQueueIndex() returns
     * 9999, and any queue index write overwrites the timer.
     */
    fun setSleepTimer(value: Int) { queueIndex = value }
    @JvmName("queueIndexValue") fun getQueueIndex(): Int = queueIndex

    /**
     * Returns and stores the list reference itself, so changes made through it change the shared
     * queue.
     */
    @JvmName("queueValue") fun getQueue(): ArrayList<Any?>? = queue
    @JvmName("queueSet") fun setQueue(value: ArrayList<Any?>?) { queue = value }
    @JvmName("recentItemsValue") fun getRecentItems(): ArrayList<Any?> = recentItems
    @JvmName("playingStateValue") fun getPlayingState(): androidx.lifecycle.MutableLiveData<Boolean> = playingState

    /**
     * Delegates to AdManager; no ad state is kept here.
     */
    fun isAdPlaying(): Boolean = AdManager.isAdPlaying()

    /** Publishes whether an ad now holds the player on the given state (ImaAdsManager hands it playingState). */
    fun updateIsPlaying(state: androidx.lifecycle.MutableLiveData<Boolean>, isAdPlaying: Boolean) =
        state.dispatchValue(isAdPlaying)

    /** What is played now is dropped: nothing is active and no item is the playing one. */
    fun clearPlayback() = reset()
}
