/*
 * Concrete ColorTheme used for the PC edit style. It passes light background, text and divider
 * colors to the superclass and reuses the default theme's thumbnail, title and shadow. Action bar,
 * toolbar and link card styles are each built on first use and cached in their fields, and the
 * status bar style is a fixed light constant. The grid item background is a shape drawable tinted
 * with the content color, and the other getters return fixed light resource ids.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public class PcColorTheme extends ColorTheme {

    public PcColorTheme(int res) {
        super(
                res,
                R.color.v8_theme_bg_color_light,
                R.color.theme_common_primary_color_light,
                R.color.theme_common_secondary_color_light,
                R.color.divider_line_light,
                0);
        mThemeStyle = R.style.NoteTheme_Light_PcEdit;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        if (mActionBarStyle == null) {
            mActionBarStyle = new Theme.ActionBarStyle(ACTION_BAR_STYLE_ARRAY, getResTheme(context));
            // The header info color is applied only when the action bar style is first created.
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
        // Always the light status bar constant, so no caching is needed.
        return STATUS_BAR_STYLE_LIGHT;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), new int[]{
                    R.color.link_card_title_text_color_light,
                    R.color.link_card_link_text_color_light
            });
        }
        return mLinkCardStyle;
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long createTime) {
        // createTime is ignored, so every note gets the same foreground drawable.
        return context.getResources().getDrawable(R.drawable.theme_pc_fg);
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return R.style.V12_PC_DefaultTheme_TextAppearance_Grid_Primary_DayNight;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        // When UIUtils.isMiproFontSupported() is false, both this and getGridTimeStyle return
        // V8_TextAppearance_Grid_Secondary_Light.
        return UIUtils.isMiproFontSupported() ? R.style.V12_PC_DefaultTheme_TextAppearance_Grid_Secondary_DayNight : R.style.V8_TextAppearance_Grid_Secondary_Light;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Tertiary_Light : R.style.V8_TextAppearance_Grid_Secondary_Light;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        // mutate() gives this drawable its own state, so the color filter set next does not tint
        // other drawables loaded from the same resource.
        final Drawable background = context.getResources().getDrawable(R.drawable.v12_grid_item_bg).mutate();
        // SRC_ATOP paints the content color only where the shape has pixels, keeping its outline
        // and transparency.
        background.setColorFilter(context.getResources().getColor(R.color.v12_theme_content_bg_color), PorterDuff.Mode.SRC_ATOP);
        return background;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        // No border drawable is provided for this theme; it returns null instead.
        return null;
    }

    @Override
    public Drawable getIcon(Context context) {
        // The icon and name are those of the default theme rather than PC-specific resources.
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_default);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_default);
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.theme_light_bg_highlight_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.note_title_hint_color_light;
    }

    @Override
    protected int getEditTextColor(Context context) {
        return R.color.theme_common_primary_color_light;
    }

    @Override
    protected int getCursorColor() {
        return R.color.theme_light_cursor_color;
    }

    @Override
    protected int getHandleColor() {
        return R.color.theme_light_cursor_handle_color;
    }

    @Override
    protected int getHighLightColor() {
        return R.color.theme_light_high_light_color;
    }

    @Override
    protected int getLinkedColor() {
        return R.color.theme_light_linked_color;
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_default_shadow);
    }
}
