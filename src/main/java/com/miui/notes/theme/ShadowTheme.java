/*
 * Defines the shadow note theme: the constructor hands AnimTheme a fixed set of resource ids for
 * the thumbnail, title, colors, text appearances and edit colors, and the overrides replace
 * SimpleTheme's defaults with shadow-specific resources. The editor background is composed on each
 * call from a full-screen base drawable plus three leaf bitmaps placed by DecorationDrawable. The
 * action bar, tool bar and link card styles are built lazily from getResTheme and then cached in
 * fields inherited from SimpleTheme.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.DecorationDrawable;
import com.miui.richeditor.theme.Theme;

import miuix.graphics.BitmapFactory;

public class ShadowTheme extends AnimTheme {
    public ShadowTheme(int id) {
        // The primary grid text appearance depends on whether the MiPro font is supported; the
        // secondary and tertiary appearances are fixed.
        super(id, R.drawable.v12_theme_thumb_shadow, R.string.theme_title_shadow,
                R.color.theme_shadow_primary_color, R.color.theme_shadow_secondary_color,
                R.color.theme_shadow_headinfo_color, R.color.theme_shadow_icon_color_n,
                UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Shadow : R.style.V8_TextAppearance_Grid_Primary_Shadow,
                R.style.V12_TextAppearance_Grid_Secondary_Shadow,
                R.style.V12_TextAppearance_Grid_Tertiary_Shadow,
                R.color.theme_shadow_cursor_color, R.color.theme_shadow_cursor_handle_color,
                R.color.theme_shadow_high_light_color, R.color.theme_shadow_linked_color, R.color.theme_shadow_done_text_color);
        mResName = "theme_shadow";
        // SimpleTheme.getResTheme applies mThemeStyle when it first creates the resource theme, so
        // this style backs the action bar, tool bar and link card styles built below.
        mThemeStyle = R.style.NoteTheme_Edit_Shadow;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_grid_shadow);
    }

    /**
     * Returns a resolved color value, whereas the blur, hint and indicator getters below return
     * resource ids.
     */
    @Override
    protected int getGridBorderColor(Context context) {
        return context.getResources().getColor(R.color.theme_shadow_grid_border_color);
    }

    @Override
    protected int getGridBorderWidth(Context context) {
        // A fixed value that is not scaled by display density; it replaces SimpleTheme's zero so
        // the grid item gets a border in the color above.
        return 1;
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_shadow_shadow);
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        // Light status bar regardless of the context passed in.
        return STATUS_BAR_STYLE_LIGHT;
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        if (mActionBarStyle == null) {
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
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        // Same lazy caching as SimpleTheme, but with the shadow title and link text colors.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context),
                    new int[]{R.color.link_card_title_text_color_shadow, R.color.link_card_link_text_color_shadow});
        }
        return mLinkCardStyle;
    }

    /**
     * SimpleTheme calls this when it builds the editor style and from getShareBackground, and each
     * call composes a new full-screen bitmap.
     */
    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        Drawable drawableBackgroud = context.getDrawable(R.drawable.note_theme_shadow_bg);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // The background drawable is stretched to the whole display so that it fills the composed
        // bitmap.
        drawableBackgroud.setBounds(0, 0, width, height);
        float density = context.getResources().getDisplayMetrics().density;

        // ARGB_8888 uses four bytes per pixel, so on a 1080 x 2400 display this base takes 1080 *
        // 2400 * 4 = 10,368,000 bytes.
        Bitmap base = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The leaf scale is density * 2 / 2.75: at density 2.75 it is 2.0, and at density 3.0 it
        // is about 2.18.
        Bitmap leaf1 = getImageFromAssetsFile(context, "animtheme/theme_shadow/leaf1.png", density * 2.0f / 2.75f);
        // leaf2 is loaded through the overload that takes an extra -20f argument; the other two
        // leaves use the same scale without it.
        Bitmap leaf2 = getImageFromAssetsFile(context, "animtheme/theme_shadow/leaf2.png", density * 2.0f / 2.75f, -20f);
        Bitmap leaf3 = getImageFromAssetsFile(context, "animtheme/theme_shadow/leaf3.png", density * 2.0f / 2.75f);
        Bitmap[] bitmaps =
                {
                        leaf1, leaf2, leaf3
                };
        DecorationDrawable bdd = new DecorationDrawable(context.getResources(), bitmaps);
        int[] directions =
                {
                        0, 51, 250, -12, 1,
                        51, 0, -250, 2, 53,
                        -100, 0
                };
        // The twelve values are passed to setTileMode unchanged, together with the three leaf
        // bitmaps given to the constructor.
        bdd.setTileMode(directions);
        // Composes the decoration and the background drawable onto base; only the returned bitmap
        // is kept, and base is recycled right after.
        Bitmap result = BitmapFactory.composeBitmap(base, null, null, bdd, drawableBackgroud);
        base.recycle();


        return new BitmapDrawable(context.getResources(), result);
    }

    @Override
    protected int getBlurRadius() {
        return 150;
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        // Returns a resource id, not a resolved color; SimpleTheme stores it in the editor style
        // as it is.
        return R.color.theme_shadow_bg_highlight_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_shadow_editor_hint_color;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_shadow_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_shadow_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_shadow_dir_indicator_icon_color;
    }

    @Override
    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_shadow;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_shadow;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_shadow;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_shadow;
    }
}
