/*
 * Supplies loggers that write to android.util.Log, using the name each logger was created with as
 * its tag. Each level maps to the matching Android priority, from VERBOSE for trace up to ERROR.
 */
package com.xiaomi.miai.log;

import android.util.Log;

public class LoggerFactoryImpl extends LoggerFactory {
    @Override
    public Logger getLogger(String name) {
        return new SimpleLogger(name);
    }

    static class SimpleLogger extends Logger {

        private String tag;

        SimpleLogger(String name) {
            this.tag = name;
        }

        @Override
        public void trace(String format, Object... args) {
            // The message is formatted only when Log.isLoggable allows this level for the tag, so
            // disabled levels cost no formatting. The same check guards every level below.
            if (Log.isLoggable(tag, Log.VERBOSE)){
                Log.v(tag, MessageFormatter.arrayFormat(format, args));
            }
        }

        @Override
        public void debug(String format, Object... args) {
            if (Log.isLoggable(tag, Log.DEBUG)){
                Log.d(tag, MessageFormatter.arrayFormat(format, args));
            }
        }

        @Override
        public void info(String format, Object... args) {
            if (Log.isLoggable(tag, Log.INFO)){
                Log.i(tag, MessageFormatter.arrayFormat(format, args));
            }
        }

        @Override
        public void warn(String format, Object... args) {
            if (Log.isLoggable(tag, Log.WARN)){
                Log.w(tag, MessageFormatter.arrayFormat(format, args));
            }
        }

        @Override
        public void error(String format, Object... args) {
            if (Log.isLoggable(tag, Log.ERROR)){
                Log.e(tag, MessageFormatter.arrayFormat(format, args));
            }
        }
    }
}
