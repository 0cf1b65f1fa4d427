/*
 * Footer that the multi-page SDK drags open. onDrag turns the drag offset into a progress percent
 * and a hint for the CustomProgressView inside it. Below minHeight the progress stays 0, and from
 * minHeight to maxHeight it rises linearly. When the page manager reports the page limit, the
 * max-page hint replaces the add-page hint.
 */
package com.miui.handwrittenpreview.multipage.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.handwritten.R;
import com.miui.handwrittenpreview.HandWritingPreviewApplication;
import com.galnolia.multipage.sdk.IMultiFooterView;
import com.galnolia.multipage.sdk.MultiPageInkFunc;

public class MultiFooterView implements IMultiFooterView {

    private final View footerView;
    private final int minHeight;
    private final int maxHeight;
    private CustomProgressView cpv;
    private MultiPageInkFunc multiPageInkFunc;

    /**
     * Index 0 is the add-page hint, 1 is the release hint and 2 is the max-page-count hint; onDrag
     * and reset pick them by index.
     */
    private String[] hints = new String[]{HandWritingPreviewApplication.getInstance().getString(R.string.multi_page_add_new_page),
                                          HandWritingPreviewApplication.getInstance().getString(R.string.multi_page_release_new_page),
                                          HandWritingPreviewApplication.getInstance().getString(R.string.multi_page_reach_max_page_count_toast)};

    public MultiFooterView(Context context, MultiPageInkFunc multiPageInkFunc) {
        this.multiPageInkFunc = multiPageInkFunc;
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_footer_view, null, false);
        minHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_100);
        maxHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_350);
        cpv = footerView.findViewById(R.id.cpv);
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @Override
    public int getFooterMinHeight() {
        return minHeight;
    }

    @Override
    public int getFooterMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onDrag(int offsetY) {
        String hint = hints[0];
        if (multiPageInkFunc.getPageManageFunc().isMaxPageCount()) {
            hint = hints[2];
        }

        if (offsetY > 0 && offsetY < minHeight) {
            cpv.update(0, hint);
        } else if (offsetY >= minHeight){
            // Only an offset exactly equal to maxHeight shows the release hint, and it overrides
            // the max-page hint as well. With minHeight 100 and maxHeight 350, an offset of 225
            // gives 125 * 100 / 250 = 50 percent, and integer division truncates. Negative offsets
            // match no branch and leave the view unchanged.
            hint = offsetY == maxHeight ? hints[1] : hint;
            int progressOffset = ((offsetY - minHeight) * 100 / (maxHeight - minHeight));
            cpv.update(progressOffset, hint);
        } else if (offsetY == 0) {
            cpv.update(0, hint);
        }
    }

    @Override
    public void reset() {
        cpv.update(0, hints[0]);
    }
}
