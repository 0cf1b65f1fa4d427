/*
 * Decides which of two fragments the folder dialog activity shows, the folder list or the trash
 * list, and switches between them. onCreate picks trash when the intent action is ACTION_TO_TRASH
 * or saved state says trash was showing, and the folder list otherwise. curShowFragment records
 * the choice for onSaveInstanceState and for routing back presses. The trash fragment is added
 * over the content with a back-stack entry, which showFolderFragment later pops. finishWithResult
 * ends the activity with the chosen folder id under "folderId".
 */
package com.miui.notes.feature.folder;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.basefeature.folder.BaseFolderDialogFragment;
import com.miui.notes.tool.LogUtils;
import com.miui.notes.ui.IFragmentController;

import miuix.responsive.map.ScreenSpec;

public class FolderDialogController implements IFragmentController {

    private static final String TAG = FolderDialogController.class.getSimpleName();
    public static final String INTENT_PARAM_FOLDER_DIALOG_FOLDER_ID = "folderId";
    private final static String FOLDER_LIST_TAG = "dialog_folder_list_tag";
    private static final int FOLDER_FRAGMENT = 0;
    private static final int TRASH_FRAGMENT = 1;
    private static final String TRASH_LIST_TAG = "dialog_trash_list_tag";
    protected BaseActivity mActivity;
    private BaseFolderDialogFragment mFolderListFragment;
    private TrashDialogFragment mTrashDialogFragment;
    /**
     * Saved under the key "curShowFragment" and read back in onCreate.
     */
    private int curShowFragment = FOLDER_FRAGMENT;
    /**
     * Set only when launched straight into trash. Back from trash then finishes the activity
     * instead of showing the folder list.
     */
    private boolean toTrash;

    public FolderDialogController(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mActivity.getIntent() != null && FolderDialogActivity.ACTION_TO_TRASH.equals(mActivity.getIntent().getAction())) {
            toTrash = true;
            showTrashFragment();
        } else if ((savedInstanceState != null ? savedInstanceState.getInt("curShowFragment", FOLDER_FRAGMENT) : FOLDER_FRAGMENT) == TRASH_FRAGMENT) {
            showTrashFragment();
        } else {
            showFolderFragment();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt("curShowFragment", curShowFragment);
        }
    }

    @Override
    public boolean needLockInPrivate() {
        // Always asks for the private lock.
        return true;
    }

    @Override
    public void resetNeedLockInPrivate() {

    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, intent.toString());
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {

    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {

    }

    public void showFolderFragment() {
        curShowFragment = FOLDER_FRAGMENT;
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking up by tag reuses a fragment that is already attached. setController runs on both
        // paths, so such a fragment is pointed at this instance.
        mFolderListFragment = (BaseFolderDialogFragment) fragmentManager.findFragmentByTag(FOLDER_LIST_TAG);
        if (mFolderListFragment == null) {
            // The intent extras, including FOLDER_LIST_SELECT_ID, become the new fragment's
            // arguments.
            Bundle bundle = mActivity.getIntent() != null ? mActivity.getIntent().getExtras() : null;
            mFolderListFragment = new CommonFolderDialogFragment();
            mFolderListFragment.setArguments(bundle);
            mFolderListFragment.setController(this);
            transaction.replace(android.R.id.content, mFolderListFragment, FOLDER_LIST_TAG);
            transaction.commit();
        } else {
            mFolderListFragment.setController(this);
            // Coming back from trash: restore accessibility and the action bar of the folder list
            // and pop the trash transaction off the back stack.
            if (mTrashDialogFragment != null) {
                mFolderListFragment.setAccessibility(true);
                mFolderListFragment.initActionBar();
                fragmentManager.popBackStack();
            }
        }
    }

    public void finishWithResult(long selectedFolderId) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_PARAM_FOLDER_DIALOG_FOLDER_ID, selectedFolderId);
        // Returns RESULT_OK with the folder id under INTENT_PARAM_FOLDER_DIALOG_FOLDER_ID, then
        // closes the activity.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    public void showTrashFragment() {
        curShowFragment = TRASH_FRAGMENT;
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        mTrashDialogFragment = (TrashDialogFragment) fragmentManager.findFragmentByTag(TRASH_LIST_TAG);
        if (mTrashDialogFragment == null) {
            mTrashDialogFragment = new TrashDialogFragment();
            mTrashDialogFragment.setController(this);
            // Adding to the back stack under TRASH_LIST_TAG is what lets popBackStack in
            // showFolderFragment remove the trash page.
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.add(android.R.id.content, mTrashDialogFragment, TRASH_LIST_TAG);
            transaction.addToBackStack(TRASH_LIST_TAG);
            transaction.commit();
        } else {
            mTrashDialogFragment.setController(this);
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onBackPressed() {
        // In folder mode, the folder fragment's own answer is returned. false lets the activity
        // finish.
        if (curShowFragment == FOLDER_FRAGMENT) {
            if (mFolderListFragment != null) {
                return mFolderListFragment.onBackPressed();
            }
        } else {
            if (mTrashDialogFragment != null) {
                // The trash fragment gets the press first. If it does not consume it, back either
                // closes the activity (launched to trash) or returns to the folder list.
                if (!mTrashDialogFragment.onBackPressed()) {
                    if (toTrash) {
                        mActivity.finish();
                    } else {
                        showFolderFragment();
                    }
                }
                // True whenever the trash fragment exists, so the activity never finishes itself
                // on this path.
                return true;
            }
        }
        // Reached when the fragment for the current mode is null, which lets the activity finish.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean horizontal) {

    }

    @Override
    public void onDestroyEditFragment() {

    }
}
