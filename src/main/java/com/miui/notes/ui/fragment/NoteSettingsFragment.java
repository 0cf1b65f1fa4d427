/*
 * Shows the notes settings screen from note_preferences and saves what the user changes: editor
 * font size, skipping the quick-delete confirmation, note sort order and remind type. onCreate
 * fills each list and checkbox from PreferenceUtils and registers this fragment as their listener.
 * onPreferenceChange writes changes back, and a real font size change also refreshes every placed
 * 4x4 widget. A click on the cloud trash bin entry opens a web page only after a network or
 * CTAManager consent step accepts. The privacy policy entry opens a locale-specific page with
 * ACTION_VIEW.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.MenuItem;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.miui.notes.R;
import com.miui.notes.constant.NoteConfig;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.MiStatHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.ResourceParser;
import com.miui.notes.widget.NoteWidgetProvider_4x4;
import com.miui.todo.utils.SpUtils;

import java.util.Locale;

import miuix.preference.PreferenceFragment;

public class NoteSettingsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Each key must match a key in note_preferences, or findPreference returns null and onCreate
     * fails on the cast or call.
     */
    private static final String PREFERENCE_SKIP_CONFIRM_FOR_QUICK_DELETE_KEY =
            "pref_key_skip_confirm_for_quick_delete";

    private static final String PREFERENCE_CLOUD_TRASH_BIN_KEY =
            "pref_key_cloud_trash_bin";

    private static final String PREFERENCE_PRIVACY_POLICY =
            "privacy_policy";

    /**
     * Filled with the current locale string in openCloudTrashBin; for example, en_US fills the
     * single placeholder.
     */
    private static final String RESTORE_HELP_URL_FORMAT = "https://cloud.example/mobile/note/trash?_locale=%s";

    private static final String TAG = "Note:SettingsFragment";


    private static final String PREFERENCE_FONT_SIZE_KEY = "pref_key_font_size";

    private static final String PRE_KEY_NOTE_SORT_WAY = "pref_key_note_sort_way";

    private static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";

    private CheckBoxPreference mSkipConfirmPref;

    private ListPreference mFontSizePref;

    private ListPreference mNoteSortPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation must come first, since every findPreference below depends on it.
        addPreferencesFromResource(R.xml.note_preferences);

        mFontSizePref = (ListPreference) findPreference(PREFERENCE_FONT_SIZE_KEY);
        mFontSizePref.setOnPreferenceChangeListener(this);

        findPreference(PREFERENCE_CLOUD_TRASH_BIN_KEY).setOnPreferenceClickListener(this);
        findPreference(PREFERENCE_PRIVACY_POLICY).setOnPreferenceClickListener(this);

        // Entry values are the indexes as strings. With four names the values are "0" to "3", and
        // the stored size selects its entry by that index.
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

        mNoteSortPref = (ListPreference) findPreference(PRE_KEY_NOTE_SORT_WAY);
        // Sort values come from NoteConfig, with "1" as the default and the stored sort way as the
        // current value.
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
            SpannableString cs = SpannableString.valueOf(names[i]);
            // Each name gets the editor text appearance and then the editor font size for the same
            // index, so the list previews each size. The float is cut to whole pixels, so 17.6
            // becomes 17.
            cs.setSpan(new TextAppearanceSpan(getActivity(), R.style.TextAppearance_Editor), 0,
                    cs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            float fontSize = ResourceParser.TextAppearanceResources.getEditFontSize(getActivity(), i);
            cs.setSpan(new AbsoluteSizeSpan((int) fontSize),
                    0, cs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
        // Re-read on every resume so the box shows the stored value, not the state it had when the
        // screen was last left.
        mSkipConfirmPref.setChecked(PreferenceUtils.getSkipConfirmForQuickDelete(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home arrow closes the whole settings activity.
        if (menuItem.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // When the fragment is detached, the change is accepted but nothing is stored, since the
        // branches below need the activity.
        if (!this.isAdded()) {
            return true;
        }
        String key = preference.getKey();
        if (PREFERENCE_FONT_SIZE_KEY.equals(key)) {
            // newValue is an index string such as "2". saveFontSize stores it only if it differs
            // from the stored size, and only then is the list value set again.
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
            // Unboxing needs a non-null Boolean. The choice is reported through
            // markMiStatForRemind before SpUtils stores it.
            boolean state = (boolean)newValue;
            markMiStatForRemind(state);
            SpUtils.setRemindType(state);
        }
        // Returning true lets the preference keep the new value in every branch, including unknown
        // keys.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (PREFERENCE_CLOUD_TRASH_BIN_KEY.equals(preference.getKey())) {
            Activity activity = getActivity();
            // There are two consent paths. With the new permission style, the stored allow-network
            // flag decides, and a dialog asks when it is unset; otherwise CTAManager decides.
            // Either way the page opens only on acceptance.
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
                    // Only a CTAActivity host can show the consent dialog. Any other host only
                    // logs an error, and this click never opens the page.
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
            // The click counts as handled even when consent is still pending or refused.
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
        // Sent as a custom action, with the configuration locale in the URL query; some component
        // must handle that action.
        intent.setAction("com.miui.notes.action.VIEW_WEB_LOGIN");
        Uri uri = Uri.parse(String.format(RESTORE_HELP_URL_FORMAT,
                this.getResources().getConfiguration().locale.toString()));
        intent.setData(uri);
        startActivity(intent);
    }

    private void openPrivacyPolicy() {
        // The path ends with language and country: "en" and "US" give "en_US". With no country it
        // ends in a bare underscore.
        Uri uri = Uri.parse("https://privacy.example/all/" + Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Records the new remind state with MiStatHelper in two calls: once as a checkbox event and
     * once as the current remind type.
     */
    private static void markMiStatForRemind(boolean on) {
        MiStatHelper.setMiStatForCheckBox("remind_type", MiStatHelper.GROUP_REMIND,
                MiStatHelper.EVENT_REMIND, on);
        MiStatHelper.updateRemindType(on);
    }

    /**
     * Compares against the stored size first, so picking the current size writes nothing, skips
     * the widget refresh and returns false.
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
        // Every widget id placed for the 4x4 provider is refreshed in one call; with none placed,
        // the array is empty.
        UIUtils.updateWidget4x4(context, AppWidgetManager.getInstance(context).getAppWidgetIds(componentName));
    }
}
