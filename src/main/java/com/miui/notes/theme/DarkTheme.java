/*
 * Provides a dark paper theme built from tiled textures, frames and text drawables, with every
 * colour and style taken from fixed dark resource ids rather than constructor arguments. The
 * background tiles two textures under a shadow. The foreground stacks a frame, a marker and text
 * showing the note's creation day and year. The share image combines the background, an inset copy
 * of the foreground and a footer signature. getForegroundDrawable also replaces the inherited
 * mFgBorderPadding, and getShareBackground calls it, so both refresh that rectangle. The grid
 * styles switch between two style families depending on whether the Mipro font is supported.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.notes.theme.drawable.TextDrawable;
import com.miui.notes.theme.drawable.TileDrawable;
import com.miui.notes.tool.ResourceParser;
import com.miui.richeditor.theme.Theme;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DarkTheme extends SimpleTheme {

    /**
     * The dark secondary colour is passed twice, for the secondary slot and the last slot.
     * mThemeStyle is set after super returns, so it replaces any value the superclass assigned.
     */
    public DarkTheme(int align) {
        super(align, R.color.theme_common_primary_color_dark, R.color.theme_common_secondary_color_dark,
                R.color.theme_common_headinfo_color_dark, R.color.theme_common_secondary_color_dark);
        mThemeStyle = R.style.NoteTheme_Edit_Dark;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_dark);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_dark);
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_default_shadow);
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        TileDrawable tile = new TileDrawable(
                context.getResources(), new int[] {
                        R.drawable.v8_theme_dark_bg_1, R.drawable.v8_theme_dark_bg_2
                });
        // The index grid refers to the two textures by their position in the array above; its
        // second row reverses the first.
        tile.setTileMode(new int[][] {
                { 0, 1 },
                { 1, 0 }
        });
        // The shadow follows the tile in the layer array.
        Drawable backgrounds = context.getResources().getDrawable(R.drawable.v8_theme_dark_shadow);

        return new LayerDrawable(new Drawable[] {
                tile,
                backgrounds
        });
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long createTime) {
        // Both formats use Locale.US, so month abbreviations and digits do not depend on the
        // device locale; createTime is read as epoch milliseconds, as Date(long) expects.
        SimpleDateFormat df = new SimpleDateFormat("MMM.d", Locale.US);
        Date date = new Date(createTime);
        String currentDate = df.format(date);
        String currentYear = new SimpleDateFormat("yyyy", Locale.US).format(date);
        // The date text gets 0.8 of this base size and the year 0.9; for example, a base of 40 px
        // gives 32 px and 36 px.
        float baseTextSize = ResourceParser.TextAppearanceResources.getSpecialFontSize(context, 1);

        Drawable tile = new TextDrawable.Builder(context)
                .setTexts(currentDate, currentYear)
                .setTextSizes(0.8f * baseTextSize, baseTextSize * 0.9f)
                .setTypeface(Typeface.create("times", Typeface.NORMAL))
                .setTextColor(context.getResources().getColor(getEditTextColor(context)))
                .setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.v8_theme_dark_text_layer_padding))
                .setTextGravity(Gravity.CENTER_HORIZONTAL)
                .build();
        Drawable[] foregrounds = new Drawable[] {
                context.getResources().getDrawable(R.drawable.v8_theme_dark_bg_frame_inset),
                context.getResources().getDrawable(R.drawable.v8_theme_dark_signed_point),
                tile
        };
        LayerDrawable layerDrawable = new LayerDrawable(foregrounds);
        // Layers 1 and 2, the marker and the text, are pinned bottom-centre. Layer 2 is also
        // raised from the bottom edge by the year-layer inset.
        layerDrawable.setLayerGravity(1, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        layerDrawable.setLayerGravity(2, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        layerDrawable.setLayerInset(2, 0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.v8_theme_dark_year_layer_inset));
        Resources res = context.getResources();
        // A new rectangle replaces mFgBorderPadding on each call. Its top reuses the same
        // year-layer inset dimension applied to layer 2 above.
        mFgBorderPadding = new Rect();
        mFgBorderPadding.left = res.getDimensionPixelSize(R.dimen.theme_dark_out_padding_left);
        mFgBorderPadding.right = res.getDimensionPixelSize(R.dimen.theme_dark_out_padding_right);
        mFgBorderPadding.top = res.getDimensionPixelSize(R.dimen.v8_theme_dark_year_layer_inset);
        mFgBorderPadding.bottom = res.getDimensionPixelSize(R.dimen.v8_theme_dark_padding_bottom);
        return layerDrawable;
    }

    /**
     * Cached after the first call. Left and right both use the header padding; top and bottom use
     * the dark top and bottom paddings.
     */
    public Rect getForegroundPadding(Context context) {
        if (mFgPadding == null) {
            Resources res = context.getResources();
            mFgPadding = new Rect(
                    res.getDimensionPixelSize(R.dimen.theme_dark_header_padding),
                    res.getDimensionPixelSize(R.dimen.v8_theme_dark_padding_top),
                    res.getDimensionPixelSize(R.dimen.theme_dark_header_padding),
                    res.getDimensionPixelSize(R.dimen.v8_theme_dark_padding_bottom));
        }
        return mFgPadding;
    }

    @Override
    protected Drawable getShareBackground(Context context, long createTime) {
        Resources res = context.getResources();
        // The foreground is inset by this amount at both top and bottom; its width is not changed.
        int shareForegroundInset = res.getDimensionPixelSize(R.dimen.v8_theme_share_inset);

        Drawable bg = getBackgroundDrawable(context);

        // This call also rebuilds mFgBorderPadding as a side effect.
        Drawable dark = getForegroundDrawable(context, createTime);
        Drawable background = new InsetDrawable(dark, 0, shareForegroundInset, 0, shareForegroundInset);

        Drawable signature = getSignatureDrawable(context);

        // The layer order is background, signature, foreground. Index 1 in the setLayerInset and
        // setLayerGravity calls below is the signature, so reordering this array would move those
        // settings to a different layer.
        Drawable share = new LayerDrawable(new Drawable[] {
                bg,
                signature,
                background
        });
        ((LayerDrawable) share).setLayerInset(1, 0, 0, 0, res.getDimensionPixelSize(R.dimen.v8_theme_dark_share_signature_margin_bottom));
        ((LayerDrawable) share).setLayerGravity(1, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        return share;
    }

    /**
     * Builds a new single-line footer text drawable on each call, using the footer string, the
     * footer font size and the dark signature colour.
     */
    private Drawable getSignatureDrawable(Context context) {
        final Resources res = context.getResources();
        int signatureTextSize = res.getDimensionPixelSize(R.dimen.sns_footer_font_size);
        int signatureTextColor = res.getColor(R.color.v8_theme_dark_share_signature_text_color);
        String text = res.getString(R.string.sns_footer_text);
        return new TextDrawable.Builder(context)
                .setTextSize(signatureTextSize)
                .setTexts(text)
                .setTextColor(signatureTextColor)
                .build();
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        // Returns a shared constant rather than an object built and cached per instance.
        return STATUS_BAR_STYLE_DARK;
    }

    @Override
    public Theme.ToolBarStyle getToolBarStyle(Context context) {
        return TOOL_BAR_STYLE_DARK;
    }

    @Override
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        // Built once, with the title colour first and the link colour second, the same order
        // DarkColorTheme passes its link colours in.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context), new int[] {
                    R.color.link_card_title_text_color_dark,
                    R.color.link_card_link_text_color_dark
            });
        }
        return mLinkCardStyle;
    }

    @Override
    protected int getEditTextColor(Context context) {
        return R.color.theme_common_primary_color_dark;
    }

    @Override
    protected int getEditTextGravity(Context context) {
        return Gravity.START;
    }

    @Override
    protected int getEndSignatureMarginTop(Context context) {
        return -1;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        // Secondary grid text uses the V11 style when the Mipro font is supported and the V8 style
        // otherwise.
        return UIUtils.isMiproFontSupported() ? R.style.V11_TextAppearance_Grid_Secondary_Dark : R.style.V8_TextAppearance_Grid_Secondary_Dark;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        // Returns the frame resource as loaded; its stroke is not changed.
        return context.getResources().getDrawable(R.drawable.v12_ic_grid_item_frame);
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        TileDrawable tile = new TileDrawable(
                context.getResources(), new int[] {
                R.drawable.v8_theme_dark_bg_1, R.drawable.v8_theme_dark_bg_2
                });
        // This uses the same two textures and index grid as getBackgroundDrawable, but adds
        // padding for grid items.
        tile.setTileMode(new int[][] {
                { 0, 1 },
                { 1, 0 }
        });
        // The left dimension sets both horizontal sides. For example, 12 px left and 8 px top give
        // padding of 12, 8, 12 and the separate bottom dimension.
        int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.v8_theme_dark_grid_padding_left);
        int paddingVertical = context.getResources().getDimensionPixelSize(R.dimen.v11_theme_dark_grid_padding_top);
        tile.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, context.getResources().getDimensionPixelSize(R.dimen.v8_theme_dark_grid_padding_bottom));
        return tile;
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        // Primary grid text uses the V12 style when the Mipro font is supported and the V8 style
        // otherwise.
        return UIUtils.isMiproFontSupported() ? R.style.V12_TextAppearance_Grid_Primary_Dark : R.style.V8_TextAppearance_Grid_Primary_Dark;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return R.style.V8_TextAppearance_Grid_Tertiary_Dark;
    }

    @Override
    public  Theme.ActionBarStyle getActionBarStyle(Context context) {
        return ACTION_BAR_STYLE_DARK;
    }

    @Override
    public int getIconColor() {
        // Returns a colour resource id, not a resolved colour.
        return R.color.note_item_checked_color;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        // Both title margins are converted to pixels from the shared edit margin dimensions.
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_bottom);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top);
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.theme_common_bg_highlight_dark;
    }

    @Override
    public int getBlurMixColor() {
        // The blur mix colours are returned as resource ids, unlike DarkColorTheme, which returns
        // the values it was constructed with.
        return R.color.note_edit_blur_mix_color_dark;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_dark;
    }

    @Override
    public int getBlurMixColor3(){
        return R.color.note_edit_blur_mix_color3_dark;
    }

    @Override
    protected int getBlurRadius() {
        // This is the same fixed blur radius of 150 that DarkColorTheme uses.
        return 150;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_dark_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_dark_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_dark_dir_indicator_icon_color;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_dark;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_dark_editor_hint_color;
    }

    @Override
    public int getTouchDeleteForegroundColorRes() {
        return  R.color.touch_delete_operation_dark_foreground_color;
    }

    @Override
    protected int getShareLineTop(Context context){
        return 0;
    }
}
