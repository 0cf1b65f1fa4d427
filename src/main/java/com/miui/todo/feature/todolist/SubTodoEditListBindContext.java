package com.miui.todo.feature.todolist;

public class SubTodoEditListBindContext {

    /**
     * Marks that no cursor move is pending.
     */
    public static final int INVALID_CURSOR_INDEX = -1;

    private SubTodoEditAdapter mAdapter;

    private int mEditIndex = INVALID_CURSOR_INDEX;

    /**
     * Written together with mEditIndex but never reset by bind, so it keeps the last row asked to
     * be edited.
     */
    private int mDoEditIndex = INVALID_CURSOR_INDEX;

    private int mMergeIndex = INVALID_CURSOR_INDEX;

    private int mSplitDataIndex = INVALID_CURSOR_INDEX;

    /**
     * Only stored and returned here.
     */
    private int mCursorIndexOnMergeToNormalTodo = INVALID_CURSOR_INDEX;

    public SubTodoEditListBindContext(SubTodoEditAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setDoEditIndex(int doEditIndex) {
        mDoEditIndex = doEditIndex;
    }

    public int getDoEditIndex() {
        return mDoEditIndex;
    }

    public void setEditIndex(int editIndex) {
        mEditIndex = editIndex;
    }

    public int getEditIndex() {
        return mEditIndex;
    }

    public void setMergeIndex(int mergeIndex) {
        mMergeIndex = mergeIndex;
    }

    public void setCursorIndexOnMergeToNormalTodo(int indexOnNormalTodo) {
        this.mCursorIndexOnMergeToNormalTodo = indexOnNormalTodo;
    }

    public int getMergeIndex() {
        return mMergeIndex;
    }

    public void setSplitDataIndex(int newIndex) {
        mSplitDataIndex = newIndex;
    }

    public int getCursorIndexOnMergeToNormalTodo() {
        return mCursorIndexOnMergeToNormalTodo;
    }

    public int getSplitDataEditIndex() {
        return mSplitDataIndex;
    }

    public SubTodoEditAdapter getAdapter(){
        return mAdapter;
    }
}
