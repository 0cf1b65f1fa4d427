/*
 * Adapts the activity lifecycle to the folder chooser fragment. In onCreate it places a single
 * ChooserFolderDialogFragment in the activity's content view, or reuses the one the
 * FragmentManager already holds under a fixed tag after recreation. Of its callbacks, only
 * onBackPressed is forwarded to the fragment; the rest do nothing or return false, except
 * needLockInPrivate, which returns true.
 */
package com.miui.notes.feature.folder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.ui.IFragmentController;

import miuix.responsive.map.ScreenSpec;

public class ChooserFolderDialogController implements IFragmentController {
    /**
     * The lookup tag that lets onCreate find a fragment restored after activity recreation.
     */
    private static final String CHOOSER_FOLDER_DIALOG_FRAGMENT_TAG = "chooser_folder_dialog_fragment_tag";
    private final BaseActivity mActivity;
    private ChooserFolderDialogFragment chooserFolderDialogFragment;

    public ChooserFolderDialogController(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no activity, no fragment is attached and onBackPressed returns false.
        if (mActivity == null) return;
        Bundle bundle = null;
        if (mActivity.getIntent() != null) {
            bundle = mActivity.getIntent().getExtras();
        }
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation, the FragmentManager already holds the fragment, so a second one is not
        // added.
        chooserFolderDialogFragment = (ChooserFolderDialogFragment) fragmentManager.findFragmentByTag(
                CHOOSER_FOLDER_DIALOG_FRAGMENT_TAG);
        if (chooserFolderDialogFragment == null) {
            chooserFolderDialogFragment = new ChooserFolderDialogFragment();
            chooserFolderDialogFragment.setController(this);
            // The arguments are the launching Intent's extras, and they may be null; the fragment
            // then keeps its default folder id and null item ids.
            chooserFolderDialogFragment.setArguments(bundle);
            fragmentTransaction.replace(android.R.id.content, chooserFolderDialogFragment, CHOOSER_FOLDER_DIALOG_FRAGMENT_TAG);
        } else {
            // The controller reference is not restored with the fragment, so it is set again on
            // the reused instance.
            chooserFolderDialogFragment.setController(this);
        }
        // When the fragment is reused, this commits an empty transaction.
        fragmentTransaction.commit();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean crossHinge) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * The fragment's onBackPressed always returns false, so the activity goes on with its default
     * back handling.
     */
    @Override
    public boolean onBackPressed() {
        if (chooserFolderDialogFragment != null) {
            return chooserFolderDialogFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void dispatchKeyEvent(KeyEvent keyEvent) {

    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onDestroyEditFragment() {

    }

    @Override
    public boolean needLockInPrivate() {
        return true;
    }

    @Override
    public void resetNeedLockInPrivate() {

    }
}
