/*
 * Feeds the folder dialog list with three row kinds: an all-notes header at position 0 when the
 * dialog was opened from the folder icon, an uncategorized row when the last folder has id 0, and
 * ordinary folder rows. Each kind gets its own holder and listeners. Binding marks the row whose
 * folder id equals mSelectId as checked.
 */
package com.miui.notes.feature.folder;

import android.view.ViewGroup;

import com.miui.notes.basefeature.folder.BaseFolderDialogAdapter;
import com.miui.notes.basefeature.folder.BaseFolderDialogItem;
import com.miui.notes.model.FolderModel;

public class CommonFolderDialogListAdapter extends BaseFolderDialogAdapter<BaseFolderDialogItem> {
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_HEADER = 2;

    public static final int VIEW_TYPE_UNCATEGORIZED = 3;
    /**
     * Defaults to true, so position 0 is the header unless setFromFolderIcon(false) is called.
     */
    private boolean mFromFolderIcon = true;


    @Override
    public int getItemViewType(int position) {
        // The header test runs first. A list whose only entry has id 0 therefore still shows the
        // header at position 0 while the flag is set.
        if (position == 0 && mFromFolderIcon) {
            return VIEW_TYPE_HEADER;
        }

        // Example: with 5 entries and the last one's id equal to 0, position 4 becomes the
        // uncategorized row.
        if (position == mFolderItemEntities.size() - 1
                && mFolderItemEntities.get(mFolderItemEntities.size() - 1).getId() == 0) {
            return VIEW_TYPE_UNCATEGORIZED;
        }

        return VIEW_TYPE_ITEM;
    }

    @Override
    public BaseFolderDialogItem onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseFolderDialogItem item;
        if (viewType == VIEW_TYPE_HEADER) {
            item = CommonFolderDialogItemHeader.newInstance(parent);
            // Header and uncategorized rows get only a click listener. Only ordinary folder rows
            // get the long-click listener.
            item.setOnClickListener(mOnClickListener);
        } else if (viewType == VIEW_TYPE_UNCATEGORIZED) {
            item = CommonFolderDialogItem.newInstance(parent);
            item.setOnClickListener(mOnClickListener);
            ((CommonFolderDialogItem) item).setUncategorized(true);
        } else {
            item = CommonFolderDialogItem.newInstance(parent);
            item.setOnClickListener(mOnClickListener);
            item.setOnLongClickListener(mOnLongClickListener);
        }
        return item;
    }

    @Override
    public void onBindViewHolder(BaseFolderDialogItem holder, int position) {
        FolderModel item = getItem(position);
        // A null model is skipped, and the holder keeps whatever it last showed.
        if (item == null) return;
        boolean checked = item.getId() == mSelectId;
        holder.bindData(item, mBindContext, position, checked);
    }

    @Override
    public void onViewRecycled(BaseFolderDialogItem holder) {
        holder.onRecycled();
    }

    public String getFolderName(int position) {
        // Returns an empty string when the list or the entry is null.
        if (mFolderItemEntities != null && mFolderItemEntities.get(position) != null) {
            return mFolderItemEntities.get(position).getSubject();
        }
        return "";
    }

    public void setFromFolderIcon(boolean fromFolderIcon) {
        mFromFolderIcon = fromFolderIcon;
    }
}
