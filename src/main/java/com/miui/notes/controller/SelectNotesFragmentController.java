/*
 * Deprecated phone controller whose home fragment is a SelectNotesListFragment. It always opens on
 * NoteConfig's default folder instead of a folder taken from the intent. addHomeFragment builds
 * the fragment, binds it to this controller and folder, and attaches it under the tag "list".
 */
package com.miui.notes.controller;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.ui.fragment.SelectNotesListFragment;

@Deprecated
public class SelectNotesFragmentController extends PhoneFragmentController{
    public SelectNotesFragmentController(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected long getFolderIdFromIntent() {
        return NoteConfig.getDefaultFolderId();
    }

    @Override
    protected Fragment addHomeFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();

        // No lookup by the tag "list" happens here, so each call adds a fresh fragment even if one
        // is already present.
        BaseNoteListFragment fragment = createListFragment();
        fragment.setController(this);
        fragment.setFolderId(getFolderIdFromIntent());

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.content, fragment, "list");
        transaction.commitAllowingStateLoss();
        // Running pending transactions right away means the fragment is attached by the time it is
        // returned.
        fragmentManager.executePendingTransactions();

        return fragment;
    }

    @Override
    public BaseNoteListFragment createListFragment() {
        return new SelectNotesListFragment();
    }
}
