/*
 * Hosts a single PhoneHandWriteFragment in the activity's content view and forwards the few
 * IFragmentController calls it needs. onCreate reuses a fragment already found under its tag, for
 * example one the FragmentManager restored after recreation, and adds a new one only otherwise,
 * reattaching itself as controller in both cases. Back presses and deep-link requests go to that
 * fragment; the remaining callbacks do nothing.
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
import com.miui.notes.ui.fragment.PhoneHandWriteFragment;

import miuix.responsive.map.ScreenSpec;

public class PhoneHandWriteController implements IFragmentController{
    /**
     * Lets onCreate find an existing fragment so recreating the activity does not add a second
     * copy.
     */
    private static final String PHONE_HAND_WRITE_FRAGMENT_TAG = "phone_hand_write_fragment_tag";
    private PhoneHandWriteFragment handWriteFragment;
    private BaseActivity mActivity;

    public PhoneHandWriteController(BaseActivity activity) {
        mActivity = activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        UIUtils.setNavigationTrans(mActivity);
        if (mActivity != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            handWriteFragment = (PhoneHandWriteFragment) fragmentManager.findFragmentByTag(PHONE_HAND_WRITE_FRAGMENT_TAG);
            if (handWriteFragment == null) {
                handWriteFragment = new PhoneHandWriteFragment();
                handWriteFragment.setController(this);
                transaction.add(android.R.id.content, handWriteFragment, PHONE_HAND_WRITE_FRAGMENT_TAG);
            } else {
                handWriteFragment.setController(this);
            }
            transaction.commit();
        }
    }

    /**
     * Returns null until onCreate has set the fragment.
     */
    public Uri getDeepLink() {
        if (handWriteFragment == null || !(handWriteFragment instanceof PhoneHandWriteFragment)) {
            return null;
        }
        return  handWriteFragment.getDeepLink();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /**
     * Returns the fragment's answer; false when there is no fragment, so the activity handles back
     * itself.
     */
    @Override
    public boolean onBackPressed() {
        if (handWriteFragment != null) {
            return handWriteFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ScreenSpec screenSpec, boolean windowModeChanged) {

    }

    /**
     * Always true, and resetNeedLockInPrivate() changes nothing, so this screen always asks to be
     * locked in private mode.
     */
    @Override
    public boolean needLockInPrivate() {
        return true;
    }

    @Override
    public void resetNeedLockInPrivate() {

    }

    @Override
    public void onDestroyEditFragment() {

    }
}
