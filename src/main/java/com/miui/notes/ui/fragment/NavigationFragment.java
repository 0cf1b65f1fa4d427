/*
 * Hosts the two-pane pad layout, with a folder list in the navigation pane and a note list beside
 * it, both children of this fragment. The controller and the starting folder id must be set before
 * the view is created, because the children are built by the controller and a new list takes that
 * id. After a restore, the children are found by tag instead of being created again, and they are
 * only given the controller again. Opening a folder later reuses the list fragment and reruns its
 * query.
 */
package com.miui.notes.ui.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.controller.PadFragmentController;

public class NavigationFragment extends DialogManagedFragment {
    private PadFragmentController mFragmentController;
    private PhoneHybridFragment mListFragment;
    private PadFolderFragment mFolderFragment;
    private long mFolderId;

    public void setController(PadFragmentController controller) {
        // Also passes the controller to children that already exist, so a replaced controller
        // reaches both panes.
        mFragmentController = controller;
        if (mFolderFragment != null) {
            mFolderFragment.setController(controller);
        }
        if (mListFragment != null) {
            mListFragment.setController(controller);
        }
    }

    public void setFolderId(long folderId) {
        mFolderId = folderId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(miui.R.style.Theme_DayNight_NoTitle);
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pad_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initializeFragments(savedInstanceState);
    }

    private void initializeFragments(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // initialize the folder fragment
        mFolderFragment = (PadFolderFragment)fragmentManager.findFragmentByTag("folder");
        // The tags "folder" and "list" let a child restored by the child manager be found again
        // rather than added a second time.
        if (mFolderFragment == null) {
            mFolderFragment = mFragmentController.createFolderFragment();
            mFolderFragment.setController(mFragmentController);
            transaction.add(miui.R.id.navigation, mFolderFragment, "folder");
        } else {
            mFolderFragment.setController(mFragmentController);
        }

        // initialize the list fragment
        mListFragment = (PhoneHybridFragment)fragmentManager.findFragmentByTag("list");
        if (mListFragment == null) {
            mListFragment = mFragmentController.createListFragment();
            mListFragment.setController(mFragmentController);
            // Only a newly created list is given mFolderId; a restored list is not given it here.
            mListFragment.setFolderId(mFolderId);
            transaction.add(R.id.notes_list, mListFragment, "list");
        } else {
            mListFragment.setController(mFragmentController);
        }

        transaction.commit();
        // Runs the commit at once, so both children are attached when this method returns.
        fragmentManager.executePendingTransactions();
    }

    public void openFolder(long folderId) {
        // Needs initializeFragments to have run first; until then mListFragment is null.
        mListFragment.setFolderId(folderId);
        mListFragment.startQueryNote();
    }

    public PhoneHybridFragment getListFragment() {
        return mListFragment;
    }
}
