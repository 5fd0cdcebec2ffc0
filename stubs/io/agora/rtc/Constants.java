/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc), which no registry serves here: the SDK's
 * constants the app uses, with the real SDK's values.
 */
package io.agora.rtc;

public class Constants {

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int VIDEO_MIRROR_MODE_ENABLED = 1;
    public static final int VIDEO_MIRROR_MODE_DISABLED = 2;
    public static final int STREAM_FALLBACK_OPTION_AUDIO_ONLY = 2;

    /**
     * These enums hold only the members listed here, while the real SDK's enums have more, such as
     * LogLevel's warning and error levels.
     */
    public enum LogLevel {
        LOG_LEVEL_INFO(1);

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }

        public static int getValue(LogLevel level) {
            return level.value;
        }
    }

    public enum AudioProfile {
        MUSIC_STANDARD_STEREO(3),
        MUSIC_HIGH_QUALITY(4),
        MUSIC_HIGH_QUALITY_STEREO(5);

        private final int value;

        AudioProfile(int value) {
            this.value = value;
        }

        public static int getValue(AudioProfile profile) {
            return profile.value;
        }
    }

    public enum AudioScenario {
        GAME_STREAMING(3);

        private final int value;

        AudioScenario(int value) {
            this.value = value;
        }

        public static int getValue(AudioScenario scenario) {
            return scenario.value;
        }
    }
}
