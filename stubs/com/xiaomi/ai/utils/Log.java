// Stand-in for the log helper of the maker's Mibrain speech SDK; hands each line on to
// android.util.Log.
package com.xiaomi.ai.utils;

public class Log {
    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
