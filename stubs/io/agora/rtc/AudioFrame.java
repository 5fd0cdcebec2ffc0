/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): one frame of 16-bit PCM audio.
 */
package io.agora.rtc;

import java.nio.ByteBuffer;

public class AudioFrame {

    public ByteBuffer samples;

    public AudioFrame(ByteBuffer samples) {
        this.samples = samples;
    }
}
