/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the settings RtcEngine.create takes.
 */
package io.agora.rtc;

import android.content.Context;

public class RtcEngineConfig {

    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
    public int mAreaCode;
    public LogConfig mLogConfig;

    public static class LogConfig {
        public int level;
        /**
         * KB
         */
        public int fileSize;
    }
}
