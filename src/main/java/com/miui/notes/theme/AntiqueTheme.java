/*
 * Builds a light, paper-style theme out of layered drawables. The background is a repeating paper
 * bitmap under a decoration layer. The grid card and the editor foreground both use a tiled border
 * drawable. When the default locale is Simplified Chinese (language and country), extra layers are
 * added: a watermark on the grid card, and both a watermark and the creation date as Chinese text
 * on the foreground. getForegroundDrawable also refreshes the inherited mFgBorderPadding each time
 * it runs, so that field matches the most recent foreground. The remaining overrides return fixed
 * resource ids for colors, styles and margins.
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
import com.miui.notes.theme.drawable.DecorationDrawable;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.notes.theme.drawable.RectBitmapDrawable;
import com.miui.notes.theme.drawable.TextDrawable;
import com.miui.notes.theme.drawable.TileDrawable;
import com.miui.notes.tool.util.DateHelper;

import java.util.Locale;

public class AntiqueTheme extends SimpleTheme {

    /**
     * Uses the light common colors and turns off the dark checkbox, matching the light status bar
     * returned below.
     */
    public AntiqueTheme(int theme) {
        super(
                theme,
                R.color.theme_common_primary_color_light,
                R.color.theme_common_secondary_color_light,
                R.color.theme_common_headinfo_color_light,
                R.color.theme_icon_color_light
        );
        mUseDarkCheckBox = false;
        mThemeStyle = R.style.NoteTheme_Edit_Antique;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_antique);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_antique);
    }

    @Override
    public Drawable getIconBg(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.v12_theme_thumb_antique_shadow);
    }

    @Override
    public StatusBarStyle getStatusBarStyle(Context context) {
        return STATUS_BAR_STYLE_LIGHT;
    }

    @Override
    public LinkCardStyle getLinkCardStyle(Context context) {
        // Built once, with the resource theme of the first context that asks, and then cached for
        // every later call.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new LinkCardStyle(getResTheme(context), new int[]{R.color.link_card_title_text_color_antique,
                    R.color.link_card_link_text_color_antique});
        }
        return mLinkCardStyle;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_antique_dir_indicator_icon_color;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_antique_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_antique_dir_indicator_border_color;
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return null;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {

        Resources res = context.getResources();

        BitmapDrawable bitmapDrawable = (BitmapDrawable) res
                .getDrawable(R.drawable.v8_theme_antique_bg);
        // Repeat tiling on both axes lets the single paper bitmap fill a background of any size.
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        int decorationIds[] = new int[] {
                R.drawable.v8_theme_antique_decoration_2,
                R.drawable.v8_theme_antique_decoration_3,
                R.drawable.v8_theme_antique_decoration_4

        };
        DecorationDrawable decorationDrawable =
                new DecorationDrawable(res, decorationIds);
        // The layout array goes straight to DecorationDrawable, which defines its meaning. Only
        // the third and fourth entries depend on resources; they are read from dimensions on every
        // call, so they follow the current density.
        decorationDrawable.setTileMode(
                new int[] {
                        0,
                        53,
                        res.getDimensionPixelSize(R.dimen.v8_theme_antique_decoration_inset_right),
                        res.getDimensionPixelSize(R.dimen.v8_theme_antique_decoration_inset_top),
                        1, 0, 50, 50, 2,
                        0, 20, 60
                }
        );

        // Paper is listed first and the decorations second in the layer array.
        return new LayerDrawable(
                new Drawable[] {
                        bitmapDrawable,
                        decorationDrawable
                }
        );
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        Resources res = context.getResources();
        // The grid card reuses the paper bitmap as a single tile, padded by the same inset on all
        // four sides.
        TileDrawable tileDrawable = new TileDrawable(res, new int[] {R.drawable.v8_theme_antique_bg});
        tileDrawable.setTileMode(
                new int[][]{{0}}
        );
        int gridInset = res.getDimensionPixelSize(R.dimen.v8_theme_antique_grid_inset);
        tileDrawable.setPadding(gridInset, gridInset, gridInset, gridInset);

        RectBitmapDrawable leftRightVerticalDrawable =
                new RectBitmapDrawable(res,
                        new int[] {
                                R.drawable.v8_theme_antique_h_1,
                                R.drawable.v8_theme_antique_h_2,
                                R.drawable.v8_theme_antique_h_3 }, new int[]{R.drawable.v8_theme_antique_v}
                );
        leftRightVerticalDrawable
                .setTileMode(new int[] { 0, 1, 2, 2 }, new int[] { 0 });

        int gridPadding = res.getDimensionPixelSize(R.dimen.v8_theme_antique_grid_padding);
        // The border gets no bottom padding, unlike its other three sides.
        leftRightVerticalDrawable.setPadding(gridPadding, gridPadding, gridPadding, 0);

        LayerDrawable gridContentBg;
        // Layer index 2 exists only in the watermark branch, so the gravity and inset calls for it
        // must stay inside the else block.
        if(!isChineseLanguage()) {
            gridContentBg = new LayerDrawable(
                    new Drawable[] {
                            tileDrawable,
                            leftRightVerticalDrawable
                    }
            );
        } else {
            // Set watermark for Chinese
            gridContentBg = new LayerDrawable(
                    new Drawable[]{
                            tileDrawable,
                            leftRightVerticalDrawable,
                            res.getDrawable(R.drawable.theme_antique_grid_watermark)
                    }
            );
            gridContentBg.setLayerGravity(2, Gravity.RIGHT | Gravity.BOTTOM);
            gridContentBg.setLayerInset(2, 0, 0, res.getDimensionPixelSize(R.dimen.v8_theme_antique_watermark_grid_inset_right),
                    res.getDimensionPixelSize(R.dimen.v8_theme_antique_watermark_grid_inset_bottom));

        }
        return gridContentBg;

    }

    /**
     * Language and country must both match, so zh-CN passes; zh-TW fails on the country and gets
     * no watermark or Chinese date.
     */
    private boolean isChineseLanguage() {
        return Locale.getDefault().getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                && Locale.getDefault().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry());
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long pCreatedTime) {
        Resources res = context.getResources();
        RectBitmapDrawable leftRightVerticalDrawable = new RectBitmapDrawable(res, new int[]{
                R.drawable.v8_theme_antique_h_1,
                R.drawable.v8_theme_antique_h_2,
                R.drawable.v8_theme_antique_h_3
        }, new int[]{R.drawable.v8_theme_antique_v});
        leftRightVerticalDrawable.setTileMode(new int[]{0, 1, 2, 2}, new int[]{0});

        leftRightVerticalDrawable.setPadding(
                res.getDimensionPixelSize(R.dimen.theme_antique_bg_layer_padding_left),
                res.getDimensionPixelSize(R.dimen.v8_theme_antique_title_bg_layer_padding_padding),
                res.getDimensionPixelSize(R.dimen.theme_antique_bg_layer_padding_left),
                res.getDimensionPixelSize(R.dimen.v8_theme_antique_bg_layer_padding_bottom));

        // A new Rect is made on every call and filled from the border drawable's padding,
        // replacing any earlier value in mFgBorderPadding.
        mFgBorderPadding = new Rect();
        leftRightVerticalDrawable.getPadding(mFgBorderPadding);

        LayerDrawable fg;

        if (!isChineseLanguage()) {
            fg = new LayerDrawable(
                    new Drawable[] {
                            leftRightVerticalDrawable,
                            res.getDrawable(R.drawable.v8_theme_antique_decoration_1)});
        } else {
            // Setting title date of antique theme
            String dateString = DateHelper.getDateAsChineseText(pCreatedTime);
            // The text color uses getEditTextColor, so changing that override also changes this
            // date layer.
            TextDrawable textDrawable = new TextDrawable.Builder(context)
                    .setTexts(dateString)
                    .setTextColor(res.getColor(getEditTextColor(context)))
                    .setTextSize(res.getDimensionPixelSize(R.dimen.sns_footer_font_size))
                    .setPadding(0, 0, 0,
                            res.getDimensionPixelSize(R.dimen.v8_theme_dark_text_layer_padding))
                    .setTextGravity(Gravity.CENTER_VERTICAL)
                    .build();
            fg = new LayerDrawable(
                    new Drawable[]{
                            leftRightVerticalDrawable,
                            res.getDrawable(R.drawable.v8_theme_antique_decoration_1),
                            res.getDrawable(R.drawable.theme_antique_watermark),
                            textDrawable
                    });
            // Indices 2 and 3 are the watermark and the date text, which exist only in this
            // branch; index 1 is the decoration in both branches.
            fg.setLayerGravity(2, Gravity.RIGHT | Gravity.BOTTOM);
            fg.setLayerGravity(3, Gravity.BOTTOM);

            fg.setLayerInset(2, 0, 0, res.getDimensionPixelSize(R.dimen.v8_theme_antique_watermark_layer_inset_right), 0);
            // The negative bottom inset is half the bottom padding, which moves the date layer
            // downward; for example, a padding of 40 px gives an inset of -20.
            fg.setLayerInset(3, 0, 0, 0, -res.getDimensionPixelSize(R.dimen.v8_theme_antique_bg_layer_padding_bottom) / 2);
            fg.setLayerHeight(3, res.getDimensionPixelOffset(R.dimen.v8_theme_antique_date_layer_height));
        }
        // Runs for both branches because the decoration sits at index 1 in each array.
        fg.setLayerGravity(1, Gravity.RIGHT | Gravity.TOP);

        int bgLayerInset = res.getDimensionPixelSize(R.dimen.v8_theme_antique_bg_layer_inset);
        // Index 0 is the border drawable. It is inset equally on the left, right and bottom, with
        // its own top inset.
        fg.setLayerInset(0, bgLayerInset,
                res.getDimensionPixelSize(R.dimen.v8_theme_antique_bg_layer_inset_top),
                bgLayerInset,
                bgLayerInset);
        fg.setLayerInset(1, 0,
                res.getDimensionPixelSize(R.dimen.v8_theme_antique_decoration_layer_inset_top),
                res.getDimensionPixelSize(R.dimen.v8_theme_antique_decoration_layer_inset_right),
                0);

        return fg;
    }

    @Override
    protected int getShareLineTop(Context context) {
        return 0;
    }

    @Override
    public Rect getForegroundPadding(Context context) {
        // Cached on first use and taken from dimensions, not from a drawable's padding. Left and
        // right share one value, the top matches the decoration's top inset, and the bottom uses
        // the share inset.
        if (mFgPadding == null) {
            Resources res = context.getResources();
            mFgPadding = new Rect(
                    res.getDimensionPixelSize(R.dimen.theme_antique_bg_layer_padding_left),
                    res.getDimensionPixelSize(R.dimen.v8_theme_antique_decoration_layer_inset_top),
                    res.getDimensionPixelSize(R.dimen.theme_antique_bg_layer_padding_left),
                    res.getDimensionPixelSize(R.dimen.v8_theme_share_inset));
        }
        return mFgPadding;
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        // Picks the newer text appearance when the Mipro font is supported; otherwise it uses the
        // older one. getGridBodyStyle makes the same choice.
        return UIUtils.isMiproFontSupported()
                ? R.style.V12_TextAppearance_Grid_Primary_Light
                : R.style.V8_TextAppearance_Grid_Primary_Light;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return UIUtils.isMiproFontSupported()
                ? R.style.V11_TextAppearance_Grid_Secondary_Light
                : R.style.V8_TextAppearance_Grid_Secondary_Light;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        return R.style.V8_TextAppearance_Grid_Tertiary_Antique;
    }

    @Override
    public ActionBarStyle getActionBarStyle(Context context) {
        // Stores the base style in mActionBarStyle each call and returns it, so the field always
        // holds the latest result.
        mActionBarStyle = super.getActionBarStyle(context);
        return mActionBarStyle;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        return context.getResources().getDimensionPixelSize(
                R.dimen.edit_margin_bottom_ant);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top_ant);
    }

    protected int getBgHighLightColor(Context context) {
        return R.color.note_edit_bg_highlight_antique;
    }
    public int getBlurMixColor(){return R.color.note_edit_blur_mix_color_antique;}
    public int getBlurMixColor2(){return R.color.note_edit_blur_mix_color2_antique;}
    public int getBlurMixColor3(){return R.color.note_edit_blur_mix_color3_antique;}
    protected int getBlurRadius() {
        return 120;
    }
    protected int getEditorHintColor() {
        return R.color.theme_antique_editor_hint_color;
    }
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_antique;
    }

    protected int getEndSignatureMarginTop(Context context){
        return -1;
    }

    @Override
    public int getTouchDeleteForegroundColorRes() {
        return R.color.touch_delete_operation_default_foreground_color;
    }

    @Override
    public int getIconColor() {
        // Returns 0 rather than a color resource id, unlike the icon color passed to the
        // constructor.
        return 0;
    }

    @Override
    protected int getEditTextColor(Context context) {
        // Fixed to the light primary color, the same one given to the constructor as the title
        // color.
        return R.color.theme_common_primary_color_light;
    }
}
