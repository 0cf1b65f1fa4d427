/*
 * Static helpers with short level names (v, d, i, w, e) that forward each tag, message and
 * optional exception to the full logger obtained from the NoteApp instance.
 */
package com.miui.pad.feature.notes.meeting;

import com.miui.notes.NoteApp;

public class Log {
    public static void v(String tag, String msg) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).info(tag, msg);
    }

    public static void w(String tag, String msg) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).error(tag, msg);
    }

    /**
     * The Exception overload and the Throwable overload make the same logger call.
     */
    public static void e(String tag, String msg, Exception e) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).error(tag, msg, e);
    }

    public static void e(String tag, String msg, Throwable e) {
        miuix.util.Log.getFullLogger(NoteApp.getInstance()).error(tag, msg, e);
    }
}
