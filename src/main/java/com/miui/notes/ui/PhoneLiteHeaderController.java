/*
 * Drives the edit-screen header for the phone lite layout, building on the views and EditCallback
 * held by BaseHeaderController. It wires the home button, disables the theme button, reskins the
 * header icons from a NoteThemeResCache and toggles menu items by the note's hidden state. A share
 * request opens a two-choice dialog whose picks become numbered actions on the edit callback. A
 * home click clears the show-when-locked flag, notifies the callback, hides the keyboard and falls
 * back to the activity's back handling.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.miui.common.base.BaseFragment;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

import miuix.appcompat.app.AlertDialog;

public class PhoneLiteHeaderController extends BaseHeaderController {
    private static final String TAG = "PhoneHeaderController";

    /**
     * Kept so onShareOptions can replace a dialog that is still showing and dismissDialog can
     * close it; null when none exists.
     */
    private AlertDialog mShareOptionDialog;
    private BaseFragment mFragment;

    private ImageView mHeaderHome;

    public PhoneLiteHeaderController(BaseFragment fragment, EditCallback editCallback) {
        super(fragment.getActivity(), editCallback);
        mFragment = fragment;
    }

    @Override
    public void initializeView(View header, View container) {
        super.initializeView(header, container);
        mViewThemeView.setEnabled(false);
        mHeaderHome = header.findViewById(R.id.home);
        // Home clicks come back to this controller's onClick, which handles R.id.home itself.
        mHeaderHome.setOnClickListener(this);
    }

    @Override
    public void onShowOptions(ViewGroup container) {
        mFragment.showImmersionMenu(mMoreView, null);
    }

    /**
     * show share options dialog
     * @param context appContext
     */
    @Override
    public void onShareOptions(final Context context) {
        String[] options = new String[] {
                context.getString(R.string.dialog_share_as_text),
                context.getString(R.string.dialog_share_as_pic)
        };

        // A dialog still showing from an earlier request is dismissed first, so only one share
        // dialog is tied to this controller.
        if (mShareOptionDialog != null && mShareOptionDialog.isShowing()) {
            mShareOptionDialog.dismiss();
            mShareOptionDialog = null;
        }

        mShareOptionDialog = new AlertDialog.Builder(context)
                .setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The index follows the options array: 0 is share as text, sent as action
                        // 5; 1 is share as picture, sent as action 15.
                        switch (which) {
                            case 0:
                                mEditCallback.onPerformAction(5);
                                break;
                            case 1:
                                mEditCallback.onPerformAction(15);
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        // The dialog is always created and stored, but it is only shown while the fragment's
        // activity exists and is not finishing.
        if (mFragment != null && mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
            mShareOptionDialog.show();
        }
    }

    protected void onNavigationUp() {
        Utils.hideSoftInput(mActivity);
        // Back navigation is skipped once instance state has been saved. If onBackPressed still
        // throws IllegalStateException, the error is logged and ignored.
        if (!mEditCallback.isOnSaveInstanceCalled()) {
            try {
                mFragment.getActivity().onBackPressed();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void updateStyle(Theme theme, NoteThemeResCache cache) {
        super.updateStyle(theme, cache);
        mHeaderHome.setImageDrawable(cache.actionBarHomeIcon);
        mUndoView.setBackground(cache.actionBarUndoIcon);
        mRedoView.setBackground(cache.actionBarRedoIcon);
        mDoneView.setBackground(cache.actionBarDoneIcon);
        mShareView.setBackground(cache.actionBarShareIcon);
        mViewThemeView.setBackground(cache.actionBarThemeIcon);
        mMoreView.setBackground(cache.actionBarMoreIcon);

        mNoteInfoHeader.updateStyle(theme, cache);
    }

    @Override
    public void onClick(View v) {


        // Clicks other than home go only to the superclass. Home goes there first, then clears the
        // lock-screen flag, informs the callback and navigates back.
        if (v.getId() != R.id.home) {
            super.onClick(v);
            return;
        }

        super.onClick(v);

        mFragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mEditCallback.onNavigationUp();
        onNavigationUp();
    }

    @Override
    protected boolean isFragmentAdded() {
        // True only when the activity and the fragment are both present and the fragment is added.
        return mActivity != null && mFragment != null && mFragment.isAdded();
    }

    /**
     * Dismisses the share dialog if it is showing and drops the reference; does nothing when there
     * is no dialog.
     */
    public void dismissDialog() {
        if (mShareOptionDialog != null) {
            if (mShareOptionDialog.isShowing()) {
                mShareOptionDialog.dismiss();
            }
            mShareOptionDialog = null;
        }
    }

    @Override
    public void updateMenu(Menu menu) {
        // Hidden notes show unhide instead of hide and lose move and send-to-desktop; other notes
        // get the reverse set. findItem results are used directly, so the menu must contain all
        // five ids.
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

    @Override
    public int getLayoutResource() {
        return R.layout.phone_lite_edit_header;
    }
}
