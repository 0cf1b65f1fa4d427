/*
 * Tracks one dialog per fragment so that it can be dismissed when the fragment is hidden or
 * detached, and so that its keyboard can be closed on pause. manageDialog replaces the tracked
 * dialog and caches its folder-name field; releaseDialog and dismissDialog clear it. The fragment
 * also remembers whether a foldable device is on its inner screen and calls onFoldChangeScreen
 * when that changes.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.common.base.BaseFragment;
import com.miui.common.base.DialogManagerInterface;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;

import miuix.appcompat.app.Fragment;

public class DialogManagedFragment extends BaseFragment implements DialogManagerInterface {
    
    private Dialog mManagedDialog = null;
    private EditText mEditText;
    private boolean lastFoldStatus = true;

    @Override
    public void manageDialog(Dialog dialog) {
        // The previous dialog is overwritten without being dismissed; mEditText is null when the
        // dialog has no et_folder_name view.
        mManagedDialog = dialog;
        mEditText = mManagedDialog.findViewById(R.id.et_folder_name);
    }

    public void releaseDialog(Dialog dialog) {
        // Clears the reference only for the same instance, so releasing an older dialog cannot
        // drop a newer one.
        if (mManagedDialog == dialog) {
            mManagedDialog = null;
        }
    }

    @Override
    public boolean dismissDialog() {
        // Returns true only when a showing dialog was dismissed; a tracked dialog that is not
        // showing stays tracked.
        if (isDialogShowing()) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean isDialogShowing() {
        return (mManagedDialog != null && mManagedDialog.isShowing());
    }
    
    @Override
    public Activity getThisActivity() {
        return getActivity();
    }

    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible && mManagedDialog != null) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
        }
    }

    @Override
    public void onDetach() {
        if (mManagedDialog != null) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
        }
        super.onDetach();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the initial true; the value is false on any device that is not foldable.
        lastFoldStatus = RomUtils.isFoldDevice() && UIUtils.isFoldInternalScreen(getContext());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // onFoldChangeScreen fires only when the inner-screen state differs from the last one
        // seen, not on every configuration change.
        if (RomUtils.isFoldDevice() && getContext()!=null && lastFoldStatus!= UIUtils.isFoldInternalScreen(getContext())){
            lastFoldStatus = UIUtils.isFoldInternalScreen(getContext());
            onFoldChangeScreen();
        }
    }

    // Called when a foldable device switches between its inner and outer screen
    protected void onFoldChangeScreen(){
    }

    @Override
    public void onPause() {
        super.onPause();

        // Focus is cleared and the keyboard hidden only while the tracked dialog is still showing.
        if (mManagedDialog != null && mManagedDialog.isShowing() && mEditText != null) {
            mEditText.clearFocus();
            Utils.hideSoftInput(mEditText);
        }
    }


    @Override
    public Fragment getThisFragment() {
        return this;
    }

}
