package com.xiaomi.miai.log;

/**
 * A dummy class for logger factories.
 */
public abstract class LoggerFactory {
    /**
     * Logger creates a single instance when it is initialized and sends every getLogger call here.
     */
    public abstract Logger getLogger(String name);
}
