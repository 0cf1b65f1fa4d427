/*
 * Logback layout that turns each logging event into a logcat tag: the application prefix, an
 * underscore, and the logger name cut to its simple class name.
 */
package com.miui.creation.logger.inner;

import ch.qos.logback.classic.pattern.Abbreviator;
import ch.qos.logback.classic.pattern.ClassNameOnlyAbbreviator;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.LayoutBase;

/**
 * @hide
 */
class LogcatTagLayout extends LayoutBase<ILoggingEvent> {

    private final Abbreviator abbreviator;

    public LogcatTagLayout() {
        abbreviator = new ClassNameOnlyAbbreviator();
    }

    @Override
    public String doLayout(ILoggingEvent event) {
        // Before start() the layout yields an empty tag.
        if (!isStarted()) {
            return "";
        }

        // change "com.miui.creation.logger.RedirectLogger" -> "RedirectLogger"
        String shortenClsName = abbreviator.abbreviate(event.getLoggerName());
        return Constants.APPLICATION_TAG + "_" + shortenClsName;
    }
}
