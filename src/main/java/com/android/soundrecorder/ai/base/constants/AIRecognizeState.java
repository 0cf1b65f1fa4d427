/*
 * Two int constants: 1 for started and 2 for stopped.
 */
package com.android.soundrecorder.ai.base.constants;

public class AIRecognizeState {
    public static final int AI_STARTED = 0x01;
    public static final int AI_STOPPED = 0x02;
}
