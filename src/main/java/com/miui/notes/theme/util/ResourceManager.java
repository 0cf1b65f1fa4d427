/*
 * Maps the integer color ids used for notes to drawables and to Theme objects, which are built
 * together into a static SparseArray on the first getTheme call and reused afterwards. The small
 * per-color arrays cover only ids 0 to 4, and checkColor sends any other id to slot 0, while the
 * theme map covers ids 0 to 14. clearThemes empties the map so the next getTheme rebuilds every
 * theme. The destroy methods let callers release theme views, either all of them or every animated
 * one except the current theme's. getTheme and the clear methods are synchronized on the class;
 * the destroy methods read the map without that lock.
 */
package com.miui.notes.theme.util;

import android.content.Context;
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
import com.miui.notes.theme.PcColorTheme;
import com.miui.notes.theme.ShadowTheme;
import com.miui.notes.theme.StarTheme;
import com.miui.richeditor.theme.Theme;

public class ResourceManager {
    /**
     * Names are indexed by color id in the same order as the COLOR_ constants, so index 10 is the
     * name for id 10, which COLOR_PC and COLOR_WHITE both use.
     */
    public static final String[] THEME_NAMES = new String[] {"default", "blue", "yellow", "green", "red", "candy",
            "dark", "anitque", "arty", "stars", "white", "shadow", "leaf", "nightsky", "geometry"};

    /**
     * Sentinel id for which getTheme answers with null instead of a theme.
     */
    public static final int INVALID_COLOR = -1;

    public static final int COLOR_DEFAULT = 0;
    public static final int COLOR_BLUE = 1;
    public static final int COLOR_YELLOW = 2;
    public static final int COLOR_GREEN = 3;
    public static final int COLOR_RED = 4;
    /**
     * Numbered aliases for the named ids; COLOR_n equals n for every n from 0 to 14.
     */
    public static final int COLOR_0 = COLOR_DEFAULT;
    public static final int COLOR_1 = COLOR_BLUE;
    public static final int COLOR_2 = COLOR_YELLOW;
    public static final int COLOR_3 = COLOR_GREEN;
    public static final int COLOR_4 = COLOR_RED;
    /**
     * The ResourceManager. prefix is what lets this refer to COLOR_CANDY before its declaration,
     * since a bare name here would be an illegal forward reference. Because COLOR_CANDY is a
     * compile-time constant, COLOR_5 is 5 and not a default 0; the same holds for the aliases
     * below.
     */
    public static final int COLOR_5 = ResourceManager.COLOR_CANDY;
    public static final int COLOR_CANDY = 5;

    public static final int COLOR_6 = ResourceManager.COLOR_DARK;
    public static final int COLOR_DARK = 6;

    public static final int COLOR_7 = ResourceManager.COLOR_ANTIQUE;
    public static final int COLOR_ANTIQUE = 7;

    public static final int COLOR_8 = ResourceManager.COLOR_ARTY;
    public static final int COLOR_ARTY = 8;

    public static final int COLOR_9 = ResourceManager.COLOR_STAR;
    public static final int COLOR_STAR = 9;

    public static final int COLOR_10 = ResourceManager.COLOR_PC;
    /**
     * COLOR_PC and COLOR_WHITE share id 10, so both select the same PcColorTheme entry and the
     * name white in THEME_NAMES.
     */
    public static final int COLOR_PC = 10;
    public static final int COLOR_WHITE = 10;

    public static final int COLOR_11 = ResourceManager.COLOR_SHADOW;
    public static final int COLOR_SHADOW = 11;

    public static final int COLOR_12 = ResourceManager.COLOR_LEAF;
    public static final int COLOR_LEAF = 12;

    public static final int COLOR_13 = ResourceManager.COLOR_NIGHTSKY;
    public static final int COLOR_NIGHTSKY = 13;

    public static final int COLOR_14 = ResourceManager.COLOR_GEOMETRY;
    public static final int COLOR_GEOMETRY = 14;

    /**
     * No theme is registered under 15, so getTheme(COLOR_15) returns the default theme.
     */
    public static final int COLOR_15 = 15;

    /**
     * Slot 0 holds 0 rather than a drawable id, so the default color and every id routed there by
     * checkColor get 0 back. Its length of 5 is the bound checkColor uses for both this array and
     * WIDGET_BG_RESOURCES.
     */
    private static int[] INDICATOR_DRAWABLES = new int[] {
            0,
            R.drawable.v8_ic_indicator_blue,
            R.drawable.v8_ic_indicator_yellow,
            R.drawable.v8_ic_indicator_green,
            R.drawable.v8_ic_indicator_red
    };

    /**
     * Example: getIndicatorResource(2) gives the yellow indicator, while getIndicatorResource(9)
     * is clamped to 0 and returns 0.
     */
    public static int getIndicatorResource(int color) {
        return INDICATOR_DRAWABLES[checkColor(color)];
    }

    /**
     * Indexed by the same ids 0 to 4 as INDICATOR_DRAWABLES. checkColor bounds on that array's
     * length, so the two arrays need equal length or an index could run past this one.
     */
    private static final int[] WIDGET_BG_RESOURCES = new int[] {
            R.drawable.v12_note_widget_head_bg_white,
            R.drawable.v12_note_widget_head_bg_blue,
            R.drawable.v12_note_widget_head_bg_yellow,
            R.drawable.v12_note_widget_head_bg_green,
            R.drawable.v12_note_widget_head_bg_red
    };

    /**
     * Called while building the four DarkColorTheme entries, each passing its own id, so each
     * resolves to its matching head background.
     */
    private static int getWidgetTitleBgResource(int color) {
        return WIDGET_BG_RESOURCES[checkColor(color)];
    }

    // Colors outside the basic color range fall back to the default color
    private static int checkColor(int color) {
        // The bound is INDICATOR_DRAWABLES.length, so ids 5 to 14, though they are valid themes,
        // also map to 0 here, as does -1.
        if (color < 0 || color >= INDICATOR_DRAWABLES.length) {
            color = 0;
        }
        return color;
    }

    /**
     * Keyed by color id and filled all at once by initThemes, so it is either empty or holds
     * fifteen entries for ids 0 to 14.
     */
    private static SparseArray<Theme> sThemeMap = new SparseArray<Theme>();

    public static boolean isNightMode;

    private static void initThemes() {
        // Runs before any theme constructor below, so the shared styles are set up first whenever
        // the map is rebuilt.
        Theme.initStyles();

        // Each theme is given its own id, the same key it is stored under.
        sThemeMap.put(0, new DefaultTheme(ResourceManager.COLOR_0));
        // The four basic colors share DarkColorTheme and differ only in the resource ids passed.
        // The font check runs at build time, so the chosen grid text appearances stay fixed until
        // clearThemes forces a rebuild.
        sThemeMap.put(1, new DarkColorTheme(ResourceManager.COLOR_1,
                R.style.NoteTheme_Edit_Blue, R.drawable.v12_theme_thumb_blue,
                R.string.theme_title_blue, R.drawable.v12_theme_thumb_blue_shadow,
                R.color.theme_blue_primary_color, R.color.theme_blue_secondary_color,
                R.color.theme_blue_grid_tertiary_color, R.color.theme_blue_icon_color_n,
                R.color.theme_blue_text_bg_color,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Primary_Blue
                        : R.style.V8_TextAppearance_Grid_Primary_Blue,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Blue
                        : R.style.V8_TextAppearance_Grid_Secondary_Blue,
                R.style.V8_TextAppearance_Grid_Tertiary_Blue,
                R.color.theme_blue_grid_bg_color, R.color.theme_blue_grid_border_color,
                getWidgetTitleBgResource(ResourceManager.COLOR_1), R.color.theme_blue_cursor_color,
                R.color.theme_blue_cursor_handle_color, R.color.theme_blue_high_light_color,
                R.color.theme_blue_linked_color,
                R.color.theme_blue_done_text_color, R.color.note_edit_blur_mix_color_blue,
                R.color.note_edit_blur_mix_color2_blue, R.color.note_edit_blur_mix_color3_blue,
                R.color.theme_blue_editor_hint_color,
                R.color.theme_blue_dir_indicator_bg_color,
                R.color.theme_blue_dir_indicator_icon_color,
                R.color.theme_blue_bg_highlight_color,
                R.color.annotation_edit_bg_color_blue,
                R.color.link_card_title_text_color_blue,
                R.color.link_card_link_text_color_blue));
        sThemeMap.put(2, new DarkColorTheme(ResourceManager.COLOR_2,
                R.style.NoteTheme_Edit_Yellow, R.drawable.v12_theme_thumb_yellow,
                R.string.theme_title_yellow, R.drawable.v12_theme_thumb_yellow_shadow,
                R.color.theme_yellow_primary_color, R.color.theme_yellow_secondary_color,
                R.color.theme_yellow_grid_tertiary_color, R.color.theme_yellow_icon_color_n,
                R.color.theme_yellow_text_bg_color,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Primary_Yellow
                        : R.style.V8_TextAppearance_Grid_Primary_Yellow,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Yellow
                        : R.style.V8_TextAppearance_Grid_Secondary_Yellow,
                R.style.V8_TextAppearance_Grid_Tertiary_Yellow,
                R.color.theme_yellow_grid_bg_color, R.color.theme_yellow_grid_border_color,
                getWidgetTitleBgResource(ResourceManager.COLOR_2), R.color.theme_yellow_cursor_color,
                R.color.theme_yellow_cursor_handle_color, R.color.theme_yellow_high_light_color,
                R.color.theme_yellow_linked_color,
                R.color.theme_yellow_done_text_color, R.color.note_edit_blur_mix_color_yellow,
                R.color.note_edit_blur_mix_color2_yellow, R.color.note_edit_blur_mix_color3_yellow,
                R.color.theme_yellow_editor_hint_color,
                R.color.theme_yellow_dir_indicator_bg_color,
                R.color.theme_yellow_dir_indicator_icon_color,
                R.color.theme_yellow_bg_highlight_color,
                R.color.annotation_edit_bg_color_yellow,
                R.color.link_card_title_text_color_yellow,
                R.color.link_card_link_text_color_yellow
        ));
        sThemeMap.put(3, new DarkColorTheme(ResourceManager.COLOR_3,
                R.style.NoteTheme_Edit_Green, R.drawable.v12_theme_thumb_green,
                R.string.theme_title_green, R.drawable.v12_theme_thumb_green_shadow,
                R.color.theme_green_primary_color, R.color.theme_green_secondary_color,
                R.color.theme_green_grid_tertiary_color, R.color.theme_green_icon_color_n,
                R.color.theme_green_text_bg_color,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Primary_Green
                        : R.style.V8_TextAppearance_Grid_Primary_Green,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Green
                        : R.style.V8_TextAppearance_Grid_Secondary_Green,
                R.style.V8_TextAppearance_Grid_Tertiary_Green,
                R.color.theme_green_grid_bg_color, R.color.theme_green_grid_border_color,
                getWidgetTitleBgResource(ResourceManager.COLOR_3), R.color.theme_green_cursor_color,
                R.color.theme_green_cursor_handle_color, R.color.theme_green_high_light_color,
                R.color.theme_green_linked_color,
                R.color.theme_green_done_text_color, R.color.note_edit_blur_mix_color_green,
                R.color.note_edit_blur_mix_color2_green, R.color.note_edit_blur_mix_color3_green,
                R.color.theme_green_editor_hint_color,
                R.color.theme_green_dir_indicator_bg_color,
                R.color.theme_green_dir_indicator_icon_color,
                R.color.theme_green_bg_highlight_color,
                R.color.annotation_edit_bg_color_green,
                R.color.link_card_title_text_color_green,
                R.color.link_card_link_text_color_green));
        sThemeMap.put(4, new DarkColorTheme(ResourceManager.COLOR_4,
                R.style.NoteTheme_Edit_Red, R.drawable.v12_theme_thumb_red,
                R.string.theme_title_red, R.drawable.v12_theme_thumb_red_shadow,
                R.color.theme_red_primary_color, R.color.theme_red_secondary_color,
                R.color.theme_red_grid_tertiary_color, R.color.theme_red_icon_color_n,
                R.color.theme_red_text_bg_color,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Primary_Red
                        : R.style.V8_TextAppearance_Grid_Primary_Red,
                UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Red
                        : R.style.V8_TextAppearance_Grid_Secondary_Red,
                R.style.V8_TextAppearance_Grid_Tertiary_Red,
                R.color.theme_red_grid_bg_color, R.color.theme_red_grid_border_color,
                getWidgetTitleBgResource(ResourceManager.COLOR_4), R.color.theme_red_cursor_color,
                R.color.theme_red_cursor_handle_color, R.color.theme_red_high_light_color,
                R.color.theme_red_linked_color,
                R.color.theme_red_done_text_color, R.color.note_edit_blur_mix_color_red,
                R.color.note_edit_blur_mix_color2_red, R.color.note_edit_blur_mix_color3_red,
                R.color.theme_red_editor_hint_color,
                R.color.theme_red_dir_indicator_bg_color,
                R.color.theme_red_dir_indicator_icon_color,
                R.color.theme_red_bg_highlight_color,
                R.color.annotation_edit_bg_color_red,
                R.color.link_card_title_text_color_red,
                R.color.link_card_link_text_color_red));
        sThemeMap.put(5, new CandyTheme(ResourceManager.COLOR_5));
        sThemeMap.put(6, new DarkTheme(ResourceManager.COLOR_6));
        sThemeMap.put(7, new AntiqueTheme(ResourceManager.COLOR_ANTIQUE));
        sThemeMap.put(8, new ArtyTheme(ResourceManager.COLOR_ARTY));
        sThemeMap.put(9, new StarTheme(ResourceManager.COLOR_STAR));
        sThemeMap.put(ResourceManager.COLOR_SHADOW, new ShadowTheme(ResourceManager.COLOR_SHADOW));
        sThemeMap.put(ResourceManager.COLOR_LEAF, new LeafTheme(ResourceManager.COLOR_LEAF));
        sThemeMap.put(ResourceManager.COLOR_NIGHTSKY, new NightskyTheme(ResourceManager.COLOR_NIGHTSKY));
        sThemeMap.put(ResourceManager.COLOR_GEOMETRY, new GeometryTheme(ResourceManager.COLOR_GEOMETRY));
        // The PC theme is stored under id 10, the value COLOR_WHITE shares.
        sThemeMap.put(ResourceManager.COLOR_PC, new PcColorTheme(ResourceManager.COLOR_PC));
    }

    // Unknown colors fall back to the default theme
    public static synchronized Theme getTheme(int color) {
        // Builds the map on first use or after clearThemes; the class lock keeps two threads from
        // filling it twice.
        if (sThemeMap.size() == 0) {
            initThemes();
        }
        // Checked after the build, so a call with -1 still fills the map but returns null.
        if (color == INVALID_COLOR) {
            return null;
        }
        Theme theme = sThemeMap.get(color);

        // Example: getTheme(15) or getTheme(-2) finds no entry and returns the DefaultTheme stored
        // under 0.
        return theme == null ? sThemeMap.get(0) : theme;
    }

    public static synchronized void clearThemesEditorStyle() {
        // Does nothing on an empty map and does not trigger a build.
        for (int i = 0; i < sThemeMap.size(); i++) {
            Theme theme = sThemeMap.valueAt(i);
            theme.clearEditContentStyle();
        }
    }

    public static synchronized void clearThemes() {
        // Only drops the map's references. Callers holding themes from earlier getTheme calls keep
        // the old objects, and the next getTheme builds new ones.
        sThemeMap.clear();
    }

    /*
     * destroy theme views except current theme view
     */
    public static void destroyUnusedAnimThemeView(int currentTheme, Context context) {
        // An empty map means nothing was built, so there are no views to destroy. Otherwise the
        // build put all four animated themes in, so the lookups and casts below find their
        // entries.
        if (sThemeMap.size() == 0) {
            return;
        }
        // Example: currentTheme 12 (leaf) destroys the shadow, night sky and geometry views and
        // keeps the leaf one; a non-animated id destroys all four.
        if (currentTheme != ResourceManager.COLOR_SHADOW) {
            ((ShadowTheme) sThemeMap.get(ResourceManager.COLOR_SHADOW)).onDestroyView(context);
        }
        if (currentTheme != ResourceManager.COLOR_LEAF) {
            ((LeafTheme) sThemeMap.get(ResourceManager.COLOR_LEAF)).onDestroyView(context);
        }
        if (currentTheme != ResourceManager.COLOR_NIGHTSKY) {
            ((NightskyTheme) sThemeMap.get(ResourceManager.COLOR_NIGHTSKY)).onDestroyView(context);
        }
        if (currentTheme != ResourceManager.COLOR_GEOMETRY) {
            ((GeometryTheme) sThemeMap.get(ResourceManager.COLOR_GEOMETRY)).onDestroyView(context);
        }
    }

    public static void dispatchDestroyView(Context context) {
        // Walks every stored theme, the current one included, and is a no-op when the map is
        // empty.
        for (int i = sThemeMap.size() - 1; i >= 0; i--) {
            Theme theme = sThemeMap.valueAt(i);
            theme.onDestroyView(context);
        }
    }

    /**
     * Static slot for a preloaded NoteThemeResCache; clearPreloadResCache only drops this
     * reference.
     */
    public static NoteThemeResCache pPreLoadResCache = null;
    public static void clearPreloadResCache() {
        pPreLoadResCache = null;
    }

    public static boolean isShowTimeTheme(int theme) {
        // True only for COLOR_DARK (6) and COLOR_ANTIQUE (7); every other id, including -1, gives
        // false.
        if (theme == ResourceManager.COLOR_DARK || theme == ResourceManager.COLOR_ANTIQUE) {
            return true;
        } else {
            return false;
        }
    }
}
