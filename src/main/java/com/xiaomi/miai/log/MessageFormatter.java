package com.xiaomi.miai.log;

/**
 * Fills the "{}" anchors of a log message with its arguments, as slf4j does.
 */
class MessageFormatter {

    static String arrayFormat(String format, Object[] args) {
        return org.slf4j.helpers.MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
