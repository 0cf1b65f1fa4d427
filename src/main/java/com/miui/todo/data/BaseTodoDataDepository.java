package com.miui.todo.data;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.mode.CustomSortModeImpl;
import com.miui.todo.data.mode.IDataSource;
import com.miui.todo.data.mode.ScheduleSortModeImpl;

public class BaseTodoDataDepository {
    protected IDataSource mCurrentDataSource;
    protected boolean mIsShowFinished = true;

    protected int mViewMode = 0;

    protected BaseTodoDataDepository() {
        // Field initializers run before this body, so mIsShowFinished is already true when
        // changeDataSource passes it on.
        mViewMode = PreferenceUtils.getTodoSortMode(NoteApp.getInstance());
        changeDataSource(mViewMode);
    }

    public IDataSource getDataSource() {
        return mCurrentDataSource;
    }

    public int getViewMode() {
        return mViewMode;
    }

    public void setViewMode(int mode) {
        mViewMode = mode;
        PreferenceUtils.setTodoSortMode(NoteApp.getInstance(), mode);
        changeDataSource(mViewMode);
    }

    @Deprecated
    public void setShowFinishedData(boolean showFinished) {
    }

    public boolean getShowFinishedData() {
        return mIsShowFinished;
    }

    /**
     * Mode 0 builds a custom-order source and 1 a schedule-order source; any other value keeps the
     * previous source, which is null on first construction, hence the null check.
     */
    protected void changeDataSource(int mode) {
        switch (mode) {
            case 0: {
                mCurrentDataSource = new CustomSortModeImpl();
            } break;
            case 1: {
                mCurrentDataSource = new ScheduleSortModeImpl();
            } break;
        }
        if (mCurrentDataSource != null) {
            mCurrentDataSource.setShowFinished(mIsShowFinished);
        }
    }
}
