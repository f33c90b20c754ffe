/*
 * Turns player events into listening-time bookkeeping, analytics events, server play/pause posts
 * and a live listener count for radio content. A coroutine started at construction feeds each
 * subscribed player event into handlePlayerEvent, which dispatches on the event name. Branches for
 * radio go through notifyPlayback; other content goes through logContentStarted, finishPlayback or
 * logContentEnded. Elapsed time is derived from startTime, which play, next-item and seek events
 * keep moving, and accumulatedSeconds gathers the listened seconds between resets. Shared flags
 * such as paused, visible and offline are read from DataController, which is also the source of
 * the Firestore instance and the timer period.
 */
package unnamed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.google.android.exoplayer2.PlaybackException
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Transaction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.ExoplayerUtils
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.eventbus.PostAction
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.player.models.PlayerEvent
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import unnamed.PlaybackState as DataController

/**
 * One instance keeps its own timing state, so play, pause and seek events for a session must reach
 * the same tracker for the elapsed figures to match.
 */
class PlaybackTracker {

    /**
     * Holds a wall-clock time in ms for radio and a content position in ms for everything else, so
     * it only makes sense with the same kind of value passed to computeElapsedTime.
     */
    private var startTime: Long = 0
    /**
     * Running total of listened seconds, added to on pauses and content ends and reset to zero on
     * a new item or when the queue ends.
     */
    private var accumulatedSeconds: Int = 0
    /**
     * Last remaining-seconds value received with a SLEEP_TIMER event.
     */
    private var sleepTimerValue: Int = 0
    /**
     * At most one progress timer is kept: it is replaced on each radio play and cancelled on any
     * other playback state.
     */
    private var timer: Timer? = null
    private val podcastRepository = ChannelPodcastApiRepository()
    /**
     * Receives buffer start and end calls from the SHOW_LOADER and END_LOADER branches.
     */
    private var loaderState = LoaderState()
    /**
     * Name of the previous handled event, read by the pause and media-change branches to avoid
     * reporting the same stop twice; empty before the first event.
     */
    private var lastState = ""

    // Collects the tracked player events for the lifetime of this tracker.
    private val job = CoroutineScope(Dispatchers.IO).launch {
        // Only the names in EVENT_NAMES are delivered, and handlePlayerEvent has a branch for each
        // one of them.
        AppEvents.playerEventBus.collectEventsForSources(EVENT_NAMES) { handlePlayerEvent(it) }
    }

    companion object {
        /**
         * Must stay in step with the when branches in handlePlayerEvent; a name added here without
         * a branch is received and only recorded as lastState.
         */
        private val EVENT_NAMES = listOf(
            "STATE_READY_PLAY",
            "STATE_READY_PAUSE",
            "PLAYER_ERROR",
            "SHOW_LOADER",
            "END_LOADER",
            "SEEK",
            "SLEEP_TIMER",
            "ON_NEXT",
            "ON_QUEUE_ENDED",
            "ON_MEDIA_CHANGED"
        )
    }

    /**
     * True only when the last SLEEP_TIMER event carried exactly 9999 as its remaining value.
     */
    fun isEndOfEpisodeTimer(): Boolean {
        return sleepTimerValue == 9999
    }

    /**
     * Radio has no stable position, so the wall clock marks the start; for other content the
     * current position does, letting seeks shift it by the seek amount.
     */
    fun updateStartTime(exoData: ExoNotificationData?, currentPos: Long) {
        startTime = if (exoData != null && exoData.isRadio) {
            System.currentTimeMillis()
        } else {
            currentPos
        }
    }

    /**
     * Adds the time since the last start mark to the running total; it must see the same kind of
     * exoData as updateStartTime did, or a wall-clock value would be mixed with a position.
     */
    fun accumulateListenedTime(exoData: ExoNotificationData?, currentPos: Long) {
        val elapsedTime = computeElapsedTime(exoData, currentPos)
        accumulatedSeconds += AppUtils.toSeconds(elapsedTime)
    }

    /**
     * playState 1 means playback started and any other value means it stopped; radio callers here
     * pass 1 or -1. Analytics run only while DataController is not paused, but the server post and
     * the Firestore listener update always run, and updateListeners is invoked once the Firestore
     * step ends.
     */
    fun notifyPlayback(playState: Int, exoData: ExoNotificationData, durationMs: Long, updateListeners: (() -> Unit)? = null) {
        val durationS = AppUtils.toSeconds(durationMs).toLong()

        // A radio start keeps refreshing this device's listener record on a timer; any stop
        // cancels that timer so no refresh follows the stop.
        if (playState == 1) {
            startProgressTimer(exoData)
        } else {
            timer?.cancel()
        }

        // When paused, the analytics below are skipped, yet the server post and the listener count
        // further down still run.
        if (!DataController.isPaused) {
            if (exoData.extraData == null) {
                exoData.extraData = ExtraData()
            }
            exoData.extraData?.apply {
                contentLink = "https://open.catalog.example/catalog/${exoData.id}"
                catalogLink = "https://open.catalog.example/catalog/${exoData.catalogId}"
                isContentPremium = exoData.isPremium ?: false
            }
            // A start logs with a played duration of 0; a stop logs the converted duration and
            // also sends the media minutes event.
            if (playState == 1) {
                AnalyticsEvents.trackRadioProgramEvent(
                    BaseApplication.appContext,
                    "listening started",
                    "0",
                    exoData,
                    exoData.extraData
                )
                AnalyticsLogger.logRadioEvent(
                    radioId = exoData.catalogId,
                    eventName = "radio_played",
                    radioTitle = exoData.catalogTitle ?: "",
                    programId = exoData.id ?: "",
                    programTitle = exoData.subTitle ?: "",
                    "",
                    data = exoData.extraData,
                    appState = BasePlayerActivity.isPlayerActive()
                )

                logRadioPlayEvent(exoData)

            } else {
                AnalyticsEvents.trackRadioProgramEvent(
                    BaseApplication.appContext,
                    "listening ended",
                    durationS.toString(),
                    exoData,
                    exoData.extraData
                )
                AnalyticsLogger.logRadioEvent(
                    radioId = exoData.catalogId,
                    eventName = "radio_stopped",
                    radioTitle = exoData.catalogTitle ?: "",
                    programId = exoData.id ?: "",
                    programTitle = exoData.subTitle ?: "",
                    "",
                    durationPlayed = durationS,
                    data = exoData.extraData
                )
                logMediaMinutes(exoData)
            }
        }

        // Both steps run for starts and stops alike; saveEventToFirestore is what finally invokes
        // updateListeners.
        postPlayEvent(exoData, playState, durationS)
        saveEventToFirestore(exoData, playState, updateListeners)
    }

    /**
     * Builds a play or pause event with no entity id and a fixed total of -1, keyed by catalog id,
     * and sends it now or stores it locally when offline.
     */
    fun postPlayEvent(exoData: ExoNotificationData, playState: Int, durationS: Long) {
        // Nothing is posted when there is no auth token, except for a non-guest user on first
        // launch, who posts without one.
        if ((PrefUtils.isGuestMode() || !PrefUtils.isFirstLaunch()) && PrefUtils.getAuthToken().isNullOrEmpty()) {
            return
        }

        // A start reports zero listened seconds; a stop reports durationS, for example 45 when
        // notifyPlayback got 45000 ms and toSeconds gives 45.
        val playbackDuration = if (playState == 1) 0 else durationS.toInt()
        val payload = Payload(
            durationPlayed = 0,
            entityId = null,
            entityType = exoData.entityType,
            entitySubType = exoData.entitySubType,
            pageSource = exoData.pageSource,
            sessionId = PrefUtils.getUserId(),
            totalDuration = -1,
            listeningTime = playbackDuration,
            catalogId = exoData.catalogId ?: ""
        )
        AppUtils.scheduleRetentionCheck(playbackDuration)
        val eventPost = if (playState == 1) {
            EventPost("play", payload, exoData.catalogId ?: "")
        } else {
            EventPost("pause", payload, exoData.catalogId ?: "")
        }

        // Without a network the event is written to the local event table on an IO coroutine
        // instead of being sent.
        if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
            podcastRepository.postEvents(listOf(eventPost))
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                BaseApplication.application.appDatabase.eventDao().addEvents(eventPost)
            }
        }
    }

    /**
     * Moves the live listener count for this content by playState inside a Firestore transaction
     * and invokes updateListeners when the transaction completes, whether it succeeded or failed.
     */
    fun saveEventToFirestore(exoData: ExoNotificationData, playState: Int, updateListeners: (() -> Unit)?) {
        val appKey = AppUtils.getStoredAppKey()
        // The per-device key is the stored app key followed by the content id; either one missing
        // yields an empty key.
        val userStoreKey = if (appKey.isNullOrEmpty() || exoData.id.isNullOrEmpty()) "" else appKey + exoData.id
        // Invoking the callback here matters because callers such as onAppClosed only terminate
        // the player from inside it.
        if (userStoreKey.isEmpty()) {
            updateListeners?.invoke()
            return
        }
        val db = DataController.firestore
        // Firestore may run this block more than once on contention, so it must only read and
        // write through the transaction.
        db.runTransaction { transaction ->
            updateListenerCount(db, userStoreKey, exoData, playState, transaction)
        }.addOnCompleteListener {
            onRadioCounterUpdated(updateListeners, it)
        }
    }

    /**
     * Keeps one RadioUsers document per device and content and adjusts the content's listeners
     * field only when that document's presence actually changes. With playState 1 and no document,
     * the document is created and listeners goes up by 1; a second 1 finds the document and
     * returns, so a repeated start is not counted twice.
     */
    private fun updateListenerCount(
        db: FirebaseFirestore,
        userStoreKey: String,
        exoData: ExoNotificationData,
        playState: Int,
        transaction: Transaction
    ) {
        // Both documents are read before any write, as Firestore transactions require all reads to
        // come first.
        val categorySnapshot = transaction.get(db.collection("RadioUsers").document(userStoreKey))
        val radioSnapshot = transaction.get(db.collection("Content").document(exoData.id ?: "Noice"))
        val exists = categorySnapshot.exists()
        if (exists) {
            // Document present: a start (0 or more) changes nothing, and only a stop removes the
            // record and falls through to decrement.
            if (playState >= 0) return
            transaction.delete(db.collection("RadioUsers").document(userStoreKey))
        } else {
            // Document absent: a stop (0 or less) changes nothing, and only a start creates the
            // record and falls through to increment.
            if (playState <= 0) return
            val radioUser = hashMapOf<String, Any>(
                "radioId" to exoData.catalogId.toString(),
                "timestamp" to System.currentTimeMillis() / 1000,
                "deviceId" to AppUtils.getStoredAppKey().orEmpty()
            )
            transaction.set(db.collection("RadioUsers").document(userStoreKey), radioUser, SetOptions.merge())
        }
        val radioExists = radioSnapshot.exists()
        // An existing counter is moved atomically by playState, so 1 adds a listener and -1
        // removes one.
        if (radioExists) {
            transaction.update(
                db.collection("Content").document(exoData.id ?: "Noice"),
                "listeners",
                FieldValue.increment(playState.toLong())
            )
        } else {
            // A missing counter document is created with playState itself as the value, merged so
            // other fields are kept.
            val radioStation = hashMapOf<String, Any>("listeners" to playState)
            transaction.set(db.collection("Content").document(exoData.id ?: "Noice"), radioStation, SetOptions.merge())
        }
    }

    /**
     * The task result is not inspected, so success and failure both end in the callback.
     */
    private fun onRadioCounterUpdated(updateListeners: (() -> Unit)?, it: Task<*>) {
        Log.d("radio counter", " updated")
        updateListeners?.invoke()
    }

    /**
     * Radio: now minus the wall-clock start. Other content: position minus the start position, for
     * example position 90000 with startTime 30000 gives 60000 ms.
     */
    fun computeElapsedTime(exoData: ExoNotificationData?, currentPos: Long): Long {
        return if (exoData != null && exoData.isRadio) {
            System.currentTimeMillis() - startTime
        } else {
            currentPos - startTime
        }
    }

    fun getAccumulatedTime(): Int {
        return accumulatedSeconds
    }

    /**
     * Builds the failure reason from the radio catalog id or the content id plus the error message
     * and code; a non-empty reason always sends logContentEvent down its failure branch.
     */
    fun logPlaybackError(e: PlaybackException?, exoData: ExoNotificationData?, currentPos: Long) {
        logContentEvent(
            "content_play_error", exoData, currentPos, 0,
            (if (exoData?.isRadio == true) "radio catalog id - " + exoData.catalogId else "content id - " + exoData?.id) + ", message : " + e?.message + ", code : " + e?.errorCode,
            e?.errorCode ?: 0
        )
    }

    /**
     * After this no further player events are handled by this tracker.
     */
    fun cancelScope() {
        job.cancel()
    }

    /**
     * Every event, handled or not, ends with its name stored in lastState, including the
     * early-return paths, which store it themselves.
     */
    fun handlePlayerEvent(playerEvent: PlayerEvent) {
        val exoData = playerEvent.exoData
        // A missing position counts as 0, which is what the start mark and elapsed time are then
        // based on.
        val currentPos = playerEvent.currentContentPositionMs ?: 0
        when (playerEvent.event) {
            "END_LOADER" -> {
                loaderState.onBufferEnd()
                logFirebaseEvent("buffer_completed", exoData, currentPos)
            }

            "SHOW_LOADER" -> {
                loaderState.onBufferStart(exoData)
                logFirebaseEvent("buffer_start", exoData, currentPos)
            }

            "STATE_READY_PLAY" -> {
                // While paused nothing is reported and startTime is left alone; only the state is
                // remembered.
                if (DataController.isPaused) {
                    lastState = playerEvent.event
                    return
                }
                updateStartTime(exoData, currentPos)
                // Radio starts are reported only when DataController says the player is visible or
                // some time was already accumulated; otherwise the start goes unreported.
                if (exoData!= null && exoData.isRadio) {
                    if (DataController.isVisible || accumulatedSeconds > 0) {
                        notifyPlayback(1, exoData, 0)
                    }
                } else {
                    logContentStarted(
                        exoData,
                        currentPos,
                        playerEvent.contentDurationMs ?: 0
                    )
                }
            }

            "STATE_READY_PAUSE" -> {
                if (DataController.isPaused) {
                    lastState = playerEvent.event
                    return
                }
                val elapsedTime = computeElapsedTime(exoData, currentPos)
                // Two pause events in a row would add the same span twice, so time is only added
                // when the previous event was not a pause.
                if (lastState != "STATE_READY_PAUSE") {
                    accumulatedSeconds += AppUtils.toSeconds(elapsedTime)
                }
                // Only a media-button pause or a content-type switch ends the listening session in
                // analytics; other pause reasons just add to the total.
                if (playerEvent.reason == "REASON_MEDIA_BUTTON_CLICK" || playerEvent.reason == "REASON_SWITCH_CONTENT_TYPE") {
                    if (exoData != null && exoData.isRadio) {
                        notifyPlayback(-1, exoData, elapsedTime)
                    } else {
                        finishPlayback(
                            exoData,
                            playerEvent.contentDurationMs ?: 0,
                            elapsedTime,
                            playerEvent.currentContentPositionMs ?: 0
                        )
                    }
                }
            }

            "SEEK" -> {
                // The SEEK event is expected to carry SeekData in genericData.
                val reasonData = playerEvent.genericData as SeekData
                if (reasonData.reason  == "SEEK_REASON_CLICK") {
                    val eventName: String
                    if (reasonData.isForward) {
                        // Moving the start mark with the seek keeps skipped or replayed audio out
                        // of the elapsed figure: startTime 5000 at position 20000 gives 15000; a
                        // 10000 ms forward skip to 30000 moves startTime to 15000, still giving
                        // 15000.
                        startTime += reasonData.amountMs
                        eventName = "skip_10s"
                    } else {
                        startTime -= reasonData.amountMs
                        eventName = "rewind_10s"
                    }
                    logContentEvent(
                        eventName,
                        exoData,
                        playerEvent.currentContentPositionMs ?: 0,
                        playerEvent.contentDurationMs ?: 0
                    )
                } else if (reasonData.reason  == "SEEK_REASON_SLIDE") {
                    // A slider seek shifts the start mark in the same way as a button seek but is
                    // logged under a single event name for both directions.
                    if (reasonData.isForward) {
                        startTime += reasonData.amountMs
                    } else {
                        startTime -= reasonData.amountMs
                    }
                    logContentEvent(
                        "slider_adjusted",
                        exoData,
                        playerEvent.currentContentPositionMs ?: 0,
                        playerEvent.contentDurationMs ?: 0
                    )

                }

            }

            "SLEEP_TIMER" -> {
                // The SLEEP_TIMER event is expected to carry the remaining seconds as an Int in
                // genericData.
                val remainingSec = playerEvent.genericData as Int
                // Zero remaining seconds means the timer fired, so the session is closed with the
                // sleep timer as reason and source.
                if (remainingSec == 0) {
                    val elapsed = computeElapsedTime(exoData, currentPos)
                    finishPlayback(
                        exoData,
                        playerEvent.contentDurationMs ?: 0,
                        elapsed,
                        playerEvent.currentContentPositionMs ?: 0,
                        reason = "sleep timer",
                        source = "sleep timer"
                    )
                }
                // Stored after the check so isEndOfEpisodeTimer reflects the newest value.
                sleepTimerValue = remainingSec
            }

            "ON_NEXT" -> {
                // A next event raised while the service is starting is only recorded, with no
                // start mark and no reports.
                if (playerEvent.reason == "NEXT_REASON_START_SERVICE") {
                    lastState = playerEvent.event
                    return
                }
                updateStartTime(exoData, currentPos)
                // A new item starts a fresh total, and the start mark is moved even when paused so
                // later pauses measure from the new item.
                accumulatedSeconds = 0

                if (DataController.isPaused) {
                    lastState = playerEvent.event
                    return
                }

                if (exoData != null && exoData.isRadio) {
                    notifyPlayback(1, exoData, 0)
                } else {
                    logContentStarted(
                        exoData,
                        currentPos,
                        playerEvent.contentDurationMs ?: 0
                    )
                }
            }

            "ON_MEDIA_CHANGED" -> {
                // Decides how the outgoing item ends: a radio stop, a completed listen, or a
                // cut-off listen.
                val elapsed = computeElapsedTime(exoData, currentPos)
                // A radio item already reported on a pause is not stopped again here.
                if (exoData != null && exoData.isRadio && lastState != "STATE_READY_PAUSE") {
                    notifyPlayback(-1, exoData, elapsed)
                } else if (playerEvent.currentContentPositionMs == playerEvent.contentDurationMs) {
                    val duration = playerEvent.contentDurationMs ?: (((exoData?.duration ?: 0) * 1000))
                    logContentEnded(exoData, duration, elapsed)
                } else if (lastState != "STATE_READY_PAUSE" && lastState != "END_LOADER") {
                    lastState = ""
                    finishPlayback(
                        exoData,
                        playerEvent.contentDurationMs ?: 0,
                        elapsed,
                        playerEvent.currentContentPositionMs ?: 0
                    )
                }
            }

            "ON_QUEUE_ENDED" -> {
                // The queue end is always reported as a full listen of the last item, after which
                // the running total is cleared.
                val elapsed = computeElapsedTime(exoData, currentPos)
                val duration = playerEvent.contentDurationMs ?: (((exoData?.duration ?: 0) * 1000))
                logContentEnded(exoData, duration, elapsed)
                accumulatedSeconds = 0
            }

            "PLAYER_ERROR" -> {
                logPlaybackError(playerEvent.error, playerEvent.exoData, currentPos)
            }
        }
        lastState = playerEvent.event
    }

    /**
     * Reports the closing of the app and calls terminatePlayer either right away when paused or
     * after the stop has been reported. The duration argument is what computeElapsedTime receives
     * as the position.
     */
    fun onAppClosed(terminatePlayer: () -> Unit, duration: Long, currentPos: Long) {
        AnalyticsEvents.trackEvent(BaseApplication.appContext, "app closed")
        // When paused the stop was already reported, so the player can go at once.
        if (DataController.isPaused) {
            terminatePlayer()
        } else {
            val exoData = ListenerRegistry2.findPlaying()
            val elapsed = computeElapsedTime(exoData, duration)
            if (exoData != null && exoData.isRadio) {
                // The callback runs after the Firestore listener update completes, so the listener
                // count is lowered before the player is torn down.
                notifyPlayback(-1, exoData, elapsed) {
                    AnalyticsLogger.logRadioEvent(
                        radioId = exoData.catalogId,
                        eventName = "radio_force_stopped",
                        radioTitle = exoData.catalogTitle ?: "",
                        programId = exoData.id ?: "",
                        programTitle = exoData.title ?: "",
                        "",
                        durationPlayed = AppUtils.toSeconds(elapsed).toLong(),
                        data = exoData.extraData
                    )
                    // A 2000 ms delay on the main thread is added before the player is terminated.
                    Handler(Looper.getMainLooper()).postDelayed({
                        terminatePlayer()
                    }, 2000)
                }
            } else {
                // Passing terminatePlayer as onStop marks this as a forced stop and defers
                // termination until the pause post finishes or is queued.
                finishPlayback(
                    exoData,
                    currentPos,
                    elapsed,
                    duration,
                    terminatePlayer,
                    reason = "quit app",
                    source = "app closed"
                )
            }
        }
    }

    /**
     * Writes or merges this device's RadioUsers record with a fresh timestamp in seconds, outside
     * any transaction and without changing the listener count.
     */
    fun saveRadioUser(exoData: ExoNotificationData?) {

        val deviceId = AppUtils.getStoredAppKey()
        val radioUser = hashMapOf<String, Any>(
            "radioId" to exoData?.catalogId.toString(),
            "timestamp" to System.currentTimeMillis() / 1000,
            "deviceId" to deviceId.orEmpty()
        )

        val db = DataController.firestore
        // Same device-plus-content key layout as saveEventToFirestore, built here without its
        // empty checks.
        val userStoreKey = deviceId + exoData?.id
        db.collection("RadioUsers").document(userStoreKey).set(radioUser, SetOptions.merge())
            .addOnCompleteListener {
                ignoreResult(it)
            }
    }

    private fun ignoreResult(it: Task<*>) {
        // The result of the write is not used.
    }

    /**
     * Cancelling first keeps a single timer alive when starts arrive back to back.
     */
    fun startProgressTimer(exoData: ExoNotificationData) {
        timer?.cancel()
        timer = Timer()
        // DataController.delayMs serves as both the first delay and the period, and each tick hops
        // to the main dispatcher to issue the write.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                CoroutineScope(Dispatchers.Main).launch {
                    saveRadioUser(exoData)
                }
            }
        }, DataController.delayMs, DataController.delayMs)
    }

    /**
     * Sends the play event named after the subtype plus "_play", or "podcast_play" when there is
     * no subtype.
     */
    fun logAppsFlyerPlay(exoData: ExoNotificationData?, currentPos: Long) {
        var playType: String = exoData?.entitySubType ?: "podcast"
        playType += "_play"
        // A play from position 0 by a user whose aggregated listening time is 0 is renamed
        // "first_listen".
        if (currentPos == 0.toLong()) {
            val user = PrefUtils.getUser()
            if (user?.meta?.aggregations?.listeningTime == 0) {
                playType = "first_listen"
            }
        }

        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["af_content_id"] = exoData?.id ?: ""
        eventValues["af_content_type"] = exoData?.entitySubType ?: ""
        eventValues["af_content"] = exoData?.title ?: ""
        eventValues["media_parent"] = exoData?.catalogTitle ?: ""
        eventValues["media_duration"] = exoData?.duration ?: 0

        AppsFlyerLib.getInstance().logEvent(
            BaseApplication.appContext,
            playType,
            eventValues
        )
    }

    /**
     * duration_played is the position in whole seconds as a string, so the callers here that pass
     * only exoData send "0".
     */
    fun logMediaMinutes(exoData: ExoNotificationData?, currentPos: Long = 0, duration: Long = 0) {
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["duration_played"] = (currentPos / 1000).toString()
        eventValues["af_content_type"] = exoData?.entitySubType ?: ""
        eventValues["af_content_id"] = exoData?.id ?: ""
        eventValues["af_content"] = exoData?.title ?: ""
        eventValues["media_parent"] = exoData?.catalogTitle ?: ""
        // Radio has no fixed length, so media_duration is sent only for non-radio content.
        if (exoData != null && !exoData.isRadio) {
            eventValues["media_duration"] = duration
        }

        AppsFlyerLib.getInstance().logEvent(
            BaseApplication.appContext,
            "media_minutes",
            eventValues
        )
    }

    /**
     * Content type is always "radio", while the event name comes from the subtype plus "_play".
     */
    fun logRadioPlayEvent(exoData: ExoNotificationData?) {
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["af_content_id"] = exoData?.id ?: ""
        eventValues["af_content_type"] = "radio"
        eventValues["af_content"] = exoData?.title ?: ""
        eventValues["media_parent"] = exoData?.catalogTitle ?: ""
        AppsFlyerLib.getInstance().logEvent(
            BaseApplication.appContext,
            "${exoData?.entitySubType}_play",
            eventValues
        )
    }

    /**
     * Sends an analytics event with content, catalog, cast, network and stream details, with the
     * position in ms as elapsedTime.
     */
    fun logFirebaseEvent(
        eventName: String,
        exoData: ExoNotificationData?,
        currentPos: Long
    ) {
        val downloaded = ExoplayerUtils.isDownloaded(exoData)
        val playbackType = if (downloaded) "downloaded" else "streamed"
        AnalyticsLogger.logEvent(
            eventName = eventName,
            bundle = Bundle().apply {
                put("contentId", exoData?.id)
                // Connected cast sessions add the selected route name; otherwise castPlatform is
                // the string "null".
                if (CastManager.isConnected()) {
                    put(
                        "castPlatform",
                        "chromecast"
                    )
                    put("devicePlatform", CastManager.getSelectedRoute()?.name ?: "")
                } else {
                    put(
                        "castPlatform",
                        "null"
                    )
                }
                put("contentTitle", exoData?.title)
                put("contentDuration", AppUtils.toSeconds(ExoplayerUtils.getContentDuration(exoData)))
                put("vertical", exoData?.entitySubType)
                put(
                    "networkType",
                    NetworkUtils.getNetworkType(BaseApplication.appContext)
                )
                put("source", exoData?.pageSource)
                put("catalogId", exoData?.catalogId)
                put("catalogTitle", exoData?.catalogTitle)
                put("catalogSource", exoData?.source)
                put("elapsedTime", currentPos)
                put("streamType", playbackType)
                // contentFormat is "video" when DataController.isOffline is set and "audio"
                // otherwise, the same rule the other reporting methods use.
                put(
                    "contentFormat",
                    if (DataController.isOffline) "video" else "audio"
                )
            }
        )
    }

    /**
     * Reports a full listen: the running total is increased and, when type and subtype are
     * present, the item is marked as fully elapsed and a pause event is sent or queued.
     */
    fun logContentEnded(
        exoData: ExoNotificationData?,
        duration: Long,
        listeningDuration: Long
    ) {
        val downloaded = ExoplayerUtils.isDownloaded(exoData)
        val isDownloadedVideo = if (downloaded) "downloaded" else "streamed"
        val type = exoData?.entityType ?: ""
        // Added before the type check, so the total grows even when nothing else is reported.
        accumulatedSeconds += AppUtils.toSeconds(listeningDuration)
        val totalDuration = AppUtils.toSeconds(duration)
        val contentId = exoData?.id
        val subType = exoData?.entitySubType
        val pageSource = exoData?.pageSource
        val catalogId = exoData?.catalogId ?: ""
        // Both entity type and subtype are needed to build the payload; without them only the
        // total was updated.
        if (type.isNotEmpty() && !subType.isNullOrEmpty()) {
            AppUtils.scheduleRetentionCheck(AppUtils.toSeconds(listeningDuration))
            val payload = Payload(
                totalDuration,
                contentId,
                type,
                subType,
                pageSource,
                PrefUtils.getUserId(),
                totalDuration,
                AppUtils.toSeconds(listeningDuration),
                catalogId = catalogId
            )
            // Setting elapsed to the full length marks the item as finished for whatever reads
            // timeElapsed.
            exoData!!.timeElapsed = totalDuration.toLong()
            val eventPost = EventPost("pause", payload, contentId ?: "")

            AnalyticsLogger.logContentEventDetailed(
                ctype = subType,
                _contentId = contentId,
                catalogId = exoData.catalogId,
                eventType = "content_listened",
                channelSource = pageSource,
                playedDuration = totalDuration.toString(),
                completePercent = AppUtils.toSeconds(duration).toString(),
                _duration = AppUtils.toSeconds(listeningDuration).toString(),
                title = exoData.catalogTitle ?: "",
                context = exoData.title ?: "",
                isTresholdReached = true,
                isDownloadedVideo = isDownloadedVideo,
                networkType = NetworkUtils.getNetworkType(BaseApplication.appContext),
                contentFormat = if (DataController.isOffline) "video" else "audio",
                source = exoData.source ?: "",
                extraData = exoData.extraData
            )

            logMediaMinutes(exoData)

            // Offline, the event goes to AppUtils.queueEventPost rather than the local event table
            // used by the start paths.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
                podcastRepository.postEvents(listOf(eventPost))
            } else {
                AppUtils.queueEventPost(eventPost)
            }
            if (exoData.extraData == null) {
                exoData.extraData = ExtraData()
            }
            exoData.extraData?.isContentPremium = exoData.isPremium ?: false
            // Radio is reported as a program end; other content as a playback stop with completion
            // fixed at 100.
            if (exoData.isRadio) {
                AnalyticsEvents.trackRadioProgramEvent(
                    BaseApplication.appContext,
                    "listening ended",
                    AppUtils.toSeconds(listeningDuration).toString(),
                    exoData,
                    exoData.extraData
                )
            } else {
                AnalyticsEvents.trackPlaybackStop(
                    BaseApplication.appContext,
                    "listening ended",
                    AppUtils.toSeconds(listeningDuration).toString(),
                    AppUtils.toSeconds(listeningDuration).toString(),
                    100,
                    exoData,
                    exoData.extraData
                )
            }
        }
    }

    /**
     * Reports a cut-off listen and then invokes onStop; a non-null onStop makes it a forced stop.
     * Nothing is reported without an entity type and subtype, but onStop is still invoked so
     * shutdown is never blocked.
     */
    fun finishPlayback(
        exoData: ExoNotificationData?,
        duration: Long,
        elapsedTime: Long,
        currentPos: Long,
        onStop: (() -> Unit)? = null,
        reason: String = "",
        source: String = ""
    ) {
        val downloaded = ExoplayerUtils.isDownloaded(exoData)
        val type = exoData?.entityType ?: ""
        val contentId = exoData?.id
        val subType = exoData?.entitySubType
        val pageSource = exoData?.pageSource
        val catalogId = exoData?.catalogId ?: ""
        if (type.isEmpty() || subType.isNullOrEmpty()) {
            onStop?.invoke()
            return
        }

        val payload = Payload(
            AppUtils.toSeconds(currentPos),
            contentId,
            type,
            subType,
            pageSource,
            PrefUtils.getUserId(),
            AppUtils.toSeconds(duration),
            AppUtils.toSeconds(elapsedTime),
            catalogId = catalogId
        )
        // The position in seconds is stored on the item and written back through
        // ListenerRegistry2.replaceItem, so the saved progress reflects where listening stopped.
        exoData!!.timeElapsed = AppUtils.toSeconds(currentPos).toLong()
        ListenerRegistry2.replaceItem(exoData)
        val eventPost = EventPost("pause", payload, contentId ?: "")
        val currentEvent: String
        // Forced stops are logged as content_forced_stopped and ordinary ones as content_paused.
        val isForceStop = onStop != null
        currentEvent = if (isForceStop) {
            "content_forced_stopped"
        } else {
            "content_paused"
        }
        AnalyticsLogger.logContentActionEvent(
            ctype = subType,
            _contentId = contentId,
            catalogId = exoData.catalogId,
            eventType = currentEvent,
            channelSource = pageSource,
            playedDuration = AppUtils.toSeconds(currentPos).toString(),
            completePercent = AppUtils.toSeconds(duration).toString(),
            _duration = AppUtils.toSeconds(elapsedTime).toString(),
            title = exoData.catalogTitle ?: "",
            context = exoData.title ?: "",
            isTresholdReached = true,
            isDownloadedVideo = if(downloaded) "downloaded" else "streamed" ,
            networkType = NetworkUtils.getNetworkType(BaseApplication.appContext),
            contentFormat = if (DataController.isOffline) "video" else "audio",
            reason = reason,
            source = exoData.source ?: "",
            extraData = exoData.extraData,
            achievementId = DataController.playButtonPosition
        )

        logMediaMinutes(exoData)

        // A forced stop reaches the playback-stop tracking only while DataController.isActive()
        // holds; an ordinary stop always does.
        if (!isForceStop || DataController.isActive()) {
            // Position over duration as a whole percent, for example 30000 of 120000 ms gives 25;
            // a zero or negative duration gives 0 instead of dividing by zero.
            val completionPercentage = if (duration > 0) (currentPos * 100 / duration).toInt() else 0
            if (exoData.extraData != null) {
                exoData.extraData?.apply {
                    contentLink = "https://open.catalog.example/catalog/${exoData.id}"
                    catalogLink = "https://open.catalog.example/catalog/${exoData.catalogId}"
                    isContentPremium = exoData.isPremium ?: false
                }
            }

            AnalyticsEvents.trackPlaybackStop(
                BaseApplication.appContext,
                "listening ended",
                AppUtils.toSeconds(currentPos).toString(),
                AppUtils.toSeconds(elapsedTime).toString(),
                completionPercentage,
                exoData,
                exoData.extraData
            )
        }
        // Radio sends no pause post here, since its stop goes through notifyPlayback.
        if (exoData.isRadio) {
            onStop?.invoke()
        } else {
            AppUtils.scheduleRetentionCheck(AppUtils.toSeconds(elapsedTime))
            if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
                // Every outcome invokes onStop once; failures and errors also queue the event so
                // it can be sent later.
                BaseApplication.request({
                    AuthRepository.postActions(PostAction(listOf(eventPost)))
                }, object : ApiCallback<BaseModel<Any>> {
                    override fun handleResponse(data: BaseModel<Any>, isOnline: Boolean) {
                        onStop?.invoke()
                    }

                    override fun onFailure(e: ApiError) {
                        AppUtils.queueEventPost(eventPost)
                        onStop?.invoke()
                    }

                    override fun onError(e: Throwable) {
                        AppUtils.queueEventPost(eventPost)
                        onStop?.invoke()
                    }
                })
            } else {
                AppUtils.queueEventPost(eventPost)
                onStop?.invoke()
            }
        }
    }

    /**
     * Reports a start for non-radio content: an analytics event, playback-start tracking when not
     * paused, a play post and the play event, all only when entity type and subtype are present.
     */
    fun logContentStarted(
        exoData: ExoNotificationData?,
        currentPos: Long,
        duration: Long
    ) {
        val downloaded = ExoplayerUtils.isDownloaded(exoData)
        val isDownloadedVideo = if (downloaded) "downloaded" else "streamed"
        val contentId = exoData?.id
        val type = exoData?.entityType ?: ""
        val subType = exoData?.entitySubType
        val pageSource = exoData?.pageSource
        val catalogId = exoData?.catalogId ?: ""
        val extraData = exoData?.extraData
        if (type.isNotEmpty() && !subType.isNullOrEmpty()) {
            AnalyticsLogger.logContentEventDetailed(
                ctype = subType,
                _contentId = contentId,
                catalogId = exoData!!.catalogId,
                eventType = "content_played",
                channelSource = pageSource,
                playedDuration = (currentPos / 1000).toString(),
                completePercent = (duration / 1000).toString(),
                title = exoData.catalogTitle ?: "",
                context = exoData.title ?: "",
                isDownloadedVideo = isDownloadedVideo,
                networkType = NetworkUtils.getNetworkType(BaseApplication.appContext),
                contentFormat = if (DataController.isOffline) "video" else "audio",
                source = exoData.source ?: "",
                extraData = extraData,
                achievementId = DataController.playButtonPosition,
                appState = BasePlayerActivity.isPlayerActive(),
                isPlayedPreview = exoData.isPurchaseNeeded
            )
            // Paused starts skip tracking but still send the play post below.
            if (!DataController.isPaused) {
                // When the item has no extra data a new object is used for this call only and is
                // not attached to exoData.
                val contentExtraData = extraData ?: ExtraData()
                contentExtraData.contentLink = "https://open.catalog.example/catalog/${contentId}"
                contentExtraData.catalogLink = "https://open.catalog.example/catalog/${catalogId}"
                contentExtraData.isContentPremium = exoData.isPremium ?: false
                AnalyticsEvents.trackPlaybackStart(
                    BaseApplication.appContext,
                    "listening started",
                    (currentPos / 1000).toString(),
                    exoData,
                    contentExtraData
                )
            }

            // The play payload carries the position and duration in whole seconds and zero
            // listened seconds.
            val eventPost = EventPost(
                "play",
                Payload(
                    (currentPos / 1000).toInt(),
                    exoData.id ?: "",
                    type,
                    subType,
                    pageSource,
                    PrefUtils.getUserId(),
                    (duration / 1000).toInt(),
                    0,
                    catalogId = catalogId
                ),
                contentId ?: ""
            )

            // Offline, the play event is stored in the local event table on an IO coroutine.
            if (NetworkUtils.isNetworkAvailable(BaseApplication.appContext)) {
                podcastRepository.postEvents(listOf(eventPost))
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    BaseApplication.application.appDatabase.eventDao().addEvents(eventPost)
                }
            }
            logAppsFlyerPlay(exoData, currentPos)
            Log.d("event post - ", "Play")
        }
    }

    /**
     * A null or empty failureReason sends the detailed content event; any other value sends the
     * failure event with failureCode. Positions and durations are whole seconds from ms.
     */
    fun logContentEvent(
        eventName: String,
        exoData: ExoNotificationData?,
        currentPos: Long = 0,
        duration: Long = 0,
        failureReason: String? = null,
        failureCode: Int = 0
    ) {
        val downloaded = ExoplayerUtils.isDownloaded(exoData)
        val isDownloadedVideo = if (downloaded) "downloaded" else "streamed"
        val contentId = exoData?.id
        val subType = exoData?.entitySubType
        val pageSource = exoData?.pageSource
        val extraData = exoData?.extraData
        val catalogId = exoData?.catalogId
        if (failureReason.isNullOrEmpty()) {
            AnalyticsLogger.logContentEventDetailed(
                ctype = subType ?: "",
                _contentId = contentId,
                catalogId = catalogId,
                eventType = eventName,
                channelSource = pageSource,
                playedDuration = (currentPos / 1000).toString(),
                completePercent = (duration / 1000).toString(),
                title = exoData?.catalogTitle ?: "",
                context = exoData?.title ?: "",
                isDownloadedVideo = isDownloadedVideo,
                source = exoData?.source ?: "",
                extraData = extraData,
                achievementId = DataController.playButtonPosition
            )
        } else {
            AnalyticsLogger.logContentFailureEvent(
                ctype = subType ?: "",
                _contentId = contentId,
                catalogId = catalogId,
                eventType = eventName,
                channelSource = pageSource,
                playedDuration = (currentPos / 1000).toString(),
                completePercent = (duration / 1000).toString(),
                title = exoData?.catalogTitle ?: "",
                context = exoData?.title ?: "",
                isDownloadedVideo = isDownloadedVideo,
                failureReason = failureReason,
                source = exoData?.source ?: "",
                extraData = extraData,
                failureCode = failureCode
            )
        }
    }
}
