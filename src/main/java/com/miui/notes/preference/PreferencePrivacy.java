package com.miui.notes.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Settings preference for the privacy (pref_key_privacy) entry; the settings screen handles its clicks.
 */
public class PreferencePrivacy extends Preference {

    public PreferencePrivacy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreferencePrivacy(Context context) {
        super(context);
    }
}
