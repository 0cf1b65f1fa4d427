/*
 * Maps integer color ids to note themes and a few color-keyed drawables. The themes live in a
 * static SparseArray that getTheme fills on first use and that clearThemes empties, so the next
 * getTheme call builds every theme again. Ids 1 to 4 get a DarkColorTheme built from per-color
 * resources, and most of the other ids get their own theme class. Any id without an entry falls
 * back to the default theme, except INVALID_COLOR, which yields null. The indicator and
 * widget-header lookups clamp out-of-range ids to 0 through checkColor.
 */
package com.miui.notes.tool.util;

import android.util.SparseArray;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.AntiqueTheme;
import com.miui.notes.theme.ArtyTheme;
import com.miui.notes.theme.CandyTheme;
import com.miui.notes.theme.DarkColorTheme;
import com.miui.notes.theme.DarkTheme;
import com.miui.notes.theme.DefaultTheme;
import com.miui.notes.theme.GeometryTheme;
import com.miui.notes.theme.LeafTheme;
import com.miui.notes.theme.NightskyTheme;
import com.miui.notes.theme.ShadowTheme;
import com.miui.notes.theme.StarTheme;
import com.miui.notes.theme.Theme;

public class ResourceManager {
    /**
     * getTheme returns null for this id instead of falling back to the default theme.
     */
    public static final int INVALID_COLOR = -1;

    /**
     * Raw theme ids, used as keys of sThemeMap and as indexes into the drawable tables below.
     */
    public static final int COLOR_0 = 0;
    public static final int COLOR_1 = 1;
    public static final int COLOR_2 = 2;
    public static final int COLOR_3 = 3;
    public static final int COLOR_4 = 4;
    public static final int COLOR_5 = 5;
    public static final int COLOR_6 = 6;
    public static final int COLOR_7 = 7;
    public static final int COLOR_8 = 8;
    public static final int COLOR_9 = 9;
    public static final int COLOR_10 = 10;
    public static final int COLOR_11 = 11;
    public static final int COLOR_12 = 12;
    public static final int COLOR_13 = 13;
    public static final int COLOR_14 = 14;

    public static final int COLOR_DEFAULT = COLOR_0;
    public static final int COLOR_BLUE = COLOR_1;
    public static final int COLOR_YELLOW = COLOR_2;
    public static final int COLOR_GREEN = COLOR_3;
    public static final int COLOR_RED = COLOR_4;
    public static final int COLOR_CANDY = COLOR_5;
    public static final int COLOR_DARK = COLOR_6;
    public static final int COLOR_ANTIQUE = COLOR_7;
    public static final int COLOR_ARTY = COLOR_8;
    public static final int COLOR_STAR = COLOR_9;
    /**
     * No theme is registered under this id, so getTheme(10) gets null from the map and returns the
     * default theme.
     */
    private static final int COLOR_WHITE = COLOR_10;
    public static final int COLOR_SHADOW = COLOR_11;
    public static final int COLOR_LEAF = COLOR_12;
    public static final int COLOR_NIGHTSKY = COLOR_13;
    public static final int COLOR_GEOMETRY = COLOR_14;

    /**
     * One name for each id from 0 to 14, in the same order as the color aliases above, so an id
     * can index this array directly.
     */
    public static final String[] THEME_NAMES = {
            "default",
            "blue",
            "yellow",
            "green",
            "red",
            "candy",
            "dark",
            "anitque",
            "arty",
            "stars",
            "white",
            "shadow",
            "leaf",
            "nightsky",
            "geometry"
    };

    /**
     * Only ids 0 to 4 have entries, and id 0 maps to resource 0. The length of this array is also
     * the bound checkColor applies to WIDGET_BG_RESOURCES, so both tables must keep the same
     * length.
     */
    private static int[] INDICATOR_DRAWABLES = {
            0,
            R.drawable.v8_ic_indicator_blue,
            R.drawable.v8_ic_indicator_yellow,
            R.drawable.v8_ic_indicator_green,
            R.drawable.v8_ic_indicator_red,
    };

    /**
     * Widget header backgrounds indexed by id 0 to 4. It is read only through
     * getWidgetTitleBgResource, which clamps the index with checkColor.
     */
    private static final int[] WIDGET_BG_RESOURCES = {
            R.drawable.v12_note_widget_head_bg_white,
            R.drawable.v12_note_widget_head_bg_blue,
            R.drawable.v12_note_widget_head_bg_yellow,
            R.drawable.v12_note_widget_head_bg_green,
            R.drawable.v12_note_widget_head_bg_red,
    };

    /**
     * Filled lazily by getTheme and emptied by clearThemes; a size of 0 is the signal that
     * initThemes has to run.
     */
    private static SparseArray<Theme> sThemeMap = new SparseArray<>();

    /**
     * Ids outside 0 to 4 are clamped to 0, so for example getIndicatorResource(7) returns the 0
     * stored in slot 0 rather than throwing.
     */
    public static int getIndicatorResource(int colorId) {
        return  INDICATOR_DRAWABLES[checkColor(colorId)];
    }

    private static int getWidgetTitleBgResource(int color) {
        return WIDGET_BG_RESOURCES[checkColor(color)];
    }

    /**
     * Returns colorId when it is a valid index of INDICATOR_DRAWABLES, otherwise COLOR_0; for
     * example -1 or 5 both become 0.
     */
    private static int checkColor(int colorId) {
        return (colorId >= 0 && colorId < INDICATOR_DRAWABLES.length) ? colorId : COLOR_0;
    }

    /**
     * Only getTheme calls this, and only while the map is empty. Theme.initStyles() runs before
     * any theme object is constructed.
     */
    private static void initThemes() {
        Theme.initStyles();
        sThemeMap.put(COLOR_DEFAULT,
                new DefaultTheme(COLOR_0));
        // The primary and secondary grid text appearances switch between V11 and V8 styles
        // depending on UIUtils.isMiuiXISdkSupported(), while the tertiary one is always the V8
        // style. Ids 2 to 4 below follow the same pattern.
        sThemeMap.put(COLOR_BLUE,
                new DarkColorTheme(COLOR_1,
                        R.style.NoteTheme_Edit_Blue,
                        R.drawable.v12_theme_thumb_blue,
                        R.string.theme_title_blue,
                        R.drawable.v12_theme_thumb_blue_shadow,
                        R.color.theme_blue_primary_color,
                        R.color.theme_blue_secondary_color,
                        R.color.theme_blue_grid_tertiary_color,
                        R.color.theme_blue_icon_color_n,
                        R.color.theme_blue_text_bg_color,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Primary_Blue : R.style.V8_TextAppearance_Grid_Primary_Blue,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Blue : R.style.V8_TextAppearance_Grid_Secondary_Blue,
                        R.style.V8_TextAppearance_Grid_Tertiary_Blue,
                        R.color.theme_blue_grid_bg_color,
                        R.color.theme_blue_grid_border_color,
                        getWidgetTitleBgResource(COLOR_1),
                        R.color.theme_blue_cursor_color,
                        R.color.theme_blue_cursor_handle_color,
                        R.color.theme_blue_high_light_color,
                        R.color.theme_blue_linked_color,
                        R.color.theme_blue_done_text_color,
                        R.color.note_edit_blur_mix_color_blue,
                        R.color.note_edit_blur_mix_color2_blue,
                        R.color.note_edit_blur_mix_color3_blue));
        sThemeMap.put(COLOR_YELLOW,
                new DarkColorTheme(COLOR_2,
                        R.style.NoteTheme_Edit_Yellow,
                        R.drawable.v12_theme_thumb_yellow,
                        R.string.theme_title_yellow,
                        R.drawable.v12_theme_thumb_yellow_shadow,
                        R.color.theme_yellow_primary_color,
                        R.color.theme_yellow_secondary_color,
                        R.color.theme_yellow_grid_tertiary_color,
                        R.color.theme_yellow_icon_color_n,
                        R.color.theme_yellow_text_bg_color,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Primary_Yellow : R.style.V8_TextAppearance_Grid_Primary_Yellow,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Yellow : R.style.V8_TextAppearance_Grid_Secondary_Yellow,
                        R.style.V8_TextAppearance_Grid_Tertiary_Yellow,
                        R.color.theme_yellow_grid_bg_color,
                        R.color.theme_yellow_grid_border_color,
                        getWidgetTitleBgResource(COLOR_2),
                        R.color.theme_yellow_cursor_color,
                        R.color.theme_yellow_cursor_handle_color,
                        R.color.theme_yellow_high_light_color,
                        R.color.theme_yellow_linked_color,
                        R.color.theme_yellow_done_text_color,
                        R.color.note_edit_blur_mix_color_yellow,
                        R.color.note_edit_blur_mix_color2_yellow,
                        R.color.note_edit_blur_mix_color3_yellow));
        sThemeMap.put(COLOR_GREEN,
                new DarkColorTheme(COLOR_3,
                        R.style.NoteTheme_Edit_Green,
                        R.drawable.v12_theme_thumb_green,
                        R.string.theme_title_green,
                        R.drawable.v12_theme_thumb_green_shadow,
                        R.color.theme_green_primary_color,
                        R.color.theme_green_secondary_color,
                        R.color.theme_green_grid_tertiary_color,
                        R.color.theme_green_icon_color_n,
                        R.color.theme_green_text_bg_color,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Primary_Green : R.style.V8_TextAppearance_Grid_Primary_Green,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Green : R.style.V8_TextAppearance_Grid_Secondary_Green,
                        R.style.V8_TextAppearance_Grid_Tertiary_Green,
                        R.color.theme_green_grid_bg_color,
                        R.color.theme_green_grid_border_color,
                        getWidgetTitleBgResource(COLOR_3),
                        R.color.theme_green_cursor_color,
                        R.color.theme_green_cursor_handle_color,
                        R.color.theme_green_high_light_color,
                        R.color.theme_green_linked_color,
                        R.color.theme_green_done_text_color,
                        R.color.note_edit_blur_mix_color_green,
                        R.color.note_edit_blur_mix_color2_green,
                        R.color.note_edit_blur_mix_color3_green));
        sThemeMap.put(COLOR_RED,
                new DarkColorTheme(COLOR_4,
                        R.style.NoteTheme_Edit_Red,
                        R.drawable.v12_theme_thumb_red,
                        R.string.theme_title_red,
                        R.drawable.v12_theme_thumb_red_shadow,
                        R.color.theme_red_primary_color,
                        R.color.theme_red_secondary_color,
                        R.color.theme_red_grid_tertiary_color,
                        R.color.theme_red_icon_color_n,
                        R.color.theme_red_text_bg_color,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Primary_Red : R.style.V8_TextAppearance_Grid_Primary_Red,
                        UIUtils.isMiuiXISdkSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Red : R.style.V8_TextAppearance_Grid_Secondary_Red,
                        R.style.V8_TextAppearance_Grid_Tertiary_Red,
                        R.color.theme_red_grid_bg_color,
                        R.color.theme_red_grid_border_color,
                        getWidgetTitleBgResource(COLOR_4),
                        R.color.theme_red_cursor_color,
                        R.color.theme_red_cursor_handle_color,
                        R.color.theme_red_high_light_color,
                        R.color.theme_red_linked_color,
                        R.color.theme_red_done_text_color,
                        R.color.note_edit_blur_mix_color_red,
                        R.color.note_edit_blur_mix_color2_red,
                        R.color.note_edit_blur_mix_color3_red));
        // These ids pass their own constant to a dedicated theme class instead of a list of
        // resource ids.
        sThemeMap.put(COLOR_CANDY, new CandyTheme(COLOR_CANDY));
        sThemeMap.put(COLOR_DARK, new DarkTheme(COLOR_DARK));
        sThemeMap.put(COLOR_ANTIQUE, new AntiqueTheme(COLOR_ANTIQUE));
        sThemeMap.put(COLOR_ARTY, new ArtyTheme(COLOR_ARTY));
        sThemeMap.put(COLOR_STAR, new StarTheme(COLOR_STAR));
        sThemeMap.put(COLOR_SHADOW, new ShadowTheme(COLOR_SHADOW));
        sThemeMap.put(COLOR_LEAF, new LeafTheme(COLOR_LEAF));
        sThemeMap.put(COLOR_NIGHTSKY, new NightskyTheme(COLOR_NIGHTSKY));
        sThemeMap.put(COLOR_GEOMETRY, new GeometryTheme(COLOR_GEOMETRY));
    }

    /**
     * Synchronized so that two threads calling at the same time cannot both find the map empty and
     * build it twice. The map is filled before the INVALID_COLOR check, so even a call with -1
     * initializes it. An id with no entry, such as 10 or 42, returns the COLOR_0 theme.
     */
    public synchronized static Theme getTheme(int color) {
        if (sThemeMap.size() == 0) {
            initThemes();
        }
        if (color == INVALID_COLOR) {
            return null;
        } else {
            Theme theme = sThemeMap.get(color);
            return theme == null ? sThemeMap.get(COLOR_0) : theme;
        }
    }

    /**
     * After this call the next getTheme rebuilds the map, so it holds new Theme instances rather
     * than the ones cleared here.
     */
    public static void clearThemes() {
        sThemeMap.clear();
    }

    /**
     * Walks the stored themes from the last index to the first; a SparseArray keeps its keys
     * sorted, so that means highest id first. Nothing happens if the map has not been built or has
     * been cleared.
     */
    public static void dispatchDestroyView() {
        for (int i = sThemeMap.size() - 1; i >= 0; i--) {
            final Theme theme = sThemeMap.valueAt(i);
            theme.onDestroyView();
        }
    }
}
