/*
 * Fallback factory that returns a new SimpleLogger on every getLogger call. Each level method
 * passes its tag to one private log method. That method formats through
 * MessageFormatter.arrayFormat and prints to standard output as "[LEVEL|name] message".
 */
package com.xiaomi.miai.log;

public class SimpleLoggerFactory extends LoggerFactory {
    @Override
    public Logger getLogger(String name) {
        return new SimpleLogger(name);
    }

    static class SimpleLogger extends Logger {
        SimpleLogger(String name) {
            this.loggerName = name;
        }

        @Override
        public void trace(String format, Object... args) {
            log("TRACE", format, args);
        }

        @Override
        public void debug(String format, Object... args) {
            log("DEBUG", format, args);
        }

        @Override
        public void info(String format, Object... args) {
            // INFO and WARN carry a trailing space so every level tag is five characters wide and
            // columns line up, e.g. "[INFO |net] ok" beside "[DEBUG|net] ok".
            log("INFO ", format, args);
        }

        @Override
        public void warn(String format, Object... args) {
            log("WARN ", format, args);
        }

        @Override
        public void error(String format, Object... args) {
            log("ERROR", format, args);
        }

        private void log(String level, String format, Object[] args) {
            String message = MessageFormatter.arrayFormat(format, args);
            System.out.println("[" + level + "|" + loggerName + "] " + message);
        }

        private String loggerName;
    }
}
