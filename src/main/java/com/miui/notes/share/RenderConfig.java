/*
 * Reads the dimensions used to render shared notes from app resources and exposes them through
 * getters, alongside a few fixed constants. Callers obtain an instance through getConfig. The
 * width falls back to the screen width when its dimension resolves to zero, and every other
 * resource value is taken as it is.
 */
package com.miui.notes.share;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.miui.notes.R;

public class RenderConfig {

    /**
     * Color.rgb fixes alpha at 0xFF, so lines drawn with this color are fully opaque.
     */
    private static final int LINE_COLOR = Color.rgb(0xD8, 0xD8, 0xD8);
    /**
     * The title and content line gaps are fixed multipliers here rather than resource values, so
     * changing them means changing code.
     */
    private static final float TITLE_LINE_GAP = 1.0F;
    private static final float CONTENT_LINE_GAP = 1.0F;

    private int mWidth;
    private int mMaxTitleTextSize;
    private int mMinTitleTextSize;
    private int mContentTextSize;
    private int mFooterTextSize;
    private int mParagraphSpacing;
    private int mHeaderMarginBottom;
    private int mFooterDividerMarginHorizontal;
    private int mFooterDividerMarginBottom;

    private RenderConfig(Context context) {
        Resources resources = context.getResources();
        mWidth = resources.getDimensionPixelSize(R.dimen.sns_content_width);
        // A zero width dimension is treated as unset and replaced with the display width in
        // pixels, e.g. a 1080-pixel-wide screen yields 1080.
        if (mWidth == 0) {
            mWidth = resources.getDisplayMetrics().widthPixels;
        }
        mMaxTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_max);
        mMinTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_min);
        mContentTextSize = resources.getDimensionPixelSize(R.dimen.sns_content_font_size);
        mFooterTextSize = resources.getDimensionPixelSize(R.dimen.sns_footer_font_size);
        mParagraphSpacing = resources.getDimensionPixelSize(R.dimen.v8_theme_share_paragraph_space);
        // These margins use getDimensionPixelOffset, which truncates toward zero, while the sizes
        // above use getDimensionPixelSize, which rounds and keeps any nonzero value at least one
        // pixel.
        mHeaderMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_header_layout_margin_bottom);
        mFooterDividerMarginHorizontal = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_horizontal);
        mFooterDividerMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_bottom);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getMaxTitleTextSize() {
        return mMaxTitleTextSize;
    }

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

    public float getContentLineGap() {
        return CONTENT_LINE_GAP;
    }

    public int getLineColor() {
        return LINE_COLOR;
    }

    public float getTitleLineGap() {
        return TITLE_LINE_GAP;
    }

    /**
     * Each call builds a new instance and reads the resources of the given Context again; nothing
     * is cached between calls.
     */
    public static RenderConfig getConfig(Context context) {
        return new RenderConfig(context);
    }
}
