/*
 * Row of dot images, one per page, in which the dot at the chosen index uses the selected drawable
 * and every other dot the unselected one. setIndicatorCount rebuilds the row with the first dot
 * selected, and setSelectedPage later moves the selection.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.notes.R;

public class PageIndicatorView extends LinearLayout {

    private Context mContext;
    private int mMargins = 3;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        final float SCALE = getResources().getDisplayMetrics().density;
        // Converts the 3dp margin to pixels with truncation: at density 2.75 it becomes 8.
        mMargins = (int) (mMargins * SCALE);
    }

    public void setIndicatorCount(int size) {
        removeAllViews();
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(mMargins, mMargins, mMargins, mMargins);
        ImageView imageView;

        for (int i = 0; i < size; i++) {
            imageView = new ImageView(mContext);
            if (i == 0) {
                imageView.setImageResource(R.drawable.selected_point);
            } else {
                imageView.setImageResource(R.drawable.unselected_point);
            }
            addView(imageView, params);
        }
    }

    public void setSelectedPage(int position) {
        // Relies on every child being an ImageView as added by setIndicatorCount; a position
        // outside the range leaves all dots unselected.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            if (i == position) {
                imageView.setImageResource(R.drawable.selected_point);
            } else {
                imageView.setImageResource(R.drawable.unselected_point);
            }
        }
    }
}
