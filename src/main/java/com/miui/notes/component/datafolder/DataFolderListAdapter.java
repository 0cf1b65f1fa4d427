/*
 * Shows a list of folders in a RecyclerView and marks as selected the row whose folder id equals
 * mSelectedId. Rows are built by FolderItem from FolderItemEntity data. A row click goes to the
 * FolderClickCallBack with needAnimation false and is then reported to NotesPageStat.
 * setFolderClick must be called before rows can be clicked, because the click handler calls the
 * callback without a null check. Changing the selection through refreshSelectedFolder or
 * refreshSelectStatus rebinds every row, not just the old and new ones.
 */
package com.miui.notes.component.datafolder;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.stat.GlobalStat;
import com.miui.common.stat.NotesPageStat;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

import java.util.List;

public class DataFolderListAdapter extends RecyclerView.Adapter<FolderItem> {
    protected FolderClickCallBack mFolderClickCallBack;
    protected List<FolderItemEntity> mFolderItemEntities;
    /**
     * Compared with each row's folder id at bind time; it starts at -1 and is replaced only by the
     * two refresh methods.
     */
    protected long mSelectedId = -1;

    @Override
    public FolderItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderItem(UIUtils.inflateView(parent, R.layout.data_folder_list_item));
    }

    @Override
    public void onBindViewHolder(FolderItem holder, int position) {
        final FolderItemEntity entity = mFolderItemEntities.get(position);
        boolean isSelected = mSelectedId == entity.getFolderId();
        holder.itemView.setSelected(isSelected);

        holder.bindFolder(entity, isSelected);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFolderClickCallBack.openFolder(holder.itemView, entity.getFolderId(), entity.getFolderName(), false);
                NotesPageStat.reportClickFolderEvent(entity.getFolderName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setFolderItemEntities
        // is called.
        return mFolderItemEntities == null ? 0 : mFolderItemEntities.size();
    }

    public void setFolderItemEntities(List<FolderItemEntity> folderItemEntities) {
        mFolderItemEntities = folderItemEntities;
        // The same list reference is also published to global status, so later changes to that
        // list object are seen in both places.
        GlobalStat.Status.folderList = folderItemEntities;
    }

    public void setFolderClick(FolderClickCallBack folderClickCallBack) {
        mFolderClickCallBack = folderClickCallBack;
    }

    /**
     * The selected id is stored even when the folder is missing or layoutManager is null, but then
     * no rebind happens, so the new highlight appears only at the next bind. layoutManager is used
     * only as a null check.
     */
    public void refreshSelectedFolder(final long folderId, final RecyclerView recyclerView, LinearLayoutManager layoutManager, boolean needScroll) {
        final int folderPos = findFolderPos(folderId);
        mSelectedId = folderId;

        if (folderPos != -1 && layoutManager != null) {
            notifyDataSetChanged();
            if (needScroll && recyclerView != null) {
                // Posted so the scroll runs after this call returns, not inside the data-change
                // notification.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(folderPos);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the index of the first entity with the given id, or -1 for a null or empty list or
     * no match; for ids [5, 9, 12] and folderId 9 it returns 1.
     */
    public int findFolderPos(long folderId) {
        if (mFolderItemEntities == null || mFolderItemEntities.isEmpty()) {
            return -1;
        }

        for (FolderItemEntity entity : mFolderItemEntities) {
            if (entity.getFolderId() == folderId) {
                return mFolderItemEntities.indexOf(entity);
            }
        }

        return -1;
    }

    public void refreshSelectStatus(long id) {
        mSelectedId = id;
        notifyDataSetChanged();
    }
}
