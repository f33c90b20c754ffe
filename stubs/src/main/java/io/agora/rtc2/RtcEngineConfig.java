/* Stand-in for Agora's RtcEngineConfig (io.agora.rtc:full-sdk needs Android native libraries that can't load here):
 * the fields the app sets when it builds the engine. */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public LogConfig mLogConfig;
    public String mNativeLibPath;

    public static class LogConfig {
        public String filePath;
    }
}
