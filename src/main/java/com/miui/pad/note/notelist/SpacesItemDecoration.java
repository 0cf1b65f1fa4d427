/*
 * Item decoration that leaves a right-hand gap of space after each RecyclerView item and zero on
 * every other side, except that the last item gets no right gap in left-to-right layouts.
 */
package com.miui.pad.note.notelist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.Utils;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int lastSpace;
    private int space;

    public SpacesItemDecoration(int space, int lastSpace) {
        this.space = space;
        this.lastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        // Example: with 5 items, position 4 gets right 0 unless the layout is right-to-left, where
        // it keeps space like the rest; a null parent or adapter also gives space.
        if (parent != null && parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && !Utils.isRTL()) {
            outRect.right = 0;
        } else {
            outRect.right = this.space;
        }
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
