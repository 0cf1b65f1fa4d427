/*
 * Defines the candy note theme on top of SimpleTheme by pointing each hook at candy resources. The
 * editor background tiles one bitmap across the whole area and lays three decorative images over
 * it, pinned to the top-right, bottom-left and bottom-right. The grid cell reuses the same tile
 * under a grid foreground. The foreground padding is read from the frame drawable's own padding,
 * which keeps the text inset consistent with the frame. The link-card, action-bar and tool-bar
 * styles and the padding are each built once and cached in inherited fields, taking their values
 * from the first Context passed in.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.richeditor.theme.Theme;

public class CandyTheme extends SimpleTheme {
    /**
     * Unlike ArtyTheme, this passes a separate header-info colour as the fourth argument.
     */
    public CandyTheme(int id) {
        super(id,
                R.color.theme_candy_primary_color,
                R.color.theme_candy_secondary_color,
                R.color.theme_candy_headinfo_color,
                R.color.theme_icon_color_light);
        mUseDarkCheckBox = false;
        mThemeStyle = R.style.NoteTheme_Edit_Candy;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_candy);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_candy);
    }

    @Override
    public int getTouchDeleteForegroundColorRes() {
        return R.color.touch_delete_operation_default_foreground_color;
    }

    @Override
    public int getIconColor() {
        return 0;
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context,
                R.drawable.v12_theme_thumb_candy_shadow);
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        return STATUS_BAR_STYLE_LIGHT;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        // Built on the first call from that context's resource theme with the candy title and link
        // colours, then reused for every later call.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context),
                    new int[] {R.color.link_card_title_text_color_candy, R.color.link_card_link_text_color_candy});
        }
        return mLinkCardStyle;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        Resources resources = context.getResources();

        // The cast requires this resource to inflate as a BitmapDrawable, or it throws
        // ClassCastException. Repeating in both axes lets the single image fill any background
        // size.
        BitmapDrawable bgTileDrawable = (BitmapDrawable) resources.getDrawable(R.drawable.v8_theme_candy_bg);
        bgTileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        // Layer indices used below: 0 is the tile, 1 the top image, 2 the bottom-left and 3 the
        // bottom-right. Layer 0 gets no gravity, and no layer insets are set, unlike ArtyTheme.
        LayerDrawable bgDrawable = new LayerDrawable(new Drawable[] {
                bgTileDrawable,
                resources.getDrawable(R.drawable.v8_theme_candy_bg_top),
                resources.getDrawable(R.drawable.v8_theme_candy_bg_bottom_left),
                resources.getDrawable(R.drawable.v8_theme_candy_bg_bottom_right)});

        // The top image is placed at the top-right, not spread along the top.
        bgDrawable.setLayerGravity(1, Gravity.TOP | Gravity.RIGHT);
        bgDrawable.setLayerGravity(2, Gravity.BOTTOM | Gravity.LEFT);
        bgDrawable.setLayerGravity(3, Gravity.BOTTOM | Gravity.RIGHT);
        return bgDrawable;
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long modifiedDate) {
        Resources resources = context.getResources();
        // This is the same frame resource that getForegroundPadding measures; both must point to
        // one drawable for the padding to match the frame.
        return resources.getDrawable(R.drawable.v8_theme_candy_frame);
    }

    @Override
    public Rect getForegroundPadding(Context context) {
        // Filled from the frame drawable's getPadding on the first call only. A frame without
        // padding leaves the Rect at all zeros.
        if (mFgPadding == null) {
            Resources resources = context.getResources();
            mFgPadding = new Rect();
            resources.getDrawable(R.drawable.v8_theme_candy_frame).getPadding(mFgPadding);
        }

        return mFgPadding;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return null;
    }

    @Override
    protected int getEndSignatureMarginBottom(Context context) {
        return 1;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        // Loads a fresh tile drawable here instead of reusing the one from getBackgroundDrawable.
        // The same BitmapDrawable cast requirement applies, and the grid foreground is drawn over
        // the tile.
        BitmapDrawable bgDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.v8_theme_candy_bg);
        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        Drawable fgDrawable = context.getResources().getDrawable(R.drawable.v8_theme_candy_grid_fg);
        return new LayerDrawable(new Drawable[]{bgDrawable, fgDrawable});
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        // Uses V12 styles when UIUtils.isMiproFontSupported() is true and V8 otherwise; the body
        // style uses V11 in the supported case.
        return UIUtils.isMiproFontSupported()
                ?R.style.V12_TextAppearance_Grid_Primary_Candy
                :R.style.V8_TextAppearance_Grid_Primary_Candy;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return UIUtils.isMiproFontSupported()
                ?R.style.V11_TextAppearance_Grid_Secondary_Candy
                :R.style.V8_TextAppearance_Grid_Secondary_Candy;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return R.style.V8_TextAppearance_Grid_Tertiary_Candy;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        // Built once from ACTION_BAR_STYLE_ARRAY and the first context's resource theme. The
        // header-info colour is applied only at creation, so later changes to mHeaderInfoTextColor
        // are not picked up.
        if (mActionBarStyle == null) {
            mActionBarStyle = new Theme.ActionBarStyle(ACTION_BAR_STYLE_ARRAY,
                    getResTheme(context));
            mActionBarStyle.setHeaderInfoColor(mHeaderInfoTextColor);
        }
        return mActionBarStyle;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        // Cached the same way, from TOOL_BAR_STYLE_ARRAY.
        if (mToolBarStyle == null) {
            mToolBarStyle = new Theme.ToolBarStyle(TOOL_BAR_STYLE_ARRAY,
                    getResTheme(context));
        }
        return mToolBarStyle;
    }

    @Override
    protected int getShareLineTop(Context context) {
        return 0;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        // Uses the shared edit_margin dimensions, not the arty-specific ones.
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_bottom);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top);
    }

    @Override
    protected int getEndSignatureMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.candy_theme_end_signature_top);
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        // The colour getters from here on return resource ids, not resolved colours.
        return R.color.theme_candy_bg_highlight_color;
    }

    @Override
    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_candy;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_candy;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_candy;
    }

    @Override
    protected int getBlurRadius() {
        return 120;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_candy_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_candy_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_candy_dir_indicator_icon_color;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_candy;
    }

    @Override
    protected int getEditTextColor(Context context) {
        // The edit text reuses the same primary colour id that the constructor passes to super.
        return R.color.theme_candy_primary_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_candy_editor_hint_color;
    }
}
