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
     * Unlike the other flags, loaded starts true.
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
    var pendingItems: LinkedHashMap<Any?, Any?>? = linkedMapOf()
    var history: ArrayList<Any?>? = arrayListOf()
    var recentItems: ArrayList<Any?> = arrayListOf()

    // Timing
    var elapsedMs: Long = 0L
    var lastPosition: Long = 0L
    /**
     * 15 minutes, i.e. 900000 ms.
     */
    var delayMs: Long = TimeUnit.MINUTES.toMillis(15)

    var launchIntent: Intent? = null

    // State holders and caches
    val cache = hashMapOf<Any?, Any?>()
    var listenerState: ApiCall = ApiCall()
    var playingState: ApiCall = ApiCall()
    /**
     * Created on first use of firestore; lazy is synchronized by default.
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
        // Omitted arguments default to empty, so they clear the stored value.
        this.playingFromWhere = playingFromWhere
        this.playingEntityId = playingEntityId
        this.playButtonPosition = playButtonPosition
    }

    fun updatePlayButtonPosition(playButtonPosition: String) {
        this.playButtonPosition = playButtonPosition
    }

    /**
     * Not a full reset: title, flags such as muted or premium, queueIndex, timing,
     * playButtonPosition and cache keep their values.
     */
    fun reset() {
        active = false
        paused = false
        playbackId = ""
        playingState.dispatchValue(false)
        // queue and history become null rather than empty, so readers must handle null;
        // pendingItems stays a map and is only cleared.
        queue = null
        history = null
        pendingItems?.clear()
        playingFromWhere = ""
        playingEntityId = ""
        WalletManager.clearWallet()

    }
}
