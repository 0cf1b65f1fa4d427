/*
 * Hands the star theme's resources to AnimTheme: thumbnail, title, the colors for text, icons,
 * cursor, highlight, links and done items, and the three grid text styles. It then overrides the
 * blur mix color and the dir indicator icon color.
 */
package com.miui.notes.theme;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

/**
 * Animated theme of a starry sky: dark background from the assets folder "animtheme/theme_star",
 * light text, and the dark edit style that AnimTheme sets.
 */
public class StarTheme extends AnimTheme {

    public StarTheme(int id) {
        // The primary grid style is picked once, when the theme is built: the V12 style if
        // UIUtils.isMiproFontSupported() returns true, otherwise the V8 one.
        super(
                id,
                R.drawable.v12_theme_thumb_star,
                R.string.theme_title_star,
                R.color.theme_star_primary_color,
                R.color.theme_star_secondary_color,
                R.color.theme_star_headinfo_color,
                R.color.theme_star_icon_color_n,
                UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Star : R.style.V8_TextAppearance_Grid_Primary_Star,
                R.style.V12_TextAppearance_Grid_Secondary_Star,
                R.style.V12_TextAppearance_Grid_Tertiary_Star,
                R.color.theme_star_cursor_color,
                R.color.theme_star_cursor_handle_color,
                R.color.theme_star_high_light_color,
                R.color.theme_star_linked_color,
                R.color.theme_star_done_text_color);
        mResName = "theme_star";
    }

    /**
     * Returns a color resource id, not a color value; the caller resolves it.
     */
    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_star;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_star_dir_indicator_icon_color;
    }
}
