/*
 * Base for colour themes that follow the system day/night mode. It fixes the common text colours
 * and the edit style, builds the action bar and tool bar styles once from shared style arrays, and
 * picks the status bar style on each call from the current night-mode flag. Grid items get a
 * tinted copy of the shared grid background and no border drawable. Subclasses supply the
 * background colour resource through the constructor.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public abstract class DayNightColorTheme extends ColorTheme {

    public DayNightColorTheme(int align, int bgColor) {
        // The header info slot gets the extra-info text colour resource, and the last argument is
        // passed as 0.
        super(align, bgColor, R.color.theme_common_primary_color, R.color.theme_common_secondary_color,
                R.color.note_edit_extra_info_text_color,0);
        mThemeStyle = R.style.NoteTheme_Edit;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        if (mActionBarStyle == null) {
            // Built once with the theme resolved from the first context; the header info colour is
            // applied only at that point.
            mActionBarStyle = new Theme.ActionBarStyle(ACTION_BAR_STYLE_ARRAY, getResTheme(context));
            mActionBarStyle.setHeaderInfoColor(mHeaderInfoTextColor);
        }
        return mActionBarStyle;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        if (mToolBarStyle == null) {
            mToolBarStyle = new Theme.ToolBarStyle(TOOL_BAR_STYLE_ARRAY, getResTheme(context));
        }
        return mToolBarStyle;
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        // This result is not cached: it is evaluated on every call, so switching night mode
        // changes it without recreating the theme.
        if (DisplayUtils.isNightMode()) {
            return STATUS_BAR_STYLE_DARK ;
        }
        return STATUS_BAR_STYLE_LIGHT;
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return UIUtils.isMiproFontSupported() ? R.style.V12_DefaultTheme_TextAppearance_Grid_Primary_DayNight : R.style.V8_TextAppearance_Grid_Primary_DayNight;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return UIUtils.isMiproFontSupported() ? R.style.V12_DefaultTheme_TextAppearance_Grid_Secondary_DayNight : R.style.V8_TextAppearance_Grid_Secondary_DayNight;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Tertiary_DayNight : R.style.V8_TextAppearance_Grid_Tertiary_DayNight;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        // Returns null, so this theme supplies no border drawable for grid items.
        return null;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        // mutate() keeps the tint from reaching other users of the same resource, and SRC_ATOP
        // tints only the area the drawable already paints.
        Drawable d = context.getDrawable(R.drawable.v12_grid_item_bg).mutate();
        d.setColorFilter(context.getResources().getColor(R.color.v12_theme_content_bg_color), PorterDuff.Mode.SRC_ATOP);
        return d;
    }

    @Override
    protected int getEditTextColor(Context context) {
        return R.color.theme_common_primary_color;
    }
}
