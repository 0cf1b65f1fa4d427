/*
 * Abstract logging front end. Static getLogger delegates to one factory picked once, when the
 * class initializes. It tries to build LoggerFactoryImpl through the current thread's context
 * class loader. On any reflective failure it prints a notice and stack trace to standard error and
 * falls back to SimpleLoggerFactory.
 */
package com.xiaomi.miai.log;

/**
 * A simple dummy class for loggers.
 */
public abstract class Logger {
    private static LoggerFactory loggerFactory;

    static {
        // try to load LoggerFactoryImpl in context classloader
        try {
            loggerFactory = (LoggerFactory) Thread.currentThread()
                    .getContextClassLoader()
                    .loadClass("com.xiaomi.miai.log.LoggerFactoryImpl")
                    .getConstructor()
                    .newInstance();
        } catch (ReflectiveOperationException e) {
            System.err.println("Creating LoggerFactory failed, use default one.");
            e.printStackTrace();
            // if no implementation found, use a simple one
            loggerFactory = new SimpleLoggerFactory();
        }
    }

    /**
     * Each call goes straight to the factory, so whether a name yields a shared or new logger
     * depends on that factory.
     */
    public static Logger getLogger(String name) {
        return loggerFactory.getLogger(name);
    }

    public abstract void trace(String format, Object... args);

    public abstract void debug(String format, Object... args);

    public abstract void info(String format, Object... args);

    public abstract void warn(String format, Object... args);

    public abstract void error(String format, Object... args);
}
