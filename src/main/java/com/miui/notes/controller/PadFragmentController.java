/*
 * Pad variant of the phone fragment controller that installs a navigation fragment, tagged "nav",
 * in the activity's content area in place of a plain list fragment. Folder opening and finishing
 * action mode are passed through that fragment, and factory methods supply the pad list and folder
 * fragment types.
 */
package com.miui.notes.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.miui.notes.ui.fragment.NavigationFragment;
import com.miui.notes.ui.fragment.PadFolderFragment;
import com.miui.notes.ui.fragment.PadHomepageFragment;
import com.miui.notes.ui.fragment.PhoneHybridFragment;

import miui.R;
import miui.app.Activity;

public class PadFragmentController extends PhoneFragmentController {
    /**
     * Set only by addListFragment; openFolder and finishActionMode dereference it, so they need
     * addListFragment to have run first.
     */
    private NavigationFragment mNavigationFragment;

    public PadFragmentController(Activity activity) {
        super(activity);
    }

    @Override
    protected Fragment addListFragment() {
        FragmentManager fm = mActivity.getFragmentManager();
        // Looks up by tag so that a fragment the FragmentManager already holds, for example one
        // restored after activity recreation, is reused instead of added a second time.
        mNavigationFragment = (NavigationFragment) fm.findFragmentByTag("nav");

        if (mNavigationFragment == null) {
            mNavigationFragment = new NavigationFragment();
            mNavigationFragment.setController(this);
            mNavigationFragment.setFolderId(getFolderIdFromIntent());
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.content, mNavigationFragment, "nav");
            ft.commit();
            // Runs the commit at once so the fragment is attached before it is returned.
            fm.executePendingTransactions();
        } else {
            // A reused fragment only has the controller relinked; its folder id is not reset from
            // the intent.
            mNavigationFragment.setController(this);
        }
        return mNavigationFragment;
    }

    @Override
    public PhoneHybridFragment createListFragment() {
        return new PadHomepageFragment();
    }

    public PadFolderFragment createFolderFragment() {
        return new PadFolderFragment();
    }

    @Override
    public void openFolder(long folderId) {
        mNavigationFragment.openFolder(folderId);
    }

    public boolean finishActionMode() {
        return mNavigationFragment.getListFragment().finishActionMode();
    }
}
