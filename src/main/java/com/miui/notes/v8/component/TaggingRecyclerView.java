/*
 * Implements OnTaggingDrawableState by reporting whether a visible child has the same adapter view
 * type as the item before or after it. If there is no adapter, the child has no known adapter
 * position, or the neighbour would fall outside the list, the result is false.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import miui.view.OnTaggingDrawableState;

public class TaggingRecyclerView extends RecyclerView implements OnTaggingDrawableState {

    public TaggingRecyclerView(Context context) {
        super(context);
    }

    public TaggingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaggingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean sameWithNeighbour(ViewGroup parent, int position, boolean selected, boolean checkNext) {
        boolean result = false;
        Adapter adapter = getAdapter();
        if(adapter != null) {
            View view = getChildAt(position);
            int index = getChildAdapterPosition(view);
            // A child without a known adapter position (-1) yields false.
            if(index >= 0) {
                if(checkNext) {
                    // For example, with view types [A, A, B], index 1 checked forward compares A
                    // with B and gives false, while checked backward it compares A with A and
                    // gives true.
                    if(index + 1 < adapter.getItemCount()) {
                        result = adapter.getItemViewType(index) == adapter.getItemViewType(index + 1);
                    } else {
                        result = false;
                    }
                } else {
                    if(index > 0) {
                        result = adapter.getItemViewType(index) == adapter.getItemViewType(index - 1);
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }

}
