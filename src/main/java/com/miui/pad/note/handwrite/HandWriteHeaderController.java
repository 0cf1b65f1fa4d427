/*
 * Builds the handwriting note header with share and more buttons and routes their clicks. More
 * opens the fragment's immersion menu anchored to the more view, and share is reported to the
 * callback as ACTION_SHARE. onInflateView must run before any click arrives, since it sets the
 * more view that serves as the anchor.
 */
package com.miui.pad.note.handwrite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.base.BaseFragment;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;

public class HandWriteHeaderController implements View.OnClickListener{
    public static final int ACTION_SHARE = 1;
    private final BaseFragment mFragment;
    private final HeaderOperationCallback mCallback;
    private View mMoreView;
    private AlertDialog mShareOptionDialog;
    public HandWriteHeaderController(BaseFragment fragment, HeaderOperationCallback callback) {
        this.mFragment = fragment;
        this.mCallback = callback;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemMenu = inflater.inflate(getLayoutResource(), container, false);

        View shareItem = itemMenu.findViewById(R.id.share);
        shareItem.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(shareItem);

        // The more button id comes from the miuix hybrid resources, and onClick compares against
        // that same id.
        mMoreView = itemMenu.findViewById(miuix.hybrid.R.id.more);
        mMoreView.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mMoreView);

        return itemMenu;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == miuix.hybrid.R.id.more) {
            if (mFragment != null) {
                mFragment.showImmersionMenu(mMoreView, null);
            }
        } else if (id == R.id.share) {
            // Sent with no extra arguments; the callback is used without a null check, so it must
            // be non-null.
            mCallback.onPerformAction(ACTION_SHARE);
        }
    }

    public void dismissDialog() {
        // Dismisses the dialog only while it is showing, and drops the reference either way, so a
        // repeat call does nothing.
        if (mShareOptionDialog != null) {
            if (mShareOptionDialog.isShowing()) {
                mShareOptionDialog.dismiss();
            }
            mShareOptionDialog = null;
        }
    }

    private int getLayoutResource() {
        return R.layout.pad_hand_write_note_header;
    }

    public interface HeaderOperationCallback {
        void onPerformAction(int action, Object... args);
    }
}
