/*
 * Builds the settings screen from the subclass's preference XML and makes this fragment the change
 * and click listener of its entries. Font size and note order are drop-downs filled in code from
 * stored values, with 1 when unset. The reminder switch reports to statistics and is saved, and
 * the trash bin, privacy policy, quick note and permission entries open other screens. Subclasses
 * supply getPreferencesRes and may override initPreferences, the font size names or the two screen
 * openers.
 */
package com.miui.notes.ui.fragment;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;

import androidx.preference.Preference;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.feature.settings.PermissionPreferenceActivity;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.todo.feature.settings.QuickNotePreferenceActivity;
import com.miui.todo.utils.SpUtils;

import java.util.Locale;

import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;

/**
 * App settings shared by the phone, pad and fold screens: font size, note order, reminder type,
 * cloud trash bin, quick note, permissions and privacy policy. Each screen names its preference
 * XML and may add its own entries on top.
 */
public abstract class AppSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "Note:AppSettingsFragment";
    private static final String PREFERENCE_FONT_SIZE_KEY = "pref_key_font_size";
    private static final String PRE_KEY_NOTE_SORT_WAY = "pref_key_note_sort_way";
    private static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";
    private static final String PREFERENCE_CLOUD_TRASH_BIN_KEY = "pref_key_cloud_trash_bin";
    private static final String PREFERENCE_PRIVACY_POLICY = "privacy_policy";
    private static final String PREFERENCE_QUICK_NOTE = "pref_quick_note";
    private static final String PREFERENCE_PERMISSION = "pref_key_permission";
    private static final String RESTORE_HELP_URL_FORMAT = "https://cloud.example/mobile/note/trash?_locale=%s";

    protected DropDownPreference mFontSizePref;
    protected DropDownPreference mNoteSortPref;
    protected Preference mBrivaTorPref;
    protected Preference mPrivacyPref;

    /**
     * The preference XML of the concrete screen must define every key that initPreferences looks
     * up.
     */
    protected abstract int getPreferencesRes();

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // The XML has to be loaded before initPreferences, which finds entries in it by key.
        setPreferencesFromResource(getPreferencesRes(), rootKey);
        initPreferences();
    }

    protected void initPreferences() {
        mFontSizePref = (DropDownPreference) findPreference(PREFERENCE_FONT_SIZE_KEY);
        mFontSizePref.setOnPreferenceChangeListener(this);
        findPreference(PREFERENCE_CLOUD_TRASH_BIN_KEY).setOnPreferenceClickListener(this);
        findPreference(PREFERENCE_PRIVACY_POLICY).setOnPreferenceClickListener(this);
        findPreference(PREFERENCE_REMIND_TYPE).setOnPreferenceChangeListener(this);
        // In super lite builds the whole quick note category is hidden, so its entry gets no click
        // listener.
        if (LiteUtils.isSuperLite()) {
            findPreference("pref_quick_note_category").setVisible(false);
        } else {
            findPreference(PREFERENCE_QUICK_NOTE).setOnPreferenceClickListener(this);
        }
        Preference permissionPref = findPreference(PREFERENCE_PERMISSION);
        permissionPref.setOnPreferenceClickListener(this);
        // The entry still gets its listener, but it is shown only where permission descriptions
        // are supported.
        permissionPref.setVisible(PermissionUtils.isSupportPermissionDesc());

        // Entry values are the indexes "0", "1", ... of font_size_names; 1 when nothing is stored.
        CharSequence[] entries = getStyledFontSizeNames();
        String[] values = new String[entries.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(i);
        }
        mFontSizePref.setEntries(entries);
        mFontSizePref.setEntryValues(values);
        // Shows the stored size; getFontSize falls back to 1, which is the second entry.
        mFontSizePref.setValue(String.valueOf(PreferenceUtils.getFontSize(getActivity(), 1)));

        mNoteSortPref = (DropDownPreference) findPreference(PRE_KEY_NOTE_SORT_WAY);
        mNoteSortPref.setEntries(R.array.note_sort_way);
        // Entries and values come from separate sources, so note_sort_way and
        // NOTE_SORT_ENTRY_VALUE must have the same length and order.
        mNoteSortPref.setEntryValues(NoteConfig.NOTE_SORT_ENTRY_VALUE);
        mNoteSortPref.setDefaultValue(String.valueOf(1));
        // As with font size, 1 is the value shown when nothing is stored.
        mNoteSortPref.setValue(String.valueOf(PreferenceUtils.getNoteSortWay(getActivity(), 1)));
        mNoteSortPref.setOnPreferenceChangeListener(this);
    }

    protected CharSequence[] getStyledFontSizeNames() {
        String[] names = getResources().getStringArray(R.array.font_size_names);
        CharSequence[] styledNames = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            // Plain spans of the names; subclasses can override this to style them.
            styledNames[i] = SpannableString.valueOf(names[i]);
        }
        return styledNames;
    }

    protected void toQuickNoteSetting() {
        QuickNotePreferenceActivity.open(getActivity());
    }

    protected void toPermissionPreference() {
        PermissionPreferenceActivity.open(getActivity());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Once detached there is no activity to save with, so the change is accepted without being
        // saved.
        if (!isAdded()) {
            return true;
        }
        String key = preference.getKey();
        if (PREFERENCE_FONT_SIZE_KEY.equals(key)) {
            // Values are the index strings set in initPreferences, so "2" becomes 2, and the
            // drop-down is updated only when the stored size actually changed.
            if (saveFontSize(getActivity(), Integer.parseInt(newValue.toString()))) {
                mFontSizePref.setValue(newValue.toString());
            }
        } else if (PRE_KEY_NOTE_SORT_WAY.equals(key)) {
            PreferenceUtils.setNoteSortWay(getActivity(), Integer.valueOf(newValue.toString()));
            mNoteSortPref.setValue(newValue.toString());
        } else if (PREFERENCE_REMIND_TYPE.equals(key)) {
            // The reminder entry is a two-state preference, so its new value arrives as a Boolean.
            boolean state = (boolean) newValue;
            MiStatHelper.setMiStatForCheckBox("remind_type", MiStatHelper.GROUP_REMIND,
                    MiStatHelper.EVENT_REMIND, state);
            MiStatHelper.updateRemindType(state);
            SpUtils.setRemindType(state);
        }
        // Returns true for every key, so the preference framework also records the new value.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        if (PREFERENCE_CLOUD_TRASH_BIN_KEY.equals(key)) {
            Activity activity = getActivity();
            // The trash bin is a web page, so network use must be allowed first.
            if (!PreferenceUtils.getAllowNetwork(activity)) {
                // The trash bin opens only after the user accepts, and rejecting it just logs.
                PermissionUtils.showNetworkDialog(activity, new PermissionUtils.AcceptListener() {
                    @Override
                    public void accept() {
                        openCloudTrashBin();
                    }

                    @Override
                    public void reject() {
                        Log.w(TAG, "user deny to authorization");
                    }
                });
            } else {
                openCloudTrashBin();
            }
            return true;
        } else if (PREFERENCE_PRIVACY_POLICY.equals(key)) {
            // The page path ends with the language and country, for example en_US for English in
            // the US.
            Uri uri = Uri.parse("https://privacy.example/all/" + Locale.getDefault().getLanguage()
                    + "_" + Locale.getDefault().getCountry());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } else if (PREFERENCE_QUICK_NOTE.equals(key)) {
            toQuickNoteSetting();
            return true;
        } else if (PREFERENCE_PERMISSION.equals(key)) {
            toPermissionPreference();
            return true;
        }
        // Keys handled here return true, and any other key is left to default handling.
        return false;
    }

    private void openCloudTrashBin() {
        Intent intent = new Intent("com.miui.notes.action.VIEW_WEB_LOGIN");
        intent.setData(Uri.parse(String.format(RESTORE_HELP_URL_FORMAT,
                getResources().getConfiguration().locale.toString())));
        startActivity(intent);
    }

    /**
     * Stores the size and refreshes the widgets only when it differs from the stored one (1 when
     * unset); returns whether it did.
     */
    public static boolean saveFontSize(Context context, int fontSize) {
        // Uses the same default of 1 as initPreferences, so picking the second entry with nothing
        // stored counts as no change and returns false.
        if (fontSize == PreferenceUtils.getFontSize(context, 1)) {
            return false;
        }
        PreferenceUtils.setFontSize(context, fontSize);
        ComponentName componentName = new ComponentName(context, NoteWidgetProvider_4x4.class);
        // Pushes the new size to every placed 4x4 note widget; other widget sizes are not touched
        // here.
        UIUtils.updateWidget4x4(context, AppWidgetManager.getInstance(context).getAppWidgetIds(componentName));
        return true;
    }
}
