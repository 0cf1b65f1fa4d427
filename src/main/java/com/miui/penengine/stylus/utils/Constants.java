/*
 * Holds constants: a preferences file name, pointer-tracking limits, swipe states with their
 * timeout, and string keys for brush tools.
 */
package com.miui.penengine.stylus.utils;

public class Constants {
    private Constants() {
    }

    public static final String MIUI_PENENGINE_SHPREF = "miui_penengine_shpref";
    /**
     * Unlike the fields around it this one is not final, so its value can be reassigned at
     * runtime.
     */
    public static int UNTRACKED_POINTER = -1;
    public static final int MAX_TRACKED_POINTERS = 32;
    public static final int SWIPE_NONE = 0;
    public static final int SWIPE_FROM_BOTTOM = 2;

    public static final long SWIPE_TIMEOUT_MS = 500;

    public static final String TOOL_CURRENT_BRUSH ="current_brush";
    public static final String TOOL_BRUSH_PENCIL = "brush_pencil";
    public static final String TOOL_BRUSH_MARKPEN = "brush_markpen";
    public static final String TOOL_BRUSH_NORMAL = "brush_normal";

    public static final String USER_HAS_CHANGED_PENCIL_CENTER_COLOR = "pencil_default_center_color_has_changed";

}
