/*
 * Link-card span drawing helper that keeps the base class's drawing but sizes text, padding,
 * margins and corner radius from PC-specific dimension resources.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Canvas;

import com.miui.notes.R;
import com.miui.notes.editor.LinkCardSpanHelper;
import com.miui.richeditor.theme.Theme;

public class PcLinkCardSpanHelper extends LinkCardSpanHelper {

    private Canvas mCanvas;

    public PcLinkCardSpanHelper(Context context, Theme theme) {
        super(context, theme);
        mCanvas = new Canvas();
    }


    /**
     * Fills the size fields from resources. The border width is set to a fixed 2 pixels and must
     * be assigned before it is copied into the selection border paint's stroke width.
     */
    @Override
    protected void initDrawSize() {
        mLinkCardWebTitlePaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_title_text_size));
        mLinkCardWebLinkPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_text_size));
        mSpanPadding = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_padding);
        mLinkMarginStart = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_margin_start);
        mLinkMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_link_margin_top);
        mBorderWidth = 2;
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.pc_link_card_span_radius);
        mImageSelectBorderPaint.setStrokeWidth(mBorderWidth);
    }
}
