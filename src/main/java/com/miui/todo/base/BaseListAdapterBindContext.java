package com.miui.todo.base;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.todolist.BaseTodoListAdapter;

public class BaseListAdapterBindContext {
    private String mSearchToken;

    private EditableRecyclerViewWrapper<?> mEditableRecyclerViewWrapper;

    private int mSearchType = 0;

    /**
     * All three start at -1 until a setter stores a value.
     */
    private int mMarkIndex = -1;
    private int mLastMarkIndex = -1;
    private long mLastFinishId = -1;

    /**
     * Public and nullable, it stays null until a caller stores a time.
     */
    public Long pLastClickCheckTime = null;

    private BaseTodoListAdapter mTodoListAdapter;

    private boolean mNeedLayoutToShort = false;

    public void setEditableRecyclerViewWrapper(EditableRecyclerViewWrapper<?> editableRecyclerViewWrapper) {
        mEditableRecyclerViewWrapper = editableRecyclerViewWrapper;
    }

    public String getSearchToken() {
        return mSearchToken;
    }

    public void setSearchToken(String searchToken) {
        mSearchToken = searchToken;
    }

    public void setSearchType(int type) {
        mSearchType = type;
    }

    public int getSearchType() {
        return mSearchType;
    }

    public void setMarkIndex(int index) {
        mMarkIndex = index;
    }

    public int getMarkIndex() {
        return mMarkIndex;
    }

    public void setLastMarkIndex(int index) {
        mLastMarkIndex = index;
    }

    public int getLastMarkIndex() {
        return mLastMarkIndex;
    }

    public void setLastFinishId(long id) {mLastFinishId = id;}

    public long getLastFinishId() {return mLastFinishId;}

    /**
     * Without a wrapper, this method and isInActionMode return false and setActionModeMenuEnable
     * does nothing, so they may be called before setEditableRecyclerViewWrapper.
     */
    public boolean isItemIdChecked(long itemId) {
        return mEditableRecyclerViewWrapper != null
                && mEditableRecyclerViewWrapper.isItemIdChecked(itemId);
    }

    public boolean isInActionMode() {
        return mEditableRecyclerViewWrapper != null
                && mEditableRecyclerViewWrapper.isInActionMode();
    }

    public void setActionModeMenuEnable(boolean enable) {
        if (mEditableRecyclerViewWrapper != null) {
            mEditableRecyclerViewWrapper.setActionModeMenuEnable(enable);
        }
    }

    public void setListAdapter(BaseTodoListAdapter adapter) {
        mTodoListAdapter = adapter;
    }

    public BaseTodoListAdapter getTodoListAdapter() {
        return mTodoListAdapter;
    }

    /**
     * Unlike the other wrapper calls, this one has no null check, so the wrapper must be set
     * first.
     */
    public RecyclerView getRecyclerView() {
        return mEditableRecyclerViewWrapper.getView();
    }

    public void setNeedLayoutToShort(boolean needLayoutToShort){mNeedLayoutToShort = needLayoutToShort;}

    public boolean isNeedLayoutToShort() {return mNeedLayoutToShort;}
}
