/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the audio format an observer asks for.
 */
package io.agora.rtc.audio;

public class AudioParams {

    public int sampleRate;
    public int channel;
    public int mode;
    public int samplesPerCall;

    public AudioParams(int sampleRate, int channel, int mode, int samplesPerCall) {
        this.sampleRate = sampleRate;
        this.channel = channel;
        this.mode = mode;
        this.samplesPerCall = samplesPerCall;
    }
}
