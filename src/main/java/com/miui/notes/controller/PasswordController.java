/*
 * Tracks whether private content is locked and drives the system privacy-password screens that
 * unlock it or create a password. The constructor needs a DialogManagerInterface that is also an
 * ActivityResultCaller, registers five result launchers on it and, if asked, a screen-off
 * receiver. When the state is LOCK, unlock() picks one of four password flows from stored
 * preferences and system settings, and each launcher's callback then moves mLockState, which is
 * reported to the LockStateListener. setPassword() makes a similar choice but reports through
 * OnSetPasswordListener instead of changing the lock state. destroy() must be called to cancel a
 * pending delayed lock and to unregister the receiver.
 */
package com.miui.notes.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.security.ChooseLockSettingsHelper;
import android.util.Log;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentManager;

import com.miui.common.base.DialogManagerInterface;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.Fragment;

public class PasswordController {
    /**
     * Sent as the "businessId" extra whenever the settings screen is asked to confirm an older
     * password.
     */
    private final String NOTES_BUSINESS_ID = "com.miui.notes.privacy";
    // lock state
    // lock;
    public final static int LOCK = 0;
    // unlocking;
    public final static int UNLOCKING = 1;
    // unlocked;
    public final static int UNLOCKED = 2;
    /**
     * Set when an unlock attempt is given up without this class finishing the activity itself;
     * SimpleLockStateListener reacts to it by closing the screen.
     */
    public final static int UNLOCK_CANCEL = 3;
    /**
     * Both references are weak so the controller does not keep the screen alive; once collected
     * the getters return null, which is why every caller checks for null.
     */
    private WeakReference<Activity> mWkActivity;
    private WeakReference<DialogManagerInterface> mWkDialogManager;

    /**
     * Caller-chosen codes handed back untouched to OnSetPasswordListener, so a listener can tell
     * which action asked for the password; unlock() always uses USER_CODE_CONFIRM_PASSWORD.
     */
    public static final int USER_CODE_OPEN_PRIVATE_FOLDER = 5101;
    public static final int USER_CODE_HIDE_NOTE = 5102;
    public static final int USER_CODE_CONFIRM_PASSWORD = 5103;

    /**
     * Static, so shared by all controllers: each launch stores its code here just before launching
     * and the result callback reads it, so a second launch before the first result arrives
     * replaces the code the first callback reports.
     */
    public static int pUserCode;


    /**
     * Starts at LOCK, so the first unlock() asks for a password unless auto-lock is off; it
     * changes only through setLockState and the two-argument setLockSateListener.
     */
    private int mLockState = LOCK;

    /**
     * One-shot flag: when true, the next screen-off broadcast is ignored and the flag is cleared,
     * so only a single screen-off is skipped.
     */
    private boolean mTempDisableLockOnScreenOff = false;

    /**
     * 60 * 1000 = 60000, the delay lockDelay() passes to UIUtils.runOnUIThread before
     * mLockRunnable calls lock().
     */
    private static final int LOCK_DELAY = 60 * 1000;

    /**
     * Fixed at construction and read again by destroy(), so the receiver is unregistered only when
     * the constructor registered it.
     */
    private final boolean mLockOnScreenOff;

    private IntentFilter mIntentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");

    private LockStateListener mLockStateListener;

    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mTempDisableLockOnScreenOff) {
                mTempDisableLockOnScreenOff = false;
                return;
            }

            // Removes any delayed lock first so it cannot run a second time after this immediate
            // lock.
            UIUtils.removeRunnable(mLockRunnable);
            lock();
        }
    };

    private ActivityResultLauncher<Intent> setPasswordWithConfirmResultLauncher;
    private ActivityResultLauncher<Intent> confirmPasswordResultLauncher;
    private ActivityResultLauncher<Intent> confirmOldPasswordResultLauncher;
    private ActivityResultLauncher<Intent> confirmOldAndResetNewResultLauncher;
    private ActivityResultLauncher<Intent> setPasswordResultLauncher;

    private Activity getActivity() {
        return mWkActivity == null ? null : mWkActivity.get();
    }

    private DialogManagerInterface getDialogManager() {
        return mWkDialogManager == null ? null : mWkDialogManager.get();
    }

    /**
     * The constructor calls this, which keeps registration ahead of the caller being started as
     * AndroidX requires. If the dialog manager is already collected, every launcher stays null and
     * each launching method then returns without doing anything.
     */
    private void initResultLauncher() {
        DialogManagerInterface dialogManager = getDialogManager();
        if (dialogManager == null) {
            return;
        }
        ActivityResultCaller resultCaller = (ActivityResultCaller) dialogManager;
        // On success this records that the upgrade hint was handled, so later unlock() and
        // setPassword() calls skip the hint dialogs, and then reports success; any other result
        // reports failure.
        setPasswordResultLauncher = resultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        PreferenceUtils.setHintPasswordUpgrade(NoteApp.getInstance(), true);
                        notifySetPasswordSuccess(pUserCode);
                    } else {
                        notifySetPasswordFailed(pUserCode);
                    }
                }
        );

        // Used by unlock() when no privacy password exists: OK unlocks, CANCELED finishes the
        // activity, and any other code gives UNLOCK_CANCEL.
        setPasswordWithConfirmResultLauncher = resultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setLockState(UNLOCKED);
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        setLockState(UNLOCK_CANCEL);
                    }
                }
        );
        // Same result mapping as the launcher above, here for confirming an existing privacy
        // password.
        confirmPasswordResultLauncher = resultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setLockState(UNLOCKED);
                    } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.finish();
                        }
                    } else {
                        setLockState(UNLOCK_CANCEL);
                    }
                }
        );
        // Confirming the older password does not unlock yet: it leaves the state at UNLOCKING and
        // shows the dialog offering the privacy password, and only that later confirmation's
        // success reaches UNLOCKED.
        confirmOldPasswordResultLauncher = resultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        setLockState(UNLOCKING);
                        showUsePrivacyPasswordHint(pUserCode);
                    } else {
                        setLockState(UNLOCK_CANCEL);
                    }
                }
        );

        // After the old password is confirmed, the reset dialog asks the user to set a new privacy
        // password; a failed confirmation is reported to OnSetPasswordListener.
        confirmOldAndResetNewResultLauncher = resultCaller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        showPasswordResetHint(pUserCode);
                    } else {
                        notifySetPasswordFailed(pUserCode);
                    }
                }
        );

    }


    /**
     * Posted by lockDelay() and removed by unlock(), destroy() and the screen-off receiver.
     */
    private Runnable mLockRunnable = new Runnable() {
        @Override
        public void run() {
            lock();
        }
    };

    /**
     * Throws IllegalArgumentException unless the dialog manager is an ActivityResultCaller.
     * mWkActivity is filled first because registering the receiver needs the activity.
     */
    public PasswordController(DialogManagerInterface dialogManagerInterface,
                              boolean lockOnScreenOff) {
        mWkDialogManager = new WeakReference<>(dialogManagerInterface);
        mWkActivity = new WeakReference<>(dialogManagerInterface.getThisActivity());
        if (!(dialogManagerInterface instanceof ActivityResultCaller)) {
            throw new IllegalArgumentException("Please use an activity or Fragment that implements the ActivityResultCaller,otherwise there will be no registerForActivityResult function");
        }
        mLockOnScreenOff = lockOnScreenOff;
        if (lockOnScreenOff) {
            registerScreenOffReceiver();
        }
        initResultLauncher();
    }

    /**
     * Actively sets the unlocked state, for when the unlock was completed outside of this controller.
     */
    public void activeUnlock() {
        setLockState(UNLOCKED);
    }

    /**
     * Pairs with the constructor: cancels a pending delayed lock and unregisters the receiver only
     * if it was registered.
     */
    public void destroy() {
        UIUtils.removeRunnable(mLockRunnable);
        if (mLockOnScreenOff) {
            unregisterScreenOffReceiver();
        }
    }

    private OnSetPasswordListener mOnSetPasswordListener;

    public void setOnSetPasswordListener(OnSetPasswordListener setPasswordListener) {
        mOnSetPasswordListener = setPasswordListener;
    }

    /**
     * Reports the current state at once so a new listener starts in step with the controller.
     */
    public void setLockSateListener(LockStateListener lockStateListener) {
        mLockStateListener = lockStateListener;
        notifyLockStateChange();
    }

    /**
     * Writes the state directly instead of through setLockState, so the listener is notified even
     * when the value is unchanged.
     */
    public void setLockSateListener(LockStateListener lockStateListener, int initState) {
        mLockStateListener =lockStateListener;
        mLockState = initState;
        notifyLockStateChange();
    }

    /**
     * Cancels a pending delayed lock first so it cannot fire right after unlocking. With no
     * listener, or one whose shouldAutoLock() is false, it unlocks at once without a password.
     * Otherwise it acts only from LOCK, so calls made while UNLOCKING or UNLOCKED never open a
     * second password screen.
     */
    public void unlock() {
        Log.d("PasswordController", "unlock() " + mLockState);
        UIUtils.removeRunnable(mLockRunnable);

        if(!shouldAutoLock()) {
            setLockState(UNLOCKED);
            return;
        }
        if (mLockState == LOCK) {
            // Moving to UNLOCKING before launching is what makes repeated unlock() calls do
            // nothing while a screen is open.
            setLockState(UNLOCKING);
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            boolean hasPrivacyPassword = hasPrivacyPassword(activity);
            // Example: no privacy password, hint not yet handled and a screen lock set leads to
            // the old-password check; no privacy password otherwise leads to setting one; a
            // password with the hint handled goes straight to confirmation; a password without it
            // shows the hint dialog first.
            if (!hasPrivacyPassword && isOldUser(activity)) {
                confirmOldPassword(USER_CODE_CONFIRM_PASSWORD);
            } else if (!hasPrivacyPassword) {
                setPrivacyPasswordWithConfirm(USER_CODE_CONFIRM_PASSWORD);
            } else if (PreferenceUtils.getHintPasswordUpgrade(activity)) {
                confirmPrivacyPassword(USER_CODE_CONFIRM_PASSWORD);
            } else {
                showUsePrivacyPasswordHint(USER_CODE_CONFIRM_PASSWORD);
            }
        }
    }

    /**
     * Schedules lock() after LOCK_DELAY; unlock(), destroy() or a screen-off removes it again.
     */
    public void lockDelay() {
        UIUtils.runOnUIThread(mLockRunnable, LOCK_DELAY);
    }

    /**
     * Only moves UNLOCKED to LOCK and only when auto-lock is on; from UNLOCKING or UNLOCK_CANCEL
     * it does nothing.
     */
    public void lock() {
        Log.d("PasswordController", "lock() " + mLockState);

        if (mLockState == UNLOCKED && shouldAutoLock()) {
            setLockState(LOCK);
        }
    }

    public void setTempDisableLockOnScreenOff(boolean disable) {
        mTempDisableLockOnScreenOff = disable;
    }

    /**
     * Reports success at once when a privacy password exists; otherwise an old user confirms the
     * old password and is then offered a reset, a user who handled the hint goes straight to
     * setting one, and anyone else sees the set-password hint first. The lock state is not
     * touched.
     */
    public void setPassword(int userCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (hasPrivacyPassword(activity)) {
            notifySetPasswordSuccess(userCode);
        } else if (isOldUser(activity)) {
            confirmOldPasswordAndReset(userCode);
        } else if (PreferenceUtils.getHintPasswordUpgrade(activity)) {
            setPrivacyPassword(userCode);
        } else {
            showSetPrivacyPasswordHint(userCode);
        }
    }


    private void registerScreenOffReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.registerReceiver(mScreenOffReceiver, mIntentFilter);
        }
    }

    private void unregisterScreenOffReceiver() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.unregisterReceiver(mScreenOffReceiver);
        }
    }

    /**
     * Asks the system lock settings on every call; nothing is cached.
     */
    private boolean hasPrivacyPassword(Activity activity) {
        return new ChooseLockSettingsHelper(activity).isPrivacyPasswordEnabled();
    }

    private void setPrivacyPassword(int userCode) {
        if(setPasswordResultLauncher == null) {
            return;
        }
        Intent newPasswordIntent = getSetPasswordIntent();
        // Stored right before launching so the result callback reports the same code the caller
        // passed.
        pUserCode = userCode;
        setPasswordResultLauncher.launch(newPasswordIntent);
    }

    private void setPrivacyPasswordWithConfirm(int userCode) {
        if(setPasswordWithConfirmResultLauncher == null) {
            return;
        }
        Intent newPasswordIntent = getSetPasswordIntent();
        pUserCode = userCode;
        setPasswordWithConfirmResultLauncher.launch(newPasswordIntent);
    }



    /**
     * Both extras carry this app's package name.
     */
    private Intent getSetPasswordIntent() {
        Intent newPasswordIntent = new Intent("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD");
        newPasswordIntent.putExtra("android.intent.action.CREATE_SHORTCUT", NoteApp.getInstance().getPackageName());
        newPasswordIntent.putExtra("android.intent.extra.shortcut.NAME", NoteApp.getInstance().getPackageName());
        return newPasswordIntent;
    }

    private void confirmPrivacyPassword(int userCode) {
        if(confirmPasswordResultLauncher == null) {
            return;
        }
        Intent intent = new Intent("android.app.action.PRIVACY_PASSWORD_CONFIRM_PASSWORD");
        // An explicit class makes the settings confirmation screen the one that receives the
        // request.
        intent.setClassName("com.android.settings", "com.android.settings.PrivacyPasswordConfirmLockPattern");
        intent.putExtra("android.intent.action.CREATE_SHORTCUT", NoteApp.getInstance().getPackageName());
        intent.putExtra("android.intent.extra.shortcut.NAME", NoteApp.getInstance().getPackageName());
        pUserCode = userCode;
        confirmPasswordResultLauncher.launch(intent);
    }

    private void confirmOldPassword(int userCode) {
        if(confirmOldPasswordResultLauncher == null) {
            return;
        }
        Intent confirmPasswordIntent = getOldConfirmPasswordIntent();
        pUserCode = userCode;
        confirmOldPasswordResultLauncher.launch(confirmPasswordIntent);
    }

    private void confirmOldPasswordAndReset(int userCode) {
        if(confirmOldAndResetNewResultLauncher == null) {
            return;
        }
        Intent confirmPasswordIntent = getOldConfirmPasswordIntent();
        pUserCode = userCode;
        confirmOldAndResetNewResultLauncher.launch(confirmPasswordIntent);
    }

    /**
     * Shared by both old-password flows, which differ only in the launcher whose callback gets the
     * result.
     */
    private Intent getOldConfirmPasswordIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.MiuiConfirmCommonPassword"));
        intent.putExtra("businessId", NOTES_BUSINESS_ID);
        return intent;
    }

    /**
     * Unlike the other two hint dialogs, this one is skipped while another dialog is showing; the
     * shown dialog is handed to the dialog manager.
     */
    private void showSetPrivacyPasswordHint(final int userCode) {
        AlertDialog.Builder builder;
        Activity activity = getActivity();
        DialogManagerInterface dialogManager = getDialogManager();
        if (dialogManager != null && ! dialogManager.isDialogShowing() && activity != null) {
            builder = getSetPasswordDialog(userCode, activity);
            dialogManager.manageDialog(builder.setTitle(R.string.dlg_title_set_password).setMessage(R.string.dlg_message_set_password).show());
        }
    }

    /**
     * Shown from unlock() and after an older password has been confirmed.
     */
    private void showUsePrivacyPasswordHint(int userCode) {
        AlertDialog.Builder builder;
        Activity activity = getActivity();
        DialogManagerInterface dialogManager = getDialogManager();
        if (activity != null && dialogManager != null) {
            builder = getConfirmPasswordDialog(userCode, activity);
            dialogManager.manageDialog(builder.setTitle(R.string.dlg_title_use_privacy_password).setMessage(R.string.dlg_message_use_privacy_password).show());
        }
    }

    private void showPasswordResetHint(int userCode) {
        AlertDialog.Builder builder;
        Activity activity = getActivity();
        DialogManagerInterface dialogManager = getDialogManager();
        if (activity != null && dialogManager != null) {
            builder = getSetPasswordDialog(userCode, activity);
            dialogManager.manageDialog(builder.setTitle(R.string.dlg_title_password_reset).setMessage(R.string.dlg_message_password_reset).show());
        }
    }

    /**
     * Positive starts setting a password; Cancel goes through sClickListener, whose cancel() fires
     * the cancel listener and reports failure. setCancelable(false) blocks back and outside taps,
     * so the two buttons are the only way out.
     */
    private AlertDialog.Builder getSetPasswordDialog(final int userCode, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(R.string.dlg_btn_set_password, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setPrivacyPassword(userCode);
            }
        });

        builder.setNegativeButton(android.R.string.cancel, sClickListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifySetPasswordFailed(userCode);
            }
        });
        builder.setCancelable(false);
        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }
        return builder;
    }

    /**
     * Static and stateless; it calls cancel() rather than dismiss() so the dialog's
     * OnCancelListener runs.
     */
    private static DialogInterface.OnClickListener sClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Positive starts confirmation and marks the hint handled so the next unlock() skips this
     * dialog; Cancel ends the attempt with UNLOCK_CANCEL.
     */
    private AlertDialog.Builder getConfirmPasswordDialog(int userCode, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmPrivacyPassword(userCode);
                PreferenceUtils.setHintPasswordUpgrade(context, true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, sClickListener);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setLockState(UNLOCK_CANCEL);
            }
        });
        builder.setCancelable(false);
        if (LiteUtils.isSuperLite()) {
            builder.setEnableDialogImmersive(true);
        }
        return builder;
    }

    /**
     * shouldAutoLock() decides whether unlock() asks for a password and whether lock() locks; with
     * no listener set, both behave as if it returned false.
     */
    public interface LockStateListener {
        void onLockStateChanged(PasswordController passwordController, int state);
        boolean shouldAutoLock();
    }

    /**
     * Notifies only on a real change, so setting the same state twice is silent.
     */
    private void setLockState(int state) {
        if(mLockState != state) {
            mLockState = state;
            notifyLockStateChange();
        }
    }


    private boolean shouldAutoLock() {
        if(mLockStateListener != null) {
            return mLockStateListener.shouldAutoLock();
        }
        return false;
    }
    /**
     * Always auto-locks and closes the screen on UNLOCK_CANCEL; being nested, it can call the
     * private finish().
     */
    public static class SimpleLockStateListener implements LockStateListener {

        @Override
        public void onLockStateChanged(PasswordController passwordController, int state) {
            Log.d("PasswordController", "onLockStateChanged lockState = " + state);
            if(state == UNLOCK_CANCEL) {
                passwordController.finish();
            }
        }

        @Override
        public boolean shouldAutoLock() {
            return true;
        }
    }

    public interface OnSetPasswordListener {
        void onSuccess(int userCode);

        void onFailed(int userCode);
    }

    private void notifySetPasswordSuccess(int userCode) {
        if (mOnSetPasswordListener != null) {
            mOnSetPasswordListener.onSuccess(userCode);
        }
    }

    private void notifySetPasswordFailed(int userCode) {
        if (mOnSetPasswordListener != null) {
            mOnSetPasswordListener.onFailed(userCode);
        }
    }

    private void notifyLockStateChange() {
        if(mLockStateListener != null) {
            mLockStateListener.onLockStateChanged(this, mLockState);
        }
    }


    /**
     * Empty callbacks, so a caller overrides only the one it needs.
     */
    public static class SimpleOnSetPasswordListener implements OnSetPasswordListener {
        @Override
        public void onSuccess(int userCode) {

        }

        @Override
        public void onFailed(int userCode) {

        }
    }


    /**
     * Example: upgrade hint not yet handled and CompatUtils.invokeIsScreenLocked true gives an old
     * user; once the hint is handled this is false.
     */
    private boolean isOldUser(Context context) {
        return !PreferenceUtils.getHintPasswordUpgrade(context) && CompatUtils.invokeIsScreenLocked(context);
    }


    /**
     * An activity host is finished; a fragment host pops its back stack when it has entries,
     * otherwise sends back to its activity. Nothing happens if the dialog manager is gone or it
     * has no fragment.
     */
    private void finish() {
        DialogManagerInterface dialogManagerInterface = getDialogManager();
        if(dialogManagerInterface == null) {
            return;
        }

        if(dialogManagerInterface instanceof Activity) {
            ((Activity) dialogManagerInterface).finish();
        } else {
            Fragment fragment = dialogManagerInterface.getThisFragment();
            if(fragment != null) {
                // First try to pop the back stack; if it is empty, press back on the Activity
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                if(fragmentManager.getBackStackEntryCount() > 0) {
                    fragmentManager.popBackStack();
                } else {
                    fragment.getActivity().onBackPressed();
                }
            }
        }
    }
}
