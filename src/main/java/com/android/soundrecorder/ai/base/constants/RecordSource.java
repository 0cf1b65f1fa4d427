/*
 * Defines the integer caller-source codes for a recording and turns each into a readable name. The
 * @Source IntDef lets lint check arguments only at compile time, since SOURCE retention keeps it
 * out of the runtime.
 */
package com.android.soundrecorder.ai.base.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordSource {

    @IntDef({REOCRDER, IN_CALL, NOTE, MESSAGE, THIRD_PARTY, AUDIO_MONITOR, INVALID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {

    }

    public static final int INVALID = -1;

    public static final int REOCRDER = 0;

    public static final int IN_CALL = 1;

    public static final int NOTE = 2;

    public static final int MESSAGE = 3;

    public static final int THIRD_PARTY = 50;

    public static final int AUDIO_MONITOR = 10;

    /**
     * Any code outside the listed constants, such as INVALID or 4, leaves name at its initial
     * "invalid". For example, 50 gives "third party" and 10 gives "audio monitor".
     */
    public static String getSourceName(@Source int source) {
        String name = "invalid";
        switch (source) {
            case REOCRDER:
                name = "recorder";
                break;
            case IN_CALL:
                name = "in call";
                break;
            case THIRD_PARTY:
                name = "third party";
                break;
            case MESSAGE:
                name = "message";
                break;
            case NOTE:
                name = "note";
                break;
            case AUDIO_MONITOR:
                name = "audio monitor";
                break;
            case INVALID:
            default:
                break;
        }

        return name;
    }
}
