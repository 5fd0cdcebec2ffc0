/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the local video encoder settings.
 */
package io.agora.rtc.video;

public class VideoEncoderConfiguration {

    public static final VideoDimensions VD_320x180 = new VideoDimensions();
    public static final VideoDimensions VD_424x240 = new VideoDimensions();
    public static final VideoDimensions VD_640x360 = new VideoDimensions();

    public enum FRAME_RATE {
        FRAME_RATE_FPS_15
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_FIXED_LANDSCAPE,
        ORIENTATION_MODE_FIXED_PORTRAIT
    }

    public static class VideoDimensions {
    }

    /**
     * @param bitrate 0 lets the SDK choose
     */
    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
    }
}
