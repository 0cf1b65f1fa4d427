/*
 * Holds one SubModeImpl together with an expand flag that starts false; the accessors read and
 * write the two fields without any checks.
 */
package com.miui.todo.data.bean;

import com.miui.todo.data.mode.SubModeImpl;

public class SubTodoViewCache {
    public SubModeImpl getCacheData() {
        return mCacheData;
    }

    public void setCacheData(SubModeImpl cacheData) {
        mCacheData = cacheData;
    }

    private SubModeImpl mCacheData;

    public boolean isExpand() {
        return mIsExpand;
    }

    public void setIsExpand(boolean isExpand) {
        mIsExpand = isExpand;
    }

    private boolean mIsExpand = false;
}
