/*
 * Extends ExoPlayer's control view so the play/pause tap and time-bar scrubbing depend on the
 * current item's radio and purchase flags. It also opens the sleep-timer and playback-speed
 * dialogs and shows or hides a loader. The host should call setMediaContent first, because the
 * click and scrub handlers read that item's flags and preview time. Views are looked up once in
 * init, and every later method writes through those cached references, which stay null when the
 * layout has no matching id. Sleep times come back through the dialog listener, which logs them
 * and posts them on the event bus.
 */
package noice.app.exoplayer

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.exoplayer2.PlaybackParameters
import noice.app.CustomTimeBar
import noice.app.R
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppEvents
import unnamed.AppUtils
import unnamed.PlayerHost
import unnamed.BundleUtils
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus as MessageBus
import unnamed.PlaybackQueue
import unnamed.PlaybackSpeedDialog
import unnamed.PlaybackState
import unnamed.SleepTimerDialog
import unnamed.isFalse
import unnamed.isTrue

class PlayerControllerView(context: Context, attrs: AttributeSet?) : com.google.android.exoplayer2.ui.PlayerControlView(context, attrs), SleepTimerDialog.Listener {
    /**
     * Set in bindViews from init; every click listener and setter reads it afterwards.
     */
    private lateinit var ctx: Context
    private var sleepButton: ImageView? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var loaderView: ProgressBar? = null

    private var rewindButton: ImageButton? = null
    private var timeBar: CustomTimeBar? = null
    private var durationText: TextView? = null
    private var playbackSpeedText: TextView? = null
    private var sleepTimerDialog: SleepTimerDialog? = null
    private var playbackSpeedDialog: PlaybackSpeedDialog? = null
    private var fastForwardButton: ImageButton? = null
    /**
     * Supplies the radio flag, purchase flag, preview time and entity sub-type that the handlers
     * read; null until setMediaContent is called.
     */
    private var mediaContent: ExoNotificationData? = null
    /**
     * Starts at normal speed and is handed to each new speed dialog as the current value.
     */
    private var playbackSpeed = 1f

    init {
        bindViews(context)
    }

    private fun bindViews(context: Context) {
        ctx = context

        // Nullable casts let a layout without one of these ids leave that field null instead of
        // failing.
        sleepButton = findViewById<View>(R.id.sleep) as ImageView?
        playButton = findViewById<View>(R.id.exo_play) as ImageButton?
        pauseButton = findViewById<View>(R.id.exo_pause) as ImageButton?
        loaderView = findViewById<View>(R.id.loader) as ProgressBar?
        fastForwardButton = findViewById<View>(R.id.exo_ffwd) as ImageButton?
        rewindButton = findViewById<View>(R.id.exo_rew) as ImageButton?
        timeBar = findViewById<View>(R.id.exo_progress) as CustomTimeBar?
        playbackSpeedText = findViewById<View>(R.id.playBackSpeed) as TextView?
        durationText = findViewById<View>(R.id.txtDuration) as TextView?

        if (!isInEditMode) {
            // With no config, the version code falls back to 0, so the radio branch below is never
            // taken.
            val config = PrefUtils.getAppConfig()
            val liveRadioUpdateVersionCode = config?.app_update_config?.android?.liveRadioUpdateVersionCode ?: 0

            // The branches are tried in order: the radio check first, then the purchase gate, and
            // only then a play/pause toggle.
            findViewById<View>(R.id.preClickPlayPause)?.setOnClickListener {
                // Live radio asks for an app update when the configured version code is above 641
                if (mediaContent?.isRadio == true && liveRadioUpdateVersionCode > 641) {
                    MessageBus.getDefault().post(EventMessage(null, 199))
                } else if ((AppUtils.getPlayerController(ctx) as? PlayerHost)?.isPurchaseRequired().isTrue()) {
                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.handleUserAction("podcast_media_player", false)
                } else {
                    // Posting queues the toggle on the view's message queue, so it runs after the
                    // current click has been handled.
                    this.post {
                        openPlaybackMenu()
                    }
                }
            }

            // Without a purchase, scrubbing past the preview snaps back to the preview end
            timeBar?.addListener(object : com.google.android.exoplayer2.ui.TimeBar.OnScrubListener {
                // On start, both the bar and the player are moved back to the preview limit.
                override fun onScrubStart(timeBar: com.google.android.exoplayer2.ui.TimeBar, l: Long) {
                    if (mediaContent?.hasPurchased.isFalse() && l > AppUtils.secondsToMillis(mediaContent?.previewTime)) {
                        this@PlayerControllerView.timeBar?.setPosition(AppUtils.secondsToMillis(mediaContent?.previewTime))
                        AppUtils.getPlayerController(ctx)?.seekTo(AppUtils.secondsToMillis(mediaContent?.previewTime))
                    }
                }

                // During a move only the bar is clamped; the player is not sought on every move
                // event.
                override fun onScrubMove(timeBar: com.google.android.exoplayer2.ui.TimeBar, l: Long) {
                    if (mediaContent?.hasPurchased.isFalse() && l > AppUtils.secondsToMillis(mediaContent?.previewTime)) {
                        this@PlayerControllerView.timeBar?.setPosition(AppUtils.secondsToMillis(mediaContent?.previewTime))
                    }
                }

                // On release the player is sought to the limit again, so a drag that ended past
                // the preview does not leave playback there.
                override fun onScrubStop(timeBar: com.google.android.exoplayer2.ui.TimeBar, l: Long, z: Boolean) {
                    if (mediaContent?.hasPurchased.isFalse() && l > AppUtils.secondsToMillis(mediaContent?.previewTime)) {
                        this@PlayerControllerView.timeBar?.setPosition(AppUtils.secondsToMillis(mediaContent?.previewTime))
                        AppUtils.getPlayerController(ctx)?.seekTo(AppUtils.secondsToMillis(mediaContent?.previewTime))
                    }
                }
            })
        }

        // Skip direction is passed as a flag; nothing happens when the controller is not a
        // BasePlayerActivity.
        fastForwardButton?.setOnClickListener { (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.mediaService?.skip(true) }
        rewindButton?.setOnClickListener { (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.mediaService?.skip(false) }

        sleepButton?.setOnClickListener { _ ->
            val activity = AppUtils.findAppCompatActivity(ctx)
            activity?.supportFragmentManager?.let {
                // This view is passed as the listener, so the chosen time comes back through
                // onSleepTimeSelected.
                sleepTimerDialog = SleepTimerDialog.newInstance(PlaybackState.getQueueIndex(), this@PlayerControllerView, mediaContent?.entitySubType)
                sleepTimerDialog?.show(it, "Sleep")
            }
        }

        playbackSpeedText?.setOnClickListener { _ ->
            val activity = AppUtils.findAppCompatActivity(ctx)
            activity?.supportFragmentManager?.let {
                // A new dialog is created on every tap and seeded with the speed last set here.
                playbackSpeedDialog = PlaybackSpeedDialog.newInstance(playbackSpeed)
                playbackSpeedDialog?.show(it, "playback")
            }
        }
    }

    private fun openPlaybackMenu() {
        // A visible play button is treated as the paused state, so true is passed; otherwise false
        // is passed.
        if (playButton != null && playButton?.visibility == View.VISIBLE) {
            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
        } else {
            PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, false)
        }
    }

    fun setMediaContent(mediaContent: ExoNotificationData?) {
        this.mediaContent = mediaContent
    }

    fun handlePlayerEvent(playerEvent: PlayerEvent) {
        // Any other event name leaves the loader's visibility as it is.
        if (playerEvent.event == "SHOW_LOADER" || playerEvent.event == "PLAY_SHOW_LOADER")
            loaderView?.visibility = View.VISIBLE
        else if (playerEvent.event == "END_LOADER" || playerEvent.event == "PAUSE_END_LOADER")
            loaderView?.visibility = View.GONE
    }

    /**
     * Saves the timer and updates the icon, logs it with a cast tag when casting, posts it on the
     * bus, then shows a confirmation.
     */
    override fun onSleepTimeSelected(sleepTime: Int) {
        updateSleepTimer(sleepTime)
        val bundle = Bundle()
        bundle.putInt("timer", sleepTime)
        if (CastManager.isConnected()) {
            BundleUtils.putString(bundle, "castPlatform", "chromecast")
        }
        AnalyticsLogger.analytics.logEvent("set_sleep_timer", bundle)
        MessageBus.getDefault().post(EventMessage(sleepTime, 134))
        // Zero shows no message. For example, 45 shows the minutes text with 45, 90 shows the hour
        // text with 1, and 150 shows it with 2.
        if (sleepTime != 0) {
            when {
                sleepTime == 9999 -> AppUtils.showMessage(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string.sleep_time_end_of_track))
                sleepTime < 60 -> AppUtils.showMessage(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string.sleep_time_msg_min, sleepTime))
                sleepTime < 120 -> AppUtils.showMessage(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string.sleep_time_msg_hour, 1))
                else -> AppUtils.showMessage(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string.sleep_time_msg_hour, 2))
            }
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        playbackSpeed = speed
        // For 1f the label reads "1" in white; for 1.5f it reads "1,5" in dull yellow.
        val txt = if (playbackSpeed == 1f) {
            playbackSpeedText?.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            playbackSpeed.toInt().toString()
        } else {
            playbackSpeedText?.setTextColor(ContextCompat.getColor(ctx, R.color.dull_yellow))
            playbackSpeed.toString().replace(".", ",")
        }
        val bundle = Bundle()
        bundle.putFloat("speed", speed)
        AnalyticsLogger.analytics.logEvent("speed_adjusted", bundle)
        playbackSpeedText?.text = ctx.getString(R.string.playback_speed, txt)
        // The speed is applied only when a player is attached; otherwise only the label and the
        // stored value change.
        player?.setPlaybackParameters(PlaybackParameters(playbackSpeed))
    }

    /**
     * The label shows the preformatted string, while the bar gets the numeric duration.
     */
    fun setTotalDuration(duration: Long, totalDuration: String) {
        durationText?.text = totalDuration
        timeBar?.setTotalDuration(duration)
    }

    /**
     * Stores the chosen timer, then picks the icon based on the queue index.
     */
    fun updateSleepTimer(clickedSleepTimer: Int) {
        PlaybackState.setSleepTimer(clickedSleepTimer)
        if (PlaybackState.getQueueIndex() == 0) sleepButton?.setImageResource(R.drawable.ic_sleep)
        else sleepButton?.setImageResource(R.drawable.ic_sleep_timer_activated)
    }
}
