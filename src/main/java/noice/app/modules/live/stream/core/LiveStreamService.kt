/*
 * Runs a live room as a foreground service built around an Agora RtcEngine. A start intent carries
 * the LiveRoom, and handleStartIntent posts the notification and calls subscribeToRoom. That
 * method builds the engine lazily, sets up video for the host and asks the repository for the
 * user's role before joining the channel with a token payload. Engine events arrive through
 * AgoraEventDispatcher at the EventHandler overrides here, which adjust the engine and pass many
 * events on to the shared ServiceCallback. Bound clients reach the service through LocalBinder,
 * and the taskRemoved and leaveRequested flags decide how leaving is reported and whether the
 * engine is destroyed.
 */
package noice.app.modules.live.stream.core

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.appcompat.view.PKeys
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.RtcEngineConfig
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import noice.app.R
import noice.app.model.AppCDNConfig
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.utils.PrefUtils
import org.json.JSONObject
import unnamed.AgoraEventDispatcher
import unnamed.isVideoRoom
import unnamed.AppUtils
import unnamed.BaseService
import unnamed.ClassResolver
import unnamed.Debouncer
import unnamed.EventHandler
import unnamed.ImageLoader
import unnamed.LiveStreamServiceDelegate as LiveRepository
import unnamed.LiveRoomHelper
import unnamed.PlaybackState
import unnamed.SoDownloadDialog

class LiveStreamService : BaseService(), EventHandler {

    /**
     * Shared callback that receives the events forwarded from this service.
     */
    private val callback = ServiceCallback.instance
    /**
     * Dispatcher whose eventHandler is given to the engine config; this service adds itself as a
     * handler in subscribeToRoom and removes itself in onLeaveChannel.
     */
    private val helper = AgoraEventDispatcher()
    private val userId = PrefUtils.getUser()?.id.toString()

    /**
     * Starts as true and follows setAudioMuted and the engine's mute reports for this user's own
     * uid; proceedToRejoin reports it.
     */
    private var audioMuted = true
    /**
     * Set only by leaveChannelQuietly, so that the next onLeaveChannel reports an expiry instead
     * of a normal leave.
     */
    private var leaveRequested = false
    /**
     * Set by onTaskRemoved; once true, releaseEngine also destroys the engine and stops the
     * foreground state, and several callbacks stop posting.
     */
    private var taskRemoved = false

    private var clientRole = Constants.CLIENT_ROLE_AUDIENCE
    private var roleName = "listener"
    /**
     * Holds the last data[0] seen for extra-callback type 18; it starts at -1, so the first
     * callback of that type can never match the earlier state 3.
     */
    private var connectionState = -1
    private var lastJoinTime = System.currentTimeMillis()

    private var engine: RtcEngine? = null
    private var lastStats: IRtcEngineEventHandler.RtcStats? = null
    private var remoteCanvas: VideoCanvas? = null
    private var room: LiveRoom? = null
    /**
     * Must be assigned before a start intent is handled, because subscribeToRoom calls it at once
     * and an unset lateinit throws UninitializedPropertyAccessException.
     */
    internal lateinit var repository: LiveRepository

    /**
     * Restarted on every rejoin callback; its listener is set in subscribeToRoom to call
     * proceedToRejoin.
     */
    private val throttle = Debouncer(1500L)

    companion object {
        // Builds the intent that handleStartIntent recognises: the action and the "ROOM" extra key
        // must stay in step with the strings read there.
        fun createStartIntent(ctx: Context, room: LiveRoom) =
            Intent(ctx, LiveStreamService::class.java).apply {
                action = "START_ROOM"
                putExtra("ROOM", room)
            }
    }

    inner class LocalBinder : Binder() {
        fun getService() = this@LiveStreamService
    }

    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
        // Goes into the foreground before any room is known, so this first notification shows the
        // default title.
        startForeground(1802, buildNotification())
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from Android O onward; on earlier versions the
        // builder's channel id is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // Must match the id passed to NotificationCompat.Builder in buildNotification.
        val channelId = "LIVE_ROOM_CHANNEL"
        val channel = NotificationChannel(
            channelId,
            "Foreground Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // With START_STICKY the system may restart the service with a null intent; that case is
        // skipped and no room is joined.
        intent?.let { handleStartIntent(it) }
        return START_STICKY
    }

    private fun handleStartIntent(intent: Intent) {
        if (intent.action == "START_ROOM") {
            // From API 33 onward the typed getParcelableExtra is used; earlier versions fall back
            // to the deprecated form with a safe cast.
            room = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("ROOM", LiveRoom::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra("ROOM") as? LiveRoom
            }

            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // Posts the room title at once, without the host image; the observer below posts the
            // notification again with the bitmap once it arrives.
            manager.notify(1802, buildNotification())
            val image = ImageLoader.loadBitmap(
                this, room?.roomHost?.user?.originalImage, null
            )
            // Refresh the notification once the host image is loaded
            image.observe(this) { bitmap ->
                manager.notify(1802, buildNotification(bitmap))
            }
            subscribeToRoom()
        }
    }

    private fun subscribeToRoom() {
        ensureEngine()
        if (room.isVideoRoom()) configureHostEncoder()
        // Two callbacks come back from the repository: the role name triggers the join, and the
        // numeric client role registers the handler and applies the role. Joining needs roleName,
        // because joinChannel passes it for the token payload.
        repository.fetchRoomRole(
            userId,
            room,
            { role ->
                roleName = role
                joinChannel()
            },
            { clientRole ->
                this.clientRole = clientRole
                helper.addHandler(this)
                applyClientRole(this.clientRole)
                engine?.setDefaultAudioRoutetoSpeakerphone(true)
                // Broadcasters start with their microphone stream muted, so they don't publish
                // audio until setAudioMuted(false).
                if (this.clientRole == Constants.CLIENT_ROLE_BROADCASTER) {
                    engine?.muteLocalAudioStream(true)
                }
            }
        )
        throttle.setListener {
            proceedToRejoin()
        }
    }

    private fun joinChannel() {
        ensureEngine()
        lastJoinTime = LiveRoomHelper.getServerTimeMillis()
        // The join time is sent so the repository can build the token payload. The channel name is
        // the room id and the uid is the room's agoraUid, or 0 when none is present.
        repository.fetchJoinInfo(lastJoinTime, roleName) { tokenPayload: JSONObject ->
            engine?.joinChannel(
                room?.agoraToken?.accessToken,
                "${room?.id}",
                tokenPayload.toString(),
                room?.agoraToken?.agoraUid?.toInt() ?: 0
            )
        }
    }

    /**
     * Creates the engine only once per service life, or again after releaseEngine or
     * leaveChannelQuietly have cleared it. Any failure to create it is rethrown as a
     * RuntimeException that carries the stack trace.
     */
    private fun ensureEngine(): RtcEngine? {
        if (engine == null) {
            engine = try {
                val config = RtcEngineConfig().apply {
                    mContext = this@LiveStreamService
                    // Native libraries are loaded from the path given by SoDownloadDialog, not
                    // from the APK.
                    mNativeLibPath = SoDownloadDialog.Companion.soFilePath
                    mAppId = PKeys.agora_app_id
                    mEventHandler = helper.eventHandler
                    mLogConfig = RtcEngineConfig.LogConfig().apply {
                        filePath = externalCacheDir.toString() + "/log/agora-rtc.log"
                    }
                }
                val engine = RtcEngine.create(config)
                engine
            } catch (e: Exception) {
                throw RuntimeException(
                    ("NEED TO check rtc sdk init fatal error" + Log.getStackTraceString(e)).trimIndent()
                )
            }

            // These profile and volume settings are applied only when a new engine is created, not
            // on every call.
            engine?.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            engine?.setAudioProfile(Constants.AUDIO_PROFILE_DEFAULT, Constants.AUDIO_SCENARIO_DEFAULT)
            engine?.enableAudioVolumeIndication(200, 3, false)
            engine?.adjustRecordingSignalVolume(150)
            engine?.adjustPlaybackSignalVolume(255)
        }
        return engine
    }

    private fun configureHostEncoder() {
        val host = room?.roomHost?.user?.id
        // Only the room host sets up camera features and the encoder; every other user just lowers
        // the remote stream quality when the network is poor.
        if (host == PrefUtils.getUser()?.id) {
            engine?.enableFaceDetection(true)
            engine?.enableSpatialAudio(true)
            if (engine?.isCameraAutoFocusFaceModeSupported() == true) {
                engine?.setCameraAutoFocusFaceModeEnabled(true)
            }

            val config: AppCDNConfig? = PrefUtils.getAppCdnConfig()
            // Width, height and frame rate come from the CDN config, and 320x240 at 15 fps is used
            // when it is absent.
            val scDimension: Int =
                config?.live_android?.agoraConfig?.videoWidth ?: 320
            val scDimensionHeight: Int =
                config?.live_android?.agoraConfig?.videoHeight ?: 240


            val dimensions = VideoEncoderConfiguration.VideoDimensions(scDimension, scDimensionHeight)

            val scaledFrameRate: Int = config?.live_android?.agoraConfig?.frameRate ?: 15

            // Only the listed rates are supported; any other value, such as 20, falls back to 15
            // fps.
            val frameRate: VideoEncoderConfiguration.FRAME_RATE =
                when (scaledFrameRate) {
                    1 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1
                    7 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7
                    10 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10
                    15 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
                    24 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24
                    30 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30
                    60 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_60
                    else -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
                }

            val orientation: VideoEncoderConfiguration.ORIENTATION_MODE =
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT

            val encoder =
                VideoEncoderConfiguration(
                    dimensions,
                    frameRate,
                    0,
                    orientation
                )
            engine?.setVideoEncoderConfiguration(encoder)
            engine?.setLocalPublishFallbackOption(Constants.STREAM_FALLBACK_OPTION_VIDEO_STREAM_LOW)
            engine?.enableVideo()
        } else {
            engine?.setRemoteSubscribeFallbackOption(Constants.STREAM_FALLBACK_OPTION_VIDEO_STREAM_LOW)
        }
    }

    @Synchronized
    fun setAudioMuted(bool: Boolean) {
        audioMuted = bool
        engine?.muteLocalAudioStream(bool)
    }

    @Synchronized
    fun switchRole(broadcaster: Boolean) {
        // A host's role is never changed here. Asking for the role already held does nothing: for
        // example, a listener asking for broadcaster becomes "speaker" with
        // CLIENT_ROLE_BROADCASTER.
        if (roleName == "host") return
        if (broadcaster && roleName == "speaker") return
        if (!broadcaster && roleName == "listener") return
        roleName = if (broadcaster) "speaker" else "listener"
        clientRole =
            if (broadcaster) Constants.CLIENT_ROLE_BROADCASTER else Constants.CLIENT_ROLE_AUDIENCE
        applyClientRole(clientRole)
    }

    fun logSessionId() {
        val appName = "noice"
        PlaybackState.setAppName(appName)
        // Combines the room's agoraUid with the playback id, such as "42_<id>", and only logs the
        // result.
        val newAgoraSessionId = "${room?.agoraToken?.agoraUid}_${PlaybackState.getPlaybackId()}"
        Log.d("DuplicateIssue", "newAgoraSessionId : $newAgoraSessionId")
    }

    @Synchronized
    fun releaseEngine() {
        // Preview runs only in video rooms, so it is stopped only there before leaving.
        if (room.isVideoRoom()) {
            engine?.stopPreview()
        }
        engine?.leaveChannel()
        engine = null

        // The pause event, engine destruction and leaving the foreground happen only after the
        // task has been removed; otherwise the engine is only left and dropped.
        if (taskRemoved) {
            val payload = Payload(
                0,
                room?.id,
                "livestream",
                "livestream",
                "Live Room",
                PrefUtils.getEventSource(),
                0,
                lastStats?.totalDuration ?: 0
            )
            val event = EventPost(
                "pause",
                payload,
                (room?.id ?: "")
            )
            AppUtils.submitEventPost(event, true)
            RtcEngine.destroy()
            stopForegroundCompat()
        }
    }

    fun applyClientRole(cRole: Int) {
        // Creates the engine first if it is missing, so the role is never applied to a null engine
        // when one can be built.
        ensureEngine()
        engine?.setClientRole(cRole)
    }

    fun setupRemoteVideo(videoCanvas: VideoCanvas) {
        // Kept so that onVideoSizeChanged, muteRemoteVideo and updateVideoForRole can reuse the
        // same view and uid later.
        remoteCanvas = videoCanvas
        engine?.setRemoteRenderMode(
            remoteCanvas!!.uid,
            remoteCanvas!!.renderMode,
            Constants.VIDEO_MIRROR_MODE_AUTO
        )
        // Asks for the low-quality stream of that uid; uid 0 is used if the canvas has none.
        engine?.setRemoteVideoStreamType(remoteCanvas?.uid ?: 0, Constants.VIDEO_STREAM_LOW)
        engine?.setupRemoteVideo(videoCanvas)
    }

    fun muteRemoteVideo(state: Int) {
        // State 3 unmutes the remote video and every other value mutes it.
        if (state == 3) {
            engine?.muteRemoteVideoStream(remoteCanvas?.uid ?: 0, false)
        } else {
            engine?.muteRemoteVideoStream(remoteCanvas?.uid ?: 0, true)
        }
    }

    fun startLocalVideo(videoCanvas: VideoCanvas) {
        engine?.enableLocalVideo(true)
        engine?.setupLocalVideo(videoCanvas)
    }

    fun updateVideoForRole(isBackground: Boolean, clientRole: String) {
        // The host pauses preview and local publishing while in the background; other users detach
        // the remote view with a null-view canvas and attach the stored canvas again on return.
        if (clientRole == "host") {
            if (isBackground) {
                engine?.stopPreview()
            } else {
                engine?.startPreview()
            }
            engine?.muteLocalVideoStream(isBackground)
        } else {
            if (isBackground) {
                engine?.setupRemoteVideo(
                    VideoCanvas(
                        null, Constants.RENDER_MODE_HIDDEN, remoteCanvas?.uid ?: 0
                    )
                )
            } else {
                remoteCanvas?.let {
                    setupRemoteVideo(it)
                }
            }
        }
    }

    override fun onUnbind(intent: Intent?): Boolean {
        callback.postEmpty()
        return super.onUnbind(intent)
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        // Each bind gets a new LocalBinder; getService exposes this service instance to the
        // client.
        return LocalBinder()
    }

    override fun onClientRoleChangeFailed(reason: Int, currentRole: Int) {
        Log.d("DuplicateIssue", "onClientRoleChangeFailed")
    }

    override fun onVideoSizeChanged(
        source: Constants.VideoSourceType?,
        uid: Int,
        width: Int,
        height: Int,
        rotation: Int
    ) {
        // Uid 0 is skipped, so only remote users change the stored canvas.
        if (uid != 0) {
            remoteCanvas?.uid = uid
            // Fit is used when the frame is wider than 4:3 and not rotated, or narrower and
            // rotated a quarter turn. For example, 640x360 at rotation 0 gives about 1.78 and uses
            // FIT, while 360x640 at rotation 0 gives 0.56 and uses HIDDEN.
            val container = width.toFloat() / height
            if (container > 1.33f && (rotation == 0 || rotation == 180) || container < 1.33f
                && (rotation == 90 || rotation == 270)
            ) {
                remoteCanvas?.renderMode = Constants.RENDER_MODE_FIT
            } else {
                remoteCanvas?.renderMode = Constants.RENDER_MODE_HIDDEN
            }
            Log.d(
                "onVideoSizeChanged-",
                "d-" + container + ", source-" + source?.value.toString() + " " +
                        "uid-" + uid
                        + " width-" + width
                        + " height-" + height
                        + " rotation-" + rotation
            )
            // Applies the new uid and render mode again through setupRemoteVideo.
            remoteCanvas?.let { setupRemoteVideo(it) }
        }
    }

    override fun onUserOffline(uid: Int, reason: Int) {
        callback.postUserOffline(uid)
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        callback.postUserJoined(uid, elapsed)
    }

    override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
        Log.d("DuplicateIssue", "onClientRoleChanged")
        // Role changes are not reported after the task is removed, or when the room's agoraUid is
        // -1.
        if (!taskRemoved) {
            if (room?.agoraToken?.agoraUid == -1L) {
                return
            } else {
                callback.postClientRoleChange(newRole, roleName)
            }
        }
    }

    override fun onExtraCallback(type: Int, vararg data: Any) {
        // Type 9 carries an error code and a description that are only logged. Type 18 turns on
        // speakerphone when data[0] is 1 and the previous value was 3. Every type is then
        // forwarded.
        if (type == 9) {
            val errCode = data[0] as Int
            val errDesc = data[1] as String
            Log.e("Agora Error", "Error Code : $errCode, Error Desc : $errDesc")
        } else if (type == 18) {
            val audioDeviceState = data[0] as Int
            if (audioDeviceState == 1 && connectionState == 3) {
                engine?.setDefaultAudioRoutetoSpeakerphone(true)
            }
            connectionState = audioDeviceState
        }
        callback.postExtraCallBack(type, data)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        if (!taskRemoved) {
            // Dual stream lets remote users pick the low stream requested in setupRemoteVideo. The
            // posted stats may still be null if no onRtcStats arrived before the join.
            engine?.enableDualStreamMode(true)
            val channelMediaOptions = ChannelMediaOptions().apply {
                autoSubscribeAudio = true
                autoSubscribeVideo = true
            }
            engine?.updateChannelMediaOptions(channelMediaOptions)
            callback.postJoinChannelSuccess(room?.agoraToken?.agoraUid, lastStats)
        }
    }

    override fun onRejoinChannelSuccess(channel: String, uid: Int, elapsed: Int) {
        Log.d("DuplicateIssue", "onRejoinChannelSuccess")
        if (!taskRemoved) {
            // Restarting the throttle on each rejoin means repeated rejoins lead to
            // proceedToRejoin through the listener set in subscribeToRoom.
            throttle.cancel()
            throttle.start()
        }
    }

    private fun proceedToRejoin() {
        Log.d("DuplicateIssue", "proceedToReJoin")
        logSessionId()
        val liveConfig = PrefUtils.getLiveConfig()
        // The rejoin flow flag only affects logging here; the rejoin is posted either way.
        val newFlow = liveConfig?.rejoinFlowEnabled ?: false
        if (newFlow) {
            Log.d("DuplicateIssue", "proceedToReJoin entry created")
        }
        callback.postRejoinJoinChannelSuccess(room?.agoraToken?.agoraUid, audioMuted)
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {
        // The Int uid is widened to Long to compare with agoraUid, so only this user's own mute
        // changes audioMuted.
        if (uid.toLong() == room?.agoraToken?.agoraUid) audioMuted = muted
        callback.postUserMuted(uid, muted)
    }

    override fun onUserMuteVideo(uid: Int, muted: Boolean) {
        callback.postUserMuteVideo(uid, muted)
        // Local preview follows the mute state of whichever uid reported it.
        if (muted) {
            engine?.stopPreview()
        } else {
            engine?.startPreview()
        }
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        callback.postRemoteVideoStateChanged(uid, state, reason, elapsed)
        when (state) {
            // Only the host's local preview follows the remote video state, starting when remote
            // video starts or plays and stopping when it stops.
            Constants.REMOTE_VIDEO_STATE_STARTING, Constants.REMOTE_VIDEO_STATE_PLAYING -> if (roleName == "host") {
                engine?.startPreview()
            }

            Constants.REMOTE_VIDEO_STATE_STOPPED -> {
                Log.i(
                    "TAG: ",
                    "remote video stopped:" + (uid.toLong() and 0xFFFFFFFFL)
                )
                if (roleName == "host") {
                    engine?.stopPreview()
                }
            }

            Constants.REMOTE_VIDEO_STATE_FROZEN -> Log.i(
                "TAG: ",
                "remote video frozen:" + (uid.toLong() and 0xFFFFFFFFL)
            )
        }
    }

    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        // Removing the handler here stops further engine events from reaching this instance;
        // subscribeToRoom adds it again on the next join.
        helper.removeHandler(this)
        if (leaveRequested) {
            callback.postLeaveExpire(stats, false)
            // The flag is cleared, so later leaves are reported normally again.
            leaveRequested = false
        } else {
            callback.postLeaveChannel(stats, taskRemoved, room?.id)
        }
    }

    override fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats) {
        // Kept for releaseEngine's duration and for the join-success callback.
        lastStats = stats
        // Stats and the battery percentage are logged only when the app's CPU use is above 50: a
        // value of 51 is logged, but 50 is not.
        if (stats.cpuAppUsage > 50) {
            val batteryManager = (this.applicationContext)
                .getSystemService(BATTERY_SERVICE) as BatteryManager
            val batLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
            repository.logRtcStats(
                room,
                userId,
                batLevel,
                stats
            )
        }
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Must be set before releaseEngine so that the engine is destroyed and the pause event is
        // sent.
        taskRemoved = true
        releaseEngine()
    }

    @Synchronized
    fun leaveChannelQuietly() {
        leaveRequested = true
        engine?.leaveChannel()
        engine = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped after onTaskRemoved, which has already released the engine.
        if (!taskRemoved) releaseEngine()
    }

    fun stopForegroundCompat() {
        // STOP_FOREGROUND_REMOVE exists from API 24; older versions use the boolean form, which
        // also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION") stopForeground(true)
        }
    }

    fun getRepository(): LiveRepository {
        return repository
    }

    fun buildNotification(bitmap: Bitmap? = null): Notification {
        val intent = Intent(this, ClassResolver.resolve(HomeActivity::class.java)).apply {
            action = "OPEN_PLAYER"
        }
        val pending = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val builder = NotificationCompat.Builder(this, "LIVE_ROOM_CHANNEL")
        // With no room yet, as in onCreate, a default title and no text are shown.
        if (room != null) {
            builder.setContentTitle(
                getString(
                    R.string.live_notification_title,
                    room?.title,
                    room?.roomHost?.user?.displayName
                )
            )
            builder.setContentText(getString(R.string.live_notification_text))
        } else {
            builder.setContentTitle(getString(R.string.live_notification_default_title))
            builder.setContentText(null)
        }
        return builder.setColor(ContextCompat.getColor(this, R.color.dull_yellow))
            .setSmallIcon(R.drawable.ic_noice_logo_notification)
            .setLargeIcon(bitmap)
            .setColorized(true)
            .setBadgeIconType(1)
            .setPriority(1)
            .setVisibility(1)
            .setStyle(MediaStyle())
            .setContentIntent(pending)
            .build()
    }
}
