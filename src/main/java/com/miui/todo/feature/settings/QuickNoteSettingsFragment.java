/*
 * Runs the settings screen for the quick-note floating window and its two mutually exclusive
 * excerpt options: a plain link excerpt and an AI summary excerpt. Turning the float switch on
 * first requests image or storage permission. Either answer then records the excerpt choice and
 * calls startFloatService, which sends the user to the overlay permission screen when drawing over
 * other apps is not allowed. onResume finishes that start through updateFloatWindow once the user
 * returns. The checkboxes mirror flags kept through PreferenceUtils, and the summary option also
 * needs an account, a network and a one-time consent kept in default shared preferences.
 */
package com.miui.todo.feature.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.miui.aimodel.ares.AiNetUtils;
import com.miui.aimodel.ares.CloudControlUtil;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.DualScreenManager;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.floatwindow.FloatService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.assist.CtaActivityResult;
import com.miui.notes.tool.PermissionNewUtils;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.AnimImagePreference;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.List;

import miui.app.IFreeformCallback;
import miui.app.MiuiFreeFormManager;

import miuix.appcompat.app.AlertDialog;
import miuix.os.Build;
import miuix.preference.PreferenceFragment;
import miuix.util.Log;

public class QuickNoteSettingsFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "Notes:QuickNoteSettingsFragment";
    /**
     * Default shared preference key recording that the AI summary consent dialog was accepted;
     * setAiExcerptCtaSp writes it, and getAiExcerptCtaSp reads it with a default of false.
     */
    private static final String PREF_AI_EXCERPT_CTA = "com.miui.notes.ai_excerpt.notes.pref";
    private CheckBoxPreference mFloatModePref;
    private CheckBoxPreference mExcerptLinkPref;
    private CheckBoxPreference mExcerptSummaryLinkPref;
    protected AnimImagePreference mQuickNotePref;
    /**
     * Last dialog shown by showAIChatPrivacyDlg, kept so onDestroy can dismiss it if it is still
     * on screen.
     */
    private Dialog mActiveDialog;
    /**
     * Set only when the freeform version is 3, and unregistered under the same check in onDestroy;
     * on other versions it stays null.
     */
    private IFreeformCallback mCallback;
    /**
     * Launcher for a consent activity; its result handler may pass it back to
     * PermissionNewUtils.showCtaDialog to show the consent again.
     */
    private ActivityResultLauncher<Intent> toCtaBeforeCloud;

    /**
     * True while a permission request started by turning on the float switch is unanswered; it is
     * saved in onSaveInstanceState so a recreated fragment can reattach its listener.
     */
    private boolean mIsRequestStoragePermission;
    private boolean mIsRequestCtaPermission = true;
    private static final String KEY_IS_REQUEST_STORAGE_PERM = "key_is_request_storage_perm";

    private static final String PREFERENCE_ENABLE_FLOAT_MODE = "pref_enable_float_mode";
    private static final String PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT = "pref_enable_excerpt_link_float";
    private static final String PREFERENCE_ENABLE_EXCERPT_SUMMARY_LINK_FLOAT = "pref_enable_excerpt_summary_link_float";
    private static final String PREFERENCE_QUICK_NOTE_GUIDE = "pref_quick_note_guide";
    // Set when the overlay permission screen was opened, so the float window is started on return
    private static boolean isNeedUpdateFloat = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences load here from getPreferencesRes rather than in the empty
        // onCreatePreferences, so a subclass can swap the XML by overriding that method.
        addPreferencesFromResource(getPreferencesRes());
        floatWindowModeChanged();
        // registerForActivityResult must be called before the fragment is started, which is why
        // the launcher is set up in onCreate.
        initResultLauncher();
    }

    private void floatWindowModeChanged() {
        if (MiuiFreeFormManager.getMiuiFreeformVersion() == 3) {
            mCallback = new FreeformCallbackStub(this);
            MiuiFreeFormManager.registerFreeformCallback(mCallback);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) { }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mFloatModePref = findPreference(PREFERENCE_ENABLE_FLOAT_MODE);
        mFloatModePref.setOnPreferenceChangeListener(this);
        // The switch reads as on only when the stored flag is set and the float service is
        // actually running, so a stale flag with a stopped service shows as off.
        boolean isFloatEnable = PreferenceUtils.getEnableFloatMode(getContext()) && isFloatServiceRunning();
        mFloatModePref.setChecked(isFloatEnable);
        setHasOptionsMenu(true);

        mExcerptLinkPref = findPreference(PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT);
        // Excerpt options follow the float switch: they are disabled when it is off, and each is
        // checked only if it is enabled and its own stored flag is set.
        mExcerptLinkPref.setEnabled(isFloatEnable);
        mExcerptLinkPref.setChecked(mExcerptLinkPref.isEnabled() && PreferenceUtils.getEnableExcerptLinkFloat(NoteApp.getInstance()));
        mExcerptLinkPref.setOnPreferenceChangeListener(this);

        mExcerptSummaryLinkPref = findPreference(PREFERENCE_ENABLE_EXCERPT_SUMMARY_LINK_FLOAT);
        if (mExcerptSummaryLinkPref != null) {
            // When pending visibility is not granted, the stored summary flag is forced off so a
            // hidden option cannot stay active.
            if (CloudControlUtil.isPendingEnterVisibility()) {
                mExcerptSummaryLinkPref.setVisible(true);
            } else {
                PreferenceUtils.setEnableSuperSummaryFloat(NoteApp.getInstance(), false);
            }
            mExcerptSummaryLinkPref.setEnabled(isFloatEnable);
            mExcerptSummaryLinkPref.setChecked(mExcerptSummaryLinkPref.isEnabled() && PreferenceUtils.getEnableSupportSummary(NoteApp.getInstance()));
            mExcerptSummaryLinkPref.setOnPreferenceChangeListener(this);
        }
        mQuickNotePref = findPreference(PREFERENCE_QUICK_NOTE_GUIDE);
        initQuickNoteAnimFile();
        // After recreation with a request still pending, the storage listener is restored so the
        // user's answer still reaches this fragment.
        if (savedInstanceState != null) {
            mIsRequestStoragePermission = savedInstanceState.getBoolean(KEY_IS_REQUEST_STORAGE_PERM, mIsRequestStoragePermission);
            if (mIsRequestStoragePermission) {
                PermissionUtils.restoreStoragePermListener(new PermissionUtils.ActivityAcceptListener(getActivity()) {
                    @Override
                    public void accept() {
                        mFloatModePref.setChecked(true);
                        updateExcerptPref(true);
                        PreferenceUtils.setEnableExcerptLinkFloat(getContext(), true);
                        mIsRequestStoragePermission = false;
                        startFloatService();
                    }
                    // A refusal still turns on float mode, the link excerpt and the service; it
                    // only adds a toast whose text depends on whether the SDK 33 media permission
                    // or the storage permission was asked.
                    @Override
                    public void reject() {
                        mFloatModePref.setChecked(true);
                        mIsRequestStoragePermission = false;
                        updateExcerptPref(true);
                        PreferenceUtils.setEnableExcerptLinkFloat(getContext(), true);
                        startFloatService();
                        Toast.makeText(getActivity(), Utils.isAboveSDK33() ?
                                R.string.toast_refuse_to_use_photos_in_excerpt :
                                R.string.toast_refuse_to_use_storage_in_excerpt, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    protected void initQuickNoteAnimFile() {
        // Night mode picks the dark animation asset.
        String jsonSourcePath = UIUtils.isNightMode(getContext()) ? "quick_note_guide_dark.json" : "quick_note_guide.json";
        mQuickNotePref.setLottieAnimationJson(jsonSourcePath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both steps run on every resume: the switch's enabled state depends on orientation, and
        // overlay permission may have been granted or revoked in system settings while the screen
        // was away.
        updateFloatPrefStatus();
        updateFloatWindow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the host activity.
        if (id == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Any dialog still open is dismissed when the fragment is destroyed and the reference
        // dropped.
        if (mActiveDialog != null) {
            if (mActiveDialog.isShowing()) {
                mActiveDialog.dismiss();
            }
            mActiveDialog = null;
        }
        super.onDestroy();
        // The callback is unregistered under the same version check used when it was registered.
        if (MiuiFreeFormManager.getMiuiFreeformVersion() == 3) {
            MiuiFreeFormManager.unregisterFreeformCallback(mCallback);
        }
    }

    /**
     * Holds the fragment weakly so the system-side callback registration does not keep a destroyed
     * fragment alive.
     */
    private static class FreeformCallbackStub extends IFreeformCallback.Stub {
        WeakReference<QuickNoteSettingsFragment> weakReference;

        public FreeformCallbackStub(QuickNoteSettingsFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void dispatchFreeFormStackModeChanged(int state, MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo) throws RemoteException {
            // Only state 7 triggers a refresh. The callback arrives on a binder thread, so the
            // work is posted to the main looper, and the reference is checked again there because
            // the fragment may be collected between the two checks.
            if (state == 7 && weakReference.get() != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    QuickNoteSettingsFragment fragment = weakReference.get();
                    if (fragment != null) {
                        fragment.updateFloatPrefStatus();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending permission listeners are released with the view; onActivityCreated restores them
        // from saved state when a request was still open.
        PermissionUtils.releaseListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_REQUEST_STORAGE_PERM, mIsRequestStoragePermission);
    }

    protected int getPreferencesRes() {
        return R.xml.quick_note_preferences;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // When the fragment is detached, returning true lets the change persist without any side
        // effects.
        if (!isAdded()) {
            return true;
        }

        String prefKey = preference.getKey();

        if (PREFERENCE_ENABLE_FLOAT_MODE.equals(prefKey)) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, "float mode change :" + newValue);
            Activity activity = getActivity();
            // Enabling returns true at once so the checkbox flips, but the float mode and excerpt
            // flags are written only in the listener after the permission answer.
            if ((Boolean) newValue) {
                mIsRequestStoragePermission = true;
                PermissionUtils.ActivityAcceptListener listener = new PermissionUtils.ActivityAcceptListener(getActivity()) {
                    @Override
                    public void accept() {
                        // Both answers act only if the switch is still checked, so turning it off
                        // while the request was open cancels the start.
                        if (mFloatModePref.isChecked()) {
                            // Without overlay permission the excerpt state is not written here;
                            // startFloatService sends the user to the overlay screen, and
                            // updateFloatWindow applies updateExcerptPref(true) on return.
                            if (Settings.canDrawOverlays(NoteApp.getInstance())) {
                                updateExcerptPref((Boolean) newValue);
                                // The summary wins over the link excerpt only with an account, a
                                // network and stored consent; with no network, for example, the
                                // link flag becomes true and the summary flag false. Exactly one
                                // of the two flags ends up true.
                                boolean isExistAiAccount = AiNetUtils.existXiaomiAccount() && AiNetUtils.isNetworkAvailable()
                                        && getAiExcerptCtaSp();
                                PreferenceUtils.setEnableExcerptLinkFloat(getContext(), !isExistAiAccount);
                                PreferenceUtils.setEnableSuperSummaryFloat(getContext(), isExistAiAccount);
                            }
                            mIsRequestStoragePermission = false;
                            startFloatService();
                        }
                    }
                    @Override
                    public void reject() {
                        if (mFloatModePref.isChecked()) {
                            updateExcerptPref((Boolean) newValue);
                            boolean isExistAiAccount = AiNetUtils.existXiaomiAccount() && AiNetUtils.isNetworkAvailable()
                                    && getAiExcerptCtaSp();
                            PreferenceUtils.setEnableExcerptLinkFloat(getContext(), !isExistAiAccount);
                            PreferenceUtils.setEnableSuperSummaryFloat(getContext(), isExistAiAccount);
                            mIsRequestStoragePermission = false;
                            startFloatService();
                            Toast.makeText(getActivity(), Utils.isAboveSDK33() ?
                                    R.string.toast_refuse_to_use_photos_in_excerpt :
                                    R.string.toast_refuse_to_use_storage_in_excerpt, Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                // The request is posted so it runs after this change callback returns and the
                // checkbox holds its new value, which the listeners read through isChecked.
                getView().post(() -> {
                    if (Utils.isAboveSDK33()) {
                        PermissionUtils.requestMediaImagesPermission(activity, null, listener);
                    } else {
                        PermissionUtils.requestOnStoragePermission(activity, null, listener);
                    }
                });
            } else {
                // Disabling clears the float mode flag and both excerpt flags, then stops the
                // service by broadcast, with no permission check.
                updateExcerptPref((Boolean) newValue);
                PreferenceUtils.setEnableExcerptLinkFloat(getContext(), false);
                PreferenceUtils.setEnableSuperSummaryFloat(getContext(), false);
                stopFloatService();
            }
        } else if (PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT.equals(prefKey)) {
            // The two excerpt modes exclude each other: turning the link on clears the summary
            // checkbox and flag, while turning it off leaves the summary untouched.
            PreferenceUtils.setEnableExcerptLinkFloat(getContext(), (Boolean) newValue);
            if ((Boolean) newValue) {
                mExcerptSummaryLinkPref.setChecked(false);
                PreferenceUtils.setEnableSuperSummaryFloat(getContext(), false);
            }
        } else if (PREFERENCE_ENABLE_EXCERPT_SUMMARY_LINK_FLOAT.equals(prefKey)) {
            if ((Boolean) newValue) {
                // Each failed precondition returns false so the checkbox stays unchecked, with a
                // toast naming the missing account or network.
                if (!AiNetUtils.existXiaomiAccount()) {
                    Toast.makeText(getContext(), R.string.toast_show_xiaomi_account, Toast.LENGTH_LONG).show();
                    return false;
                }

                if (!AiNetUtils.isNetworkAvailable()) {
                    Toast.makeText(getContext(), R.string.toast_show_no_network, Toast.LENGTH_LONG).show();
                    return false;
                }

                // Without stored consent the change is accepted but no flag is written yet; the
                // dialog's buttons decide the final state, and cancelling unchecks the box again.
                if (!getAiExcerptCtaSp()) {
                    showAIChatPrivacyDlg();
                    return true;
                }

            }
            // Reached when turning the summary off or when all three checks passed; turning it on
            // clears the link excerpt.
            PreferenceUtils.setEnableSuperSummaryFloat(getContext(), (Boolean) newValue);
            if ((Boolean) newValue) {
                mExcerptLinkPref.setChecked(false);
                PreferenceUtils.setEnableExcerptLinkFloat(getContext(), false);
            }
        }
        return true;
    }

    /**
     * Builds a new consent dialog each time and stores it in mActiveDialog. Confirming stores
     * consent and makes the summary the active excerpt. Cancelling, by button, back press or
     * outside touch, clears both checkboxes and the summary flag.
     */
    private void showAIChatPrivacyDlg() {
        FragmentActivity activity = requireActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(NoteApp.getInstance().getString(R.string.to_be_read_list));
        dialog.setMessage(NoteApp.getInstance().getString(R.string.ai_chat_dlg_content));

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.ai_dialog_double_link, null);
        TextView msgText = view.findViewById(R.id.double_link);
        // The HTML string takes two link targets; its plain text is also copied into the content
        // description for accessibility.
        msgText.setText(Html.fromHtml(NoteApp.getInstance().getString(R.string.ai_chat_declare_double_link,
                "https://terms.example/doc/AIService/zh_CN.html",
                "https://privacy.example/ReadingList/zh_CN/")));
        msgText.setContentDescription(msgText.getText().toString());
        // A transparent highlight keeps a tapped link from being tinted.
        msgText.setHighlightColor(NoteApp.getInstance().getColor(android.R.color.transparent));
        // Link taps open a browser agreement page on foldables and tablets, or a privacy page
        // elsewhere, with the URL passed as an extra; the handler returns false if that activity
        // cannot start.
        LinkMovementMethodEx methodEx = new LinkMovementMethodEx(url -> {
            Intent intent = new Intent();
            intent.setPackage("com.android.browser");
            if (Build.IS_FOLDABLE || Build.IS_TABLET) {
                intent.setClassName("com.android.browser",
                        "com.android.browser.guide.GuideAgreementActivity");
            } else {
                intent.setClassName("com.android.browser",
                        "com.android.browser.privacy.PrivacyPolicyActivity");
            }
            intent.putExtra("KEY_URL", url);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        });
        msgText.setMovementMethod(methodEx);

        dialog.setView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mExcerptLinkPref.setChecked(false);
                mExcerptSummaryLinkPref.setChecked(false);
                PreferenceUtils.setEnableSuperSummaryFloat(getContext(),false);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm_ok), (dialog1, which) -> {
            setAiExcerptCtaSp();
            PreferenceUtils.setEnableSuperSummaryFloat(getContext(), true);
            mExcerptLinkPref.setChecked(false);
            PreferenceUtils.setEnableExcerptLinkFloat(getContext(), false);
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_button_cancel), (dialog1, which) -> {
            mExcerptLinkPref.setChecked(false);
            mExcerptSummaryLinkPref.setChecked(false);
            PreferenceUtils.setEnableSuperSummaryFloat(getContext(), false);
        });
        mActiveDialog = dialog;
        dialog.show();
    }

    /**
     * apply writes in the background, but the in-memory value updates at once, so
     * getAiExcerptCtaSp sees it straight away.
     */
    private void setAiExcerptCtaSp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NoteApp.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_AI_EXCERPT_CTA, true);
        editor.apply();
    }

    private boolean getAiExcerptCtaSp() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NoteApp.getInstance());
        return prefs.getBoolean(PREF_AI_EXCERPT_CTA, false);
    }

    /**
     * The one place that writes the float mode flag and syncs both excerpt checkboxes. On true the
     * summary box is checked only with account, network and consent, and the link box gets the
     * opposite; on false both are cleared and disabled. It changes checkbox state only, not the
     * stored excerpt flags.
     */
    private void updateExcerptPref(boolean value) {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG, "updateExcerptPref:" + value);
        PreferenceUtils.setEnableFloatMode(getContext(), value);
        if (value) {
            boolean isExistAiAccount = AiNetUtils.existXiaomiAccount() && AiNetUtils.isNetworkAvailable()
                    && getAiExcerptCtaSp();
            mExcerptSummaryLinkPref.setChecked(isExistAiAccount);
            mExcerptSummaryLinkPref.setEnabled(true);

            mExcerptLinkPref.setChecked(!isExistAiAccount);
            mExcerptLinkPref.setEnabled(true);
        } else {
            mExcerptSummaryLinkPref.setChecked(false);
            mExcerptSummaryLinkPref.setEnabled(false);

            mExcerptLinkPref.setChecked(false);
            mExcerptLinkPref.setEnabled(false);
        }
    }

    private void updateFloatWindow() {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG, "canDrawOverlays: " + Settings.canDrawOverlays(NoteApp.getInstance())
                + " isNeedUpdateFloat :" + isNeedUpdateFloat);
        // With overlay permission and a start pending from startFloatService, the switch and
        // excerpts are turned on and the service starts directly, then the static flag is cleared
        // so later resumes do nothing. Without permission, a pending start or a stored on state is
        // reverted to off, as happens after overlay permission is revoked.
        if (Settings.canDrawOverlays(NoteApp.getInstance())) {
            if (isNeedUpdateFloat) {
                mFloatModePref.setChecked(true);
                updateExcerptPref(true);
                doStartFloatService();
                isNeedUpdateFloat = false;
            }
        } else if (isNeedUpdateFloat || PreferenceUtils.getEnableFloatMode(getContext())) {
            mFloatModePref.setChecked(false);
            updateExcerptPref(false);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFloatPrefStatus();
    }

    private void updateFloatPrefStatus() {
        if (mFloatModePref == null) {
            return;
        }

        // Pads and unfolded foldables always allow the switch; other devices disable it in
        // landscape or while the PC activity is living. Disabling only greys out the switch and
        // does not stop a running service.
        if (RomUtils.isPadDevice() || (RomUtils.isFoldDevice() && !UIUtils.isInNarrowScreen(getContext()))) {
            mFloatModePref.setEnabled(true);
        } else {
            if (DisplayUtils.getRealScreenOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE ||
                    DualScreenManager.getInstance().isPcActivityLiving()) {
                mFloatModePref.setEnabled(false);
            } else {
                mFloatModePref.setEnabled(true);
            }
        }
    }

    private void startFloatService() {
        // Without overlay permission the service is not started: the user is sent to the system
        // screen, and isNeedUpdateFloat makes the next onResume finish the start.
        if (!Settings.canDrawOverlays(NoteApp.getInstance())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            Toast.makeText(NoteApp.getInstance(),
                    getResources().getText(R.string.todo_float_permission_open_reminder),
                    Toast.LENGTH_LONG).show();
            startActivity(intent);
            isNeedUpdateFloat = true;
            return;
        }

        doStartFloatService();
    }

    private void doStartFloatService() {
        Intent intent = new Intent(getActivity(), FloatService.class);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // From Android O, startForegroundService is used, and the platform expects the started
            // service to enter the foreground shortly after.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                activity.startForegroundService(intent);
            } else {
                activity.startService(intent);
            }
        }
        // The auto-start check runs on the single background scheduler, off the main thread, even
        // when no activity is attached.
        Schedulers.single().scheduleDirect(Utils::checkAndswitchAutoStart);
    }

    private void stopFloatService() {
        Intent intent = new Intent();
        // Stopping goes through a broadcast limited to the app's own package rather than a
        // stopService call.
        intent.setAction("miui.intent.action.STOP_FLOAT_SERVICE");
        intent.setPackage("com.miui.notes");
        NoteApp.getInstance().sendBroadcast(intent);
    }

    private boolean isFloatServiceRunning() {
        // Scans running services for FloatService by class name; needs an attached activity, which
        // holds when called from onActivityCreated.
        ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = am.getRunningServices(Integer.MAX_VALUE);
        if (runningServices.size() > 0) {
            for (ActivityManager.RunningServiceInfo info : runningServices) {
                if ("com.miui.floatwindow.FloatService".equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void initResultLauncher() {
        // Result code 1 resumes a pending float-mode enable: with overlay permission it sets the
        // switch and the excerpt flags, then calls startFloatService in either case. Code 666
        // unchecks the switch. Other codes are only logged.
        toCtaBeforeCloud = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CtaActivityResult() {
            @Override
            public void onCtaActivityResult(ActivityResult result) {
                android.util.Log.d(TAG, "toCtaBeforeCloud result:" + result.getResultCode());
                if (result.getResultCode() == 1) {
                    if (mIsRequestStoragePermission) {
                        if (Settings.canDrawOverlays(NoteApp.getInstance())) {
                            mFloatModePref.setChecked(true);
                            updateExcerptPref(true);
                            boolean isExistAiAccount = AiNetUtils.existXiaomiAccount() && AiNetUtils.isNetworkAvailable();
                            PreferenceUtils.setEnableExcerptLinkFloat(getContext(), !isExistAiAccount);
                            PreferenceUtils.setEnableSuperSummaryFloat(getContext(), isExistAiAccount);
                        }
                        mIsRequestCtaPermission = true;
                        startFloatService();
                    }
                } else if (result.getResultCode() == -3) {
                    // CTA consent still needed: show the dialog again
                    PermissionNewUtils.showCtaDialog(toCtaBeforeCloud);
                } else if (result.getResultCode() == 666) {
                    mFloatModePref.setChecked(false);
                }
            }
        });
    }
}
