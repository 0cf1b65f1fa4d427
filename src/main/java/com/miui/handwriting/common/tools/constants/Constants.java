/*
 * Holds the string keys and integer codes that the app's components share: drawing tool and brush
 * names with their _CALC twins, shape kinds, a shared preference file name, intent extras and
 * actions, placeholder picture names, CTA result codes and the thumbnail size. Nothing here
 * computes anything. Each value only has to match wherever the same key is written and read, so
 * renaming a string breaks data or intents created with the old value.
 */
package com.miui.handwriting.common.tools.constants;

public class Constants {
    public static final String TOOL_SELECT = "tool_select";
    public static final String TOOL_AI_SELECT = "tool_ai";
    public static final String TOOL_OS1_AI_SELECT = "tool_ai_os1";
    public static final String TOOL_AI_BRUSH = "current_ai_brush";
    public static final String TOOL_CURRENT_BRUSH = "current_brush";
    public static final String TOOL_CURRENT_BRUSH_CALC = "current_brush_note";
    public static final String TOOL_RULER = "tool_ruler";
    public static final String TOOL_ERASER = "tool_eraser";
    public static final String TOOL_ERASER_DELETE = "eraser_delete";
    public static final String TOOL_BRUSH_BALLPOINT = "brush_ballpoint";
    public static final String TOOL_BRUSH_BALLPOINT_CALC = "brush_ballpoint_calc";
    public static final String TOOL_BRUSH_INK = "brush_ink";
    public static final String TOOL_BRUSH_INK_CALC = "brush_ink_calc";
    public static final String TOOL_BRUSH_MARKPEN = "brush_markpen";
    public static final String TOOL_BRUSH_MARKPEN_CALC = "brush_markpen_calc";
    public static final String TOOL_BRUSH_PENCIL = "brush_pencil";
    public static final String TOOL_BRUSH_PENCIL_CALC = "brush_pencil_calc";
    public static final String TOOL_BRUSH_WATERCOLOR = "brush_watercolor";
    public static final String TOOL_BRUSH_WATERCOLOR_CALC = "brush_watercolor_calc";
    public static final String TOOL_SELECT_STATE_SAVE = "select_state_save";
    public static final String TOOL_SELECT_STATE_SAVE_CALC = "select_state_save_calc";
    public static final String SHAPE_LINE = "shape_line";
    public static final String SHAPE_RECT = "shape_rect";
    public static final String SHAPE_STAR = "shape_star";
    public static final String SHAPE_CIRCLE = "shape_circle";
    public static final String SHAPE_ARROW = "shape_arrow";
    public static final String SHAPE_BIGARROW = "shape_bigarrow";
    public static final String SHAPE_TRIANGLE = "shape_triangle";
    public static final String CREATION_SHPREF = "creation_shpref";
    public static final String USER_HAS_CHANGED_PENCIL_CENTER_COLOR
            = "pencil_default_center_color_has_changed";
    /**
     * These three CTA result codes are arbitrary numbers, but they must stay distinct and match
     * whatever code sets and checks the result.
     */
    public static final int CTA_RESULT_AGREE = 1;
    public static final int CTA_RESULT_LOCAL_CHANGE = -3;
    public static final int CTA_RESULT_REJECT = 666;
    public static final String IMAGE_TRANSITION = "imageTransition";
    public static final String IS_ACTION_SEARCH = "is_action_search";
    /**
     * From here to ADJUST_PAGE_SIZE_INTENT the fields are public static but not final, so any code
     * can reassign them at run time. The final String and primitive fields are compile-time
     * constants, so classes that read them must be rebuilt to see a changed value.
     */
    public static String OPERATION_INTENT = "operation_intent";
    public static String EXPORT_OPERATION_INTENT = "export_operation_intent";
    public static String INTENT_SCENE = "scene";
    public static String INTENT_SHORTCUT = "shortcut";
    public static String EXTERNAL_JUMP_STYLUS = "stylus";
    public static String EXTERNAL_JUMP_STYLUS_KEYGUARD = "keyguard";
    public static String EXTERNAL_JUMP_STYLUS_SCREEN_OFF = "off_screen";
    public static String EXTERNAL_JUMP_STYLUS_HOME = "home";
    public static String EXTERNAL_JUMP_STYLUS_APP = "app";
    public static String PC_INTENT_WHEN_LOCKED = "StartActivityWhenLocked";
    public static String INSERT_CREATION = "com.miui.creation.action.INSERT_CREATION";
    public static String INSERT_CREATION_FROM_PC = "com.miui.creation.action.INSERT_CREATION_FROM_PC";
    public static String EMPTY_PIC = "EMPTY";
    public static String ERROR_PIC = "ERROR";
    public static String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/create_creation";
    public static String ADJUST_PAGE_SIZE_INTENT = "adjust_page_size_intent";

    /**
     * A compile-time false, so any branch that tests it is settled when the reading class is
     * built.
     */
    public static final boolean SHOW_PAGE_PREVIEW = false;

    /**
     * 缩略图宽和高
     */
    public static final int thumbnailWidth = 272;
    /**
     * Together with thumbnailWidth this gives a 272 by 198 box, a width-to-height ratio of about
     * 1.37.
     */
    public static final int thumbnailHeight = 198;

    public static final String AI_TYPE = "ai_type";
    public static final String AI_ACTION_SEARCH_STRING = "ai_action_search_string";
    public static final String AI_ACTION_TYPE = "ai_action_type";

    /**
     * Private, so the class acts only as a holder of constants and can't be instantiated.
     */
    private Constants() {
    }
}
