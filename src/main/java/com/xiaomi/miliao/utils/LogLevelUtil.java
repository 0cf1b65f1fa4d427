/*
 * Changes a logger's level at runtime without a compile-time dependency on the logging backend.
 * When the class loads, getSetter inspects the SLF4J binding by reflection. If the binding reports
 * the Log4j factory, a reflective Log4j setter is chosen; otherwise a setter that does nothing is
 * used. setLogLevel passes every call to that single setter, which stays fixed for the life of the
 * class.
 */
package com.xiaomi.miliao.utils;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogLevelUtil {

    private static Logger LOGGER = LoggerFactory.getLogger(LogLevelUtil.class);

    /**
     * Declared after LOGGER because static fields initialize in textual order and getSetter may
     * need LOGGER to report an error.
     */
    private static final LogLevelSetter loglevelSetter = getSetter();
    
    interface LogLevelSetter {
        public void setLogLevel(String loggerName, String level);
    }
    
    static class EmptyLogLevelSetter implements LogLevelSetter {

        @Override
        public void setLogLevel(String loggerName, String level) {
            //DO Nothing
        }
        
    }
    
    static class Log4jLogLevelSetter implements LogLevelSetter {
        @Override
        public void setLogLevel(String loggerName, String level) {
            try {
                Class loggerClass = Class.forName("org.apache.log4j.Logger");
                Class levelClass = Class.forName("org.apache.log4j.Level");
                Object logger = null;
                // A null or empty name targets the root logger instead of a named one.
                if (StringUtils.isEmpty(loggerName)) {
                    logger = ReflectUtil.callMethod(loggerClass, "getRootLogger", new Class[0]);
                } else {
                    logger = ReflectUtil.callMethod(loggerClass, "getLogger",
                            new Class[]{String.class}, loggerName);
                }

                Object levelObj = ReflectUtil.callMethod(levelClass, "toLevel",
                        new Class[] {String.class}, level);

                ReflectUtil.callMethod(loggerClass, logger, "setLevel",
                        new Class[] {levelClass}, levelObj);
            } catch (Exception e) {
                // Any failure, such as Log4j classes being absent, is logged and not rethrown; the
                // trailing exception is logged as the throwable.
                LOGGER.error("Set the log level {} for name {} failed. ",
                        level, loggerName, e);
            }
        }
    }
    
    private static LogLevelSetter getSetter() {
        // Catching Throwable covers both missing classes and linkage errors, and any of them
        // leaves the do-nothing setter as the fallback.
        try {
            Class loggerClass = Class.forName("org.slf4j.impl.StaticLoggerBinder");
            Object loggerBinder = ReflectUtil.callMethod(loggerClass,
                    "getSingleton", new Class[0]);
            String factoryClassStr = (String)ReflectUtil.callMethod(loggerBinder.getClass(),
                    loggerBinder, "getLoggerFactoryClassStr", new Class[0]);
            if ("org.slf4j.impl.Log4jLoggerFactory".equals(factoryClassStr)) {
                return new Log4jLogLevelSetter();
            } 
        } catch (Throwable t) {
            LOGGER.error("get setter failed.", t);
        }

        return new EmptyLogLevelSetter();
    }
    
    public static void setLogLevel(String loggerName, String level) {
        loglevelSetter.setLogLevel(loggerName, level);
    }
}
