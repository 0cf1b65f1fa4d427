/*
 * Supplies the geometry look on top of AnimTheme: the constructor hands the superclass a fixed set
 * of drawable, string, color and style resource ids, and each override returns either another
 * resource id or a drawable built from them. getBackgroundDrawable does the real work. It loads a
 * base picture plus six decoration bitmaps from assets, places them through a DecorationDrawable
 * tile table, and flattens everything into one bitmap with miuix BitmapFactory.composeBitmap. The
 * link card style is built on first request and then kept in mLinkCardStyle.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.DecorationDrawable;
import com.miui.richeditor.theme.Theme;

import miuix.graphics.BitmapFactory;

public class GeometryTheme extends AnimTheme {

    public GeometryTheme(int id) {
        // The primary grid text style is picked once, here: the V12 style when
        // UIUtils.isMiproFontSupported() is true, otherwise the V8 one. The secondary and tertiary
        // styles are the same in both cases.
        super(
                id,
                R.drawable.v12_theme_thumb_geometry,
                R.string.theme_title_geometry,
                R.color.theme_geometry_primary_color,
                R.color.theme_geometry_secondary_color,
                R.color.theme_geometry_headinfo_color,
                R.color.theme_geometry_icon_color_n,
                UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Geometry : R.style.V8_TextAppearance_Grid_Primary_Geometry,
                R.style.V12_TextAppearance_Grid_Secondary_Geometry,
                R.style.V12_TextAppearance_Grid_Tertiary_Geometry,
                R.color.theme_geometry_cursor_color,
                R.color.theme_geometry_cursor_handle_color,
                R.color.theme_geometry_high_light_color,
                R.color.theme_geometry_linked_color,
                R.color.theme_geometry_done_text_color);
        mResName = "theme_geometry";
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_grid_geometry);
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        // The base picture is loaded at scale 1.0 and also wrapped in bgDrawable, so it reaches
        // composeBitmap both as a bitmap and as a drawable layer.
        Bitmap imgBg = getImageFromAssetsFile(context, "animtheme/theme_geometry/bg.png", 1.0f);
        BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), imgBg);
        Bitmap imgMask1 = getImageFromAssetsFile(context, "animtheme/theme_geometry/mask1.png", 1.0f);
        Bitmap imgMask2 = getImageFromAssetsFile(context, "animtheme/theme_geometry/mask2.png", 1.0f);
        // Scale for the geometry shapes grows with screen density: at density 2.75 it is 0.5, and
        // at density 2.0 it is about 0.36. The masks above keep scale 1.0.
        float scale = context.getResources().getDisplayMetrics().density * 0.5f / 2.75f;
        Bitmap imgGeometry1 = getImageFromAssetsFile(context, "animtheme/theme_geometry/geometry1.png", scale);
        Bitmap imgGeometry2 = getImageFromAssetsFile(context, "animtheme/theme_geometry/geometry2.png", scale);
        Bitmap imgGeometry3 = getImageFromAssetsFile(context, "animtheme/theme_geometry/geometry3.png", scale);
        Bitmap imgGeometry4 = getImageFromAssetsFile(context, "animtheme/theme_geometry/geometry4.png", scale);
        // Array order fixes the indices used in tiles: 0 is geometry4, 1 geometry2, 2 geometry3, 3
        // geometry1, and 4 and 5 are the two masks.
        DecorationDrawable decoDrawable = new DecorationDrawable(context.getResources(), new Bitmap[]{imgGeometry4,
                imgGeometry2, imgGeometry3, imgGeometry1, imgMask1, imgMask2});
        // Four values per decoration bitmap, starting with its index in the array above
        int[] tiles = new int[]{
                0, 53, -265, 160,
                1, 51, 80, 0,
                2, 51, 80, 600,
                3, 53, -15, 80,
                4, 51, 0, 0,
                5, 53, 0, 0
        };
        decoDrawable.setTileMode(tiles);
        Bitmap bg = BitmapFactory.composeBitmap(imgBg, null, null, decoDrawable, bgDrawable);
        // Recycled only after composeBitmap has returned, because bgDrawable still wraps imgBg
        // during composition; only the new bitmap bg is kept.
        imgBg.recycle();
        return new BitmapDrawable(context.getResources(), bg);
    }

    /**
     * Like the other int getters here, this returns a resource id rather than a resolved color,
     * and it ignores the context.
     */
    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.theme_geometry_bg_highlight_color;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_geometry_editor_hint_color;
    }

    @Override
    public int getBlurMixColor() {
        return R.color.note_edit_blur_mix_color_geometry;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_geometry;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_geometry;
    }

    @Override
    protected int getBlurRadius() {
        return 150;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        return TOOL_BAR_STYLE_DARK;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        // Built once from the resource theme of the first caller's context; later calls return the
        // cached object whatever context they pass.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), new int[]{
                    R.color.link_card_title_text_color_geometry,
                    R.color.link_card_link_text_color_geometry
            });
        }
        return mLinkCardStyle;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_geometry;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_geometry_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_geometry_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_geometry_dir_indicator_icon_color;
    }
}
