/*
 * Base for list fragments that hold an action-state listener, a bound add button and the parent
 * action bar. It records whether the fragment is selected, and subclasses supply the search
 * content and back handling.
 */
package com.miui.notes.ui.fragment;

import android.view.View;

import com.miui.common.view.ListBlankView;
import com.miui.notes.ui.ActionStateListener;

import miuix.appcompat.app.ActionBar;

public abstract class ModuleFragment extends DialogManagedFragment {

    public ActionStateListener mActionStateListener;
    protected View mBtnContentAdd;
    protected View mBtnHandWriteAdd;
    private ActionBar mParentActionBar;

    protected boolean mIsSelected = false;
    protected ListBlankView mListBlankView = null;

    public void setActionStateListener(ActionStateListener listener) {
        mActionStateListener = listener;
    }

    public void bindCreateContentBtn(View btnContentAdd) {
        mBtnContentAdd = btnContentAdd;
    }

    /**
     * Stored only so that getParentActionBar can hand it back.
     */
    public void bindParentActionBar(ActionBar actionBar) {
        mParentActionBar = actionBar;
    }

    public ActionBar getParentActionBar() {
        return mParentActionBar;
    }

    public void onSelected(boolean selected) {
        // Only records the flag; subclasses read mIsSelected.
        mIsSelected = selected;
    }

    public void onFragmentResume(){}

    public abstract String getSearchContent();

    /**
     * Empty by default, as is exitSearchMode; subclasses that support search override them.
     */
    public void enterSearchMode() {
    }

    public void exitSearchMode() {
    }

    public abstract boolean onBackPressed();
}
