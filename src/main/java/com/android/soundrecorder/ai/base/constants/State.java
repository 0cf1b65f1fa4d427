/*
 * Named int states spaced by ten, from DEFAULT at 0 through INITIALIZED, RECORDING, PAUSED and
 * STOPPING to FINISHED at 50.
 */
package com.android.soundrecorder.ai.base.constants;

public class State {
    public static final int DEFAULT = 0;
    public static final int INITIALIZED = 10;
    public static final int RECORDING = 20;
    public static final int PAUSED = 30;
    public static final int STOPPING = 40;
    public static final int FINISHED = 50;
}
