/*
 * A settings activity whose content area holds PermissionSettingsFragment. The static open method
 * launches it from another activity.
 */
package com.miui.notes.phone.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.notes.cta.CTAActivity;

public class PermissionPreferenceActivity extends CTAActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        Fragment preferenceFragment = fm.findFragmentById(android.R.id.content);
        // The fragment is added only when none exists. After recreation the FragmentManager
        // restores the old one, so adding another would stack two.
        if (preferenceFragment == null) {
            fm.beginTransaction().replace(android.R.id.content, new PermissionSettingsFragment()).commit();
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

    /**
     * Needs an Activity, so startActivity works without the new-task flag.
     */
    public static void open(Activity context) {
        Intent intent = new Intent(context, PermissionPreferenceActivity.class);
        context.startActivity(intent);
    }
}
