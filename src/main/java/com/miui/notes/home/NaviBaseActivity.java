/*
 * Base activity for the navigator screens: it forwards start and stop to the global stats and
 * keeps one dialog for the DialogManagerInterface callers. On the first run, only where the older
 * permission style applies, it records the CTA, network and voice-assistant choices as accepted
 * and asks for a sync. Only one dialog is tracked at a time, and a later manageDialog call
 * replaces the earlier reference.
 */
package com.miui.notes.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.stat.GlobalStat;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;

import miuix.appcompat.app.Fragment;
import miuix.navigator.app.NavigatorActivity;

public abstract class NaviBaseActivity extends NavigatorActivity implements DialogManagerInterface {

    private Dialog mManagedDialog;
    private EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first-handle flag is cleared first, so this setup and the sync request run at most
        // once.
        if (!PermissionUtils.supportNewPermissionStyle() && PreferenceUtils.isFirstHandle()) {
            PreferenceUtils.setFirstHandle(false);
            PreferenceUtils.setCTAAccepted(true);
            PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
            PreferenceUtils.setAllowXiaoai(NoteApp.getInstance(), true);
            Bundle bundle = new Bundle();
            bundle.putInt("push_type", 0);
            SyncUtils.requestSync(NoteApp.getInstance(), bundle, true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GlobalStat.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalStat.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void manageDialog(Dialog dialog) {
        mManagedDialog = dialog;
        mEditText = dialog.findViewById(R.id.et_folder_name);
    }

    @Override
    public boolean dismissDialog() {
        // Returns true only when a tracked dialog was still showing; the reference is then
        // dropped, so a second call returns false.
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
    public Activity getThisActivity() {
        return this;
    }

    @Override
    public Fragment getThisFragment() {
        // No fragment backs this manager, so callers get null.
        return null;
    }

}
