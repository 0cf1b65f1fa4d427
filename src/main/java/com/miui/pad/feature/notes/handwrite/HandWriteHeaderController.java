/*
 * Builds the share and more buttons in the header of the handwritten-note editor and routes their
 * clicks. onInflateView must run before any click, because it stores the more button that the menu
 * is anchored to. "More" opens the fragment's immersion menu on that button and reports a stat
 * event. "Share" first posts true on the "search_clear_focus" bus channel and then asks the
 * callback to perform ACTION_SHARE.
 */
package com.miui.pad.feature.notes.handwrite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.stat.PadHandWriteStat;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.event.LiveDataEventBus;
import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.Fragment;

/**
 * 写笔记内容编辑界面分享、更多的View
 */

public class HandWriteHeaderController implements View.OnClickListener {
    public static final int ACTION_SHARE = 1;
    private final Fragment mFragment;
    private final HeaderOperationCallback mCallback;
    private View mMoreView;
    private AlertDialog mShareOptionDialog;

    public HandWriteHeaderController(Fragment fragment, HeaderOperationCallback callback) {
        mFragment = fragment;
        mCallback = callback;
    }

    public View onInflateView(LayoutInflater inflater,
                              ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(getLayoutResource(), container, false);
        // 页面：笔记列表，手写笔记。点击分享
        View shareBtn = view.findViewById(R.id.share);
        shareBtn.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(shareBtn);
        mMoreView = view.findViewById(miuix.hybrid.R.id.more);
        mMoreView.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mMoreView);

        return view;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are told apart by view id, so only the two buttons wired in onInflateView reach
        // either branch.
        if (id == miuix.hybrid.R.id.more) {
            if (mFragment != null) {
                // Anchored to the more button. Nothing happens, not even the stat report, when no
                // fragment was given.
                mFragment.showImmersionMenu(mMoreView, null);
                PadHandWriteStat.reportClickEvent("729.34.3.1.21848", null);
            }
        } else if (id == R.id.share) {
            // 页面：笔记列表，手写笔记。点击分享
            LiveDataEventBus.with("search_clear_focus").setValue(true);
            mCallback.onPerformAction(ACTION_SHARE);
        }
    }


    /**
     * Closes the dialog only if it is showing and clears the reference either way, so a second
     * call does nothing.
     */
    public void dismissDialog() {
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
        /**
         * Receives action codes such as ACTION_SHARE. The share click passes no params.
         */
        void onPerformAction(int action, Object... params);
    }
}
