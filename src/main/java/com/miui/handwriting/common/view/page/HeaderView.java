/*
 * Document header with an editable title and a creation-time label, both taken from one inflated
 * layout. The fields are public so callers can read the views and set the timestamp directly.
 * onConfigurationChanged reapplies the colours, the edit icon and the formatted time for the new
 * configuration.
 */
package com.miui.handwriting.common.view.page;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwrittenpreview.utils.TimeUtils;

import miuix.androidbasewidget.widget.EditText;
import miuix.autodensity.AutoDensityConfig;

public class HeaderView {
    private static final String TAG = "HeaderView";
    public boolean mIsCreationTitleEnable = false;
    public EditText mCreationTitle;
    public TextView mCreationTimeView;
    /**
     * Timestamp shown in the time label; it is only formatted inside onConfigurationChanged, so
     * callers must set it before that runs.
     */
    public long mCreationTime;
    private final Context mContext;
    private final View headerView;

    public HeaderView(Context context) {
        mContext = context;
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_header_view, null, false);
        mCreationTitle = (EditText) headerView.findViewById(R.id.creation_title);
        mCreationTimeView = (TextView) headerView.findViewById(R.id.creation_title_time);
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Runs first so that the resource lookups below happen after the density update.
        AutoDensityConfig.forceUpdateDensity(mContext);
        mCreationTitle.setTextColor(mContext.getResources().getColor(R.color.creation_title_edit_text));
        mCreationTitle.setHintTextColor(mContext.getResources().getColor(R.color.creation_title_edit_hint));
        mCreationTimeView.setTextColor(mContext.getResources().getColor(R.color.creation_title_edit_time_color));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.creation_action_edit);
        // setCompoundDrawablesRelative uses the drawable's current bounds, so without this the
        // icon would have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mCreationTitle.setCompoundDrawablesRelative(drawable, null, null, null);
        mCreationTimeView.setText(TimeUtils.formatTimestamp(mCreationTime, mContext.getResources().getString(R.string.creation_edit_title_time)));
    }

    public interface OnTitleChangedListener {
        void onTitleChanged(String title);
    }

    private void updateView() {
        mCreationTitle.setEnabled(false);
        mIsCreationTitleEnable = false;
    }

}
