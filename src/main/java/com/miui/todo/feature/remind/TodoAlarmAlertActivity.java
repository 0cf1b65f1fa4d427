/*
 * Shows to-do reminder alerts on top of the lock screen. Alarm bundles arriving by launch or by
 * new intents are merged into the base class's mBundles and kept unique by to-do id. They are
 * shown as a detail dialog when there is one bundle, or a list dialog otherwise. Sound starts on
 * create only for a fresh launch with the LAUNCH_TODO_ALARM action and at least one bundle; later
 * intents either restart or mute it. Each change is also sent to a PC screen by local broadcast,
 * and an ongoing notification offers view and dismiss actions.
 */
package com.miui.todo.feature.remind;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.common.base.BaseAlarmAlertActivity;
import com.miui.common.tool.DualScreenManager;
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

public class TodoAlarmAlertActivity extends BaseAlarmAlertActivity {
    private static final String TAG = "TodoAlarmAlertActivity";

    private final String EXTRA_TODO_KEY = "com.miui.todo.intent.extra.TODO_ID";
    /**
     * Changed by showAlarmNotification to the voice or sound channel, and reported to the base
     * class through getAlarmChannelId.
     */
    private String mChannelId = "todo_alert_id";
    // The alert on screen, for TodoAlarmDismissReceiver; set in onCreate, cleared in onDestroy.
    static TodoAlarmAlertActivity instance;

    public TodoAlarmAlertActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        boolean needPlayRightNow = true;
        Log.getFullLogger(this).info(TAG, "onCreate");
        // Requested before super.onCreate, since window features must be set before any content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        instance = this;

        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
        KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        // The wallpaper is shown behind the alert only while the keyguard is locked.
        if (keyguardManager.isKeyguardLocked()) {
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter("com.miui.notes.ui.AlarmAlertActivity.SKIP");
        // Receives the SKIP broadcast that the notification's dismiss action sends; unregistered
        // in onDestroy.
        registerReceiver(mAlarmReceiver, filter);
        // On a fresh start the bundles come from the launching intent. On recreation they come
        // from onSaveInstanceState, and the dialog restored by the framework is removed.
        // executePendingTransactions applies that removal at once, before initialize runs.
        if (savedInstanceState == null) {
            mBundles = new ArrayList<Bundle>();
            addIntent(getIntent());
        } else {
            mBundles = savedInstanceState.getParcelableArrayList("extra_formatted_bundles");
            Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (dialogFragment != null)
            {
                getSupportFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();
                getSupportFragmentManager().executePendingTransactions();
            }
        }

        // Sound plays only for a fresh launch with the alarm action and at least one bundle; a
        // recreation, for example after rotation, stays silent.
        if (!mBundles.isEmpty() && (savedInstanceState == null) && "com.miui.notes.action.LAUNCH_TODO_ALARM".equals(getIntent().getAction())) {
            needPlayRightNow = true;
        } else {
            needPlayRightNow = false;
        }
        initialize(needPlayRightNow);
        if (needPlayRightNow) {
            playMusic();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.pcbridge.action.alarm.result");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPcAlarmStateReceiver, intentFilter);
        notifyToPc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.getFullLogger(this).info(TAG, "onNewIntent: intent=" + intent.toString());
        super.onNewIntent(intent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setIntent(intent);
        boolean isPlayRightNow = addIntent(intent);
        initialize(false);
        if (isPlayRightNow) {
            resetMusic();
        } else {
            muteMusic();
            releaseWakeLock(this, mWakeLock);
        }
        notifyToPc();
    }

    @Override
    public String getAlarmChannelId() {
        return mChannelId;
    }

    @Override
    protected BaseAlarmAlertActivity.BaseDialogFragment createDialogFragment() {
        // Exactly one bundle gets the detail dialog; any other count, including zero, gets the
        // list dialog.
        if (mBundles.size() == 1) {
            return new DetailDialogFragment();
        } else {
            return new ListDialogFragment();
        }
    }

    // Forwards the pending alarms to the PC screen when it is active
    private void notifyToPc() {
        // Sends every pending bundle, not only new ones, with screen id 0.
        if(DualScreenManager.getInstance().isPcActivityLiving()){
            Intent intent = new Intent();
            intent.setAction("com.miui.pcbridge.action.alarm.todo");
            intent.putExtra("screen_id", 0);
            intent.putParcelableArrayListExtra("extra_formatted_bundles", mBundles);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

    }

    /**
     * Returns whether the intent's bundles were accepted. REPEAT and VIEW intents are refused
     * while bundles are pending, which keeps the notification's VIEW intent from adding the same
     * alarms again. An incoming bundle is skipped when its id is already pending: with pending ids
     * {5, 7} and incoming {7, 9}, only 9 is added and the result is true. The id set holds only
     * earlier bundles, so two incoming bundles with one id are both kept.
     */
    private boolean addIntent(Intent intent) {
        String action = intent.getAction();
        if (((mBundles == null ? 0 : mBundles.size()) != 0)
                && ("com.miui.notes.ui.AlarmAlertActivity.REPEAT".equals(action)||
                "com.miui.notes.ui.AlarmAlertActivity.VIEW".equals(action))) {
            Log.getFullLogger(this).info(TAG, "addIntent failed: action=" + action);
            return false;
        } else {
            try {
                ArrayList<Bundle> list = intent.getParcelableArrayListExtra("com.miui.notes.snippet.list");
                // A missing or empty snippet list counts as a failure, so onNewIntent mutes the
                // sound.
                if ((list == null) || (list.size() == 0)) {
                    Log.getFullLogger(this).info(TAG, "addIntent failed: data is null");
                    return false;
                }

                Set<Long> idSet = new HashSet<Long>();
                for (Bundle b : mBundles) {
                    idSet.add(b.getLong(getExtraDataId()));
                }

                for (Bundle b : list) {
                    if (!idSet.contains(b.getLong(getExtraDataId()))) {
                        mBundles.add(b);
                    }
                }
                return true;
            } catch (Exception e) {
                Log.getFullLogger(this).error(TAG, "Fail to add intent, uri=" + intent.getData(), e);
                return false;
            }
        }
    }

    @Override
    protected void showAlarmNotification(boolean voice) {
        Log.getFullLogger(this).info(TAG, "showAlarmNotification");

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = null;
        PendingIntent view = null;
        PendingIntent dismiss = null;
        // Copies the current intent so the VIEW action is set on the copy, leaving the activity's
        // own intent unchanged.
        Intent intent = new Intent(getIntent());
        intent.setAction("com.miui.notes.ui.AlarmAlertActivity.VIEW");
        view = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        dismiss = PendingIntent.getBroadcast(this, 0,
                new Intent("com.miui.notes.ui.AlarmAlertActivity.SKIP"),
                PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = getString(R.string.todo_notify_alarm_title);
            // A channel's sound cannot change after creation, and a deleted id comes back with its
            // old settings, so voice and sound alerts use separate channels. With voice set, the
            // channel gets no sound of its own.
            mChannelId = voice ? "todo_alert_voice_id" : "todo_alert_id";
            nm.deleteNotificationChannel(mChannelId);
            NotificationChannel channel = new NotificationChannel(mChannelId, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            if (voice) {
                channel.setSound(null, null);
            }
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(this, mChannelId);
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(NoteApp.getInstance(), R.drawable.stat_action_mute), getString(R.string.notealert_ok), dismiss).build());
        } else {
            builder = new Notification.Builder(this);
            builder.setPriority(Notification.PRIORITY_MAX);
            builder.addAction(R.drawable.stat_action_view, getString(R.string.notealert_enter), view);
            builder.addAction(R.drawable.stat_action_mute, getString(R.string.notealert_ok), dismiss);
        }

        Bundle miuiExtras = new Bundle();
        miuiExtras.putBoolean("miui.showAction", true);
        miuiExtras.putBoolean("miui.expandableOnKeyguard", true);

        builder.setContentTitle(getString(R.string.todo_notify_alarm_title));
        builder.setContentText(getString(R.string.to_view_alarm_content));
        builder.setSmallIcon(R.drawable.stat_notify_alarm);
        // Ongoing and not auto-cancelled, so neither tapping nor swiping removes it; onDestroy
        // calls cancelAlarmNotification.
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentIntent(view);
        builder.addExtras(miuiExtras);
        // Posted with tag TAG and id 0; TAG is also what getNotificationTag returns.
        nm.notify(TAG, 0, builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.getFullLogger(this).info(TAG, "onResume");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        FloatWindowManagerService.changeFullLayoutToGuideService();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, so destroying an older instance does not clear a
        // newer one.
        if (instance == this) {
            instance = null;
        }
        // Undoes the receivers, notification, sound and wake lock set up while the alert was
        // alive.
        unregisterReceiver(mAlarmReceiver);
        cancelAlarmNotification();
        muteMusic();
        releaseWakeLock(this, mWakeLock);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPcAlarmStateReceiver);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending bundles, which onCreate reads back under the same key.
        outState.putParcelableArrayList("extra_formatted_bundles", mBundles);
    }

    @Override
    public String getExtraDataId() {
        return "extra_todo_id";
    }

    @Override
    public String getExtraDataKey() {
        return EXTRA_TODO_KEY;
    }

    @Override
    public String getNotificationTag() {
        return TAG;
    }

    @Override
    public String getViewDataAction() {
        return "com.miui.todo.action.INSERT_OR_EDIT";
    }

    /**
     * Shows the single pending bundle's formatted snippet; Done clears all pending bundles before
     * the base click handling runs.
     */
    public static class DetailDialogFragment extends BaseDialogFragment {

        Bundle bundle;

        @Override
        protected void setBundles(ArrayList<Bundle> bundles) {
            if (bundles != null) {
                // Only the first bundle is shown; createDialogFragment uses this fragment when
                // exactly one is pending.
                bundle = (Bundle) bundles.get(0);
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.todo_notify_alarm_title);
            builder.setMessage(bundle == null ? null : bundle.getCharSequence("extra_formatted_snippet"));
            builder.setPositiveButton(R.string.todoalert_done, this);
            Dialog dialog = builder.create();
            // Show the dialog as an overlay when floating windows are allowed
            if (Settings.canDrawOverlays(NoteApp.getInstance()) && !NotesUtils.isInLockState(NoteApp.getInstance()) && PreferenceUtils.getIsFullWindow(getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            // isAdded guards the getActivity call, which returns null for a detached fragment.
            if (isAdded() && UIUtils.isInFullWindowGestureMode(getActivity())) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            return dialog;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.mBundles.clear();
            }
            super.onClick(dialog, which);
        }
    }

    /**
     * Lists the snippet of every pending bundle; tapping one opens it, and Done clears the pending
     * list.
     */
    public static class ListDialogFragment extends BaseDialogFragment {

        ArrayList<Bundle> bundles;
        @Override
        protected void setBundles(ArrayList<Bundle> bundles) {
            if (bundles != null) {
                // A shallow copy, so later changes to the activity's list do not shift the indexes
                // the dialog items were built from.
                this.bundles = (ArrayList<Bundle>) bundles.clone();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.todo_notify_alarm_title);
            builder.setPositiveButton(R.string.todoalert_done, this);
            builder.setItems(getListItems(), this);
            Dialog dialog = builder.create();
            // Show the dialog as an overlay when floating windows are allowed
            if (Settings.canDrawOverlays(NoteApp.getInstance())&& ! NotesUtils.isInLockState(NoteApp.getInstance()) && PreferenceUtils.getIsFullWindow(getContext())) {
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

        /**
         * One row per bundle in list order; with no bundles the array is empty rather than null.
         */
        private CharSequence[] getListItems() {
            CharSequence[] items = null;
            if (bundles != null) {
                items = new CharSequence[bundles.size()];
                for (int i = 0, size = bundles.size(); i < size; i++) {
                    Bundle bundle = bundles.get(i);
                    items[i] = bundle.getCharSequence("extra_formatted_snippet");
                }
            } else {
                items = new CharSequence[0];
            }

            return items;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Item taps pass their list position, 0 or more, while buttons pass negative
            // constants. Tapping the second row gives which = 1, which opens that bundle and
            // redraws without sound.
            if (which >= 0) {
                Bundle bundle = bundles.get(which);
                openData(bundle);
                activity.initialize(false);
            } else if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.mBundles.clear();
            }
            super.onClick(dialog, which);
        }
    }
}
