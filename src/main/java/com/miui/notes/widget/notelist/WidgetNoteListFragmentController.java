/*
 * Supplies an IFragmentController for the widget note list in which every lifecycle, input and
 * result callback does nothing. The void methods have empty bodies and each boolean method returns
 * false, so the controller keeps no state beyond the activity given to its constructor.
 */
package com.miui.notes.widget.notelist;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.miui.common.base.BaseActivity;
import com.miui.notes.ui.IFragmentController;

import miuix.responsive.map.ScreenSpec;

public class WidgetNoteListFragmentController implements IFragmentController {
    /**
     * Set once by the constructor; protected, so subclasses can reach the hosting activity.
     */
    protected BaseActivity mActivity;

    public WidgetNoteListFragmentController(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onBackPressed() {
        // Back presses, search requests, activity results and the private-lock query all get false
        // here, so any handling is left to whatever calls the controller.
        return false;
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResponsiveLayout(Configuration config, ScreenSpec screenSpec, boolean newConfig) {
    }

    @Override
    public void onDestroyEditFragment() {
    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
    }

    @Override
    public void dispatchKeyEvent(KeyEvent event) {
    }

    @Override
    public boolean needLockInPrivate() {
        return false;
    }

    @Override
    public void resetNeedLockInPrivate() {

    }
}
