/*
 * Shows a sync reminder panel that is inflated from a ViewStub the first time it is made visible
 * and is only shown or hidden after that. A click on the panel hands off to SyncAlertHelper, and a
 * click on its button records the time; both then hide the panel. measureHeight reports the
 * panel's height, or zero, for the caller's layout.
 */
package com.miui.notes.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.miui.notes.R;

import miui.cloud.util.SyncAlertHelper;

public class SyncTipsController implements View.OnClickListener {
    private static final int ID_TEXT = android.R.id.text1;
    private static final int ID_BUTTON = android.R.id.button1;
    private ViewStub mViewStub;
    private ViewGroup mSyncTipsPanel;

    public SyncTipsController(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    public void setVisible(boolean visible) {
        // Hiding before the panel exists does nothing, and the stub is inflated at most once
        // because the field is non-null afterwards.
        if (mSyncTipsPanel == null) {
            if (visible) {
                initializeViews();
            } 
        } else {
            mSyncTipsPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }        
    }

    private void initializeViews() {
        mSyncTipsPanel = (ViewGroup) mViewStub.inflate();
        mSyncTipsPanel.setOnClickListener(this);
        ((TextView) mSyncTipsPanel.findViewById(ID_TEXT)).setText(R.string.sync_tips);
        mSyncTipsPanel.findViewById(ID_BUTTON).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSyncTipsPanel) {
            SyncAlertHelper.handleSyncAlert(v.getContext(), "notes");
            setVisible(false);
        } else if (v.getId() == ID_BUTTON) {
            SyncAlertHelper.recordTime(v.getContext(), "notes");
            setVisible(false);
        } 
    }

    /**
     * Returns 0 when the panel was never inflated or is GONE. If it has not been measured yet,
     * measure(0, 0) measures it with UNSPECIFIED specs in both directions, giving its wrapped
     * height.
     */
    public int measureHeight() {
        int height = 0;

        if (mSyncTipsPanel != null && mSyncTipsPanel.getVisibility() != View.GONE) {
            height = mSyncTipsPanel.getMeasuredHeight();

            if (height == 0) {
                mSyncTipsPanel.measure(0, 0);            
                height = mSyncTipsPanel.getMeasuredHeight();
            }
        }
        
        return height;
    }

}
