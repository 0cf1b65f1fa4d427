/*
 * Feeds a RecyclerView from one of two sources, fixed by a constructor flag: a note cursor, or a
 * SearchCursorAdapter during private search. getItem moves the active cursor and turns the row
 * into an ItemCache backed by CacheManager's folder and note caches. getItemViewType and
 * onCreateViewHolder choose list or grid holders and call-note or regular content, and
 * onBindViewHolder binds each holder with the shared BindContext and the current selection. Cursor
 * swaps refresh through notifyDataSetChangedWithLock, which throttles refreshes unless a manual
 * edit was marked; frozeData suppresses refreshes on swaps. The drag callbacks do nothing.
 */
package com.miui.pad.note.notelist;

import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;
import com.miui.notes.store.ItemStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.ui.OnDragItemListener;
import com.miui.richeditor.schema.NoteSchema;

public class PadListAdapter extends RecyclerView.Adapter<PadBaseItem> implements OnDragItemListener {
    private static final String TAG = "PadListAdapter";
    /**
     * The four view types are offsets 2 to 5 of VIEW_TYPE_ITEM, and onCreateViewHolder maps each
     * to a holder kind and a call-note flag.
     */
    public static final int VIEW_TYPE_ITEM = 2;
    public static final int VIEW_TYPE_GRID = VIEW_TYPE_ITEM + 1;
    public static final int VIEW_TYPE_CALL_ITEM = VIEW_TYPE_ITEM + 2;
    public static final int VIEW_TYPE_CALL_GRID = VIEW_TYPE_ITEM + 3;

    private Cursor mCursor;
    private SearchCursorAdapter mSearchCursorAdapter;
    private BindContext mBindContext;
    private boolean mGridMode;
    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;
    private long mSelectId;
    /**
     * Both timestamps are wall-clock milliseconds and drive the refresh throttle.
     */
    private long mLastNotifyChangeTime = 0;
    private long mLastManualModifyDataTime = 0;
    private boolean mIsSingleScreen = false;
    private boolean mFrozeData = false;
    private boolean isPrivateSearch = false;
    public PadListAdapter(boolean isPrivateSearch) {
        super();
        // Stable ids come from getItemId, which returns row ids, or -1 on failure.
        setHasStableIds(true);
        // Schedules the resource preload on AsyncTask's shared executor.
        initBindResource();
        this.isPrivateSearch = isPrivateSearch;
    }

    public void setGridMode(boolean mode) {
        mGridMode = mode;
    }

    public boolean isGridMode() {
        return mGridMode;
    }

    private void initBindResource() {
        AsyncTask.execute(new BindResRunnable());
    }

    public void setCursor(Cursor cursor) {
        // The check is by reference, so passing the same cursor again does not refresh. While data
        // is frozen, the new cursor is stored but RecyclerView is not notified.
        if (mCursor != cursor) {
            mCursor = cursor;
            if (!mFrozeData) {
                notifyDataSetChangedWithLock(true);
            }
        }
    }

    public void setCursor(SearchCursorAdapter searchCursorAdapter) {
        if (mSearchCursorAdapter != searchCursorAdapter) {
            mSearchCursorAdapter = searchCursorAdapter;
            if (!mFrozeData) {
                // Search results always refresh, with no time check.
                notifyDataSetChangedWithLock(false);
            }
        }
    }

    public void markManualModifyDataTime() {
        // A mark newer than the last refresh lets the next throttled refresh through.
        mLastManualModifyDataTime = System.currentTimeMillis();
    }

    public void notifyDataSetChangedWithLock(boolean checkTime) {
        long curTime = System.currentTimeMillis();
        // With checkTime, a refresh happens if more than 400 ms have passed, or if a manual edit
        // was marked after the last refresh. For example, with the last refresh at 1000 and a
        // cursor change at 1200, the refresh is skipped unless a mark was made at, say, 1100.
        if (checkTime) {
            if (curTime - mLastNotifyChangeTime > 400) {
                mLastNotifyChangeTime = curTime;
                notifyDataSetChanged();
            } else if (mLastNotifyChangeTime < mLastManualModifyDataTime) {
                mLastNotifyChangeTime = curTime;
                notifyDataSetChanged();
            }
        } else {
            mLastNotifyChangeTime = curTime;
            notifyDataSetChanged();
        }
    }

    public void frozeData(boolean froze) {
        mFrozeData = froze;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setBindContext(BindContext context) {
        mBindContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is read as a note; the view type depends only on grid mode and whether it
        // is a call note.
        NoteCache note = (NoteCache) getItem(position).getCacheObject();
        if (mGridMode) {
            if(note.getNote().isCallNote()){
                return VIEW_TYPE_CALL_GRID;
            }else{
                return VIEW_TYPE_GRID;
            }
        }else {
            if(note.getNote().isCallNote()){
                return VIEW_TYPE_CALL_ITEM;
            }else{
                return VIEW_TYPE_ITEM;
            }
        }
    }

    public boolean canNotifyChanged() {
        // Looks only at mCursor, not at the search adapter.
        if (mCursor != null) {
            return !mCursor.isClosed();
        }
        return false;
    }

    public ItemCache getItem(int position) {

        try {
            // Moves whichever cursor the mode selects. Any exception, such as a missing cursor, is
            // logged and yields null.
            if ((!isPrivateSearch && mCursor.moveToPosition(position))
                    || (isPrivateSearch && mSearchCursorAdapter.moveToPosition(position))) {
                return getItemCacheFromCursor(isPrivateSearch ? mSearchCursorAdapter.getCursor() : mCursor, position);
            }
        } catch (Exception e) {
            Log.d(TAG, "error in  PadListAdapter getItem " + e.toString());
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when the cursor is absent, the position cannot be reached, or an exception is
        // thrown.
        try {
            if (!isPrivateSearch && mCursor != null  && mCursor.moveToPosition(position)) {
                return ItemStore.getId(mCursor);
            }else if(isPrivateSearch &&  mSearchCursorAdapter.moveToPosition(position)){
                return  ItemStore.getId(mSearchCursorAdapter.getCursor());
            }

        } catch (Exception e) {
            Log.e(TAG, "error in  PadListAdapter getItemId " + e.toString());
            return -1;
        }

        return -1;
    }

    @Override
    public PadBaseItem onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        PadBaseItem result = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM: {
                result = createView(viewGroup, false);
                break;
            }
            case VIEW_TYPE_GRID: {
                result = PadGridItem.newInstance(viewGroup, false);
                break;
            }
            case VIEW_TYPE_CALL_ITEM: {
                result = createView(viewGroup, true);
                break;
            }
            case VIEW_TYPE_CALL_GRID: {
                result = PadGridItem.newInstance(viewGroup, true);
                break;
            }
            default: {
                // An unknown view type yields a null holder; every holder that is created gets
                // both listeners.
                Log.w(TAG, "Unknown view type: " + viewType);
            }
        }
        if (result != null) {
            result.setOnClickListener(mOnClickListener);
            result.setOnLongClickListener(mOnLongClickListener);
        }
        return result;
    }

    /**
     * Protected so a subclass can supply a different list holder.
     */
    protected PadListItem createView(ViewGroup viewGroup, boolean isCallNote) {
        return PadListItem.newInstance(viewGroup , isCallNote);
    }

    @Override
    public void onBindViewHolder(PadBaseItem viewHolder, int position) {
        ItemCache item = getItem(position);
        boolean selected = false;
        // The selection highlight applies only outside single-screen mode, to the note whose id
        // matches mSelectId.
        if (((NoteCache) item.getCacheObject()).getNote().getId() == mSelectId && !isSingleScreen()) {
            selected = true;
        }
        viewHolder.bind(item, mBindContext, position, selected);
    }

    public void setNewNoteId(long id) {
        mBindContext.setNewNoteId(id);
    }

    public void setSelectId(long id) {
        mSelectId = id;
        // Selecting a different note clears the new-note id held in BindContext.
        if (id != mBindContext.getNewNoteId()) {
            mBindContext.setNewNoteId(-1L);
        }
    }

    public long getSelectId(){
        return mSelectId;
    }

    @Override
    public int getItemCount() {
        return getRealItemCount();
    }

    public int getRealItemCount() {
        // Returns 0 when the active source is missing, or when mCursor is closed in normal mode.
        if (isPrivateSearch) {
            return mSearchCursorAdapter != null ? mSearchCursorAdapter.getCount() : 0;
        } else {
            return mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
        }

    }

    private ItemCache getItemCacheFromCursor(Cursor cursor, int position) {
        // Expects the cursor to be at position already. Types 1 and 2 become folder items (cache
        // type 1) and type 0 becomes a note item (cache type 0); any other type gives null. A
        // cached entry is updated in place from the row; otherwise one is created from the parsed
        // model.
        if (position >= cursor.getCount()) {
            return null;
        }
        int type = ItemStore.getType(cursor);
        long id = ItemStore.getId(cursor);
        if (type == 1 || type == 2) {
            FolderCache folderCache = CacheManager.getDefault().getFolder(id);
            FolderModel folderModel = ItemStore.parseFolder(cursor);
            if (folderCache == null) {
                folderCache = CacheManager.getDefault().getFolder(folderModel);
            } else {
                folderCache.update(folderModel);
            }
            return new ItemCache(1, folderCache);
        }

        if (type == 0) {
            NoteCache noteCache = CacheManager.getDefault().getNote(id);
            NoteModel noteModel = ItemStore.parseNote(cursor);
            if (noteCache == null) {
                noteCache = CacheManager.getDefault().getNote(noteModel);
            } else {
                noteCache.update(noteModel);
            }
            return new ItemCache(0, noteCache);
        }
        return null;
    }

    public int getPositionById(long id) {
        // Scans mCursor linearly, leaving it moved as a side effect. Returns -1 when the id is not
        // found, when a move fails, or on an exception.
        try {
            if(mCursor != null  ){
                for (int i = 0; i < mCursor.getCount(); i++) {
                    if (!mCursor.moveToPosition(i)) {
                        return -1;
                    }
                    if (id == ItemStore.getId(mCursor)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error in " + e.toString());
        }
        return -1;
    }

    public void mergeNotesToFolder() {
    }

    public void moveNotesToFolder(boolean ban_selected) {
    }


    @Override
    public void onViewRecycled(PadBaseItem holder) {
        // Forwards recycling so holders such as PadGridItem can stop their pending tasks.
        holder.onRecycled();
    }

    public void setSingleScreen(boolean isSingleScreen){
        mIsSingleScreen = isSingleScreen;
    }

    public boolean isSingleScreen(){
        return mIsSingleScreen;
    }

    @Override
    public boolean onDragStart(RecyclerView.ViewHolder viewHolder, int position) {
        // Returning false means drags are never started by this adapter.
        return false;
    }

    @Override
    public void onDragMoveStart(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public void onDragMerge(RecyclerView.ViewHolder fromViewHolder, RecyclerView.ViewHolder toViewHolder) {
    }

    @Override
    public boolean onDragMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder destHolder) {
        return false;
    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder srcHolder, int position, boolean inDestorySeekPoint) {

    }

    // preloads schema and theme resources off the main thread
    private static class BindResRunnable implements Runnable {
        @Override
        public void run() {
            // Both results are discarded; only the side effects of construction and lookup remain.
            new NoteSchema.HTMLSchemaHolder();
            ResourceManager.getTheme(-1);
        }
    }
}
