/*
 * Hosts PadQuickNoteSettingsFragment in the content container. The fragment is added only when
 * none is already there, so a recreated activity keeps the restored one. The activity records page
 * start and end plus hourly active-user stats around each visit. It reapplies navigation-bar
 * transparency when the full-window gesture mode differs between creation and a later resume.
 * Permission results with request code 4 go to PermissionUtils, and any other code goes to the
 * superclass.
 */
package com.miui.pad.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.UIUtils;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.StatHelper;

/**
 * Activity holding the quick note settings fragment.
 */
public class PadQuickNotePreferenceActivity extends CTAActivity {
    /**
     * Holds the gesture-mode state from the last time navigation transparency was applied, so
     * onResume can tell whether it changed.
     */
    private boolean isInFullWindowGestureMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cutout layout mode needs API 28 or later, so older devices keep the default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // After a configuration change the restored fragment is found here, and adding a new one
        // would stack a second copy.
        if (fragment == null) {
            fragment = new PadQuickNoteSettingsFragment();
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatHelper.recordPageStart("PadQuickNotePreference");
        StatHelper.recordActiveUserPerHour();
        // Navigation transparency is reapplied only when the gesture mode has changed, for example
        // after being switched while the activity was paused.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    protected void onPause() {
        // The page end is recorded before super.onPause, matching the start recorded in onResume.
        StatHelper.recordPageEnd("PadQuickNotePreference");
        super.onPause();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PadQuickNotePreferenceActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 4: storage permission request
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(this, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
