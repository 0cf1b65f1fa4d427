/*
 * Shows the to-do preference screen and applies its changes. Toggling the float mode box either
 * starts FloatService or broadcasts a stop request to it. The remind box stores the reminder type,
 * and the privacy entry opens a locale-specific page. Each change is stored through SpUtils and
 * reported to MiStatHelper. When overlay permission is missing on enabling, the user is sent to
 * the system permission screen. The static isNeedUpdateFloat flag then tells onResume to reconcile
 * the checkbox with the permission actually granted.
 */
package com.miui.todo.feature.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.MiStatHelper;
import com.miui.floatwindow.FloatService;
import com.miui.todo.utils.SpUtils;

import java.util.Locale;

import miuix.preference.PreferenceFragment;

public class TodoSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String PREFERENCE_ENABLE_FLOAT_MODE = "pref_enable_float_mode";
    private static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";
    private static final String PREFERENCE_PRIVACY_POLICY = "privacy_policy";
    private CheckBoxPreference mFloatModePref;
    /**
     * Static, so it outlives this fragment instance. It is set when enabling float mode needed a
     * trip to the permission screen, and updateFloatWindow reads and clears it on the next resume.
     */
    private static boolean isNeedUpdateFloat;
    private Dialog mActiveDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are inflated here rather than in onCreatePreferences. The lookups below rely
        // on the XML defining both keys, since findPreference returns null for a missing key.
        addPreferencesFromResource(R.xml.todo_preferences);
        mFloatModePref = (CheckBoxPreference) findPreference(PREFERENCE_ENABLE_FLOAT_MODE);
        mFloatModePref.setOnPreferenceChangeListener(this);
        findPreference(PREFERENCE_PRIVACY_POLICY).setOnPreferenceClickListener(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return, including back from the overlay permission screen, so the checkbox
        // reflects both the current orientation and the permission outcome.
        updateFloatPrefStatus();
        updateFloatWindow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        if (mActiveDialog != null) {
            if (mActiveDialog.isShowing()) {
                mActiveDialog.dismiss();
            }
            mActiveDialog = null;
        }
        super.onStop();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // When detached this returns true, so the preference still stores the new value, but none
        // of the side effects below run.
        if (!isAdded()) {
            return true;
        }
        String key = preference.getKey();
        if (PREFERENCE_ENABLE_FLOAT_MODE.equals(key)) {
            Activity activity = getActivity();
            if ((Boolean) newValue) {
                // Enabling without overlay permission opens the system grant screen with a short
                // hint. The service start below still follows, and updateFloatWindow settles the
                // checkbox once the user returns.
                if (!Settings.canDrawOverlays(NoteApp.getInstance())) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    Toast.makeText(NoteApp.getInstance(), getResources().getText(R.string.
                            todo_float_permission_open_reminder), Toast.LENGTH_SHORT)
                            .show();
                    startActivity(intent);
                    isNeedUpdateFloat = true;
                }
                recordMiStatForFloat(true);
                Intent intent = new Intent(activity, FloatService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(intent);
                } else {
                    activity.startService(intent);
                }
            } else {
                recordMiStatForFloat(false);
                // Stopping goes through a broadcast limited to this package; FloatService receives
                // it and answers with stopSelf.
                Intent intent = new Intent();
                intent.setAction(FloatService.ACTION_STOP_FLOAT_SERVICE);
                intent.setPackage("com.miui.notes");
                NoteApp.getInstance().sendBroadcast(intent);
            }
            boolean isOpenFloat = (Boolean) newValue;
            SpUtils.setEnableFloatMode(isOpenFloat);
        } else if (PREFERENCE_REMIND_TYPE.equals(key)) {
            recordMiStatForRemind((Boolean) newValue);
            SpUtils.setRemindType((Boolean) newValue);
        }
        // Returning true lets the checkbox keep the user's choice; updateFloatWindow may overwrite
        // it on the next resume.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (PREFERENCE_PRIVACY_POLICY.equals(preference.getKey())) {
            openPrivacyPolicy();
            return true;
        }
        return false;
    }

    private void openPrivacyPolicy() {
        // The page path ends in language and country joined by an underscore, for example en_US
        // for English in the United States.
        Uri uri = Uri.parse("https://privacy.example/all/"
                + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void updateFloatWindow() {
        // There are three cases. If permission is now granted and a request was pending, it starts
        // the service and checks the box. If there is no permission while a request was pending or
        // float mode was stored as on, it unchecks the box and stores off. Otherwise nothing
        // changes. The flag is cleared in every case, so the reconcile runs once per request.
        if (Settings.canDrawOverlays(NoteApp.getInstance())) {
            if (isNeedUpdateFloat) {
                Intent intent = new Intent(NoteApp.getInstance(), FloatService.class);
                NoteApp.getInstance().startService(intent);
                mFloatModePref.setChecked(true);
                SpUtils.setEnableFloatMode(true);
            }
        } else if (isNeedUpdateFloat || SpUtils.getEnableFloatMode()) {
            mFloatModePref.setChecked(false);
            SpUtils.setEnableFloatMode(false);
        }
        isNeedUpdateFloat = false;
    }

    private static void recordMiStatForFloat(boolean isON) {
        MiStatHelper.setMiStatForCheckBox("todo_guide_float", "todo",
                "todo_float", isON);
    }

    private static void recordMiStatForRemind(boolean isON) {
        MiStatHelper.setMiStatForCheckBox("remind_type", MiStatHelper.GROUP_REMIND,
                MiStatHelper.EVENT_REMIND, isON);
    }

    private void updateFloatPrefStatus() {
        // Float mode cannot be toggled in landscape; this is re-evaluated on each resume.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFloatModePref.setEnabled(false);
        } else {
            mFloatModePref.setEnabled(true);
        }
    }
}
