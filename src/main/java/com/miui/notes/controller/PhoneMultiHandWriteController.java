/*
 * Hosts a single PhoneMultiHandWriteFragment inside an activity and relays a few activity
 * callbacks to it. onCreate finds or creates the fragment and links it back to this controller,
 * after which onBackPressed and getDeepLink delegate to it. Most other IFragmentController
 * callbacks do nothing and the boolean ones report events as unhandled, except needLockInPrivate.
 */
package com.miui.notes.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.common.tool.UIUtils;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.fragment.PhoneMultiHandWriteFragment;

import miuix.responsive.map.ScreenSpec;

public class PhoneMultiHandWriteController implements IFragmentController {


    /**
     * The tag lets onCreate find the fragment the FragmentManager restored after the activity is
     * recreated, instead of adding a second copy.
     */
    private static final String PHONE_HAND_WRITE_FRAGMENT_TAG = "phone_hand_write_fragment_tag";

    private PhoneMultiHandWriteFragment handWriteFragment;
    private BaseActivity mActivity;


    public PhoneMultiHandWriteController(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        UIUtils.setNavigationTrans(mActivity);
        if (mActivity != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            handWriteFragment = (PhoneMultiHandWriteFragment) fragmentManager
                    .findFragmentByTag(PHONE_HAND_WRITE_FRAGMENT_TAG);
            // A restored fragment is not added again, but setController still runs so it points at
            // this controller instance.
            if (handWriteFragment == null) {
                handWriteFragment = new PhoneMultiHandWriteFragment();
                handWriteFragment.setController(this);
                transaction.add(android.R.id.content, handWriteFragment, PHONE_HAND_WRITE_FRAGMENT_TAG);
            } else {
                handWriteFragment.setController(this);
            }

            // Committed even when nothing was added, which leaves an empty transaction.
            transaction.commit();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean isSizeChanged) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyEditFragment() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        // Without a fragment the back press is reported as unhandled, so the activity handles it.
        if (handWriteFragment != null) {
            return handWriteFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean needLockInPrivate() {
        // Always returns true, and resetNeedLockInPrivate does not change that.
        return true;
    }

    @Override
    public void resetNeedLockInPrivate() {

    }

    public Uri getDeepLink() {
        // Returns null until onCreate has set the fragment.
        if (handWriteFragment != null && handWriteFragment instanceof PhoneMultiHandWriteFragment) {
            return ((PhoneMultiHandWriteFragment) handWriteFragment).getDeepLink();
        }
        return null;
    }
}
