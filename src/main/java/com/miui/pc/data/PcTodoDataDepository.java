package com.miui.pc.data;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.pc.data.mode.PcCustomSortModeImpl;
import com.miui.todo.data.BaseTodoDataDepository;
import com.miui.todo.data.mode.ScheduleSortModeImpl;

public class PcTodoDataDepository extends BaseTodoDataDepository {

    private static volatile PcTodoDataDepository mInstance;

    private PcTodoDataDepository() {
        mViewMode = PreferenceUtils.getTodoSortMode(NoteApp.getInstance());
        changeDataSource(mViewMode);
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when several
     * threads make the first call at once.
     */
    public static PcTodoDataDepository getInstance() {
        if (null == mInstance) {
            synchronized (PcTodoDataDepository.class) {
                if (null == mInstance) {
                    mInstance = new PcTodoDataDepository();
                }
            }
        }
        return mInstance;
    }

    @Override
    protected void changeDataSource(int sortMode) {
        // 0: custom order, 1: by schedule
        switch (sortMode) {
            case 0:
                mCurrentDataSource = new PcCustomSortModeImpl();
                break;
            case 1:
                mCurrentDataSource = new ScheduleSortModeImpl();
                break;
            // An unknown mode keeps the current source, so the show-finished flag is reapplied to
            // it, or skipped if no source exists yet.
            default:
                break;
        }
        if (null != mCurrentDataSource) {
            mCurrentDataSource.setShowFinished(mIsShowFinished);
        }
    }
}
