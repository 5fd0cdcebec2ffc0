/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc): the raw audio observer. The stand-in engine
 * calls onRecordFrame / onPlaybackFrame every samplesPerCall samples on its worker thread while in
 * a channel.
 */
package io.agora.rtc;

import io.agora.rtc.audio.AudioParams;

public interface IAudioFrameObserver {

    int POSITION_PLAYBACK = 0x01;
    int POSITION_RECORD = 0x02;

    boolean onRecordFrame(AudioFrame audioFrame);

    boolean onPlaybackFrame(AudioFrame audioFrame);

    boolean onPlaybackFrameBeforeMixing(AudioFrame audioFrame, int uid);

    boolean onPlaybackFrameBeforeMixingEx(AudioFrame audioFrame, int uid, String channelId);

    boolean onMixedFrame(AudioFrame audioFrame);

    boolean isMultipleChannelFrameWanted();

    int getObservedAudioFramePosition();

    AudioParams getRecordAudioParams();

    AudioParams getPlaybackAudioParams();

    AudioParams getMixedAudioParams();
}
