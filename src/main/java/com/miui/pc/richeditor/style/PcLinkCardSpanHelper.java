/*
 * Link card drawing helper. Its initDrawSize override sets the title and link text sizes, padding,
 * link offsets and corner radius from PC dimension resources.
 */
package com.miui.pc.richeditor.style;

import com.miui.notes.R;
import com.miui.richeditor.style.LinkCardSpanHelper;
import com.miui.richeditor.theme.Theme;

public class PcLinkCardSpanHelper extends LinkCardSpanHelper {
    public PcLinkCardSpanHelper(Theme editorTheme) {
        super(editorTheme);
    }

    @Override
    protected void initDrawSize() {
        mLinkCardWebTitlePaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_title_text_size));
        mLinkCardWebLinkPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_text_size));
        mSpanPadding = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_padding);
        mLinkMarginStart = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_margin_start);
        mLinkMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_margin_top);
        // The border width is a fixed 2f rather than a resource. The selection border paint's
        // stroke is set from it last, so the two always match.
        mBorderWidth = 2f;
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_radius);
        mImageSelectBorderPaint.setStrokeWidth(mBorderWidth);
    }
}
