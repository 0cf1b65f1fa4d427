/*
 * Builds the phone handwriting-note header and routes its three buttons. The more button opens the
 * host fragment's immersion menu anchored on itself, share is forwarded to the callback as
 * ACTION_SHARE, and home acts as a back press on the host activity. onInflateView must run before
 * any click arrives, since it attaches the listeners and stores the view used as the menu anchor.
 */
package com.miui.notes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;

import miuix.appcompat.app.Fragment;

public class PhoneMultiHandWriteHeaderController implements View.OnClickListener {

    /**
     * Action code passed to HeaderOperationCallback.onPerformAction when share is tapped; no extra
     * objects are sent with it.
     */
    public static final int ACTION_SHARE = 1;

    private final Fragment mFragment;
    private final HeaderOperationCallback mCallback;
    private View mMoreView;

    public PhoneMultiHandWriteHeaderController(Fragment fragment, HeaderOperationCallback callback) {
        mFragment = fragment;
        mCallback = callback;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), group, false);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.home).setOnClickListener(this);
        mMoreView = view.findViewById(R.id.more);
        mMoreView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the more branch checks mFragment for null; the share branch needs a non-null
        // callback.
        int id = v.getId();
        if (id == R.id.more) {
            if (mFragment != null) {
                mFragment.showImmersionMenu(mMoreView, null);
            }
        } else if (id == R.id.share) {
            mCallback.onPerformAction(ACTION_SHARE);
        } else if (id == R.id.home) {
            // The catch also covers a null fragment, or a fragment whose getActivity() returns
            // null because it is not attached.
            try {
                mFragment.getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private int getLayoutResource() {
        return R.layout.phone_hand_write_note_header;
    }

    public interface HeaderOperationCallback {
        void onPerformAction(int action, Object... objects);
    }
}
