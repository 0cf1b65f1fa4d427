/*
 * Sets up a phone screen whose main fragment is a note list for one folder, using the folder id
 * read from the intent. After recreation it reuses the fragment already registered under the tag
 * "list", and otherwise creates one and attaches it to R.id.content. On restore, it also recovers
 * the edit fragment stored under the tag "content". Back presses go to the list fragment first,
 * then to the edit fragment. A back-stack listener moves focus to whichever of the two is showing.
 */
package com.miui.notes.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.BaseNoteListFragment;
import com.miui.notes.ui.PhoneNoteEditFragment;
import com.miui.notes.ui.fragment.FolderNotesListFragment;

public class FolderNotesFragmentController extends PhoneFragmentController {
    private Fragment mFolderNotesFragment;

    public FolderNotesFragmentController(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void initializeFragments(Bundle savedInstanceState) {
        // mFolderNotesFragment stays null until this runs, and until then getMainFragment returns
        // null and onBackPressed returns false.
        mFolderNotesFragment = addListFragment();
        // Only a restored state can still hold an edit fragment in the manager; on a fresh start
        // mEditFragment is not touched here.
        if (savedInstanceState != null) {
            mEditFragment = (PhoneNoteEditFragment)mActivity.getSupportFragmentManager()
                    .findFragmentByTag("content");
        }
    }

    protected Fragment addListFragment() {
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        // A new listener is added on every call, whether the list fragment is created or reused.
        fragmentManager.addOnBackStackChangedListener(new OnBackStackChangedListener());

        // After recreation the manager already holds the list fragment under "list", so looking it
        // up first keeps a second copy from being added.
        BaseNoteListFragment fragment = (BaseNoteListFragment)fragmentManager.findFragmentByTag("list");
        if (fragment == null) {
            fragment = createListFragment();
            fragment.setController(this);
            fragment.setFolderId(getFolderIdFromIntent());

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.content, fragment, "list");
            // Committing while allowing state loss lets the add go through even after state has
            // been saved, and executing pending transactions attaches the fragment before it is
            // returned.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            // The reused fragment gets this controller again, but its folder id is left as it was.
            fragment.setController(this);
        }

        return fragment;
    }

    @Override
    public BaseNoteListFragment createListFragment() {
        return new FolderNotesListFragment();
    }

    @Override
    protected Fragment getMainFragment() {
        return mFolderNotesFragment;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a fragment handled the press: the edit fragment is asked only if
        // the list fragment declined and the edit fragment is added.
        if (mFolderNotesFragment != null && mFolderNotesFragment instanceof FolderNotesListFragment) {
            FolderNotesListFragment listFragment = (FolderNotesListFragment)mFolderNotesFragment;

            if (listFragment.onBackPressed()) {
                return true;
            } else if (mEditFragment != null && mEditFragment.isAdded()) {
                return mEditFragment.onBackPressed();
            }
        }

        return false;
    }

    private class OnBackStackChangedListener implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            // Focus goes to the edit fragment's view while it is visible, otherwise to the main
            // fragment's view; a missing view is skipped.
            if (mEditFragment != null && mEditFragment.isVisible()) {
                if (mEditFragment.getView() != null) {
                    mEditFragment.getView().requestFocus();
                }
            } else {
                if (getMainFragment() != null && getMainFragment().getView() != null) {
                    getMainFragment().getView().requestFocus();
                }
            }
        }
    }
}
