/*
 * Shows note reminder alerts as a dialog that can appear over the lock screen, together with an
 * ongoing notification and alert sound. Each alert entry is a Bundle holding a note id and a
 * formatted snippet. Entries arrive in the intent's snippet list and are merged into mBundles,
 * skipping note ids that are already present. The list survives recreation through saved state and
 * decides which dialog is used: a detail dialog for one entry and a list dialog otherwise.
 * onCreate registers the skip receiver. onDestroy unregisters it, cancels the notification, mutes
 * the sound and releases the wake lock inherited from the base class.
 */
package com.miui.notes.ui;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseAlarmAlertActivity;
import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.FloatWindowManagerService;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.NotesUtils;
import com.miui.notes.tool.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import miuix.appcompat.app.AlertDialog;
import miuix.util.Log;

public class AlarmAlertActivity extends BaseAlarmAlertActivity {
    private static final String TAG = "AlarmAlertActivity";
    /**
     * Key reported through getExtraDataKey to the base class.
     */
    private final String EXTRA_NOTE_KEY = "android.intent.extra.UID";
    /**
     * Starts as the sound channel id and is overwritten by showAlarmNotification on Android O and
     * later; getAlarmChannelId returns whichever value was set last.
     */
    private String mChannelId =  "notes_alert_id";
    /**
     * Used whenever there is not exactly one entry. It lists every snippet: tapping one opens that
     * note, and the positive button clears all pending entries.
     */
    public static class ListDialogFragment extends BaseDialogFragment {
        ArrayList<Bundle> bundles;

        @Override
        protected void setBundles(ArrayList<Bundle> bundles) {
            if (bundles != null) {
                // ArrayList.clone is a shallow copy, so entries the activity later adds or clears
                // do not shift the indices this dialog shows.
                this.bundles = (ArrayList<Bundle>) bundles.clone();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.notify_alarm_title);
            builder.setPositiveButton(R.string.notealert_ok, this);
            builder.setItems(getListItems(), this);
            Dialog dialog = builder.create();
            // The dialog becomes an overlay window only when overlay permission is granted, the
            // device is not locked and the full-window preference is set. TYPE_APPLICATION_OVERLAY
            // is required from O onward, and TYPE_SYSTEM_ALERT is used before that.
            if (Settings.canDrawOverlays(NoteApp.getInstance())&& !NotesUtils.isInLockState(NoteApp.getInstance())&&PreferenceUtils.getIsFullWindow(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            // The isAdded check avoids calling getActivity while the fragment is detached, when it
            // would return null.
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            return dialog;
        }

        private CharSequence[] getListItems() {
            // items[i] comes from bundles.get(i), so the click index which maps straight back to
            // its bundle in onClick.
            CharSequence[] items = new CharSequence[bundles.size()];
            int size = bundles.size();
            for (int i = 0; i < size; i++) {
                Bundle data = bundles.get(i);
                items[i] = data.getCharSequence("extra_formatted_snippet");
            }
            return items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // List rows report an index of 0 or more, while buttons report negative constants, so
            // the two are told apart by sign.
            if (which >= 0) {
                Bundle bundle = bundles.get(which);
                openData(bundle);
                // Reinitializes with false, the same flag onNewIntent passes, so the remaining
                // alerts are shown again without the fresh-launch path.
                activity.initialize(false);
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.mBundles.clear();
            }
            super.onClick(dialog, which);
        }
    }

    /**
     * Used when mBundles holds exactly one entry. The enter button opens the note; the OK button
     * clears the pending entries.
     */
    public static class DetailDialogFragment extends BaseDialogFragment {
        Bundle bundle;

        @Override
        protected void setBundles(ArrayList<Bundle> bundles) {
            if (bundles != null) {
                // Only the first bundle is kept; createDialogFragment picks this class only when
                // the list has one element.
                this.bundle = bundles.get(0);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.notify_alarm_title);
            builder.setMessage(bundle.getCharSequence("extra_formatted_snippet"));
            builder.setPositiveButton(R.string.notealert_enter, this);
            builder.setNegativeButton(R.string.notealert_ok, this);
            Dialog dialog = builder.create();
            if (Settings.canDrawOverlays(NoteApp.getInstance())&& !NotesUtils.isInLockState(NoteApp.getInstance()) &&PreferenceUtils.getIsFullWindow(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            return dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The negative case clears the list and then reaches default's break; every path ends
            // in the shared base onClick.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    openData(bundle);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    activity.mBundles.clear();
                default:
                    break;
            }
            super.onClick(dialog, which);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.getFullLogger(this).info(TAG, "onCreate");
        // Called before super.onCreate, because a window feature must be requested before any
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // The wallpaper is shown behind the dialog only while the keyguard is locked.
        if (km.isKeyguardLocked()) {
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter("com.miui.notes.ui.AlarmAlertActivity.SKIP");
        // Listens for the same SKIP action that the notification's mute button broadcasts; it is
        // unregistered in onDestroy.
        registerReceiver(mAlarmReceiver, filter);

        boolean isNew;
        // A fresh start reads entries from the launching intent. A recreation restores the saved
        // list and removes the old dialog fragment. executePendingTransactions makes that removal
        // finish before initialize builds a dialog for the current list size.
        if (savedInstanceState == null) {
            mBundles = new ArrayList<>();
            addIntent(getIntent());
            isNew = true;
        } else {
            mBundles = savedInstanceState.getParcelableArrayList("extra_formatted_bundles");
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                getSupportFragmentManager().beginTransaction().remove(prev).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
            isNew = false;
        }

        // Sound plays only on a fresh launch that produced entries. For example, an intent whose
        // action is VIEW adds nothing, so isNew becomes false and nothing plays.
        isNew = isNew && !mBundles.isEmpty();
        initialize(isNew);
        if (isNew) {
            playMusic();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.getFullLogger(this).info(TAG, "onNewIntent: intent=" + intent.toString());
        super.onNewIntent(intent);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // Stores the newest intent so that a later getIntent call, such as the copy made in
        // showAlarmNotification, sees it.
        setIntent(intent);
        boolean isNew = addIntent(intent);
        initialize(false);

        // addIntent returns true for any non-empty snippet list, even when every entry was already
        // present. In that case the sound restarts; otherwise it is muted and the wake lock
        // released.
        if (isNew) {
            resetMusic();
        } else {
            muteMusic();
            releaseWakeLock(AlarmAlertActivity.this, mWakeLock);
        }
    }

    @Override
    public String getAlarmChannelId() {
        return mChannelId;
    }

    @Override
    protected BaseDialogFragment createDialogFragment() {
        // An empty list also falls through to the list dialog.
        if (mBundles.size() == 1) {
            return new DetailDialogFragment();
        } else {
            return new ListDialogFragment();
        }
    }

    /**
     * Merges the intent's entries into mBundles. It returns false for the REPEAT or VIEW actions,
     * for a null or empty list, and on any exception. Ids already in mBundles are collected first;
     * for example, existing {5} plus incoming {5, 7} adds only 7.
     */
    private boolean addIntent(Intent intent) {
        String action = intent.getAction();
        // The notification's content intent carries the VIEW action, so tapping the notification
        // brings the activity forward without adding entries.
        if ("com.miui.notes.ui.AlarmAlertActivity.REPEAT".equals(action) ||
                "com.miui.notes.ui.AlarmAlertActivity.VIEW".equals(action)) {
            Log.getFullLogger(this).info(TAG, "addIntent failed: action=" + action);
            return false;
        }

        try {
            ArrayList<Bundle> data = intent.getParcelableArrayListExtra("com.miui.notes.snippet.list");
            if (data == null || data.size() == 0) {
                Log.getFullLogger(this).info(TAG, "addIntent failed: data is null");
                return false;
            } else {
                Set<Long> noteIds = new HashSet<>();
                for (Bundle bundle : mBundles) {
                    noteIds.add(bundle.getLong(getExtraDataId()));
                }

                for (Bundle bundle : data) {
                    if (!noteIds.contains(bundle.getLong(getExtraDataId()))) {
                        mBundles.add(bundle);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            Log.getFullLogger(this).error(TAG, "Fail to add intent, uri=" + intent.getData(), e);
            return false;
        }
    }

    @Override
    protected void showAlarmNotification(boolean isSilent) {
        Log.getFullLogger(this).info(TAG, "showAlarmNotification");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A copy of the current intent with the VIEW action, so it is ignored by addIntent when it
        // returns through onNewIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing
        // pending intent with request code 0.
        Intent viewDataIntent = new Intent(getIntent());
        viewDataIntent.setAction("com.miui.notes.ui.AlarmAlertActivity.VIEW");
        PendingIntent pendingViewDataIntent = PendingIntent.getActivity(this, 0,
                viewDataIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent pendingSkipIntent = PendingIntent.getBroadcast(this, 0,
                new Intent("com.miui.notes.ui.AlarmAlertActivity.SKIP"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.notify_alarm_title);
            // Channel settings can't be changed after creation, and a deleted id comes back with
            // its old settings, so silent and sound alerts use separate channels.
            mChannelId = isSilent ? "notes_alert_silent_id" : "notes_alert_id";
            nm.deleteNotificationChannel(mChannelId);
            NotificationChannel alarmChannel = new NotificationChannel(mChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            alarmChannel.enableLights(true);
            if(isSilent){
                alarmChannel.setSound(null,null);
            }
            nm.createNotificationChannel(alarmChannel);
            builder = new Notification.Builder(this, mChannelId);
            // On O and later the notification has only the mute action; older versions get both
            // view and mute actions, with maximum priority.
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(NoteApp.getInstance(),R.drawable.stat_action_mute),getString(R.string.notealert_ok),pendingSkipIntent).build());
        } else {
            builder = new Notification.Builder(this);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.addAction(R.drawable.stat_action_view, getString(R.string.notealert_enter), pendingViewDataIntent);
            builder.addAction(R.drawable.stat_action_mute, getString(R.string.notealert_ok), pendingSkipIntent);


        }
        Bundle miuiAction = new Bundle();
        miuiAction.putBoolean("miui.showAction", true);
        miuiAction.putBoolean("miui.expandableOnKeyguard", true);

        builder.setContentTitle(getString(R.string.notify_alarm_title));
        builder.setContentText(getString(R.string.to_view_alarm_content));

        builder.setSmallIcon(R.drawable.stat_notify_alarm);
        // Ongoing and not auto-cancelled, so it stays until it is cancelled. It is posted under
        // getNotificationTag() with id 0.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentIntent(pendingViewDataIntent);

        builder.addExtras(miuiAction);
        Notification alarmNotification = builder.build();
        nm.notify(getNotificationTag(), 0, alarmNotification);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.getFullLogger(this).info(TAG, "onResume");
        // Reapplies the translucent bar flags, as onNewIntent also does.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Called on every resume, including returns from other screens.
        FloatWindowManagerService.changeFullLayoutToGuideService();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and showAlarmNotification set up: the receiver, the notification,
        // the sound and the wake lock.
        unregisterReceiver(mAlarmReceiver);
        cancelAlarmNotification();
        muteMusic();
        releaseWakeLock(AlarmAlertActivity.this, mWakeLock);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreate reads back on recreation.
        outState.putParcelableArrayList("extra_formatted_bundles", mBundles);
    }

    @Override
    public String getExtraDataId() {
        // Same key that AlarmAlertHelper writes into each note bundle, so deduplication and
        // opening read the id AlarmAlertHelper wrote.
        return AlarmAlertHelper.EXTRA_NOTE_ID;
    }

    @Override
    public String getExtraDataKey() {
        return EXTRA_NOTE_KEY;
    }

    @Override
    public String getNotificationTag() {
        return TAG;
    }

    @Override
    public String getViewDataAction() {
        return Intent.ACTION_VIEW;
    }
}
