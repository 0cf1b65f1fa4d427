// Stand-in for the Xiaomi account SDK's log helper: hands its lines to android.util.Log.
package support;

import android.util.Log;

public final class LogHelper {
    private LogHelper() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
