package com.miui.notes.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Settings preference for the cloud service (pref_brivator) entry; the settings screen handles its clicks.
 */
public class PreferenceBrivaTor extends Preference {

    public PreferenceBrivaTor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferenceBrivaTor(Context context) {
        super(context);
    }
}
