/*
 * Feeds a RecyclerView with note and folder rows, read either from a plain Cursor or from a
 * SearchCursorAdapter, chosen once by the isPrivateSearch flag given to the constructor. Each row
 * is turned into an ItemCache backed by the shared CacheManager entries, which are reused and
 * refreshed from the row. The view type comes from grid mode plus a call-note check on the row's
 * fold id. Cursor swaps go through notifyDataSetChangedWithLock, which skips refreshes that come
 * too close together unless data was marked as modified. Selection state lives in mSelectId and
 * the BindContext's new note id, so setBindContext must be called before the selection and
 * new-note setters.
 */
package com.miui.notes.basefeature.notelist;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;
import com.miui.notes.feature.notelist.CommonNoteGridItem;
import com.miui.notes.feature.notelist.CommonNoteListItem;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;
import com.miui.notes.store.ItemStore;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.schema.NoteSchema;

public class BaseNoteListAdapter extends RecyclerView.Adapter<BaseItem> {
    private static final String TAG = "BasePhoneListAdapter";
    public static final int VIEW_TYPE_LIST = 2;
    public static final int VIEW_TYPE_GRID = 3;

    public static final int VIEW_TYPE_CALL_LIST = 4;
    public static final int VIEW_TYPE_CALL_GRID = 5;
    /**
     * Read only when isPrivateSearch is false; mSearchCursorAdapter is read only when it is true.
     */
    protected Cursor mCursor;
    protected SearchCursorAdapter mSearchCursorAdapter;
    protected View.OnClickListener mOnClickListener;
    protected View.OnLongClickListener mOnLongClickListener;
    protected boolean mGridMode;
    protected boolean mTrashMode;
    /**
     * Compared with each bound note's id in onBindViewHolder to highlight the selected row, but
     * only outside single screen mode.
     */
    private long mSelectId;
    // time of last call of notifyDataSetChanged()
    protected long mLastNotifyChangeTime = 0l;
    // time of last manual data modification, see markManualModifyDataTime()
    protected long mLastManualModifyDataTime = 0l;
    private boolean mIsSingleScreen = false;
    /**
     * While true, setCursor still stores the new data but does not notify; frozeData(false) does
     * not notify either, so the caller must refresh afterwards.
     */
    private boolean mFrozeData = false;
    protected BindContext mBindContext;
    protected boolean isPrivateSearch;

    public BaseNoteListAdapter(Context context, boolean isPrivateSearch) {
        super();
        // Stable ids rely on getItemId returning the row id from ItemStore, so RecyclerView can
        // match rows across full data set changes.
        setHasStableIds(true);
        // Schema and theme loading runs on a background thread so construction does not block the
        // caller.
        initBindResource();
        this.isPrivateSearch = isPrivateSearch;
    }
    private void initBindResource() {
        AsyncTask.execute(new BindResRunnable());
    }

    public void setCursor(Cursor data) {
        // Passing the same instance again is a no-op, so a cursor whose contents changed in place
        // does not trigger a refresh here.
        if (mCursor != data) {
            mCursor = data;
            if (!mFrozeData) {
                notifyDataSetChangedWithLock(/*setCursorOf*/true);
            }
        }
    }

    public void setCursor(SearchCursorAdapter data) {
        if (mSearchCursorAdapter != data) {
            mSearchCursorAdapter = data;
            if (!mFrozeData) {
                notifyDataSetChangedWithLock(/*setCursorOf*/false);
            }
        }
    }

    public void markManualModifyDataTime() {
        mLastManualModifyDataTime = System.currentTimeMillis();
    }

    public void resetDataSetChangedTime() {
        mLastManualModifyDataTime = 0L;
        mLastNotifyChangeTime = 0L;
    }

    /**
     * Cursor swaps are throttled to one refresh per 400 ms unless data was marked as changed.
     * Example: the last notify was at 1000 and setCursor runs at 1300; the 300 ms gap is not over
     * 400, so it notifies only if markManualModifyDataTime ran after 1000, say at 1200. At 1500
     * the 500 ms gap always notifies. Search adapter swaps pass false and always notify.
     */
    public void notifyDataSetChangedWithLock(boolean isCalledOnSetCursorOf) {
        long now = System.currentTimeMillis();
        if (isCalledOnSetCursorOf) {
            if ((now - mLastNotifyChangeTime) > 400l) {
                // if too much time elapsed, always notify
                mLastNotifyChangeTime = now;
                notifyDataSetChanged();
            } else {
                if (mLastNotifyChangeTime < mLastManualModifyDataTime) {
                    // we should notify because some data being modified after call last notifyDataSetChanged()
                    mLastNotifyChangeTime = now;
                    notifyDataSetChanged();
                }
            }
        } else {
            // always notify
            mLastNotifyChangeTime = now;
            notifyDataSetChanged();
        }
    }

    public void frozeData(boolean froze) {
        mFrozeData = froze;
    }

    public void setGridMode(boolean isGrid) {
        mGridMode = isGrid;
    }

    public boolean isGridMode() {
        return mGridMode;
    }

    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setBindContext(BindContext bindContext) {
        mBindContext = bindContext;
    }

    @Override
    public int getItemViewType(int position) {
        // The fold id decides whether the row is a call note; when no row is available it is 0.
        long viewType = getItemFoldIdFromCursor(position);
        if (mGridMode) {
            return NoteModel.isCallNote(viewType) ? VIEW_TYPE_CALL_GRID : VIEW_TYPE_GRID;
        } else {
            return NoteModel.isCallNote(viewType) ? VIEW_TYPE_CALL_LIST : VIEW_TYPE_LIST;
        }
    }

    public ItemCache getItem(int position) {
        Cursor cursor = getCursor(position);
        if (cursor != null) {
            return getItemCacheFromCursor(cursor, position);
        }
        return null;
    }

    private Cursor getCursor(int position) {
        // Positions the active cursor at the row and returns it, or null. Callers then read that
        // row directly, and the shared cursor's position moves on every call.
        boolean ok = (!isPrivateSearch && !mCursor.isClosed() && mCursor.moveToPosition(position));
        ok = ok || (isPrivateSearch && mSearchCursorAdapter.moveToPosition(position));
        if (!ok) {
            return null;
        }
        return isPrivateSearch ? mSearchCursorAdapter.getCursor() : mCursor;
    }

    @Override
    public long getItemId(int position) {
        // Stays -1 when no row can be read or reading the id throws.
        long id = -1;

        if (!isPrivateSearch && null != mCursor && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            try {
                id = ItemStore.getId(mCursor);
            } catch (Exception e) {
                Log.e(TAG, "error in getItemId " + e.toString());
            }
        }

        if (isPrivateSearch && mSearchCursorAdapter.moveToPosition(position)) {
            try {
                id = ItemStore.getId(mSearchCursorAdapter.getCursor());
            } catch (Exception e) {
                Log.e(TAG, "error in getItemId " + e.toString());
            }
        }
        return id;
    }

    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners and the trash flag are copied when the holder is created, so changing them
        // later affects only new holders. Grid items never receive the trash flag.
        BaseItem item = null;
        switch (viewType) {
            case VIEW_TYPE_LIST:
                item = CommonNoteListItem.newInstance(parent, false);
                item.setTrash(mTrashMode);
                break;
            case VIEW_TYPE_CALL_LIST:
                item = CommonNoteListItem.newInstance(parent, true);
                item.setTrash(mTrashMode);
                break;
            case VIEW_TYPE_GRID:
                item = CommonNoteGridItem.newInstance(parent, false);
                break;
            case VIEW_TYPE_CALL_GRID:
                item = CommonNoteGridItem.newInstance(parent, true);
                break;

            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                break;
        }

        if (item != null) {
            item.setOnClickListener(mOnClickListener);
            item.setOnLongClickListener(mOnLongClickListener);
        }

        return item;
    }

    @Override
    public void onBindViewHolder(BaseItem holder, int pos) {
        ItemCache cache = getItem(pos);
        // The bound row is read as a note. On phones isSingleScreen is always true, so no row is
        // highlighted there.
        boolean isSelected = (((NoteCache) cache.getCacheObject()).getNote().getId() == mSelectId && !isSingleScreen());
        holder.bind(getItem(pos), mBindContext, pos, isSelected);
    }

    @Override
    public int getItemCount() {
        return getRealItemCount();
    }

    public int getRealItemCount() {
        int count = 0;
        if (isPrivateSearch) {
            count = (mSearchCursorAdapter != null) ? mSearchCursorAdapter.getCount() : 0;
        } else {
            count = (mCursor != null && !mCursor.isClosed()) ? mCursor.getCount() : 0;
        }
        // The count is capped by the app's note limit: for example, 1200 rows with a limit of 1000
        // show 1000 items.
        int noteNumLimit = NoteApp.getInstance().getNoteNumLimit();
        return count > noteNumLimit ? noteNumLimit : count;
    }

    private ItemCache getItemCacheFromCursor(Cursor cursor, int position) {
        // A closed cursor or an out-of-range position gives null instead of reading a stale row.
        if (cursor.isClosed() || position >= cursor.getCount()) {
            return null;
        }
        int type = ItemStore.getType(cursor);
        long id = ItemStore.getId(cursor);

        // types 1 and 2 are folders, type 0 is a note
        if (type == 1 || type == 2) {
            // Reuses the shared cache entry and refreshes it from the current row, or creates one
            // from the parsed model. The ItemCache kind 1 marks folders, and 0 marks notes below.
            FolderCache folderCache = CacheManager.getDefault().getFolder(id);
            FolderModel folder = ItemStore.parseFolder(cursor);
            if (folderCache == null) {
                folderCache = CacheManager.getDefault().getFolder(folder);
            } else {
                folderCache.update(folder);
            }
            return new ItemCache(1, folderCache);
        } else if (type == 0) {
            NoteCache noteCache = CacheManager.getDefault().getNote(id);
            NoteModel note = ItemStore.parseNote(cursor);
            if (noteCache == null) {
                noteCache = CacheManager.getDefault().getNote(note);
            } else {
                noteCache.update(note);
            }
            return new ItemCache(0, noteCache);
        }
        return null;
    }

    public long getItemStickFromCursor(int position) {
        Cursor cursor = getCursor(position);
        // -1 signals that no row is available.
        if (cursor == null || cursor.isClosed() || position >= cursor.getCount()) {
            return -1;
        }
        return ItemStore.getStick(cursor);

    }

    public long getItemFoldIdFromCursor(int position) {
        Cursor cursor = getCursor(position);
        if (cursor == null || cursor.isClosed() || position >= cursor.getCount()) {
            return 0L;
        }
        return ItemStore.getFoldId(cursor);
    }

    @Override
    public void onViewRecycled(BaseItem holder) {
        holder.onRecycled();
    }

    public void setNewNoteId(long id) {
        // Requires setBindContext first, unlike getNewNoteId, which returns 0 when no context is
        // set.
        mBindContext.setNewNoteId(id);
    }
    public long getNewNoteId() {
        if (null == mBindContext) {
            return 0L;
        }

        return mBindContext.getNewNoteId();
    }

    public void setSelectId(long id) {
        mSelectId = id;
        // Selecting any note other than the new one clears the new-note id to -1, so the new-note
        // marker lasts only while that note stays selected.
        if (id != mBindContext.getNewNoteId()){
            mBindContext.setNewNoteId(-1L);
        }
    }

    public void notifyAllItem() {
        notifyDataSetChanged();
    }

    public long getSelectId() {
        return mSelectId;
    }

    public void notifySelectedItem() {
        int position;
        if (isPrivateSearch) {
            // Looks up the selected id's position in whichever cursor is active, then refreshes
            // only that row.
            position = getSearchCursorPositionById(mSelectId);
        } else {
            position = getPositionById(mSelectId);
        }
        // Skips the update when the id was not found or its position lies beyond the capped item
        // count.
        if (position != -1 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    public int getPositionById(long id) {
        try {
            if (null != mCursor) {
                // Linear scan that moves the shared cursor. Any exception is logged and the method
                // returns -1, the same as not found.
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

    public int getSearchCursorPositionById(long id) {
        try {
            if (null != mSearchCursorAdapter && mSearchCursorAdapter.getCursor() != null) {
                // Same scan as getPositionById, but over the search adapter's cursor.
                for (int i = 0; i < mSearchCursorAdapter.getCursor().getCount(); i++) {
                    if (!mSearchCursorAdapter.getCursor().moveToPosition(i)) {
                        return -1;
                    }
                    if (id == ItemStore.getId(mSearchCursorAdapter.getCursor())) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error in " + e.toString());
        }

        return -1;
    }

    public void setSingleScreen(boolean singleScreen) {
        mIsSingleScreen = singleScreen;
    }

    public boolean isSingleScreen() {
        //if pad mode, return the value of mIsSingleScreen
        if (RomUtils.isPadMode()){
            return mIsSingleScreen;
        }
        //if phone mode , always return true
        return true;
    }

    /**
     * Building the holder and fetching theme -1 warms these resources before the first bind needs
     * them.
     */
    private static class BindResRunnable implements Runnable {
        @Override
        public void run() {
            // preload schema and theme resources off the main thread
            new NoteSchema.HTMLSchemaHolder();
            ResourceManager.getTheme(-1);
        }
    }

    /**
     * Read only in onCreateViewHolder and only for list items, so set it before the list creates
     * its holders.
     */
    public void setTrashMode(boolean trashMode) {
        mTrashMode = trashMode;
    }
}
