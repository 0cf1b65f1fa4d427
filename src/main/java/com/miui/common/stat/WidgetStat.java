/*
 * Reports a click event when an editor is entered from a home-screen widget. A widget type is
 * taken from the Intent, either from the integer extra "com.miui.notes.widget_type" or from the
 * last path segment of a widget URI. track turns that type into a size label and reports it with a
 * jump-result page name under TIP_WIDGET_CLICK. The page-name constants are the jumpResult values
 * passed to track.
 */
package com.miui.common.stat;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WidgetStat extends BaseStat {

    public static final String TIP_WIDGET_CLICK = "729.35.0.1.25547";

    public static final String NOTES_EDIT_PAGE = "NotesEditPage";
    public static final String NOTES_WIDGET_EDIT_PAGE = "NotesWidgetEditPage";
    public static final String NOTES_WIDGET_BIND_PAGE = "NotesWidgetBindPage";
    public static final String NOTES_BRAIN_PAGE = "NotesBrainPage";


    /**
     * Builds a new map for each click. A widget type that getWidgetType does not know is reported
     * with an empty label rather than skipped.
     */
    private static void track(int widgetType, String jumpResult) {
        Map<String, Object> args = new HashMap<>();
        args.put("jump_result", jumpResult);
        args.put("click_element_type", getWidgetType(widgetType));
        reportClickEvent(TIP_WIDGET_CLICK, args);
    }

    //记录
    public static void handleEditEnter(Intent intent, String jumpResult) {
        if (intent == null) return;

        // -1 is the default meaning the extra is absent, and only that value skips reporting; 0 or
        // an unknown type is still tracked, with an empty label.
        int widgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
        if (widgetType != -1) {
            track(widgetType, jumpResult);
        }
    }

    //只针对widget。跳转来源是组件时，按不同组件的ID统计
    public static void handleWidgetEditEnter(Intent intent) {
        // Catching Throwable means a null intent, an empty path, or a last segment that is not an
        // integer is only logged and never reaches the caller.
        try {
            Uri uri = intent.getData();
            if (uri != null && ("widget_note_list".equals(uri.getScheme())
                    || "pad_widget_note_list".equals(uri.getScheme()))) {
                List<String> paths = uri.getPathSegments();
                // For example, a URI whose last segment is "3" is tracked as notes_4x4 with
                // NOTES_WIDGET_EDIT_PAGE.
                track(Integer.valueOf(paths.get(paths.size() - 1)), NOTES_WIDGET_EDIT_PAGE);
            } else if (intent.getIntExtra("com.miui.notes.widget_type", -1) > 0) {
                track(intent.getIntExtra("com.miui.notes.widget_type", -1), NOTES_WIDGET_BIND_PAGE);
            }
        } catch (Throwable t) {
            Log.e("Notes", "handleWidgetEditEnter error: " + t);
        }
    }

    /**
     * Types 1 to 7 map to fixed labels, and every other value, including 0 and negatives, returns
     * an empty string.
     */
    private static String getWidgetType(int widgetType) {
        String result = "";
        switch (widgetType) {
            case 1:
                result = "notes_2x2";
                break;
            case 2:
                result = "notes_4x2";
                break;
            case 3:
                result = "notes_4x4";
                break;
            case 4:
                result = "notes_8x4";
                break;
            case 5:
                result = "notes_2x1";
                break;
            case 6:
                result = "icon_2x1";
                break;
            case 7:
                result = "todo_2x1";
                break;
            default:
                break;
        }

        return result;
    }
}
