/* Stand-in for Agora's RTC constants (io.agora.rtc:full-sdk needs Android native libraries that can't load here):
 * only the constants the app reads, with the SDK's values. */
package io.agora.rtc2;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_SCENARIO_DEFAULT = 0;

    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;
    public static final int VIDEO_MIRROR_MODE_AUTO = 0;
    public static final int VIDEO_STREAM_LOW = 1;
    public static final int STREAM_FALLBACK_OPTION_VIDEO_STREAM_LOW = 1;

    public static final int REMOTE_VIDEO_STATE_STOPPED = 0;
    public static final int REMOTE_VIDEO_STATE_STARTING = 1;
    public static final int REMOTE_VIDEO_STATE_PLAYING = 2;
    public static final int REMOTE_VIDEO_STATE_FROZEN = 3;

    public static final int CONNECTION_STATE_DISCONNECTED = 1;
    public static final int CONNECTION_STATE_CONNECTING = 2;
    public static final int CONNECTION_STATE_CONNECTED = 3;
    public static final int CONNECTION_STATE_RECONNECTING = 4;
    public static final int CONNECTION_STATE_FAILED = 5;

    public static final int CONNECTION_CHANGED_CONNECTING = 0;
    public static final int CONNECTION_CHANGED_JOIN_SUCCESS = 1;
    public static final int CONNECTION_CHANGED_LEAVE_CHANNEL = 5;

    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;

    /** Where a video frame comes from (the app reads it from onVideoSizeChanged). */
    public enum VideoSourceType {
        /**
         * Only two video sources are defined here, while the SDK's VideoSourceType has more, such
         * as the screen, so values() and valueOf know just these two in this stub.
         */
        VIDEO_SOURCE_CAMERA_PRIMARY(0),
        VIDEO_SOURCE_REMOTE(9);

        private final int value;

        VideoSourceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
