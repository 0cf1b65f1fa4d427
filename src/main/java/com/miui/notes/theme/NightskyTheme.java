/*
 * Builds the night sky look on AnimTheme. Its background differs from the other animated themes:
 * instead of an asset base image, it draws a drawable resource stretched to the full screen and
 * scatters four star bitmaps over a blank screen-sized bitmap. Both are then composed into one
 * bitmap with miuix BitmapFactory.composeBitmap. Toolbar and link card styles are created on first
 * request and cached, and the remaining getters return fixed resource ids.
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

public class NightskyTheme extends AnimTheme {

    public NightskyTheme(int id) {
        super(
                id,
                R.drawable.v12_theme_thumb_nightsky,
                R.string.theme_title_nightsky,
                R.color.theme_nightsky_primary_color,
                R.color.theme_nightsky_secondary_color,
                R.color.theme_nightsky_headinfo_color,
                R.color.theme_nightsky_icon_color_n,
                UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Nightsky : R.style.V8_TextAppearance_Grid_Primary_Nightsky,
                R.style.V12_TextAppearance_Grid_Secondary_Nightsky,
                R.style.V12_TextAppearance_Grid_Tertiary_Nightsky,
                R.color.theme_nightsky_cursor_color,
                R.color.theme_nightsky_cursor_handle_color,
                R.color.theme_nightsky_high_light_color,
                R.color.theme_nightsky_linked_color,
                R.color.theme_nightsky_done_text_color);
        mResName = "theme_nightsky";
        mThemeStyle = R.style.NoteTheme_Edit_NightSky;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_grid_nightsky);
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_nightsky_shadow);
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        Drawable bgDrawable = context.getDrawable(R.drawable.note_theme_nightsky_bg);
        // Width and height come from the display metrics at the moment of the call, so the
        // composed bitmap matches the screen size then in effect.
        final int width = context.getResources().getDisplayMetrics().widthPixels;
        final int height = context.getResources().getDisplayMetrics().heightPixels;
        // Stars scale as density * 2.0 / 2.75, which is exactly 2.0 at density 2.75 and about 1.45
        // at density 2.0.
        float scale = context.getResources().getDisplayMetrics().density * 2.0f / 2.75f;
        // A drawable has empty bounds until they are set, so without this it would draw nothing
        // when composed.
        bgDrawable.setBounds(0, 0, width, height);
        // Blank ARGB_8888 target the size of the screen, at four bytes per pixel: a 1080 x 2400
        // screen needs 10,368,000 bytes.
        Bitmap wrapper = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Bitmap star1 = getImageFromAssetsFile(context, "animtheme/theme_nightsky/star1.png", scale);
        Bitmap star2 = getImageFromAssetsFile(context, "animtheme/theme_nightsky/star2.png", scale);
        Bitmap star3 = getImageFromAssetsFile(context, "animtheme/theme_nightsky/star3.png", scale);
        Bitmap star4 = getImageFromAssetsFile(context, "animtheme/theme_nightsky/star4.png", scale);
        // Stars are stored in reverse order, so tile index 0 is star4 and index 3 is star1.
        DecorationDrawable decoDrawable = new DecorationDrawable(context.getResources(), new Bitmap[]{star4, star3, star2, star1});
        int[] tiles = new int[]{
                0, 51, 72, 323,
                1, 51, 38, 108,
                2, 51, 544, 251,
                3, 51, 64, 251
        };
        decoDrawable.setTileMode(tiles);
        Bitmap bg = BitmapFactory.composeBitmap(wrapper, null, null, decoDrawable, bgDrawable);
        // The blank wrapper is recycled once composeBitmap has returned bg, which is the bitmap
        // actually kept.
        wrapper.recycle();
        return new BitmapDrawable(context.getResources(), bg);
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        if (mToolBarStyle == null) {
            // Created on the first call and reused afterwards, tied to the resource theme of the
            // first context passed.
            mToolBarStyle = new Theme.ToolBarStyle(TOOL_BAR_STYLE_ARRAY, getResTheme(context));
        }
        return mToolBarStyle;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        if (mLinkCardStyle == null) {
            // The link card text colors are the nightsky title and link colors, fixed when the
            // style is first built.
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), new int[]{
                    R.color.link_card_title_text_color_nightsky,
                    R.color.link_card_link_text_color_nightsky
            });
        }
        return mLinkCardStyle;
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.theme_nightsky_bg_highlight_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_nightsky_editor_hint_color;
    }

    @Override
    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_nightsky;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_nightsky;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_nightsky;
    }

    @Override
    protected int getBlurRadius() {
        // Blur radius is 120, below the 150 used by the geometry and leaf themes.
        return 120;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_nightsky;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_nightsky_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_nightsky_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_nightsky_dir_indicator_icon_color;
    }
}
