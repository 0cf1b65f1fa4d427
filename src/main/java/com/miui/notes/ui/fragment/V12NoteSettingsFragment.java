/*
 * Shows the notes settings screen from v12_note_preferences, using drop-down lists for font size
 * and sort order. It saves changes to font size, skipping the quick-delete confirmation, sort
 * order and remind type. onCreate loads each control from PreferenceUtils and registers this
 * fragment as their listener. onPreferenceChange stores new values, and a real font size change
 * also refreshes every placed 4x4 widget. A click on the cloud trash bin entry opens a web page
 * only after network or CTAManager consent, and the privacy policy entry opens a locale-specific
 * page with ACTION_VIEW.
 */
package com.miui.notes.ui.fragment;

import com.miui.common.tool.UIUtils;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.todo.utils.SpUtils;

import java.util.Locale;

import miuix.preference.DropDownPreference;
import miuix.preference.PreferenceFragment;

public class V12NoteSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Each key must match one in v12_note_preferences, or findPreference returns null and onCreate
     * fails on the cast or call.
     */
    private static final String PREFERENCE_SKIP_CONFIRM_FOR_QUICK_DELETE_KEY =
            "pref_key_skip_confirm_for_quick_delete";

    private static final String PREFERENCE_CLOUD_TRASH_BIN_KEY =
            "pref_key_cloud_trash_bin";

    private static final String PREFERENCE_PRIVACY_POLICY =
            "privacy_policy";

    /**
     * openCloudTrashBin fills the one placeholder with the locale string, such as en_US.
     */
    private static final String RESTORE_HELP_URL_FORMAT = "https://cloud.example/mobile/note/trash?_locale=%s";

    private static final String TAG = "Note:SettingsFragment";


    private static final String PREFERENCE_FONT_SIZE_KEY = "pref_key_font_size";

    private static final String PRE_KEY_NOTE_SORT_WAY = "pref_key_note_sort_way";

    private static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";

    private CheckBoxPreference mSkipConfirmPref;

    private DropDownPreference mFontSizePref;

    private DropDownPreference mNoteSortPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findPreference below.
        addPreferencesFromResource(R.xml.v12_note_preferences);

        mFontSizePref = (DropDownPreference) findPreference(PREFERENCE_FONT_SIZE_KEY);
        mFontSizePref.setOnPreferenceChangeListener(this);

        findPreference(PREFERENCE_CLOUD_TRASH_BIN_KEY).setOnPreferenceClickListener(this);
        findPreference(PREFERENCE_PRIVACY_POLICY).setOnPreferenceClickListener(this);

        // Values are the indexes as strings, so three names give "0", "1" and "2", and the stored
        // size picks its entry by index.
        CharSequence[] fontSizeName = getStyledFontSizeNames();
        String[] fontSizeValue = new String[fontSizeName.length];
        for(int i = 0; i < fontSizeValue.length; i++) {
            fontSizeValue[i] = String.valueOf(i);
        }
        int savedFontSizeValue = PreferenceUtils.getFontSize(getActivity(), 1);
        mFontSizePref.setEntries(fontSizeName);
        mFontSizePref.setEntryValues(fontSizeValue);
        mFontSizePref.setValue(String.valueOf(savedFontSizeValue));

        mSkipConfirmPref = (CheckBoxPreference) findPreference(PREFERENCE_SKIP_CONFIRM_FOR_QUICK_DELETE_KEY);
        mSkipConfirmPref.setOnPreferenceChangeListener(this);

        mNoteSortPref = (DropDownPreference) findPreference(PRE_KEY_NOTE_SORT_WAY);
        // Entries come from note_sort_way and values from NoteConfig, matched by position, so both
        // arrays need the same order and length. "1" is the default, and the stored sort way sets
        // the current value.
        mNoteSortPref.setEntries(R.array.note_sort_way);
        mNoteSortPref.setEntryValues(NoteConfig.NOTE_SORT_ENTRY_VALUE);
        mNoteSortPref.setDefaultValue(String.valueOf(1));
        int sortWay = PreferenceUtils.getNoteSortWay(getActivity(), 1);
        mNoteSortPref.setValue(String.valueOf(sortWay));
        mNoteSortPref.setOnPreferenceChangeListener(this);

        // Needed so onOptionsItemSelected receives the home item.
        setHasOptionsMenu(true);
    }

    private CharSequence[] getStyledFontSizeNames() {
        String[] names = getResources().getStringArray(R.array.font_size_names);
        CharSequence[] styledNames = new CharSequence[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name is wrapped without spans, so the list shows plain text in the control's
            // own style.
            SpannableString cs = SpannableString.valueOf(names[i]);
            styledNames[i] = cs;
        }
        return styledNames;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the box shows the stored value, not an older on-screen state.
        mSkipConfirmPref.setChecked(PreferenceUtils.getSkipConfirmForQuickDelete(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The home arrow closes the whole settings activity.
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // A detached fragment accepts the change without storing it, since the branches below need
        // the activity.
        if (!this.isAdded()) {
            return true;
        }
        String key = preference.getKey();
        if (PREFERENCE_FONT_SIZE_KEY.equals(key)) {
            // newValue is an index string such as "1". It is stored only if it differs from the
            // saved size, and only then is the drop-down value set again.
            int oldFontSize = Integer.valueOf(newValue.toString()).intValue();
            if (saveFontSize(getActivity(), oldFontSize)) {
                mFontSizePref.setValue(newValue.toString());
            }
        } else if (PREFERENCE_SKIP_CONFIRM_FOR_QUICK_DELETE_KEY.equals(key)) {
            Boolean skipConfirmation = (Boolean)newValue;
            PreferenceUtils.setSkipConfirmForQuickDelete(getActivity(), skipConfirmation);
        } else if (PRE_KEY_NOTE_SORT_WAY.equals(key)) {
            PreferenceUtils.setNoteSortWay(getActivity(), Integer.valueOf(newValue.toString()));
            mNoteSortPref.setValue(String.valueOf(newValue.toString()));
        } else if (PREFERENCE_REMIND_TYPE.equals(key)) {
            // Unboxing needs a non-null Boolean. The state is reported first and then stored
            // through SpUtils.
            boolean state = (boolean)newValue;
            markMiStatForRemind(state);
            SpUtils.setRemindType(state);
        }
        // True keeps the new value in the control in every branch.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (PREFERENCE_CLOUD_TRASH_BIN_KEY.equals(preference.getKey())) {
            Activity activity = getActivity();
            // With the new permission style, the allow-network flag gates opening, with a dialog
            // when it is unset; otherwise CTAManager's acceptance gates it. The page opens only
            // after acceptance.
            if (PermissionUtils.supportNewPermissionStyle()) {
                if (!PreferenceUtils.getAllowNetwork(activity)) {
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
            } else {
                if (!CTAManager.getInstance().isAccepted()) {
                    // Only a CTAActivity host can show the consent dialog; with any other host,
                    // the click only logs an error.
                    if (activity instanceof CTAActivity) {
                        ((CTAActivity) activity).showCtaDialog();
                        CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                            @Override
                            public void onAccept() {
                                openCloudTrashBin();
                            }

                            @Override
                            public void onReject() {
                                Log.w(TAG, "user deny to authorization");
                            }
                        });
                    } else {
                        Log.e(TAG, "get Activity is not instanceof CTAActivity");
                    }
                } else {
                    openCloudTrashBin();
                }
            }
            // Handled even while consent is pending or refused.
            return true;
        }
        if (PREFERENCE_PRIVACY_POLICY.equals(preference.getKey())) {
            openPrivacyPolicy();
            return true;
        }
        // Other keys fall through to the default click handling.
        return false;
    }

    private void openCloudTrashBin() {
        Intent intent = new Intent();
        intent.setAction("com.miui.notes.action.VIEW_WEB_LOGIN");
        // The configuration locale goes into the URL query of a custom-action intent, which some
        // component must handle.
        Uri uri = Uri.parse(String.format(RESTORE_HELP_URL_FORMAT,
                this.getResources().getConfiguration().locale.toString()));
        intent.setData(uri);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        // "en" and "US" give a path ending "en_US"; an empty country leaves a trailing underscore.
        Uri uri = Uri.parse("https://privacy.example/all/" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Two MiStatHelper calls: one logs the checkbox event, the other records the current remind
     * type.
     */
    private static void markMiStatForRemind(boolean on) {
        MiStatHelper.setMiStatForCheckBox("remind_type", MiStatHelper.GROUP_REMIND,
                MiStatHelper.EVENT_REMIND, on);
        MiStatHelper.updateRemindType(on);
    }

    /**
     * Picking the stored size writes nothing, skips the widget refresh and returns false; any
     * other size is saved, the widgets are refreshed, and it returns true.
     */
    public static boolean saveFontSize(Context context, int fontSize) {
        int originFontSize = PreferenceUtils.getFontSize(context, 1);
        if (fontSize != originFontSize) {
            PreferenceUtils.setFontSize(context, fontSize);
            updateAllWidgets(context);
            return true;
        }
        return false;
    }

    private static void updateAllWidgets(Context context) {
        // Update the widgets immediately
        final ComponentName componentName = new ComponentName(context, NoteWidgetProvider_4x4.class);
        // Refreshes every id placed for the 4x4 provider in one call; with none placed, the array
        // is empty.
        UIUtils.updateWidget4x4(context, AppWidgetManager.getInstance(context).getAppWidgetIds(componentName));
    }
}
