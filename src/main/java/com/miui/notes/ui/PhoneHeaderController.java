/*
 * Drives the phone editor's header. It picks the header layout, wires the home button, and when
 * updateStyle runs it restyles the header icons and reapplies the status bar style. Some actions
 * go straight to the fragment or its activity, such as the immersion menu and back navigation.
 * Others go through the EditCallback, such as the two share choices and the hidden state that
 * drives the menu. The share dialog is kept in a field, so a new one replaces one that is still
 * showing and dismissDialog can close it later.
 */
package com.miui.notes.ui;

import com.miui.common.tool.Utils;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.theme.Theme;
import com.miui.notes.ui.view.NoteInfoHeader;

import miui.app.Activity;
import miuix.appcompat.app.Fragment;

public class PhoneHeaderController extends BaseHeaderController {
    private static final String TAG = "PhoneHeaderController";
    private Fragment mFragment;
    private ImageView mHeaderHome;
    private Theme mTheme;
    /**
     * Latest share chooser. It is replaced on each onShareOptions call and set to null when code
     * dismisses it while it is showing.
     */
    private AlertDialog mShareOptionDialog;

    public PhoneHeaderController(Fragment fragment, EditCallback callback) {
        super(fragment.getActivity(), callback);
        mFragment = fragment;
    }

    @Override
    public int getLayoutResource() {
        // The v12 layout is used only when UIUtils reports the newer SDK; otherwise the older
        // phone layout is used.
        return UIUtils.isMiuiXIISdkSupported() ? R.layout.v12_phone_edit_header : R.layout.phone_edit_header;
    }

    @Override
    protected void initializeView(View header, NoteInfoHeader infoHeader) {
        // The base setup runs first. The home button is then looked up in the inflated header and
        // routed to this class's onClick.
        super.initializeView(header, infoHeader);
        mHeaderHome = header.findViewById(R.id.home);
        mHeaderHome.setOnClickListener(this);
    }

    @Override
    protected void onShowOptions(ViewGroup headerView) {
       // The menu opens anchored to the more button; the passed header view is not used.
       mFragment.showImmersionMenu(mMoreView, null);
    }

    @Override
    protected void onShareOptions(Context context) {
        String[] shareAry = new String[]{
                context.getString(R.string.dialog_share_as_text),
                context.getString(R.string.dialog_share_as_pic)
        };
        // A chooser still on screen is closed first, so two share dialogs never stack.
        if (mShareOptionDialog != null && mShareOptionDialog.isShowing()) {
            mShareOptionDialog.dismiss();
            mShareOptionDialog = null;
        }
        mShareOptionDialog = new AlertDialog.Builder(context)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setItems(shareAry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index in shareAry: 0 sends action code 5 and 1 sends
                        // 15; any other value does nothing.
                        switch (which) {
                            case 0:
                                // share as text
                                mEditCallback.onPerformAction(5);
                                break;
                            case 1:
                                // share as picture
                                mEditCallback.onPerformAction(15);
                                break;
                        }
                    }
                })
                .create();
        // The dialog is created and stored in every case, but it is shown only while the
        // fragment's activity exists and is not finishing, so no window is attached to an activity
        // that is going away.
        if (mFragment != null && mFragment.getActivity() != null &&
                !mFragment.getActivity().isFinishing()) {
            mShareOptionDialog.show();
            UIUtils.setDialogFullScreen(mShareOptionDialog, UIUtils.getRealNavigationBarHeight(
                    mShareOptionDialog.getWindow()));
        }
    }

    protected void onNavigationUp() {
        Utils.hideSoftInput(mActivity);
        // Once state has been saved, onBackPressed is skipped. Any IllegalStateException it still
        // throws is only logged, so going up cannot crash the editor.
        if (!mEditCallback.isOnSaveInstanceCalled()) {
            try {
                mFragment.getActivity().onBackPressed();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void updateStyle(Theme theme) {
        super.updateStyle(theme);
        // Kept so updateTranslucentStatus can reapply the status bar style. initializeView must
        // have run before this, since the home view is used here.
        mTheme = theme;
        Theme.ActionBarStyle actionBarStyle = theme.getActionBarStyle(mActivity);
        mHeaderHome.setImageDrawable(actionBarStyle.getHomeIcon());
        mUndoView.setBackground(actionBarStyle.getUndoIcon());
        mRedoView.setBackground(actionBarStyle.getRedoIcon());
        mDoneView.setBackground(actionBarStyle.getDoneIcon());
        mShareView.setBackground(actionBarStyle.getShareIcon());
        mViewThemeView.setBackground(actionBarStyle.getThemeIcon());
        mMoreView.setBackground(actionBarStyle.getMoreIcon());
        mNoteInfoHeader.updateStyle(theme);
        updateTranslucentStatus();
    }

    private void updateTranslucentStatus() {
        if (mTheme != null) {
            // The host activity must be a miui.app.Activity, or this cast fails.
            mTheme.getStatusBarStyle(mActivity).apply((Activity) mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home) {
            // Clearing show-when-locked before leaving stops the window from staying above the
            // lock screen. The callback hears about navigation before the keyboard is hidden and
            // back is pressed.
            mFragment.getActivity().getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            mEditCallback.onNavigationUp();
            onNavigationUp();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected boolean isFragmentAdded() {
        if (mActivity != null && mFragment != null && mFragment.isAdded()) {
            return true;
        }
        return false;
    }

    public void dismissDialog() {
        if (mShareOptionDialog != null && mShareOptionDialog.isShowing()) {
            mShareOptionDialog.dismiss();
            mShareOptionDialog = null;
        }
    }

    @Override
    public void updateMenu(Menu menu) {
        // A hidden note shows unhide and loses move and send-to-desktop; a visible note gets the
        // exact opposite, so the hide and unhide items are always in opposite states.
        if (mEditCallback.isNoteHidden()) {
            menu.findItem(R.id.hide).setVisible(false);
            menu.findItem(R.id.unhide).setVisible(true);

            menu.findItem(R.id.move_to).setVisible(false);
            menu.findItem(R.id.send_to_desktop).setVisible(false);
        } else {
            menu.findItem(R.id.hide).setVisible(true);
            menu.findItem(R.id.unhide).setVisible(false);

            menu.findItem(R.id.move_to).setVisible(true);
            menu.findItem(R.id.send_to_desktop).setVisible(true);
        }
    }
}
