/*
 * A settings preference that, each time it is bound to its row view, keeps that row's text view
 * with id permission and hands it to other code through getTextView.
 */
package com.miui.notes.feature.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.notes.R;

public class PreferencePermission extends Preference {
    /**
     * Null until onBindViewHolder first runs, then replaced on every bind, so it refers to the
     * view from the most recent binding.
     */
    private TextView mTextView;

    public PreferencePermission(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public PreferencePermission(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PreferencePermission(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferencePermission(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast assumes that any view found under this id is a TextView. findViewById yields
        // null if the bound layout lacks the id.
        mTextView = (TextView)holder.findViewById(R.id.permission);
    }

    /**
     * Returns null if the preference has never been bound.
     */
    public TextView getTextView(){
        return mTextView;
    }
}
