/*
 * Lazily creates one process-wide holder of a data source, a CustomSortModeImpl built with false
 * as its customSort flag, and hands that same source to every caller.
 */
package com.miui.todo.data;

import com.miui.todo.data.mode.CustomSortModeImpl;
import com.miui.todo.data.mode.IDataSource;

public class TodoDataDepository {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static TodoDataDepository mInstance;
    private final IDataSource mCurrentDataSource;

    protected TodoDataDepository(boolean customSort) {
        mCurrentDataSource = new CustomSortModeImpl(customSort);
    }

    public static TodoDataDepository getInstance() {
        if (mInstance == null) {
            synchronized (TodoDataDepository.class) {
                if (mInstance == null) {
                    mInstance = new TodoDataDepository(false);
                }
            }
        }
        return mInstance;
    }

    public IDataSource getDataSource() {
        return mCurrentDataSource;
    }
}
