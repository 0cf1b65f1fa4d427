package com.miui.common.view.gridlayoutmanager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Staggered grid for the note lists (one column for the list mode, more for the grid mode). The
 * note held by a drag-merge is kept out of scrapping and recycling until it is released.
 */
public class NoteGridLayoutManager extends StaggeredGridLayoutManager {
    private RecyclerView.ViewHolder mSelectVh;

    public NoteGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public NoteGridLayoutManager(int columnCount) {
        this(columnCount, RecyclerView.VERTICAL);
    }

    public int getColumnCount() {
        return getSpanCount();
    }

    public void setSelectVh(RecyclerView.ViewHolder selectVh) {
        if (mSelectVh == selectVh) {
            return;
        }
        if (mSelectVh != null && mSelectVh.itemView.getParent() != null) {
            stopIgnoringView(mSelectVh.itemView);
        }
        mSelectVh = selectVh;
        if (selectVh != null && selectVh.itemView.getParent() != null) {
            ignoreView(selectVh.itemView);
        }
    }
}
