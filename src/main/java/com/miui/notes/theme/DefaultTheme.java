/*
 * Default day/night theme: it adds its own icon, name and thumbnail shadow, and draws the share
 * image as a tiled paper texture under a frame and an inner white panel with fixed padding. It
 * adjusts the share and grid styles returned by the superclass by overwriting a few fields after
 * calling super, so the rest of those styles follows the inherited logic. Signature and title
 * margins come from default-theme dimensions.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.notes.theme.drawable.TileDrawable;
import com.miui.richeditor.theme.Theme;

public class DefaultTheme extends DayNightColorTheme {

    public DefaultTheme(int align) {
        super(align, R.color.v8_theme_bg_color);
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_default);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_default);
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_default_shadow);
    }

    @Override
    public Theme.ShareStyle getShareStyle(Context context, long createTime) {
        // Takes the inherited style and overwrites only its text colour and footer divider flag;
        // every other field stays as the superclass set it.
        Theme.ShareStyle shareStyle = super.getShareStyle(context, createTime);
        shareStyle.mTextColor = R.color.v8_theme_share_text_color;
        shareStyle.mShowFooterDivider = false;
        return shareStyle;
    }

    @Override
    protected Drawable getShareBackground(Context context, long backgroundImageId) {
        Resources resources = context.getResources();
        TileDrawable tile = new TileDrawable(
                resources, new int[] {
                R.drawable.v8_theme_white_share_bg_1,
                R.drawable.v8_theme_white_share_bg_2
        });

        // A one-row index grid that refers to the two share textures by their position in the
        // array above.
        tile.setTileMode(new int[][] {
                { 0, 1 },
        });

        Drawable border = resources.getDrawable(R.drawable.v12_theme_white_share_frame);
        Drawable insideFrameBg = resources.getDrawable(R.drawable.v8_theme_white_share_bg);
        // The layer order is texture tile, frame, inner white panel.
        Drawable[] background = new Drawable[] {
                tile,
                border,
                insideFrameBg
        };

        LayerDrawable ld = new LayerDrawable(background);
        // The top padding is the frame top space plus one pixel, so 20 px becomes 21 px. Both
        // sides use the same horizontal space, and the bottom padding is 0.
        int paddingTop = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.theme_white_share_frame_top_space) + 1;
        int paddingHorizontal = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.note_share_theme_default_frame_horizontal_space);
        ld.setPadding(paddingHorizontal, paddingTop, paddingHorizontal, 0);
        return ld;
    }

    @Override
    protected int getEndSignatureMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.v8_theme_share_signature_margin_top);
    }

    @Override
    protected int getShareTitleAddMarginTop(Context context) {
        // The cast truncates the float dimension, so 10.7 px becomes 10, whereas
        // getDimensionPixelSize, used elsewhere, rounds.
        return (int) context.getResources().getDimension(R.dimen.default_theme_title_add_margin_top);
    }

    @Override
    protected int getEndSignatureMarginBottom(Context context) {
        // getDimensionPixelOffset also drops the fractional part of the dimension.
        return context.getResources().getDimensionPixelOffset(R.dimen.sns_footer_text_margin_bottom_default);
    }

    @Override
    public Theme.GridStyle getGridStyle(Context context) {
        Theme.GridStyle gridStyle = super.getGridStyle(context);
        // Overwrites the icon colour with 0 after the superclass has built the rest of the grid
        // style.
        gridStyle.mIconColor = 0;
        return gridStyle;
    }

    @Override
    protected int getEditTextColor(Context context) {
        // Returns the same primary colour resource as DayNightColorTheme.
        return R.color.theme_common_primary_color;
    }

    @Override
    protected int getShareLineTop(Context context){
        return 0;
    }
}
