/*
 * Turns a folder cursor into an ordered list of folder and divider rows for a RecyclerView.
 * updateFolders reads every row and sorts folders by id into the special ids 0, -2 and -3 and the
 * normal ones. It also sums their note counts, then rebuilds mItems in a fixed order. Row ids,
 * view types and bound objects all come from the IAdapterItem wrappers, and stable ids let
 * RecyclerView match rows across rebuilds. setCursor itself sends no change notification.
 */
package com.miui.notes.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.component.FolderDividerItem;
import com.miui.notes.component.FolderViewHolder;
import com.miui.notes.component.XFolderListItem;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;

import java.util.ArrayList;
import java.util.List;

public class PhoneFolderListAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    private static final String TAG = "PhoneFolderListAdapter";
    private static final int VIEW_TYPE_FOLDER = 0;
    private static final int VIEW_TYPE_DIVIDER = 1;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * Sum over every cursor row, special folders such as id -3 included, not just the normal
     * folders.
     */
    private int mTotalNotesCount;

    private List<IAdapterItem> mItems;

    public PhoneFolderListAdapter(Context context) {
        this.mContext = context;
        mItems = new ArrayList<>();
        setHasStableIds(true);
    }

    public void setCursor(Cursor cursor) {
        updateFolders(cursor);
    }

    private void updateFolders(Cursor cursor) {
        List<FolderCache> normalFolders = new ArrayList<>();
        mTotalNotesCount = 0;
        FolderCache allNoteFolder = null;
        FolderCache allRecordFolder = null;
        FolderCache recycleBinFolder = null;
        // Rewinding to before the first row lets the loop cover every row even if the cursor was
        // read earlier.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            FolderModel folder = FolderStore.valueOf(cursor);
            FolderCache iFolder = CacheManager.getDefault().getFolder(folder);
            mTotalNotesCount += iFolder.getFolder().getCount();
            long id = folder.getId();
            if (id == 0L) {
                allNoteFolder = iFolder;
            } else if (id == -2L) {
                allRecordFolder = iFolder;
            } else if (id == -3L) {
                recycleBinFolder = iFolder;
            } else {
                normalFolders.add(iFolder);
            }

        }
        clearFolders();
        // ALL RECORD
        if (allRecordFolder != null && allRecordFolder.getFolder().getCount() > 0) {
            addFolder(allRecordFolder);
        }
        // NORMAL FOLDER
        if (!normalFolders.isEmpty()) {
            addDivider();
            addFolders(normalFolders);
            addDivider();
            addFolder(allNoteFolder);
        }

        // RECYCLE BIN
        addDivider();
        addFolder(recycleBinFolder);
    }

    protected int getAllNoteCount() {
        return mTotalNotesCount;
    }

    private boolean isNormalFolderItem(IAdapterItem item) {
        return item instanceof FolderAdapterItem &&
                item.getItemId() != -4097L &&
                item.getItemId() != -3L;
    }

    protected void addDivider() {
        // A divider's id comes from its position in mItems at insertion, so each divider in one
        // build gets its own id.
        mItems.add(new DividerAdapterItem(mItems.size()));
    }

    protected void addFolder(FolderCache iFolder) {
        mItems.add(new FolderAdapterItem(iFolder));
    }

    protected void addFolder(int position, FolderCache iFolder) {
        mItems.add(position, new FolderAdapterItem(iFolder));
    }

    protected void addFolders(List<FolderCache> folders) {
        for (FolderCache folder : folders) {
            addFolder(folder);
        }
    }

    protected void clearFolders() {
        mItems.clear();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.mOnLongClickListener = listener;
    }

    /**
     * Stable ids require every row id to be unique within the list.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    public Object getItem(int position) {
        return mItems.get(position).getItem();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getItemViewType();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click listeners are attached only when a folder view is created, so they should be set
        // before the list first creates its views.
        if (viewType == VIEW_TYPE_DIVIDER) {
            return FolderDividerItem.newInstance(parent);
        }
        XFolderListItem item = XFolderListItem.newInstance(parent);
        item.setOnClickListener(mOnClickListener);
        item.setOnLongClickListener(mOnLongClickListener);
        return item;
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        // Divider rows bind null, since their wrapper has no item.
        holder.bind(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private interface IAdapterItem {
        long getItemId();

        Object getItem();

        int getItemViewType();
    }

    private static class DividerAdapterItem implements IAdapterItem {
        private final long iId;

        public DividerAdapterItem(int position) {
            // Starts at -2^32 and moves down by position. For example, position 0 gives
            // -4294967296 and position 3 gives -4294967299, well below the folder ids 0, -2 and
            // -3.
            this.iId = -4294967296L - position;
        }

        @Override
        public long getItemId() {
            return iId;
        }

        @Override
        public Object getItem() {
            return null;
        }

        @Override
        public int getItemViewType() {
            return VIEW_TYPE_DIVIDER;
        }
    }

    private static class FolderAdapterItem implements IAdapterItem {
        private final FolderCache iFolder;

        public FolderAdapterItem(FolderCache iFolder) {
            this.iFolder = iFolder;
        }

        @Override
        public long getItemId() {
            // The folder's own id serves as the row id, so the same folder keeps its id across
            // cursor reloads.
            return iFolder.getFolder().getId();
        }

        @Override
        public FolderCache getItem() {
            return iFolder;
        }

        @Override
        public int getItemViewType() {
            return VIEW_TYPE_FOLDER;
        }
    }
}
