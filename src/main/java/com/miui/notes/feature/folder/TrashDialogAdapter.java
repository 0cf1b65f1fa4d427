/*
 * Creates rows for a folder dialog: view types 2 and 4 both build a FolderDialogTrashItem and
 * differ only in the boolean passed to newInstance. Each row gets the inherited click and
 * long-click listeners.
 */
package com.miui.notes.feature.folder;

import android.view.ViewGroup;

import com.miui.notes.component.BaseItem;
import com.miui.pad.note.notelist.NewPadListAdapter;

public class TrashDialogAdapter extends NewPadListAdapter {
    public TrashDialogAdapter() {
        // The adapter is always built with false passed to its parent.
        super(false);
    }
    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other view type leaves item null, and null is returned with no listeners set.
        BaseItem item = null;
        switch (viewType) {
            case 2:
                item = FolderDialogTrashItem.newInstance(parent, false);
                break;
            case 4:
                item = FolderDialogTrashItem.newInstance(parent, true);
                break;
        }

        if (item != null) {
            item.setOnClickListener(mOnClickListener);
            item.setOnLongClickListener(mOnLongClickListener);
        }

        return item;
    }

}
