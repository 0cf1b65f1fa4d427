/*
 * Settings screen that hosts PermissionSettingsFragment as its whole content, started through
 * open() from any activity.
 */
package com.miui.notes.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.miui.notes.cta.CTAActivity;

public class PermissionPreferenceActivity extends CTAActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // Adding only when no fragment sits at the content id keeps a recreated activity from
        // stacking a second copy over the one the fragment manager restored.
        if (fm.findFragmentById(android.R.id.content) == null) {
            PermissionSettingsFragment p = new PermissionSettingsFragment();
            fm.beginTransaction().replace(android.R.id.content, p).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionPreferenceActivity.class));
    }
}
