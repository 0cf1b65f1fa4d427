/*
 * Defines the arty note theme on top of SimpleTheme by overriding its resource lookups. Fixed
 * colours, text styles and dimensions come straight from R. The editor background is built from a
 * flat colour, four corner images and an edge strip, layered in the custom LayerDrawable. The
 * share image repeats that background build and stacks the foreground frame on top of it, inset at
 * top and bottom. The link-card style and the foreground padding are built on first request and
 * cached in inherited fields, so the Context of that first call decides their values. Some getters
 * return resource ids and others return resolved values, so callers must know which one they get.
 */
package com.miui.notes.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.drawable.ArtyBackgroundDrawable;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.richeditor.theme.Theme;

public class ArtyTheme extends SimpleTheme {
    public ArtyTheme(int id) {
        // ColorTheme calls the same super constructor with primary, secondary, header-info and
        // icon colours in that order, so here the light secondary colour fills both the secondary
        // and the header-info slots.
        super(id,
                R.color.theme_common_primary_color_light,
                R.color.theme_common_secondary_color_light,
                R.color.theme_common_secondary_color_light,
                R.color.theme_icon_color_light);
        mUseDarkCheckBox = false;
        mThemeStyle = R.style.NoteTheme_Edit_Arty;
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.v12_theme_thumb_arty);
    }

    @Override
    public String getName(Context context) {
        return context.getResources().getString(R.string.theme_title_arty);
    }

    @Override
    public Theme.StatusBarStyle getStatusBarStyle(Context context) {
        return STATUS_BAR_STYLE_LIGHT;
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
    public Theme.LinkCardStyle getLinkCardStyle(Context context) {
        // Built on the first call from that call's resource theme, then returned for every later
        // call, even one made with a different context. The array holds the title colour first and
        // the link colour second.
        if (mLinkCardStyle == null) {
            mLinkCardStyle = new Theme.LinkCardStyle(getResTheme(context),
                    new int[] { R.color.link_card_title_text_color_arty,R.color.link_card_link_text_color_arty });
        }
        return mLinkCardStyle;
    }

    @Override
    protected Drawable getBackgroundDrawable(Context context) {
        Resources resources = context.getResources();
        // This edge strip becomes the last layer (index 5). It receives the left and right inset
        // images in that order.
        ArtyBackgroundDrawable bgLeftDrawable = new ArtyBackgroundDrawable(resources,
                new int[] {R.drawable.v8_theme_arty_bg_left_inset,
                        R.drawable.v8_theme_arty_bg_right_inset });

        // These four tile-mode values must stay identical to the ones in getShareBackground, which
        // builds the same strip.
        int[] gravity = new int[4];
        gravity[0] = 0;
        gravity[1] = 3;
        gravity[2] = 1;
        gravity[3] = 5;
        bgLeftDrawable.setTileMode(gravity);

        // Layer order matters: index 0 is the flat colour, indices 1 to 4 are the corners and
        // index 5 is the strip. The setLayerGravity and setLayerInset calls below address layers
        // by these indices, so inserting a layer shifts every one of those calls.
        LayerDrawable bgDrawable = new LayerDrawable(new Drawable[] {
                new ColorDrawable(resources.getColor(R.color.v8_theme_arty_bg_color)),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_top_left),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_top_right),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_bottom_left),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_bottom_right),
                bgLeftDrawable});
        // Layer 0 gets no gravity call, and each corner image is pinned to its own corner.
        bgDrawable.setLayerGravity(1, Gravity.TOP | Gravity.LEFT);
        bgDrawable.setLayerGravity(2, Gravity.TOP | Gravity.RIGHT);
        bgDrawable.setLayerGravity(3, Gravity.BOTTOM | Gravity.LEFT);
        bgDrawable.setLayerGravity(4, Gravity.BOTTOM | Gravity.RIGHT);

        int backgroundInsetBottom = resources.getDimensionPixelSize(R.dimen.v8_theme_arty_bg_inset_bottom);

        // Only the top-right corner (layer 2) gets a nonzero top inset, taken from the right_top
        // dimension.
        bgDrawable.setLayerInset(2, 0,
                resources.getDimensionPixelSize(R.dimen.v8_theme_arty_bg_inset_right_top), 0, 0);

        // The strip (layer 5) is held off the bottom edge by the bottom inset read above.
        bgDrawable.setLayerInset(5, 0, 0, 0, backgroundInsetBottom);
        return bgDrawable;
    }

    @Override
    protected Drawable getForegroundDrawable(Context context, long modifiedDate) {
        Resources resources = context.getResources();
        // Replaces the border padding on every call, including the call made from
        // getShareBackground, so the field always holds the values from the latest call. Left and
        // right share one dimension, top is zero and bottom uses the fg inset bottom dimension.
        // The frame drawable itself is returned exactly as loaded.
        mFgBorderPadding = new Rect();
        mFgBorderPadding.left = mFgBorderPadding.right = resources
                .getDimensionPixelSize(R.dimen.theme_arty_inset_padding_left_right);
        mFgBorderPadding.top = 0;
        mFgBorderPadding.bottom = resources.getDimensionPixelSize(R.dimen.v8_theme_arty_fg_inset_bottom);
        Drawable fgDrawable = resources.getDrawable(R.drawable.v12_theme_arty_bg_frame_inset);
        return fgDrawable;
    }

    @Override
    protected Drawable getShareBackground(Context context, long modifiedDate) {
        Resources resources = context.getResources();
        // Rebuilds the same six-layer background as getBackgroundDrawable, with the same strip
        // tile modes, gravities and insets; a change to one must be mirrored in the other.
        ArtyBackgroundDrawable bgLeftDrawable = new ArtyBackgroundDrawable(resources,
                new int[] {R.drawable.v8_theme_arty_bg_left_inset,
                        R.drawable.v8_theme_arty_bg_right_inset });

        int[] gravity = new int[4];
        gravity[0] = 0;
        gravity[1] = 3;
        gravity[2] = 1;
        gravity[3] = 5;
        bgLeftDrawable.setTileMode(gravity);

        LayerDrawable bgDrawable = new LayerDrawable(new Drawable[] {
                new ColorDrawable(resources.getColor(R.color.v8_theme_arty_bg_color)),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_top_left),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_top_right),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_bottom_left),
                resources.getDrawable(R.drawable.v8_theme_arty_bg_bottom_right),
                bgLeftDrawable});
        bgDrawable.setLayerGravity(1, Gravity.TOP | Gravity.LEFT);
        bgDrawable.setLayerGravity(2, Gravity.TOP | Gravity.RIGHT);
        bgDrawable.setLayerGravity(3, Gravity.BOTTOM | Gravity.LEFT);
        bgDrawable.setLayerGravity(4, Gravity.BOTTOM | Gravity.RIGHT);

        int backgroundInsetTop = resources.getDimensionPixelSize(R.dimen.v8_theme_arty_bg_inset_top);
        int backgroundInsetBottom = resources.getDimensionPixelSize(R.dimen.v8_theme_arty_bg_inset_bottom);
        bgDrawable.setLayerInset(2, 0,
                resources.getDimensionPixelSize(R.dimen.v8_theme_arty_bg_inset_right_top), 0, 0);
        bgDrawable.setLayerInset(5, 0, 0, 0, backgroundInsetBottom);
        // The frame from getForegroundDrawable is wrapped in an InsetDrawable that pulls it in by
        // the share inset at top and bottom only. For example, with a 20px inset on a 1000px-tall
        // share image, the frame spans from 20 to 980.
        int imageRetangleTearLineOffset = context.getResources()
                .getDimensionPixelSize(R.dimen.v8_theme_share_inset);
        Drawable foreground = new InsetDrawable(getForegroundDrawable(context, modifiedDate), 0,
                imageRetangleTearLineOffset, 0,
                imageRetangleTearLineOffset);
        // The background comes first and the frame second, so the frame draws over the background.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{bgDrawable, foreground});
        return drawable;
    }

    @Override
    public Rect getForegroundPadding(Context context) {
        // Cached after the first call, so a later change in resources does not update it. Rect
        // takes left, top, right, bottom: left comes from the title padding dimension, while top,
        // right and bottom use the fg inset dimensions.
        if (mFgPadding == null) {
            Resources resources = context.getResources();

            mFgPadding = new Rect();
            mFgPadding = new Rect(resources.getDimensionPixelSize(R.dimen.theme_arty_title_fg_inset_padding),
                    resources.getDimensionPixelSize(R.dimen.v8_theme_arty_fg_inset_top),
                    resources.getDimensionPixelSize(R.dimen.v8_theme_arty_fg_inset_right),
                    resources.getDimensionPixelSize(R.dimen.v8_theme_arty_fg_inset_bottom));
        }

        return mFgPadding;
    }

    @Override
    protected int getGridBorderColor(Context context) {
        // Returns a resolved colour value, not a resource id, unlike getBgHighLightColor and the
        // other colour getters below.
        return context.getResources().getColor(R.color.theme_main_color);
    }

    @Override
    protected int getGridBorderWidth(Context context) {
        return 1;
    }

    @Override
    protected int getEndSignatureMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.art_theme_end_signature_top);
    }

    @Override
    protected int getEndSignatureMarginBottom(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.art_theme_end_signature_bottom);
    }

    @Override
    protected Drawable getGridBorder(Context context) {
        return null;
    }

    @Override
    protected Drawable getGridContentBackground(Context context) {
        return context.getResources().getDrawable(R.drawable.v8_theme_arty_grid_bg);
    }

    @Override
    protected int getGridTitleStyle(Context context) {
        // Uses the V12 title appearance when UIUtils.isMiproFontSupported() is true and the V8 one
        // otherwise. The body style below makes the same test but uses V11 in the supported case.
        return UIUtils.isMiproFontSupported()
                ?R.style.V12_TextAppearance_Grid_Primary_Light
                :R.style.V8_TextAppearance_Grid_Primary_Light;
    }

    @Override
    protected int getGridBodyStyle(Context context) {
        return UIUtils.isMiproFontSupported()
                ?R.style.V11_TextAppearance_Grid_Secondary_Light
                :R.style.V8_TextAppearance_Grid_Secondary_Light;
    }

    @Override
    protected int getGridTimeStyle(Context context) {
        // The time style skips the font check and returns the arty variant in every case.
        return R.style.V8_TextAppearance_Grid_Tertiary_Arty;
    }

    @Override
    protected int getBgHighLightColor(Context context) {
        return R.color.note_edit_bg_highlight_arty;
    }

    @Override
    protected int getEditorHintColor() {
        return R.color.theme_arty_editor_hint_color;
    }

    @Override
    protected int getDirIndicatorBgColor() {
        return R.color.theme_arty_dir_indicator_bg_color;
    }

    @Override
    protected int getDirIndicatorBorderColor() {
        return R.color.theme_arty_dir_indicator_border_color;
    }

    @Override
    protected int getDirIndicatorIconColor() {
        return R.color.theme_arty_dir_indicator_icon_color;
    }

    @Override
    protected int getEditInputBgColor() {
        return R.color.annotation_edit_bg_color_arty;
    }

    @Override
    protected int getEditTextColor(Context context) {
        // Returns a colour resource id even though it takes a Context, like the other colour
        // getters here.
        return R.color.theme_dark_text_color;
    }

    @Override
    public Drawable getIconBg(Context context) {
        // Shares the thumb_default_shadow drawable as the thumbnail background instead of an
        // arty-specific one.
        return ContextCompat.getDrawable(context,
                R.drawable.v12_theme_thumb_default_shadow);
    }

    @Override
    public Theme.ActionBarStyle getActionBarStyle(Context context) {
        // Unlike getLinkCardStyle, this asks the superclass on every call and overwrites
        // mActionBarStyle with the result each time.
        mActionBarStyle = super.getActionBarStyle(context);
        return mActionBarStyle;
    }

    @Override
    protected int getShareLineTop(Context context) {
        return 0;
    }

    @Override
    public int getTitleMarginBottom(Context context) {
        // Uses arty-specific margin dimensions, where CandyTheme and ColorTheme use the shared
        // edit_margin ones.
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_bottom_art);
    }

    @Override
    public int getTitleMarginTop(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.edit_margin_top_art);
    }

    @Override
    public int getBlurMixColor() {
        // The three blur mix colours are all returned as resource ids.
        return R.color.note_edit_blur_mix_color_arty;
    }

    @Override
    public int getBlurMixColor2() {
        return R.color.note_edit_blur_mix_color2_arty;
    }

    @Override
    public int getBlurMixColor3() {
        return R.color.note_edit_blur_mix_color3_arty;
    }
}
