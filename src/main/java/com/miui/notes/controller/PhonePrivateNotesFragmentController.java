/*
 * Controller for the phone private notes screen, built on PhoneFragmentController.
 * initializeFragments adds or reattaches the list fragment tagged "list", and on recreation it
 * reconnects a restored edit fragment tagged "content". A back stack listener moves focus to the
 * visible editor's view, or else to the list's view. onBackPressed offers the event to the list
 * fragment first and then to an added editor, and onStop is overridden to do nothing.
 */
package com.miui.notes.controller;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.R;
import com.miui.notes.basefeature.notelist.PhoneBaseNoteListFragment;
import com.miui.notes.feature.notelist.PhonePrivateNoteListFragment;
import com.miui.notes.ui.PhoneNoteEditFragment;

public class PhonePrivateNotesFragmentController extends PhoneFragmentController {
    /**
     * Also returned by getMainFragment, so focus handling and back handling use this fragment.
     */
    private Fragment mHiddenNotesListFragment;

    public PhonePrivateNotesFragmentController(BaseActivity activity) {
        super(activity);
    }

    private class OnBackStackChangedListener implements FragmentManager.OnBackStackChangedListener {

        @Override
        public void onBackStackChanged() {
            // Focus goes to the editor while it is visible, otherwise to the list, so the fragment
            // on top holds focus after each back stack change.
            if (mEditFragment != null && mEditFragment.isVisible()) {
                if (mEditFragment.getView() != null) {
                    mEditFragment.getView().requestFocus();
                }
            } else if (getMainFragment() != null && getMainFragment().getView() != null) {
                getMainFragment().getView().requestFocus();
            }
        }
    }

    protected Fragment addListFragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new OnBackStackChangedListener());
        // A list fragment restored under the "list" tag is reused; a restored instance is a new
        // object, so its controller is set again in both branches.
        PhoneBaseNoteListFragment fragment = (PhoneBaseNoteListFragment) fm.findFragmentByTag("list");

        if (fragment == null) {
            fragment = createListFragment();
            fragment.setController(this);
            fragment.setFolderId(getFolderIdFromIntent());
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content, fragment, "list");
            // Allowing state loss avoids an exception if state was already saved, and
            // executePendingTransactions runs the add at once so the fragment is attached when
            // returned.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            fragment.setController(this);
        }
        return fragment;
    }

    @Override
    protected Fragment getMainFragment() {
        return mHiddenNotesListFragment;
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void initializeFragments(Bundle savedInstanceState) {
        mHiddenNotesListFragment = addListFragment();
        // The edit fragment is only looked up when restoring state; a fresh start leaves
        // mEditFragment as the base controller has it.
        if (savedInstanceState != null) {
            mEditFragment = (PhoneNoteEditFragment) mActivity.getSupportFragmentManager()
                    .findFragmentByTag("content");
            if (mEditFragment != null) {
                mEditFragment.setController(this);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if ((null != mHiddenNotesListFragment) && (mHiddenNotesListFragment instanceof PhoneBaseNoteListFragment)) {
            // The list fragment consumes back first, for example to leave its own mode, before the
            // editor is asked.
            if (((PhoneBaseNoteListFragment)mHiddenNotesListFragment).onBackPressed()){
                return true;
            }
            if (mEditFragment != null && mEditFragment.isAdded()) {
                boolean result = mEditFragment.onBackPressed();
                // When the editor does not consume back, the list fragment's onFragmentResume is
                // called and false is returned.
                if (!result) {
                    ((PhoneBaseNoteListFragment) mHiddenNotesListFragment).onFragmentResume();
                }
                return result;
            }
        }
        return false;
    }

    @Override
    public PhoneBaseNoteListFragment createListFragment() {
        return new PhonePrivateNoteListFragment();
    }
}
