/* Stand-in for Agora's RtcEngine (io.agora.rtc:full-sdk needs Android native libraries that can't load here, so it is
 * not on the class path): only the members the app calls. There is no media: channels live in memory within this
 * process (every engine created here can meet the others in a channel of the same name). Joining, leaving, role
 * changes and mutes are reported to the engine's event handler on one callback thread, as the SDK reports them:
 * onConnectionStateChanged, onJoinChannelSuccess, onUserJoined / onUserOffline for the channel's broadcasters (an
 * audience is not seen by others), onClientRoleChanged, onUserMuteAudio / onUserMuteVideo, onLeaveChannel with the
 * call's stats. Video, preview and audio settings are kept and otherwise do nothing. */
package io.agora.rtc2;

import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private static final Map<String, Map<Integer, RtcEngine>> CHANNELS = new HashMap<>();
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtc-engine-callbacks");
        t.setDaemon(true);
        return t;
    });
    private static final Random UIDS = new Random();
    private static RtcEngine instance;

    private final RtcEngineConfig config;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private String channel;
    private int uid;
    private long joinedAt;
    private boolean audioMuted;
    private boolean videoMuted;
    private volatile boolean destroyed;

    private int channelProfile;
    private int audioProfile;
    private int audioScenario;
    private boolean videoEnabled;
    private boolean localVideoEnabled = true;
    private boolean previewing;
    private boolean dualStream;
    private boolean speakerphone;
    private VideoEncoderConfiguration encoderConfiguration;
    private VideoCanvas localCanvas;
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private final Map<Integer, Boolean> remoteVideoMuted = new HashMap<>();
    private ChannelMediaOptions mediaOptions;

    private RtcEngine(RtcEngineConfig config) {
        this.config = config;
    }

    /** A new engine for [config]'s event handler; the last one created is the one that destroy() releases. */
    public static synchronized RtcEngine create(RtcEngineConfig config) throws Exception {
        if (config == null || config.mContext == null) throw new IllegalArgumentException("RtcEngineConfig needs a context");
        instance = new RtcEngine(config);
        return instance;
    }

    /** Releases the current engine: it leaves its channel (the others see it go) and reports nothing more. */
    public static synchronized void destroy() {
        if (instance == null) return;
        RtcEngine engine = instance;
        instance = null;
        synchronized (CHANNELS) {
            engine.leave(false);
            engine.destroyed = true;
        }
    }

    public static String getErrorDescription(int err) {
        switch (err) {
            case 109: return "The token expired";
            case 110: return "The token is invalid";
            case Constants.ERR_JOIN_CHANNEL_REJECTED: return "Already in a channel";
            case Constants.ERR_INVALID_ARGUMENT: return "Invalid argument";
            // Only the four codes above get a description in this stub, and any other code gives
            // "Error " and the number (for example 101 gives "Error 101"), while the SDK describes
            // many more codes.
            default: return "Error " + err;
        }
    }

    // --- channel ---

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        // The token and optionalInfo are ignored here and a join with any channel name is
        // accepted, unlike the SDK, whose server checks the token.
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        synchronized (CHANNELS) {
            if (destroyed || channel != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
            Map<Integer, RtcEngine> members = CHANNELS.computeIfAbsent(channelName, k -> new LinkedHashMap<>());
            // A uid of 0, or one already taken in this channel, is replaced by a random one from 1
            // to Integer.MAX_VALUE - 1 (nextInt gives 0 to MAX_VALUE - 2, plus one), while the SDK
            // has its server assign a uid for 0.
            int id = optionalUid;
            while (id == 0 || members.containsKey(id)) id = UIDS.nextInt(Integer.MAX_VALUE - 1) + 1;
            channel = channelName;
            uid = id;
            joinedAt = System.currentTimeMillis();
            List<RtcEngine> others = new ArrayList<>(members.values());
            members.put(id, this);
            final int self = id;
            post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING));
            post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
            post(h -> h.onJoinChannelSuccess(channelName, self, 0));
            for (RtcEngine other : others) {
                if (!other.isBroadcaster()) continue;
                int otherUid = other.uid;
                int since = (int) (System.currentTimeMillis() - other.joinedAt);
                post(h -> h.onUserJoined(otherUid, since));
                if (other.audioMuted) post(h -> h.onUserMuteAudio(otherUid, true));
                if (other.videoMuted) post(h -> h.onUserMuteVideo(otherUid, true));
            }
            if (isBroadcaster()) {
                for (RtcEngine other : others) other.post(h -> h.onUserJoined(self, 0));
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (CHANNELS) {
            leave(true);
        }
        return 0;
    }

    private void leave(boolean report) {
        if (channel == null) return;
        Map<Integer, RtcEngine> members = CHANNELS.get(channel);
        members.remove(uid);
        if (members.isEmpty()) CHANNELS.remove(channel);
        final int self = uid;
        if (isBroadcaster()) {
            for (RtcEngine other : members.values()) other.post(h -> h.onUserOffline(self, Constants.USER_OFFLINE_QUIT));
        }
        // Only totalDuration, in whole seconds, and users are filled in; CPU and memory usage stay
        // 0, unlike the SDK's report. Example: leaving 2.5 s after joining, with one member still
        // in the channel, gives totalDuration 2 and users 2.
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = members.size() + 1;
        channel = null;
        uid = 0;
        if (report) {
            post(h -> h.onLeaveChannel(stats));
            post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        }
    }

    public int setClientRole(int role) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) return -Constants.ERR_INVALID_ARGUMENT;
        synchronized (CHANNELS) {
            int old = clientRole;
            clientRole = role;
            if (channel == null || old == role) return 0;
            post(h -> h.onClientRoleChanged(old, role, new ClientRoleOptions()));
            final int self = uid;
            for (RtcEngine other : CHANNELS.get(channel).values()) {
                if (other == this) continue;
                if (role == Constants.CLIENT_ROLE_BROADCASTER) other.post(h -> h.onUserJoined(self, 0));
                else other.post(h -> h.onUserOffline(self, Constants.USER_OFFLINE_BECOME_AUDIENCE));
            }
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        synchronized (CHANNELS) {
            audioMuted = muted;
            toOthers(self -> h -> h.onUserMuteAudio(self, muted));
        }
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        synchronized (CHANNELS) {
            videoMuted = muted;
            toOthers(self -> h -> h.onUserMuteVideo(self, muted));
        }
        return 0;
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        mediaOptions = options;
        return 0;
    }

    // --- audio and video settings: kept, nothing to play or draw ---

    public int setChannelProfile(int profile) {
        // The profile is only stored: join and leave always behave as live broadcasting, so an
        // audience stays unseen even under the SDK's communication profile, where every user is
        // seen.
        channelProfile = profile;
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        // onAudioVolumeIndication is never called in this stub, while the SDK reports volumes at
        // the given interval.
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public int enableFaceDetection(boolean enabled) {
        return 0;
    }

    public int enableSpatialAudio(boolean enabled) {
        return 0;
    }

    /** There is no camera here. */
    public boolean isCameraAutoFocusFaceModeSupported() {
        return false;
    }

    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        encoderConfiguration = configuration;
        return 0;
    }

    public int setLocalPublishFallbackOption(int option) {
        return 0;
    }

    public int setRemoteSubscribeFallbackOption(int option) {
        return 0;
    }

    public int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        if (canvas == null) return -Constants.ERR_INVALID_ARGUMENT;
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas != null) canvas.renderMode = renderMode;
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        remoteVideoMuted.put(uid, muted);
        return 0;
    }

    // --- callbacks ---

    private boolean isBroadcaster() {
        return clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private interface Call {
        void on(IRtcEngineEventHandler handler);
    }

    private interface UidCall {
        Call of(int uid);
    }

    /** Tells the channel's other members about this broadcaster (an audience's state is not sent). */
    private void toOthers(UidCall call) {
        if (channel == null || !isBroadcaster()) return;
        Call c = call.of(uid);
        for (RtcEngine other : CHANNELS.get(channel).values()) if (other != this) other.post(c);
    }

    private void post(Call call) {
        IRtcEngineEventHandler handler = config.mEventHandler;
        if (handler == null) return;
        CALLBACKS.execute(() -> {
            if (!destroyed) call.on(handler);
        });
    }
}
