/*
 * Global static audio fields, defaulting to -1 and empty strings.
 */
package com.miui.hybirdeditor;

public class TempAudio {
    public static long ID = -1;
    public static String AUDIO_NAME = "";
    public static String CONTENT = "";
}
