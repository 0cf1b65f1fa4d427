/*
 * A menu entry that pairs an integer id with a title and keeps a Context so the title can be reset
 * from a string resource.
 */
package com.miui.notes.ui.menu;

import android.content.Context;

public class ImmersionMenuItem {
    private int mId;
    private Context mContext;
    private CharSequence mTitle;

    ImmersionMenuItem(Context context, int id, CharSequence title) {
        mContext = context;
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public CharSequence getTitle(){
        return mTitle;
    }

    /**
     * Returns this so that calls can be chained.
     */
    private ImmersionMenuItem setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public ImmersionMenuItem setTitle(int titleRes) {
        return setTitle(mContext.getString(titleRes));
    }

    /**
     * Returns the same id as getId.
     */
    public int getItemId() {
        return mId;
    }
}
