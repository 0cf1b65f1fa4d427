/*
 * Holds the pixel sizes used to render shared content. They are read from resources once, when the
 * object is built, and are exposed through getters next to three fixed constants. getConfig
 * creates a new instance on each call and caches nothing, so every call reads the resources again.
 * The constructor calls the overridable initRenderSize, and the fields are protected, so a
 * subclass can supply its own sizes.
 */
package com.miui.richeditor.share;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.miui.notes.R;

public class RenderConfig {
    /**
     * Public, so callers can read it directly as well as through getTitleLineGap.
     */
    public static final float TITLE_LINE_GAP = 1.14f;
    private static final int LINE_COLOR = 0xffd8d8d8;
    private static final float CONTENT_LINE_GAP = 1f;

    protected int mWidth;
    protected int mMaxTitleTextSize;
    protected int mMinTitleTextSize;
    protected int mContentTextSize;
    protected int mFooterTextSize;
    protected int mParagraphSpacing;
    protected int mHeaderMarginBottom;

    protected int mFooterDividerMarginHorizontal;
    protected int mFooterDividerMarginBottom;
    protected int mImageRadius;

    protected int mLinkCardRadius;

    /**
     * Each call builds a new instance and nothing is shared between callers.
     */
    public static RenderConfig getConfig(Context context) {
        return new RenderConfig(context);
    }

    /**
     * initRenderSize runs from the constructor. An override in a subclass therefore runs before
     * that subclass's own field initializers, which can then overwrite values set in the override.
     */
    protected RenderConfig(Context context) {
        initRenderSize(context);
    }

    protected void initRenderSize(Context context) {
        Resources resources = context.getResources();
        int width = resources.getDimensionPixelSize(R.dimen.sns_content_width);
        // A width dimension of 0 falls back to the display's pixel width. getDimensionPixelSize
        // only returns 0 when the resource itself is 0, since it rounds any nonzero size up to at
        // least 1 pixel.
        if (width == 0) {
            DisplayMetrics metrics = resources.getDisplayMetrics();
            width = metrics.widthPixels;
        }
        mWidth = width;
        mMaxTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_max);
        mMinTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_min);
        mContentTextSize = resources.getDimensionPixelSize(R.dimen.sns_content_font_size);
        mFooterTextSize = resources.getDimensionPixelSize(R.dimen.sns_footer_font_size);
        mParagraphSpacing = resources.getDimensionPixelSize(R.dimen.v8_theme_share_paragraph_space);

        // Margins use getDimensionPixelOffset, which truncates, while sizes use
        // getDimensionPixelSize, which rounds. For example, 10.6px becomes 10 here but 11 above.
        mHeaderMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_title_layout_margin_bottom);
        mFooterDividerMarginHorizontal = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_horizontal);
        mFooterDividerMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_bottom);

        mImageRadius = resources.getDimensionPixelSize(R.dimen.v12_grid_item_shape_radius);
        mLinkCardRadius = resources.getDimensionPixelSize(R.dimen.link_card_span_radius);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getMaxTitleTextSize() {
        return mMaxTitleTextSize;
    }

    /**
     * Deprecated, but initRenderSize still fills the field, so existing callers keep getting a
     * value.
     */
    @Deprecated
    public int getMinTitleTextSize() {
        return mMinTitleTextSize;
    }

    public int getContentTextSize() {
        return mContentTextSize;
    }

    public int getFooterTextSize() {
        return mFooterTextSize;
    }

    public int getParagraphSpacing() {
        return mParagraphSpacing;
    }

    public int getHeaderMarginBottom() {
        return mHeaderMarginBottom;
    }

    public int getFooterDividerMarginHorizontal() {
        return mFooterDividerMarginHorizontal;
    }

    public int getFooterDividerMarginBottom() {
        return mFooterDividerMarginBottom;
    }

    public int getImageRadius() {
        return mImageRadius;
    }

    public int getLinkCardRadius() {
        return mLinkCardRadius;
    }

    public float getContentLineGap() {
        return CONTENT_LINE_GAP;
    }

    public int getLineColor() {
        return LINE_COLOR;
    }

    public float getTitleLineGap() {
        return TITLE_LINE_GAP;
    }
}
