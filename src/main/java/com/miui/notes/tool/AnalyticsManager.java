/*
 * Reports note-app usage figures to an analytics service: each public method pairs one number,
 * string or list with a fixed event key and passes it to one of two private helpers. Both helpers
 * fetch the shared analytics instance, start a session, track one event and end the session, so
 * each call stands alone as its own session.
 */
package com.miui.notes.tool;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import miui.analytics.XiaomiAnalytics;

public class AnalyticsManager {
    public static void logListMode(Context context, String listMode) {
        logValue(context, "list_mode", listMode);
    }

    public static void logNoteCount(Context context, int noteCount) {
        logValue(context, "note_count", noteCount);
    }

    public static void logNoteSize(Context context, List<Long> noteSize) {
        logList(context, "note_size", noteSize);
    }

    public static void logImageCount(Context context, int imageCount) {
        logValue(context, "image_count", imageCount);
    }

    public static void logImageSize(Context context, List<Long> imageSize) {
        logList(context, "image_size", imageSize);
    }

    public static void logFolderCount(Context context, int folderCount) {
        logValue(context, "folder_count", folderCount);
    }

    private static void logValue(Context context, String key, Object value) {
        XiaomiAnalytics analytics = XiaomiAnalytics.getInstance();
        analytics.startSession(context);
        analytics.trackEvent(key, value);
        analytics.endSession();
    }

    /**
     * Turns the list into a map from index strings to element text, so [120, 45] becomes
     * {"0":"120","1":"45"}; a null or empty list sends nothing.
     */
    private static void logList(Context context, String key, List<?> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        int size = list.size();
        HashMap<String, String> values = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            values.put(Integer.toString(i), list.get(i).toString());
        }
        XiaomiAnalytics analytics = XiaomiAnalytics.getInstance();
        analytics.startSession(context);
        analytics.trackEvent(key, values);
        analytics.endSession();
    }
}
