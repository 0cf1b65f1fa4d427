/*
 * Builds the folder rows of a RecyclerView from a folder cursor. setCursor runs updateFolders,
 * which rebuilds mItems in a fixed order, then puts a synthetic folder with id -4097 at position 0
 * carrying the summed note count. onBindViewHolder passes each item, the selected id and the edit
 * id to FolderListItem and tags the item view with its position. Each item view's DragListener
 * reads that tag to find the target folder id and reports drops to FolderOperationCallBack. mItems
 * is public and also returned by getItems, so callers share the same list.
 */
package com.miui.pc.frame;

import android.database.Cursor;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.store.FolderStore;
import com.miui.pc.model.PadFolderModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PcFolderListAdapter extends RecyclerView.Adapter<FolderListItem>  implements ExpandableInterface{
    private static final int VIEW_TYPE_FOLDER = 0;

    public static final long INVALID_FOLDER_ID = Long.MIN_VALUE;

    private View.OnClickListener mOnClickListener;
    private Cursor mCursor;


    /**
     * Sum of folder counts from the last updateFolders pass, with the -3 row left out; it becomes
     * the count of the synthetic folder.
     */
    private int mTotalNotesCount;

    /**
     * Long.MIN_VALUE means no selection, as isFolderSelected and clearSelectedType treat it.
     */
    private long mSelectedFolderId;

    private FolderOperationCallBack mFolderOperationCallBack;

    private long mEditFolderId = INVALID_FOLDER_ID;

    /**
     * Holder last bound to the folder whose id equals mEditFolderId; it is cleared only when the
     * edit id is set back to INVALID_FOLDER_ID.
     */
    private FolderListItem mEditVh = null;

    public List<FolderItem> mItems;

    public PcFolderListAdapter() {
        super();
        mItems = new ArrayList<FolderItem>();
        // Stable ids come from getItemId, which returns the folder id, so each folder id should
        // appear once in mItems.
        setHasStableIds(true);
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
        // The count must be recomputed before the synthetic folder is built, because
        // createAllFolder reads it through getAllNoteCount.
        updateFolders(mCursor);
        // Inserted after the rebuild, so it stays at position 0. For example, rows 5, 0, -3 and -2
        // with counts 4, 2, 7 and 0 give a total of 6 and the list -4097, 0, 5, -3; the -2 row is
        // dropped because its count is 0.
        addFolder(0,createAllFolder(getAllNoteCount()));
    }

    /**
     * Rewinds the cursor with moveToPosition(-1) so a reused cursor is read from its first row.
     * Every row's count but the trash's (-3) goes into mTotalNotesCount. Rows with ids
     * 0, -2, -5, -3, -6, -7 and -8 are held aside, and all other rows keep cursor order.
     */
    private void updateFolders(Cursor cursor) {
        FolderCache rootFolder = null;
        FolderCache callFolder = null;
        FolderCache hearFolder = null;
        FolderCache trashFolder = null;
        FolderCache tempFolder  = null;
        FolderCache otherFolder = null;
        FolderCache archiveFolder = null;

        List<FolderCache> folders = new ArrayList<FolderCache>();
        mTotalNotesCount = 0;
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            FolderModel folder = FolderStore.valueOf(cursor);
            FolderCache cache = CacheManager.getDefault().getFolder(folder);
            long id = folder.getId();
            mTotalNotesCount += id == -3L ? 0 : cache.getFolder().getCount();
            if (id == 0L) {
                rootFolder = cache;
                continue;
            }
            if (id == -2L) {
                callFolder = cache;
                continue;
            }
            if (id == -5L) {
                hearFolder = cache;
                continue;
            }
            if (id == -3L) {
                tempFolder = cache;
                continue;
            }
            if (id == -6L) {
                trashFolder = cache;
                continue;
            }
            if (id == -7L) {
                otherFolder = cache;
                continue;
            }
            if (id == -8L) {
                archiveFolder = cache;
                continue;
            }
            folders.add(cache);
        }
        // The old items are dropped only after the whole cursor has been read, so the list is
        // replaced in full.
        clearFolders();
        addFolder(rootFolder);
        // Rows -2, -5, -6, -7 and -8 are shown only when their count is above zero, in this fixed
        // order and after row 0.
        if (callFolder != null && callFolder.getFolder().getCount() > 0) {
            addFolder(callFolder);
        }
        if (hearFolder != null && hearFolder.getFolder().getCount() > 0) {
            addFolder(hearFolder);
        }
        if (trashFolder != null && trashFolder.getFolder().getCount() > 0) {
            addFolder(trashFolder);
        }
        if (otherFolder != null && otherFolder.getFolder().getCount() > 0) {
            addFolder(otherFolder);
        }
        if (archiveFolder != null && archiveFolder.getFolder().getCount() > 0) {
            addFolder(archiveFolder);
        }
        if(!folders.isEmpty()){
            addFolders(folders);
        }

        addFolder(tempFolder);
    }

    protected int getAllNoteCount() {
        return mTotalNotesCount;
    }

    protected void addFolder(FolderCache cache) {
        mItems.add(new FolderItem(cache));
    }

    protected void addFolder(int position, FolderCache cache) {
        mItems.add(position, new FolderItem(cache));
    }


    protected void addFolders(List<FolderCache> caches) {
        for (FolderCache cache : caches) {
            addFolder(cache);
        }
    }

    protected void clearFolders() {
        this.mItems.clear();
    }

    public void setOnClickListener(final View.OnClickListener listener) {
        // The wrapper moves focus to the clicked view before the caller's listener runs. It is
        // read in onCreateViewHolder, so holders created before this call keep the earlier
        // listener.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.requestFocus();
                listener.onClick(view);
            }
        };
    }

    @Override
    public long getItemId(int position) {
        // NO_POSITION is mapped to -1 rather than indexing mItems.
        if (position == RecyclerView.NO_POSITION) {
            return -1;
        }

        return mItems.get(position).getFolderId();
    }

    public FolderItem getItem(int position) {
        // Only -1 maps to null; other bad positions throw.
        if (position == -1) {
            return null;
        }

        return mItems.get(position);
    }

    public List<FolderItem> getItems() {
        return mItems;
    }

    public FolderCache getFolderCache(int position) {
        if (position == -1) {
            return null;
        }

        return mItems.get(position).getFolderCache();
    }

    @Override
    public FolderListItem onCreateViewHolder(ViewGroup parent, int viewType) {
        FolderListItem viewHolder = FolderListItem.newInstance(parent);
        viewHolder.setOnClickListener(mOnClickListener);
        // Drop handling relies on the position tag that onBindViewHolder sets on the same
        // itemView.
        viewHolder.itemView.setOnDragListener(new DragListener(null));
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_FOLDER;
    }

    @Override
    public void onBindViewHolder(FolderListItem holder, int position) {
        holder.bind(getItem(position), mFolderOperationCallBack,mSelectedFolderId,getEditFolderId());
        // The tag is the position at bind time; DragListener turns it back into a folder id
        // through getItemId.
        holder.itemView.setTag(position);
        if (getEditFolderId() == getItemId(position)) {
            mEditVh = holder;
        }
    }

    @Override
    public int measureItemHeight(miuix.recyclerview.widget.RecyclerView parent) {
        // A throwaway holder is bound to item 0 with no callback, no selection and no edit id,
        // then measured with no space used. This needs at least one item, which setCursor
        // guarantees through the synthetic folder.
        FolderListItem holder = FolderListItem.newInstance(parent);
        holder.bind(getItem(0),null,-1,INVALID_FOLDER_ID);
        parent.getLayoutManager().measureChild(holder.itemView, 0, 0);
        return holder.itemView.getMeasuredHeight();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    // Virtual folder that carries the count of all notes
    private FolderCache createAllFolder(int count) {
        PadFolderModel model = new PadFolderModel();
        model.setId(-4097L);
        model.setCount(count);
        return CacheManager.getDefault().getFolder(model);
    }

    public void setSelectedFolderId(long folderId) {
        mSelectedFolderId = folderId;
        // Every holder's bind takes the selected id, so the whole list is rebound.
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

    public FolderItem getItemByFolderId(long folderId) {
        if (mItems == null || mItems.size() == 0) {
            return null;
        }

        for (FolderItem item : mItems) {
            if (item.getFolderId() == folderId) {
                return item;
            }
        }
        return null;
    }

    public int getPosByFolderId(long folderId) {
        if (mItems == null || mItems.size() == 0) {
            return -1;
        }

        for (FolderItem item : mItems) {
            if (item.getFolderId() == folderId) {
                // indexOf scans the list again and returns the first item equal to the match.
                return mItems.indexOf(item);
            }
        }

        return -1;
    }

    public void setFolderCallBack(FolderOperationCallBack callBack) {
        this.mFolderOperationCallBack = callBack;
    }

    public void setEditableFolder(long id) {
        mEditFolderId = id;
        // A new valid id leaves mEditVh unchanged until a holder with that id is bound again.
        if (id == INVALID_FOLDER_ID) {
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

    public interface FolderOperationCallBack {
        boolean nameFolder(long folderId, String inputText, String currentName);

        void changeFolder(long sourceFolderId, long targetFolderId);
    }

    /**
     * The name is matched exactly, case included, against two string resources and then against
     * every item's name, including the synthetic folder.
     */
    public boolean isFolderExist(String inputText) {
        if(inputText.equals(NoteApp.getInstance().getString(R.string.call_folder_name)) ||
                inputText.equals(NoteApp.getInstance().getString(R.string.hear_note))){
            return true;
        }

        Iterator iterator = mItems.iterator();
        while (iterator.hasNext()) {
            if (inputText.equals(((FolderItem) iterator.next()).getFolderName())) {
                return true;
            }
        }
        return false;
    }

    public class DragListener implements View.OnDragListener{

        boolean isDropped = false;

        public DragListener(NotesListAdapter.Listener listener){
            mListener = listener;
        }
        NotesListAdapter.Listener mListener;

        /**
         * Every event returns true. Returning true for ACTION_DRAG_STARTED is what lets the view
         * receive later events of the drag.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {
            int action = event.getAction();
            // The tag set in onBindViewHolder has to be an Integer, or this cast fails.
            long folderId = getItemId((Integer)v.getTag());
            switch (action) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Rows -2 and -5 get no highlight, and drops on them are ignored below.
                    if (folderId == -2L || folderId == -5L) {
                        break;
                    }
                    v.setBackground(v.getContext().getDrawable(R.drawable.pc_draged_folder_background));
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    v.setBackground(null);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(null);
                    break;
                case DragEvent.ACTION_DROP:
                    if (event.getLocalState() instanceof View) {
                        View localView = (View)event.getLocalState();
                        // The dragged view must sit in a miuix RecyclerView whose adapter is a
                        // NotesListAdapter and must carry an Integer position tag. Its id is
                        // passed on as the source id.
                        long noteFolderId = ((NotesListAdapter)(((miuix.recyclerview.widget.RecyclerView)localView.getParent()).getAdapter())).getItemId((Integer)localView.getTag());
                        if (mFolderOperationCallBack != null && folderId != -2L && folderId != -5L) {
                            mFolderOperationCallBack.changeFolder(noteFolderId, getItemId((Integer)v.getTag()));
                        }
                    }
                    break;
            }
            // isDropped is false unless something else sets it, so each event whose local state is
            // a View makes that view visible again.
            if (!isDropped && event.getLocalState() instanceof View) {
                View view = (View) event.getLocalState();
                view.setVisibility(View.VISIBLE);
            }
            return true;
        }
    }

}
