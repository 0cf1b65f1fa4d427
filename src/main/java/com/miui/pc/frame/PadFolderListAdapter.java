/*
 * Feeds a RecyclerView of folders built from a folder cursor. A synthetic entry with id -4097
 * comes first, and its count is the sum of the counts of all rows. After it come the id 0 folder,
 * then folders -2, -5 and -6 only when they hold notes, then the other folders in cursor order,
 * and finally the id -3 folder. The adapter also tracks a selected folder id and an editable
 * folder id, with Long.MIN_VALUE meaning none, and remembers the holder bound to the editable
 * folder. Rows accept notes dragged from a NotesListAdapter list and report moves and renames
 * through FolderOperationCallBack.
 */
package com.miui.pc.frame;

import android.database.Cursor;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.pc.model.PadFolderModel;

import java.util.ArrayList;
import java.util.List;

public class PadFolderListAdapter extends RecyclerView.Adapter<FolderListItem> implements ExpandableInterface {
    public List<FolderItem> mItems = new ArrayList<>();
    /**
     * Long.MIN_VALUE is the same sentinel used below for "no folder selected" and "no folder being
     * edited".
     */
    public static final long INVALID_FOLDER_ID = Long.MIN_VALUE;
    private Cursor mCursor;
    private int mTotalNotesCount;
    private View.OnClickListener mOnClickListener;
    private static final int VIEW_TYPE_FOLDER = 0;

    /**
     * Java's default makes this 0 until set, so the id 0 folder counts as selected at first and
     * isFolderSelected returns true.
     */
    private long mSelectedFolderId;
    private long mEditFolderId = Long.MIN_VALUE;
    private FolderListItem mEditVh = null;
    private FolderOperationCallBack mFolderOperationCallBack;

    public PadFolderListAdapter() {
        setHasStableIds(true);
    }

    /**
     * Rebuilds mItems but does not notify observers, so the caller must refresh the list
     * afterwards.
     */
    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        updateFolders(cursor);
        // Runs after updateFolders so the total is complete. For example, rows with counts 3, 5
        // and 0 give the -4097 entry a count of 8.
        addFolder(0, createAllFolder(getAllNoteCount()));
    }

    private void updateFolders(Cursor cursor) {
        FolderCache rootFolder = null;
        FolderCache otherFolder = null;
        FolderCache callNoteFolder = null;
        FolderCache hearNoteFolder = null;
        FolderCache trashFolder = null;
        List<FolderCache> folders = new ArrayList<FolderCache>();
        mTotalNotesCount = 0;
        // Rewinds to before the first row, so a cursor that was already read is scanned again from
        // the start.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            FolderModel model = FolderStore.valueOf(cursor);
            FolderCache folderCache = CacheManager.getDefault().getFolder(model);
            // Every row is summed before any filtering, so folders hidden below for being empty,
            // and the id -6 folder, still count toward the total.
            mTotalNotesCount += folderCache.getFolder().getCount();
            long id = model.getId();
            if (id == 0) {
                rootFolder = folderCache;
            } else if (id == -2) {
                callNoteFolder = folderCache;
            } else if (id == -5) {
                hearNoteFolder = folderCache;
            } else if (id == -3) {
                otherFolder = folderCache;
            } else if (id == -6) {
                trashFolder = folderCache;
            } else {
                folders.add(folderCache);
            }
        }

        // The list is cleared only after the scan, so the ordering below is built from scratch on
        // each call.
        clearFolders();
        // The id 0 and id -3 folders are added without a count check. Folders -2, -5 and -6 appear
        // only when their count is above zero.
        addFolder(rootFolder);
        if (callNoteFolder != null && callNoteFolder.getFolder().getCount() > 0) {
            addFolder(callNoteFolder);
        }
        if (hearNoteFolder != null && hearNoteFolder.getFolder().getCount() > 0) {
            addFolder(hearNoteFolder);
        }
        if (trashFolder != null && trashFolder.getFolder().getCount() > 0) {
            addFolder(trashFolder);
        }
        if (!folders.isEmpty()) {
            addFolders(folders);
        }
        addFolder(otherFolder);
    }

    protected int getAllNoteCount() {
        return mTotalNotesCount;
    }

    protected void addFolder(FolderCache folder) {
        mItems.add(new FolderItem(folder));
    }

    protected void addFolder(int pos, FolderCache folder) {
        mItems.add(pos, new FolderItem(folder));
    }

    protected void addFolders(List<FolderCache> folders) {
        for (FolderCache folderCache : folders) {
            addFolder(folderCache);
        }
    }

    protected void clearFolders() {
        mItems.clear();

    }

    /**
     * The wrapper gives the clicked row focus before the caller's handler runs. Holders pick up
     * mOnClickListener when they are created, so this must be set before the first
     * onCreateViewHolder.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.requestFocus();
                onClickListener.onClick(v);
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // A position of -1 has no row, so -1 is returned instead of indexing the list.
        if (position == -1) {
            return -1;
        }
        return mItems.get(position).getFolderId();
    }

    public FolderItem getItem(int position) {
        if (position == -1) {
            return null;
        }
        return mItems.get(position);
    }

    public List<FolderItem> getItems(){
        return mItems;
    }

    public FolderCache getFolderCache(int position) {
        if (position == -1) {
            return null;
        }
        return mItems.get(position).getFolderCache();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_FOLDER;
    }

    @NonNull
    @Override
    public FolderListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FolderListItem item = FolderListItem.newInstance(parent);
        item.setOnClickListener(mOnClickListener);
        // Each row gets its own DragListener, which finds its folder through the position stored
        // in the row's tag.
        item.itemView.setOnDragListener(new DragListener(null));
        return item;
    }

    @Override
    public void onBindViewHolder(FolderListItem holder, int position) {
        holder.bind(getItem(position), mFolderOperationCallBack, mSelectedFolderId, mEditFolderId);
        // The position tag is what DragListener reads to turn a drop target back into a folder id.
        holder.itemView.setTag(position);
        // Keeps the holder currently showing the editable folder so getEditItem can return it. It
        // is replaced only when that folder is bound again.
        if (mEditFolderId == getItemId(position)) {
            mEditVh = holder;
        }
    }

    @Override
    public int measureItemHeight(miuix.recyclerview.widget.RecyclerView parent) {
        FolderListItem item = FolderListItem.newInstance(parent);
        item.bind(getItem(0), null, -1, Long.MIN_VALUE);
        parent.getLayoutManager().measureChild(item.itemView, 0, 0);
        return item.itemView.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private FolderCache createAllFolder(int count) {
        PadFolderModel folderModel = new PadFolderModel();
        // -4097 marks the synthetic entry. PadFolderPickerListAdapter filters this id out, so it
        // is never offered as a move target.
        folderModel.setId(-4097L);
        folderModel.setCount(count);
        return CacheManager.getDefault().getFolder(folderModel);
    }

    public void setSelectedFolderId(long id) {
        mSelectedFolderId = id;
        notifyDataSetChanged();
    }

    public long getSelectedFolderId() {
        return mSelectedFolderId;
    }

    public void clearSelectedType() {
        mSelectedFolderId = Long.MIN_VALUE;
        notifyDataSetChanged();
    }

    public boolean isFolderSelected() {
        return mSelectedFolderId != Long.MIN_VALUE;
    }

    public FolderItem getItemByFolderId(long id) {
        if (mItems == null || mItems.size() == 0) {
            return null;
        } else {
            for (FolderItem item : mItems) {
                if (item.getFolderId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

    public int getPosByFolderId(long id) {
        if (mItems == null || mItems.size() == 0) {
            return -1;
        } else {
            for (FolderItem item : mItems) {
                if (item.getFolderId() == id) {
                    return mItems.indexOf(item);
                }
            }
        }
        return -1;
    }

    public void setFolderCallBack(FolderOperationCallBack callBack) {
        mFolderOperationCallBack = callBack;
    }

    public interface FolderOperationCallBack {

        boolean nameFolder(long id, String preName, String newName);

        void changeFolder(long from, long to);
    }

    /**
     * This does not rebind rows. Only Long.MIN_VALUE clears the stored holder, and for any other
     * id the holder is updated when that folder is next bound.
     */
    public void setEditableFolder(long folderId) {
        mEditFolderId = folderId;
        if (mEditFolderId == Long.MIN_VALUE) {
            resetEditItem();
        }
    }

    public long getEditFolderId() {
        return mEditFolderId;
    }

    public FolderListItem getEditItem() {
        return mEditVh;
    }

    private void resetEditItem() {
        mEditVh = null;
    }

    /**
     * The two fixed names count as existing even when their folders are hidden for being empty.
     * Comparison is exact and case-sensitive.
     */
    public boolean isFolderExist(String folderName) {
        if (folderName.equals(NoteApp.getInstance().getString(R.string.call_folder_name)) ||
                folderName.equals(NoteApp.getInstance().getString(R.string.hear_note))) {
            return true;
        } else {
            for (FolderItem folderItem : mItems) {
                if (folderName.equals(folderItem.getFolderName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public class DragListener implements View.OnDragListener {

        NotesListAdapter.Listener mListener;
        boolean isDropped = false;

        public DragListener(NotesListAdapter.Listener listener) {
            mListener = listener;
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // The row's tag holds its adapter position, which maps to the folder id under the
            // pointer.
            long id = getItemId((int) v.getTag());

            switch (action) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Folders -2 and -5 don't accept dropped notes
                    if (id != -2 && id != -5) {
                        v.setBackground(v.getContext().getDrawable(R.drawable.pc_draged_folder_background));
                    }
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(null);
                    break;
                case DragEvent.ACTION_DROP:
                    v.setBackground(null);
                    // The local state is the dragged note row. Its parent is the notes list, whose
                    // adapter turns the row's position tag into a note id.
                    if (event.getLocalState() instanceof View) {
                        miuix.recyclerview.widget.RecyclerView recyclerView =
                                (miuix.recyclerview.widget.RecyclerView) ((View) event.getLocalState()).getParent();
                        NotesListAdapter notesListAdapter = (NotesListAdapter) recyclerView.getAdapter();
                        long noteId = notesListAdapter.getItemId((int) (((View) event.getLocalState()).getTag()));
                        // The note moves only when a callback is set and the target is not folder
                        // -2 or -5.
                        if (mFolderOperationCallBack != null && id != -2 && id != -5) {
                            mFolderOperationCallBack.changeFolder(noteId, getItemId((int)v.getTag()));
                        }
                    }
                    break;
            }

            // While isDropped is false, the dragged note view is made visible again after each
            // drag event this row handles.
            if (!isDropped) {
                if (event.getLocalState() instanceof View) {
                    ((View)event.getLocalState()).setVisibility(View.VISIBLE);
                }
            }
            // Returning true for every event keeps this row receiving the rest of the drag
            // sequence, including DROP.
            return true;
        }
    }
}
