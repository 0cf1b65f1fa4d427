/*
 * Groups int codes: call results (negative for invalid, conflict and fail, 0 for default, 1 for
 * success), state errors 1 to 4, and recording and encoding errors. Values repeat across groups (1
 * is CODE_SUCCESS, STATE_ERROR_NONE and ERROR_RECORDING_INTERNAL), so a code only means something
 * together with the group it came from.
 */
package com.android.soundrecorder.ai.base.constants;

public class Code {
    public static final int CODE_INVALID = -1;
    public static final int CODE_CONFLICT = -2;
    public static final int CODE_FAIL = -3;
    public static final int CODE_DEFAULT = 0;

    public static final int CODE_SUCCESS = 1;



    public static final int STATE_ERROR_NONE = 1;
    public static final int STATE_ERROR_NO_CTA = 2;
    public static final int STATE_ERROR_NO_PERMISSION = 3;
    public static final int STATE_ERROR_UNKNOW = 4;

    public static final int ERROR_RECORDING_INTERNAL = 1;
    public static final int ERROR_RECORDING_ACCESS = 2;
    public static final int ERROR_RECORDING_MAX_SIZE_REACHED = 3;
    public static final int ERROR_PLAYBACK_ACCESS = 4;
    public static final int ERROR_LOW_POWER = 5;
    public static final int ERROR_LOW_STORAGE = 6;
    public static final int ERROR_SDCARD_UNMOUNTED = 7;
    public static final int ERROR_RECORDING_FILE_NOT_EXIST = 8;
    public static final int ERROR_RECORDING_PERMISSION_NOT_GRANTED = 9;
    public static final int ERROR_FILE_OPERATION_FAIL = 10;
    public static final int ERROR_MP3_ENCODE_FAIL = 11;
    public static final int ERROR_WAV_ENCODE_FAIL = 12;
    public static final int ERROR_SINGLE_PCM_AUDIO_RECORD_FAIL = 13;
    public static final int ERROR_AAC_ENCODE_FAIL = 14;
    public static final int ERROR_CREATE_SINGLE_RECORDER_FAIL = 15;
    public static final int ERROR_CREATE_MIX_RECORDER_FAIL = 16;
    /**
     * ERROR_START_FAIL is 0, the same value as CODE_DEFAULT, and the codes after it leave the 1 to
     * 16 run.
     */
    public static final int ERROR_START_FAIL = 0;
    public static final int ERROR_BEFORE_RECORD_START = 100;
    public static final int ERROR_RECORD_SIZE_ZERO = 200;
    public static final int ERROR_SOFT_ENCODE_FAIL = 666;
    public static final int ERROR_CLIENT_BINDER_DIED = 999;


    /**
     * This is separate from ERROR_RECORDING_MAX_SIZE_REACHED (3), so compare against the constant
     * that the code's producer uses.
     */
    public static final int ERROR_MAX_SIZE_REACHED = 1007;


    /**
     * Unlike CODE_SUCCESS (1), this success value is 10, so the two checks cannot be swapped for
     * each other.
     */
    public static final int RESULT_CODE_SUCCESS = 10;

}
