/*
 * Builds and binds the folder list shown in a drop-down title menu. setCursor reads a folder
 * cursor and turns each row into a cached FolderCache. The rows are then regrouped into a fixed
 * order, with an extra aggregate entry at the top. getView shows each entry's subject and
 * localized note count, and colors the name of the entry whose id matches the id last passed to
 * setSelectedFolderId. getItemId returns folder ids rather than positions, so click handlers can
 * pass the id on directly.
 */
package com.miui.notes.ui.menu;

import com.miui.common.tool.Utils;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;

import java.util.ArrayList;
import java.util.List;

public class DropDownTitleAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Entries in display order; rebuilt in full on each setCursor call and handed out live by
     * getItems.
     */
    private List<FolderCache> mFolderCaches;
    /**
     * Compared against each entry's folder id in getView, so a change shows only when rows are
     * next bound.
     */
    private long mSelectedFolderId;

    public DropDownTitleAdapter(Context context) {
        mContext = context;
        mFolderCaches = new ArrayList<>();
    }

    public void setCursor(Cursor cursor) {
        updateFolders(cursor);
    }

    // 设置选中的folderId
    public void setSelectedFolderId(long selectedFolderId) {
        mSelectedFolderId = selectedFolderId;
    }

    /**
     * Rewinds the cursor first, since the caller may have moved it. Example: rows root(3),
     * call(0), trash(2) and user A(5) give allCount 10 and the list [aggregate(10), A, root,
     * trash]. The call folder is skipped because its count is 0, and root appears only because a
     * user folder exists.
     */
    private void updateFolders(Cursor cursor) {
        FolderCache rootFolder = null;       // Root folder.
        FolderCache callFolder = null;       // Call notes folder.
        FolderCache trashFolder = null;      // Trash folder.
        final List<FolderCache> userFolders = new ArrayList<>();
        int allCount = 0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            final FolderModel folderModel = FolderStore.valueOf(cursor);
            final FolderCache folderCache = CacheManager.getDefault().getFolder(folderModel);
            // Every row, including the trash and call folders, adds to the total shown by the
            // aggregate entry.
            allCount += folderCache.getFolder().getCount();

            final long id = folderModel.getId();
            if (id == 0L) {
                rootFolder = folderCache;
            } else if (id == -2L) {
                callFolder = folderCache;
            } else if (id == -3L) {
                trashFolder = folderCache;
            } else {
                userFolders.add(folderCache);
            }
        }
        clearFolders();
        // The aggregate entry always comes first.
        addFolder(createAllNotesFolder(allCount));
        // Do not add callFolder when count less 1
        if (callFolder != null && callFolder.getFolder().getCount() > 0) {
            addFolder(callFolder);
        }
        if (!userFolders.isEmpty()) {
            addFolders(userFolders);
            // The root folder is listed after the user folders only when at least one user folder
            // exists.
            addFolder(rootFolder);
        }
        // Trash is appended last, whatever the other rows were.
        addFolder(trashFolder);
    }

    /**
     * Builds an entry with id -4097 that does not come from the cursor; its count is the sum
     * passed in and its subject comes from FolderModel.getSystemSubject for that id.
     */
    private FolderCache createAllNotesFolder(int allCount) {
        FolderModel folder = new FolderModel();
        folder.setId(-4097L);
        folder.setSubject(FolderModel.getSystemSubject(-4097L));
        folder.setCount(allCount);
        return CacheManager.getDefault().getFolder(folder);
    }

    private void clearFolders() {
        mFolderCaches.clear();
    }

    private void addFolder(FolderCache folderCache) {
        mFolderCaches.add(folderCache);
    }

    protected void addFolders(List<FolderCache> folderCaches) {
        for (FolderCache folderCache : folderCaches) {
            addFolder(folderCache);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root element's layout attributes are not applied
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_title_drop_down_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.mTxtFolderName = (TextView) convertView.findViewById(R.id.drop_down_folder_name);
            viewHolder.mTxtNotesCount = (TextView) convertView.findViewById(R.id.drop_down_notes_count);
            // The holder is stored as the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // bind the data with view
        FolderCache folderCache = getItem(position);
        if (folderCache != null) {
            viewHolder.mFolderId = folderCache.getFolder().getId();
            viewHolder.mTxtFolderName.setText(folderCache.getFolder().getSubject());
            viewHolder.mTxtNotesCount.setText(Utils.obtainLocalInteger(folderCache.getFolder().getCount()));
            // 判断选中且设置不同颜色
            int selectColorId = mSelectedFolderId == viewHolder.mFolderId ? R.color.drop_down_item_highlight_color
                    : R.color.action_bar_title_text_color;
            viewHolder.mTxtFolderName.setTextColor(mContext.getResources().getColor(selectColorId));
        }
        return convertView;
    }

    @Override
    public FolderCache getItem(int position) {
        return mFolderCaches.get(position);
    }

    /**
     * Linear search that returns the first entry with this folder id, or null when none matches.
     */
    public FolderCache getItemById(long folderId) {
        FolderCache result = null;
        for (FolderCache folderCache : mFolderCaches) {
            if (folderId == folderCache.getFolder().getId()) {
                result = folderCache;
                break;
            }
        }
        return result;
    }

    @Override
    public long getItemId(int position) {
        // Returns the folder id, not the position; MyDropDownPopupWindow's click handler relies on
        // this.
        return getItem(position).getFolder().getId();
    }

    @Override
    public int getCount() {
        return mFolderCaches.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter what is
     * displayed.
     */
    public List<FolderCache> getItems() {
        return mFolderCaches;
    }

    private static final class ViewHolder {
        TextView mTxtFolderName;
        TextView mTxtNotesCount;
        long    mFolderId;
    }
}
