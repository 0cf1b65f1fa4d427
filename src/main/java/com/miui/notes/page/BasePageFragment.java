/*
 * Supplies shared behaviour for page fragments. Each page gets the activity-scoped HomeViewModel
 * once its view is inflated, tracks whether it is selected, and keeps at most one managed dialog.
 * That dialog is dismissed and dropped when the page becomes invisible or detaches, and onPause
 * clears focus from its folder-name field and hides the keyboard. On foldable devices the page
 * remembers whether it was on the inner screen and calls onFoldChangeScreen only when a
 * configuration change flips that state.
 */
package com.miui.notes.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.home.viewmodel.HomeViewModel;

import miuix.appcompat.app.Fragment;
import miuix.navigator.NavigatorFragmentListener;

@SuppressWarnings({"PointlessBooleanExpression"})
public abstract class BasePageFragment extends Fragment
        implements DialogManagerInterface, NavigatorFragmentListener {

    private EditText mEditText;
    private Dialog mManagedDialog;
    // Inner-screen state from the last check; onCreate recomputes it, so the initial true only
    // holds until then.
    private boolean lastFoldStatus = true;
    protected HomeViewModel homeViewModel;
    protected boolean mIsSelected = false;

    public void onSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    protected View mBtnContentAdd;

    protected View mBtnHandWriteAdd;

    @Override
    public BasePageFragment getThisFragment() {
        return this;
    }

    @Override
    public void onViewInflated(View view, Bundle savedInstanceState) {
        super.onViewInflated(view, savedInstanceState);
        // The provider is keyed to the activity, so every fragment of the same activity that asks
        // this way gets the same HomeViewModel instance.
        homeViewModel = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
    }

    @Override
    public Activity getThisActivity() {
        return getActivity();
    }

    @Override
    public void manageDialog(Dialog dialog) {
        mManagedDialog = dialog;
        // The field found here is the one onPause later defocuses; it is null when the dialog has
        // no such view.
        mEditText = mManagedDialog.findViewById(R.id.et_folder_name);
    }

    @Override
    public boolean dismissDialog() {
        // Returns false and keeps the reference when no dialog is held or it is already hidden.
        if (isDialogShowing()) {
            mManagedDialog.dismiss();
            mManagedDialog = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isDialogShowing() {
        return mManagedDialog != null && mManagedDialog.isShowing();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if (visible == false) {
            if (mManagedDialog != null) {
                mManagedDialog.dismiss();
                mManagedDialog = null;
            }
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

    public abstract boolean onBackPressed();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastFoldStatus = RomUtils.isFoldDevice() && UIUtils.isFoldInternalScreen(getContext());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (RomUtils.isFoldDevice() && getContext() != null) {
            // Example: opening the device moves from the outer screen (false) to the inner one
            // (true), so the values differ, the new state is stored and the hook runs once; a
            // later change on the same screen finds them equal and does nothing.
            if (lastFoldStatus != UIUtils.isFoldInternalScreen(getContext())) {
                lastFoldStatus = UIUtils.isFoldInternalScreen(getContext());
                onFoldChangeScreen();
            }
        }
    }

    // Empty hook for subclasses; runs only after the fold state has actually changed.
    protected void onFoldChangeScreen() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mManagedDialog != null && mManagedDialog.isShowing() && mEditText != null) {
            mEditText.clearFocus();
            Utils.hideSoftInput(mEditText);
        }
    }
}
