/*
 * RecyclerView that tells a tagging drawable whether a child row has the same adapter view type as
 * the item just before or just after it.
 */
package com.miui.notes.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import miui.view.OnTaggingDrawableState;

public class TaggingRecyclerView extends RecyclerView implements OnTaggingDrawableState {
    public TaggingRecyclerView(Context context) {
        super(context);
    }

    public TaggingRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TaggingRecyclerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public boolean sameWithNeighbour(ViewGroup parent, int index, boolean enabled, boolean neighborIsNext) {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return false;
        }
        View child = getChildAt(index);
        // index is a child index and is turned into an adapter position; a child not bound to one
        // gives a negative position and false.
        int section = getChildAdapterPosition(child);
        if (section < 0) {
            return false;
        }
        boolean same = false;
        if (neighborIsNext) {
            int next = section + 1;
            // E.g. view types A, A, B: position 1 matches its previous item but not its next one;
            // the last item has no next and gives false.
            if (next < adapter.getItemCount() && adapter.getItemViewType(section) == adapter.getItemViewType(next)) {
                same = true;
            }
        } else {
            if (section > 0 && adapter.getItemViewType(section) == adapter.getItemViewType(section - 1)) {
                same = true;
            }
        }
        return same;
    }

}
