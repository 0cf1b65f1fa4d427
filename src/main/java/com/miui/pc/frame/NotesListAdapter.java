/*
 * Adapts a cursor of notes and folders to the desktop note list. Every read goes through getItem,
 * which moves the cursor and refreshes or creates the shared cache entry for that row's id.
 * getItemViewType, getItemNoteType and onBindViewHolder therefore each rebuild the entry from the
 * current cursor row. View types separate call notes and mind notes from other rows, so
 * onCreateViewHolder builds the matching row. setCursor only swaps the reference without
 * notifying, so the caller must refresh the list afterwards; a null or closed cursor counts as an
 * empty list.
 */
package com.miui.pc.frame;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.cache.CacheManager;
import com.miui.notes.cache.FolderCache;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.FolderModel;
import com.miui.notes.model.NoteModel;
import com.miui.notes.store.ItemStore;
import com.miui.pc.component.PcBaseItem;
import com.miui.pc.component.PcNoteListItem;
import com.miui.pc.feature.notes.PcNoteBindContext;

/**
 * Note column of the desktop screen, over the cursor of the open folder. Ids are stable (row ids),
 * each row's tag holds its position (the folder column reads it back on a drop), and the row of the
 * selected note is highlighted unless the screen shows one pane only.
 */
public class NotesListAdapter extends RecyclerView.Adapter<PcBaseItem> {
    /**
     * Type 0 also covers folder rows and any row getItem cannot read.
     */
    private static final int VIEW_TYPE_NOTE = 0;
    private static final int VIEW_TYPE_CALL_NOTE = 1;
    private static final int VIEW_TYPE_MIND_NOTE = 2;

    private final boolean mIsSingleScreen;
    private Cursor mCursor;
    private PcNoteBindContext mBindContext;
    private View.OnClickListener mOnClickListener;
    /**
     * -1 means no note is selected.
     */
    private long mSelectedNoteId = -1;

    public NotesListAdapter(boolean isSingleScreen) {
        mIsSingleScreen = isSingleScreen;
        setHasStableIds(true);
    }

    public void setCursor(Cursor cursor) {
        mCursor = cursor;
    }

    public void setBindContext(PcNoteBindContext context) {
        mBindContext = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setSelectedNodeId(long noteId) {
        mSelectedNoteId = noteId;
        // A full refresh, since neither the previously highlighted row nor the new one is tracked.
        notifyDataSetChanged();
    }

    public long getCurrentNoteId() {
        return mSelectedNoteId;
    }

    @Override
    public int getItemCount() {
        return mCursor != null && !mCursor.isClosed() ? mCursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        // moveToPosition fails for a position outside the cursor; such rows get id -1.
        if (mCursor != null && !mCursor.isClosed() && mCursor.moveToPosition(position)) {
            return ItemStore.getId(mCursor);
        }
        return -1;
    }

    /**
     * A row's cache entry: type 0 holds a note, type 1 a folder; null for a row the cursor lacks.
     */
    public ItemCache getItem(int position) {
        // This moves the shared cursor, so each caller re-positions it rather than relying on
        // where an earlier call left it.
        if (mCursor == null || mCursor.isClosed() || !mCursor.moveToPosition(position)) {
            return null;
        }
        int type = ItemStore.getType(mCursor);
        long id = ItemStore.getId(mCursor);
        // For example, a type 0 row with id 42 updates the existing cache entry 42 with the
        // freshly parsed note, or creates the entry from the model if none exists. It comes back
        // wrapped with cache type 0.
        if (type == 0) {
            NoteCache noteCache = CacheManager.getDefault().getNote(id);
            NoteModel noteModel = ItemStore.parseNote(mCursor);
            if (noteCache == null) {
                noteCache = CacheManager.getDefault().getNote(noteModel);
            } else {
                noteCache.update(noteModel);
            }
            return new ItemCache(0, noteCache);
        }
        // Item types 1 and 2 both become folder entries with cache type 1, so callers cannot tell
        // them apart afterwards.
        if (type == 1 || type == 2) {
            FolderCache folderCache = CacheManager.getDefault().getFolder(id);
            FolderModel folderModel = ItemStore.parseFolder(mCursor);
            if (folderCache == null) {
                folderCache = CacheManager.getDefault().getFolder(folderModel);
            } else {
                folderCache.update(folderModel);
            }
            return new ItemCache(1, folderCache);
        }
        return null;
    }

    /**
     * The note type of a note row ("mind", "handwrite", ...); null for other rows.
     */
    public String getItemNoteType(int position) {
        ItemCache item = getItem(position);
        if (item == null || item.getCacheType() != 0) {
            return null;
        }
        return ((NoteCache) item.getCacheObject()).getNote().getNoteType();
    }

    @Override
    public int getItemViewType(int position) {
        ItemCache item = getItem(position);
        if (item != null && item.getCacheType() == 0) {
            NoteCache note = (NoteCache) item.getCacheObject();
            // The call-note test runs first, so it wins when a note would also match the mind
            // type.
            if (note.getNote().isCallNote()) {
                return VIEW_TYPE_CALL_NOTE;
            }
            if (NoteModel.NoteType.TYPE_MIND.equals(note.getNote().getNoteType())) {
                return VIEW_TYPE_MIND_NOTE;
            }
        }
        return VIEW_TYPE_NOTE;
    }

    @Override
    public PcBaseItem onCreateViewHolder(ViewGroup parent, int viewType) {
        PcBaseItem item = PcNoteListItem.newInstance(parent, viewType == VIEW_TYPE_CALL_NOTE,
                viewType == VIEW_TYPE_MIND_NOTE);
        item.setOnClickListener(mOnClickListener);
        return item;
    }

    @Override
    public void onBindViewHolder(PcBaseItem holder, int position) {
        ItemCache item = getItem(position);
        if (item == null) {
            return;
        }
        // In single-pane mode, Long.MIN_VALUE is passed in place of the selected id, so the
        // selected note's row is not matched for highlighting.
        long highLightId = mIsSingleScreen ? Long.MIN_VALUE : mSelectedNoteId;
        holder.bind(item, mBindContext, position, highLightId);
        // Set on every bind, so the tag follows the position the row was last bound at.
        holder.itemView.setTag(position);
    }

    @Override
    public void onViewRecycled(PcBaseItem holder) {
        holder.onRecycled();
    }

    /**
     * Told of the notes dropped on a folder row.
     */
    public interface Listener {
    }
}
