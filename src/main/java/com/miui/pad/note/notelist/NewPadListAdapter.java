/*
 * Adapts the base note list adapter for the pad layout: it builds grid or list note holders by
 * view type, binds each row with a selection flag, and finds a note's row index by scanning the
 * main or the search cursor. The selected id and the single-screen flag are set by the caller and
 * read during binding, so a selected note is highlighted only while single-screen mode is off.
 * setSelectId also clears the bind context's new-note id unless it equals the new selection.
 */
package com.miui.pad.note.notelist;

import android.util.Log;
import android.view.ViewGroup;

import com.miui.notes.basefeature.notelist.BaseNoteListAdapter;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.BaseItem;
import com.miui.notes.feature.notelist.CommonNoteGridItem;
import com.miui.notes.feature.notelist.CommonNoteListItem;
import com.miui.notes.store.ItemStore;
import com.miui.notes.ui.OnDragItemListener;

public class NewPadListAdapter extends BaseNoteListAdapter implements OnDragItemListener {
    private static final String TAG = "NewPadListAdapter";
    private boolean mIsSingleScreen = false;
    /**
     * Defaults to 0 until setSelectId is called, and is compared against each bound note's id.
     */
    private long mSelectId;

    public NewPadListAdapter(boolean useFolderThemeStyle) {
        super(null, useFolderThemeStyle);
    }

    /**
     * Used for judge the data need not notify the change.
     * eg:Cursor don`t have  data
     */
    public boolean canNotifyChanged() {
        // Returns false for a missing or closed cursor, so callers can skip notifying when there
        // is no readable data.
        if (mCursor == null) {
            return false;
        }
        return !mCursor.isClosed();
    }

    @Override
    public BaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItem holder;
        // Types 3 and 5 build grid items and types 2 and 4 build list items, differing only in the
        // flag passed to newInstance; any other type logs a warning and yields null, which skips
        // the listener setup.
        switch (viewType) {
            case 3:
                holder = CommonNoteGridItem.newInstance(parent, false);
                break;
            case 5:
                holder = CommonNoteGridItem.newInstance(parent, true);
                break;
            case 4:
                holder = CommonNoteListItem.newInstance(parent, true);
                break;
            case 2:
                holder = CommonNoteListItem.newInstance(parent, false);
                break;
            default:
                Log.w(TAG, "Unknown view type: " + viewType);
                holder = null;
                break;
        }
        if (holder != null) {
            holder.setOnClickListener(mOnClickListener);
            holder.setOnLongClickListener(mOnLongClickListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseItem holder, int position) {
        ItemCache item = getItem(position);
        // Casts the cache object to NoteCache without checking its type. Example: with mSelectId
        // 42 and single-screen off, the row for note 42 is bound as selected; with single-screen
        // on, no row is.
        boolean isSelect = ((NoteCache) item.getCacheObject()).getNote().getId() == mSelectId && !mIsSingleScreen;
        holder.bind(item, mBindContext, position, isSelect);
    }

    public void setNewNoteId(long newNoteId) {
        mBindContext.setNewNoteId(newNoteId);
    }


    public void setSelectId(long selectId) {
        mSelectId = selectId;
        // The new-note id is kept only while that same note is selected; selecting any other note
        // resets it to -1.
        if (mSelectId != mBindContext.getNewNoteId()) {
            mBindContext.setNewNoteId(-1L);
        }
    }

    public long getSelectId() {
        return mSelectId;
    }

    public int getPositionById(long noteId) {
        try {
            if (mCursor == null) {
                return -1;
            }
            // Linear scan that moves the cursor itself, leaving it on the last visited row;
            // returns -1 for a null cursor, a failed move, no match or any exception.
            for (int i = 0; i < mCursor.getCount(); i++) {
                if (!mCursor.moveToPosition(i)) {
                    return -1;
                }
                long id = ItemStore.getId(mCursor);
                if (noteId == id)
                    return i;
            }
        } catch (Exception e) {
            Log.e(TAG, "error in " + e.toString());
        }
        return -1;
    }

    public int getSearchCursorPositionById(long noteId) {
        try {
            // Same scan as getPositionById, but over the search adapter's cursor, so the index
            // refers to a search-result row.
            if (mSearchCursorAdapter == null || mSearchCursorAdapter.getCursor() == null) {
                return -1;
            }
            for (int i = 0; i < mSearchCursorAdapter.getCursor().getCount(); i++) {
                if (!mSearchCursorAdapter.getCursor().moveToPosition(i)) {
                    return -1;
                }
                long id = ItemStore.getId(mSearchCursorAdapter.getCursor());
                if (noteId == id)
                    return i;
            }
        } catch (Exception e) {
            Log.e(TAG, "error in " + e.toString());
        }
        return -1;
    }

    public void setSingleScreen(boolean isSingleScreen) {
        mIsSingleScreen = isSingleScreen;
    }

    public boolean isSingleScreen() {
        return mIsSingleScreen;
    }
}
