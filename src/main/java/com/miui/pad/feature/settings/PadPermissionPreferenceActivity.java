/*
 * Pad host activity for the permission settings fragment. It adds the fragment only when the
 * content container is empty, and it keeps navigation bar transparency in step with full-window
 * gesture mode.
 */
package com.miui.pad.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.UIUtils;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.feature.settings.PermissionSettingsFragment;

public class PadPermissionPreferenceActivity extends CTAActivity {
    private boolean isInFullWindowGestureMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // A restored fragment is reused after recreation instead of being added again.
        if (fm.findFragmentById(android.R.id.content) == null) {
            fm.beginTransaction().replace(android.R.id.content, new PermissionSettingsFragment())
                    .commit();
        }
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Transparency is re-applied only when gesture mode has changed since it was last cached.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PadPermissionPreferenceActivity.class));
    }

}
