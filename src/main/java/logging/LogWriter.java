package logging;

import android.util.Log;

/**
 * Writes the app's log lines to android.util.Log.
 */
public class LogWriter {
    public void write(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
