/*
 * String constants used as keys and identifiers for the multi-page view's tools, brush kinds,
 * current brush, saved select state and a pencil color flag. The values are bare literals, so
 * after changing one, stored data and comparisons keyed by the old string no longer match.
 */
package com.miui.handwrittenpreview.multipage.view;

public class Constants {

    public final static String MULTIPAGE_SHPREF = "multiPage_shpref";
    public final static String TOOL_RULER = "tool_ruler";
    public final static String TOOL_ERASER = "tool_eraser";
    public final static String TOOL_SELECT = "tool_select";
    public final static String TOOL_ERASER_DELETE = "eraser_delete";
    public final static String TOOL_BRUSH_PENCIL = "brush_pencil";
    public final static String TOOL_BRUSH_INK = "brush_ink";
    public final static String TOOL_BRUSH_WATERCOLOR = "brush_watercolor";
    public final static String TOOL_BRUSH_MARKPEN = "brush_markpen";
    public final static String TOOL_BRUSH_BALLPOINT = "brush_ballpoint";
    public final static String TOOL_CURRENT_BRUSH = "current_brush";
    public final static String TOOL_SELECT_STATE_SAVE = "select_state_save";
    public final static String USER_HAS_CHANGED_PENCIL_CENTER_COLOR = "pencil_default_center_color_has_changed";
}
