/*
 * Defines the leaf look on AnimTheme, following the pattern of the other animated themes: fixed
 * resource ids go to the superclass, and a background bitmap is composed from a webp base and two
 * scaled leaf images. Unlike the geometry theme, it also sets an edit theme style and a shadowed
 * icon background. Besides the lazily created link card style, it has a lazily created toolbar
 * style.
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

public class LeafTheme extends AnimTheme {

    public LeafTheme(int id) {
        // The primary grid text style depends on UIUtils.isMiproFontSupported() at construction
        // time, which chooses between the V12 and V8 leaf styles.
        super(
                id,
                R.drawable.v12_theme_thumb_leaf,
                R.string.theme_title_leaf,
                R.color.theme_leaf_primary_color,
                R.color.theme_leaf_secondary_color,
                R.color.theme_leaf_headinfo_color,
                R.color.theme_leaf_icon_color_n,
                UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Leaf : R.style.V8_TextAppearance_Grid_Primary_Leaf,
                R.style.V12_TextAppearance_Grid_Secondary_Leaf,
                R.style.V12_TextAppearance_Grid_Tertiary_Leaf,
                R.color.theme_leaf_cursor_color,
                R.color.theme_leaf_cursor_handle_color,
                R.color.theme_leaf_high_light_color,
                R.color.theme_leaf_linked_color,
                R.color.theme_leaf_done_text_color);
        mResName = "theme_leaf";
        // mResName and mThemeStyle are assigned after super(...) returns, so they hold their leaf
        // values only once the constructor has finished.
        mThemeStyle = R.style.NoteTheme_Edit_Leaf;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_grid_leaf);
    }

    @Override
    public Drawable getIconBg(Context context) {
        // Fetched anew through ContextCompat on each call rather than cached.
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_leaf_shadow);
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        // Leaf images scale as density * 1.8 / 2.75: 1.8 at density 2.75 and about 1.31 at density
        // 2.0, so they are drawn larger than the geometry shapes.
        float scale = context.getResources().getDisplayMetrics().density * 1.8f / 2.75f;
        Bitmap imgBg = getImageFromAssetsFile(context, "animtheme/theme_leaf/bg.webp", 1.0f);
        BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), imgBg);
        Bitmap leaf1 = getImageFromAssetsFile(context, "animtheme/theme_leaf/leaf1.png", scale);
        Bitmap leaf2 = getImageFromAssetsFile(context, "animtheme/theme_leaf/leaf2.png", scale);
        DecorationDrawable decoDrawable = new DecorationDrawable(context.getResources(), new Bitmap[]{leaf1, leaf2});
        // One four-value row per leaf bitmap; the first value of each row indexes the array above,
        // so the row starting with 1 refers to leaf2.
        int[] tiles = new int[]{
                0, 53, 0, 0,
                1, 85, -50, 0,
        };
        decoDrawable.setTileMode(tiles);
        Bitmap bg = BitmapFactory.composeBitmap(imgBg, null, null, decoDrawable, bgDrawable);
        // The base bitmap is freed only after composeBitmap has produced bg; bgDrawable, which
        // wraps it, is not used afterwards.
        imgBg.recycle();
        return new BitmapDrawable(context.getResources(), bg);
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        // Created on the first call from TOOL_BAR_STYLE_ARRAY and the first caller's resource
        // theme, then returned unchanged.
        if (mToolBarStyle == null) {
            mToolBarStyle = new Theme.ToolBarStyle(TOOL_BAR_STYLE_ARRAY, getResTheme(context));
        }
        return mToolBarStyle;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), new int[]{
                    R.color.link_card_title_text_color_leaf,
                    R.color.link_card_link_text_color_leaf
            });
        }
        return mLinkCardStyle;
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.theme_leaf_bg_highlight_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_leaf_editor_hint_color;
    }

    @Override
    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_leaf;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_leaf;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_leaf;
    }

    @Override
    protected int getBlurRadius() {
        return 150;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_leaf;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_leaf_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_leaf_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_leaf_dir_indicator_icon_color;
    }
}
