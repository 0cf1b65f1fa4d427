// Stand-in for the pen algorithm library's logging facade (minified there, named here after its use), which no registry
// serves: withTag(tag).getLogger().log(priority, msg) writes the message to android.util.Log under the tag.
package p5;

import android.util.Log;

public final class LogFacade {
    private final Logger mLogger;

    private LogFacade(String tag) {
        mLogger = new Logger(tag);
    }

    public static LogFacade withTag(String tag) {
        return new LogFacade(tag);
    }

    public Logger getLogger() {
        return mLogger;
    }

    public static final class Logger {
        private final String mTag;

        Logger(String tag) {
            mTag = tag;
        }

        public void log(int priority, String msg) {
            Log.println(priority, mTag, msg);
        }
    }
}
