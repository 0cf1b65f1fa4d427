// Stand-in for the maker's Mibrain voice activity detector (a native library that tells speech
// from silence in 16-bit PCM). No such library here: init succeeds and every window counts as
// speech, so recording goes on and is never cut at a pause.
package com.xiaomi.ai.mibrain;

public class MibrainVad {

    public int init(int sampleRate, int channels, int bitsPerSample, float timeToStop,
            float shortestVocal, float relativeEnergy) {
        return 0;
    }

    public boolean isSpeak(byte[] buffer, int size) {
        return true;
    }

    public void release() {
    }
}
