/*
 * Status overlay showing the page position, the zoom percentage and a coordinate readout, all from
 * one inflated layout. The host pushes values through update, and showPageIndex hides or shows the
 * page counter while shifting the scale label so it keeps its left inset.
 */
package com.miui.handwriting.common.view.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.libhandwritingpage.listener.PageStateView;

public class StateView implements PageStateView {

    private View view;
    private StateTextView tv_index;
    private StateTextView tv_scale;
    private TextView tv_location;
    /**
     * Left inset given to the scale label when the page counter is hidden, so the label does not
     * sit flush against the edge.
     */
    private int leftMargin;

    public StateView(Context context) {
        this.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.creation_page_index_margin_left);
        init(context);
    }

    private void init(Context context) {

        view = LayoutInflater.from(context).inflate(R.layout.paint_state_view, null, false);
        tv_index = (StateTextView) view.findViewById(R.id.tv_page_index);
        tv_scale = (StateTextView) view.findViewById(R.id.tv_scale);
        tv_location = (TextView) view.findViewById(R.id.tv_location);

    }

    @Override
    public void update(int page_index, int page_max,float scale, float x, float y) {

        // page_index is zero-based and shown one-based: index 0 of 12 reads "1 / 12".
        tv_index.setText((page_index + 1) + " / " + page_max);
        tv_index.setContentDescription(tv_index.getContext().getString(
                R.string.page_index_talkback,page_index + 1,page_max));
        // The scale is truncated, not rounded: 1.25 shows "125%" and 0.999 shows "99%".
        tv_scale.setText((int) (scale * 100) + "%");
        tv_scale.setContentDescription((int) (scale * 100) + "%");
        tv_location.setText("x:" + (int) x + "y:" + (int) y);

    }

    @Override
    public View getView() {
        return view;
    }

    public void setTextColor(int color) {

    }

    public void showPageIndex(boolean show) {
        if (show) {
            tv_index.setVisibility(View.VISIBLE);
            // With the counter visible, the scale label follows it with no extra margin.
            setLeftMargin(tv_scale, 0);
        } else {
            tv_index.setVisibility(View.GONE);
            setLeftMargin(tv_scale, leftMargin);
        }
    }

    private void setLeftMargin(View view, int leftMargin) {
        if (view == null) {
            return;
        }
        // Assumes the label's parent supplies margin-capable layout params; setLayoutParams
        // applies the new margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }
}
