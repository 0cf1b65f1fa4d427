// Stand-in for the log hook of the maker's AIVS speech engine: the engine's log lines go to it.
package com.xiaomi.ai.log;

public interface LoggerHooker {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
