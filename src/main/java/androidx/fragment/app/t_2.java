package androidx.fragment.app;

import android.util.Log;

/**
 * Shared logging helpers that the code calls in place of writing out its log lines.
 */
public class t_2 {

    /** Logs msg followed by the flag under tag. */
    public static void t(String msg, String tag, boolean flag) {
        Log.i(tag, msg + flag);
    }

    /** Logs msg followed by the exception under tag. */
    public static void r(String msg, Exception e, String tag) {
        Log.e(tag, msg + e);
    }
}
