/*
 * Adds vertical spacing to folder rows. Each row gets space below it, except the last row, which
 * gets lastSpace. The first row also gets lastSpace above it, and horizontal offsets are always
 * zero.
 */
package com.miui.notes.feature.folder;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FolderItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    private int lastSpace;

    public FolderItemDecoration(int space, int lastSpace) {
        this.space = space;
        this.lastSpace = lastSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        // Example with 5 items, space 8 and lastSpace 16: rows 0–3 get bottom 8, row 4 gets bottom
        // 16, and row 0 gets top 16. With no adapter, every row gets bottom space and top 0.
        if (parent != null && parent.getAdapter() != null && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = lastSpace;
        } else {
            outRect.bottom = space;
        }

        if (parent != null && parent.getAdapter() != null && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = lastSpace;
        } else {
            outRect.top = 0;
        }
    }
}
