/*
 * Hosts the quick-note settings screen. onCreate picks a pad or phone theme and settings fragment,
 * attaches the fragment only when the content view has none, and starts a handoff session. The
 * gesture-mode flag read at creation is checked again on each resume, so navigation bar styling is
 * reapplied only when the mode has changed.
 */
package com.miui.todo.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.pad.feature.settings.PadQuickNoteSettingsFragment;

public class QuickNotePreferenceActivity extends CTAActivity {
    private boolean isInFullWindowGestureMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the activity builds its
        // views.
        if (RomUtils.isPadMode()) {
            setTheme(R.style.NoteTheme_PadSettings);
        } else {
            setTheme(R.style.NoteTheme_Settings);
        }
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
        // After recreation, such as a rotation, the fragment manager restores the earlier
        // fragment, so adding another here would stack a duplicate.
        if (fragment == null) {
            Fragment settingsFrag = RomUtils.isPadMode() ? new PadQuickNoteSettingsFragment() : new QuickNoteSettingsFragment();
            fragmentManager.beginTransaction()
                    .replace(android.R.id.content, settingsFrag)
                    .commit();
        }
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
        mHandoffSession = HandoffHelper.onQuickNoteSettings(this);
    }

    static public void open(Activity activity) {
        Intent intent = new Intent(activity, QuickNotePreferenceActivity.class);
        activity.startActivity(intent);
    }

    protected void onResume() {
        super.onResume();
        UIUtils.checkOrientationInFoldDevice(this);
        // The mode can change while the activity is in the background, so the cached value is
        // compared on each resume.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UIUtils.checkOrientationInFoldDevice(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i("TodoSetting", "onRequestPermissionsResult requestCode = " + requestCode);
        // Only request code 4 is passed to the storage permission handler; any other code is just
        // logged.
        if (requestCode == 4) {
            PermissionUtils.processOnStoragePermission(this, permissions, grantResults);
        }
    }
}
