// Stand-in for the AIVS engine's speech synthesis playback capability (the maker's cloud speech
// engine, not rebuilt); the stand-in Engine synthesises nothing, so none of these is called.
package com.xiaomi.ai.android.capability;

public abstract class SpeechSynthesizerCapability extends Capability {
    public void onPlayStart(int sampleRate) {
    }

    public void onPlayStart(int sampleRate, String dialogId) {
    }

    public void onPcmData(byte[] data) {
    }

    public void onPlayFinish() {
    }
}
