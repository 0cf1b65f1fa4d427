/*
 * Abstract base for solid-color light themes. Subclasses pass only a resource id and a background
 * color, while this class fixes the extra-info text color, the light edit style, and the light
 * grid frame, text styles and toolbar.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public abstract class LightColorTheme extends ColorTheme {

    public LightColorTheme(int res, int bgColor) {
        super(res, bgColor, 0, 0, R.color.note_edit_extra_info_text_color_light, 0);
        mThemeStyle = R.style.NoteTheme_Edit_Light;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        // Built lazily once. The header info color is copied in at creation, so later changes to
        // mHeaderInfoTextColor do not reach the cached style.
        if (mActionBarStyle == null) {
            mActionBarStyle = new Theme.ActionBarStyle(ACTION_BAR_STYLE_ARRAY, getResTheme(context));
            mActionBarStyle.setHeaderInfoColor(mHeaderInfoTextColor);
        }
        return mActionBarStyle;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        return TOOL_BAR_STYLE_LIGHT;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return context.getResources().getDrawable(R.drawable.v8_ic_grid_item_frame_light);
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        return R.style.V8_TextAppearance_Grid_Primary_Light;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        // Body text uses the V11 style when UIUtils.isMiproFontSupported() is true, and the V8 one
        // otherwise.
        return UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Light : R.style.V8_TextAppearance_Grid_Secondary_Light;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return R.style.V8_TextAppearance_Grid_Tertiary_Light;
    }

    @Override
    protected int getEditTextColor(Context context) {
        return R.color.title_primary_text_light;
    }
}
