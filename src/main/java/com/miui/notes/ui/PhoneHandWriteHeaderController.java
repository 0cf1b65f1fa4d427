/*
 * Header for the phone handwriting screen: it inflates phone_hand_write_note_header and handles
 * its three buttons itself. Home goes back through the activity, share goes to the callback as
 * ACTION_SHARE, and more opens the fragment's immersion menu anchored on the more view.
 */
package com.miui.notes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.Fragment;

public class PhoneHandWriteHeaderController implements View.OnClickListener {
    /**
     * Action code passed to HeaderOperationCallback when the share button is tapped.
     */
    public static final int ACTION_SHARE = 1;

    private final Fragment mFragment;
    private final HeaderOperationCallback mCallback;

    private View mMoreView;
    private AlertDialog mShareOptionDialog;

    public PhoneHandWriteHeaderController(Fragment fragment, HeaderOperationCallback callback) {
        this.mFragment = fragment;
        this.mCallback = callback;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here; the caller adds it.
        View parent = inflater.inflate(getLayoutResource(), container, false);
        parent.findViewById(R.id.share).setOnClickListener(this);
        parent.findViewById(R.id.home).setOnClickListener(this);
        mMoreView = parent.findViewById(R.id.more);
        mMoreView.setOnClickListener(this);
        return parent;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home) {
            // If the fragment is detached, getActivity returns null and the resulting exception is
            // caught and printed instead of crashing the click.
            try {
                mFragment.getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.share) {
            mCallback.onPerformAction(ACTION_SHARE);
        } else if (id == R.id.more) {
            if (mFragment != null) {
                mFragment.showImmersionMenu(mMoreView, null);
            }
        }
    }

    /**
     * Dismisses the dialog only while showing, then drops the reference, so repeated calls do
     * nothing.
     */
    public void dismissDialog() {
        if (mShareOptionDialog != null) {
            if (mShareOptionDialog.isShowing()) {
                mShareOptionDialog.dismiss();
            }
            mShareOptionDialog = null;
        }
    }

    public interface HeaderOperationCallback {

        /**
         * Receives an action code such as ACTION_SHARE plus optional arguments.
         */
        void onPerformAction(int action, Object... args);
    }

    private int getLayoutResource() {
        return R.layout.phone_hand_write_note_header;
    }

}
