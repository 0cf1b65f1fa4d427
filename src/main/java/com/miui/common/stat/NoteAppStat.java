/*
 * Reports app enter and quit analytics events, each tagged with where the notes app was opened
 * from. On quit it also reports how long the session lasted. The enter report finds the source and
 * records it in the static openSource, along with the static openTime. The quit report reads both
 * and then clears openTime, so each enter should be paired with a later quit. The source comes
 * from the launching activity's referrer package, which is read by reflection. For the launcher or
 * the app itself, the launching intent's action and extras decide the source; for other referrers,
 * a package-to-label map decides it.
 */
package com.miui.common.stat;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class NoteAppStat extends BaseStat {

    public static final String PARAM_NOTE_OPEN_SOURCE = "note_open_source";
    public static final String PARAM_NOTE_DURATION = "duration";

    public static final String NOTE_APP_ENTER = "729.0.0.0.17392";
    public static final String NOTE_APP_QUIT = "729.0.0.0.17394";
    private static final String TAG = "NoteAppStat";
    public static final String SOURCE = "source";
    public static final String SUB_AOURCE = "sub_aource";
    public static final String QUIT_WAY = "quit_way";


    /**
     * Shared between the enter and quit reports; the quit event sends the value left by the latest
     * enter.
     */
    public static String openSource = APP_NAME.other;
    /**
     * -1 means no open session; otherwise it holds the start time in milliseconds.
     */
    public static long openTime = -1;

    public static void reportNoteAppEnterEvent(Activity activity) {
        Map<String, Object> noteAppEnterMap = new HashMap<>();
        // The source is overwritten on every enter, even when the start time below is kept.
        openSource = getOpenSource(activity);
        // Only the first enter since the last quit starts the clock, so repeated enters extend one
        // session rather than restarting it.
        if (openTime == -1) {
            openTime = System.currentTimeMillis();
        }
        noteAppEnterMap.put(PARAM_NOTE_OPEN_SOURCE, openSource);
        reportEnterEvent(NOTE_APP_ENTER, noteAppEnterMap);
        Logger.INSTANCE.d(TAG, "reportNoteAppEnterEvent: " + noteAppEnterMap);
    }

    public static void reportNoteAppQuitEvent() {
        Map<String, Object> noteAppQuitMap = new HashMap<>();
        // Elapsed milliseconds since the session's first enter; resetting openTime right after
        // lets the next enter start a new session.
        long duration = System.currentTimeMillis() - openTime;
        openTime = -1;
        noteAppQuitMap.put(PARAM_NOTE_OPEN_SOURCE, openSource);
        noteAppQuitMap.put(PARAM_NOTE_DURATION, duration);
        reportQuitEvent(NOTE_APP_QUIT, noteAppQuitMap);
        Logger.INSTANCE.d(TAG, "reportNoteAppQuitEvent: " + noteAppQuitMap);
    }

    /**
     * Returns "" when the reflective read throws, and whatever the field holds otherwise, possibly
     * null; getOpenSource treats both as an unknown package and falls back to the other label.
     */
    private static String reflectGetReferrer(Activity activity) {
        String referrer = "";
        try {
            Field field = Activity.class.getDeclaredField("mReferrer");
            field.setAccessible(true);
            referrer = (String) field.get(activity);
        } catch (Exception e) {
            Log.e(TAG, "reflectGetReferrer error:", e);
        }
        return referrer;
    }

    /**
     * Checks run in order and the first match wins. For example, a launcher referrer with an
     * ACTION_SEND intent yields the search label, while a launcher referrer with no matching
     * action or extra yields the desktop label. For the app's own package it yields the other
     * label.
     */
    private static String getOpenSource(Activity activity) {
        String openSource ;
        String packageName = reflectGetReferrer(activity);
        if (APP_PKG.desktop.equals(packageName) || APP_PKG.notes.equals(packageName)) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                Logger.INSTANCE.d(TAG, "action " + action);
                if (TextUtils.equals(action, "com.miui.todo.action.VIEW")) {
                    openSource = APP_NAME.todoList;
                } else if (TextUtils.equals(action, "com.miui.notes.action.bind.widget")) {
                    openSource = APP_NAME.noteList;
                } else if (android.content.Intent.ACTION_SEND.equals(action)) {
                    openSource = APP_NAME.search;
                } else if (intent.getIntExtra("com.miui.notes.widget_type", -1) != -1) {
                    openSource = APP_NAME.noteCard;
                } else if (intent.getBooleanExtra("is_from_float_window", false)) {
                    openSource = APP_NAME.shortHand;
                } else if (intent.hasExtra(android.content.Intent.EXTRA_PHONE_NUMBER)) {
                    openSource = APP_NAME.callNote;
                } else if (APP_PKG.desktop.equals(packageName)) {
                    openSource = APP_NAME.desktop;
                } else {
                    openSource = APP_NAME.other;
                }
                return openSource;
            }
        }
        // Reached for any referrer that is not the launcher or the app itself, or when the
        // activity has no intent. In that case the launcher maps to the desktop label and the
        // app's own package maps to the other label.
        if (NOTE_APP_OPEN_SOURCE_MAP.containsKey(packageName)) {
            openSource = NOTE_APP_OPEN_SOURCE_MAP.get(packageName);
        } else {
            openSource = APP_NAME.other;
        }
        return openSource;
    }


    /**
     * Double-brace initialization builds an anonymous HashMap subclass keyed by referrer package,
     * with the report label as the value.
     */
    public static final Map<String, String> NOTE_APP_OPEN_SOURCE_MAP = new HashMap<String, String>() {
        {
            put(APP_PKG.desktop, APP_NAME.desktop);
            put(APP_PKG.market, APP_NAME.market);
            put(APP_PKG.search, APP_NAME.search);
            put(APP_PKG.securitycenter, APP_NAME.securityCenter);
            put(APP_PKG.securitycenter, APP_NAME.securityCenter);
            put(APP_PKG.securitycenter, APP_NAME.securityCenter);
        }
    };

    /**
     * The interfaces serve only as holders of constants; their fields are implicitly public static
     * final.
     */
    public interface APP_PKG {
        String desktop = "com.miui.home";
        String market = "com.xiaomi.market";
        String search = "com.android.quicksearchbox";
        String securitycenter = "com.miui.securitycenter";
        String notes = "com.miui.notes";
    }

    public interface APP_NAME {
        String desktop = "桌面icon";
        String market = "应用商店";
        String search = "全局搜索_应用";
        String securityCenter = "侧边栏";
        String other = "其他";
        String todoList = "待办列表小组件";
        String noteList = "笔记列表小组件";
        String noteCard = "笔记卡片小组件";
        String callNote = "通话笔记";
        String shortHand = "全局速记";
    }

}
