/*
 * Mutable per-list state that note-list binders read while binding rows: the current and backup
 * search token, the search type, the item being dragged, the ID of a newly created note, and a
 * link to the list wrapper for checked and action-mode queries.
 */
package com.miui.notes.adapter;

import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;

public class BindContext {
    /**
     * Optional until setEditableRecyclerViewWrapper is called; the check queries return false
     * while it is null.
     */
    private EditableRecyclerViewWrapper<?> mEditableRecyclerViewWrapper;

    private String mSearchToken;
    private String mSearchTokenBackUp;

    /**
     * Starts at 0; the values are set and read only by callers.
     */
    private int mSearchType = 0;

    /**
     * Null means no item is being dragged; the boxed Long allows that state.
     */
    private Long mDragItemId = null;
    /**
     * Starts at -1 until setNewNoteId stores a real ID.
     */
    private long mNewNoteId = -1;

    public void setEditableRecyclerViewWrapper(EditableRecyclerViewWrapper<?> wrapper) {
        mEditableRecyclerViewWrapper = wrapper;
    }

    public String getSearchToken() {
        return mSearchToken;
    }

    public void setSearchToken(String searchToken) {
        mSearchToken = searchToken;
    }

    public void setSearchTokenBackUp(String searchTokenBackUp) {
        mSearchTokenBackUp = searchTokenBackUp;
    }

    public String getSearchTokenBackUp() {
        return mSearchTokenBackUp;
    }

    public void setSearchType(int searchType) {
        mSearchType = searchType;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public boolean isItemIdChecked(long id) {
        // Returns false, not an exception, when no wrapper has been attached yet.
        return mEditableRecyclerViewWrapper != null && mEditableRecyclerViewWrapper.isItemIdChecked(id);
    }

    public boolean isInActionMode() {
        // Returns false while the wrapper is unset, so rows bind as if no action mode were active.
        return mEditableRecyclerViewWrapper != null && mEditableRecyclerViewWrapper.isInActionMode();
    }

    public void setNewNoteId(long id) {
        mNewNoteId = id;
    }

    public long getNewNoteId() {
        return mNewNoteId;
    }

    public void setDragItemId(Long itemId) {
        mDragItemId = itemId;
    }

    public Long getDragItemId() {
        return mDragItemId;
    }

    public EditableRecyclerViewWrapper<?> getWrapper() {
        return mEditableRecyclerViewWrapper;
    }
}
