/*
 * Supplies the pad sizes used when rendering shared notes: initRenderSize fills the inherited size
 * fields from dimension resources, and getConfig returns a new instance on each call.
 */
package com.miui.pad.richeditor.share;

import android.content.Context;
import android.content.res.Resources;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.richeditor.share.RenderConfig;

public class PadRenderConfig extends RenderConfig {
    public static RenderConfig getConfig(Context context) {
        return new PadRenderConfig(context);
    }

    protected PadRenderConfig(Context context) {
        super(context);
    }


    /**
     * The width is resolved in three steps: first the default content width, then the fold width
     * on fold devices, and if that resolves to 0, the shorter screen side, so a 1600x2560 display
     * gives 1600. getDimensionPixelSize rounds to whole pixels, while the margins read with
     * getDimensionPixelOffset are truncated.
     */
    @Override
    protected void initRenderSize(Context context) {
        Resources resources = context.getResources();
        mWidth = resources.getDimensionPixelSize(R.dimen.sns_content_width);
        if (RomUtils.isFoldDevice()) {
            mWidth = resources.getDimensionPixelSize(R.dimen.sns_content_width_fold);
        }
        if (mWidth == 0) {
            mWidth = Math.min(resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
        }
        mMaxTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_max);
        mMinTitleTextSize = resources.getDimensionPixelSize(R.dimen.sns_title_font_size_min);
        mContentTextSize = resources.getDimensionPixelSize(R.dimen.sns_content_font_size);
        mFooterTextSize = resources.getDimensionPixelSize(R.dimen.sns_footer_font_size);
        mParagraphSpacing = resources.getDimensionPixelSize(R.dimen.v8_theme_share_paragraph_space);
        mHeaderMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_title_layout_margin_bottom);
        mFooterDividerMarginHorizontal = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_horizontal);
        mFooterDividerMarginBottom = resources.getDimensionPixelOffset(R.dimen.sns_footer_divider_margin_bottom);
        mImageRadius = resources.getDimensionPixelSize(R.dimen.pad_note_edit_image_shape_radius);
        mLinkCardRadius = resources.getDimensionPixelSize(R.dimen.link_card_span_radius);
    }
}
