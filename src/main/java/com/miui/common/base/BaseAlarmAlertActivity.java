/*
 * Base for alarm alert screens. It wakes the screen, shows a non-cancelable dialog of pending
 * alarm bundles, and plays an alarm or notification sound. Subclasses fill mBundles, override
 * createDialogFragment, supply the action, tag, channel and extra keys, then call initialize.
 * playMusic posts a mute message; when it fires, AlarmHandler stops the sound and may schedule an
 * exact alarm that relaunches this activity with ALARM_ACTION_REPEAT. Any broadcast to
 * mAlarmReceiver, or dismissing the dialog once no bundles are left, ends the alert.
 */
package com.miui.common.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.miui.common.tool.NotificationUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import miuix.util.Log;

public abstract class BaseAlarmAlertActivity extends BaseActivity {

    protected static final String DIALOG_FRAGMENT_TAG = "dialog";
    protected static final String ALARM_ACTION_SKIP = "com.miui.notes.ui.AlarmAlertActivity.SKIP";
    protected static final String ALARM_ACTION_VIEW = "com.miui.notes.ui.AlarmAlertActivity.VIEW";
    protected static final String ALARM_ACTION_REPEAT = "com.miui.notes.ui.AlarmAlertActivity.REPEAT";
    protected static final String EXTRA_FORMATTED_BUNDLES = "extra_formatted_bundles";
    public static final String EXTRA_FORMATTED_SNIPPET = "extra_formatted_snippet";
    /**
     * Wake lock timeout in ms, 5 seconds longer than PLAY_DURATION, so the lock outlasts the
     * five-minute playback.
     */
    protected static final int WAKE_LOCK_TIMEOUT = 305000;
    /**
     * Repeat delays in ms, read by AlarmHandler at its counter value after the counter is
     * incremented.
     */
    protected static final int[] MUTE_DURATIONS = new int[]{300000, 600000, 1200000};
    /**
     * Lets the screen light up and stay on over the lock screen. acquireWakeLock adds these flags;
     * releaseWakeLock clears them, and a mute in notification mode clears them too.
     */
    public static final int TURN_SCREEN_ON_FLAGS = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON;

    protected static final int ACTION_CODE_MUTE = 2;
    protected static final int PLAY_DURATION = 300000;
    private static final String TAG = "BaseAlarmAlertActivity";
    // audio focus listener
    private final AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a transient loss stops playback, and stopping also abandons focus; other focus
            // changes are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    stopAlarmSound();
                }
            }
        }
    };
    /**
     * Pending alarm entries shown by the dialog. openData removes each entry it opens, and an
     * empty list ends the activity.
     */
    public ArrayList<Bundle> mBundles;
    protected AudioManager mAudioManager;
    // use to control music start and stop only
    protected MediaPlayer mPlayer;
    /**
     * Reused across acquireWakeLock calls and created on the first one.
     */
    protected PowerManager.WakeLock mWakeLock;

    /**
     * The handler holds this activity weakly, so pending mute messages do not keep it alive.
     */
    protected AlarmHandler mHandler = new AlarmHandler(this);

    /**
     * True between requestAlarmFocus and abandonAlarmFocus, so focus is abandoned at most once per
     * request.
     */
    protected boolean mIsOnAlarmFocus;
    protected BaseDialogFragment mDialogFragment;

    @Override
    protected void onDestroy() {
        // dismissAllowingStateLoss does not throw if the activity state was already saved, which
        // can be the case by onDestroy.
        if (mDialogFragment != null) {
            if (mDialogFragment.isAdded()) {
                mDialogFragment.dismissAllowingStateLoss();
            }
            mDialogFragment = null;
        }
        super.onDestroy();
    }

    protected BroadcastReceiver mAlarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Muting and cancelling the notification run on an IO thread, while the wake lock
            // release and finish happen at once on the receiving thread.
            Schedulers.io().scheduleDirect(() -> {
                Log.getFullLogger(context).info(TAG, "finish alarm for skip action received");
                muteMusic();
                cancelAlarmNotification();
            });
            releaseWakeLock(BaseAlarmAlertActivity.this, mWakeLock);
            finish();
        }
    };

    protected BroadcastReceiver mPcAlarmStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this one action ends the alert; other actions on this receiver are ignored.
            if ("com.miui.pcbridge.action.alarm.result".equals(intent.getAction())) {
                Schedulers.io().scheduleDirect(() -> {
                    muteMusic();
                    cancelAlarmNotification();
                });
                releaseWakeLock(BaseAlarmAlertActivity.this, mWakeLock);
                finish();
            }
        }
    };

    public void initialize(boolean immersiveReminderEnabled) {
        // With nothing to show, everything is torn down: sound muted, wake lock released,
        // notification cancelled, activity finished.
        if (mBundles.size() == 0) {
            Log.getFullLogger(this).warn(TAG,  "mIntents is empty");
            muteMusic();
            releaseWakeLock(this, mWakeLock);
            cancelAlarmNotification();
            finish();
            return;
        }
        // A dialog from an earlier call is dismissed first, so only one is shown under
        // DIALOG_FRAGMENT_TAG.
        if (mDialogFragment != null) {
            if (mDialogFragment.isAdded()) {
                mDialogFragment.dismissAllowingStateLoss();
            }
            mDialogFragment = null;
        }
        // Subclasses must override createDialogFragment to return a dialog, because the base
        // version returns null and the next line calls a method on the result.
        mDialogFragment = createDialogFragment();
        mDialogFragment.setBundles(mBundles);
        mDialogFragment.show(getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
        showAlarmNotification(immersiveReminderEnabled);
    }

    /**
     * Hook for subclasses that does nothing here; initialize calls it after showing the dialog.
     */
    protected void showAlarmNotification(boolean immersiveReminderEnabled){

    }

    protected void cancelAlarmNotification(){
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with the subclass tag and id 0. On Android O and later it also
        // deletes the alarm channel.
        nm.cancel(getNotificationTag(), 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            nm.deleteNotificationChannel(getAlarmChannelId());
        }
    }

    /**
     * Asks the window to dismiss the keyguard when it is locked, then returns the lock state read
     * again; openData passes this value as StartActivityWhenLocked.
     */
    private boolean dismissKeyguard() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km.isKeyguardLocked()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
        return km.isKeyguardLocked();
    }

    private void playAlarmSound() {
        Log.getFullLogger(this).info(TAG,  "playAlarmSound");
        // The wake lock is taken before the URI check, so the screen stays lit even when no sound
        // is found.
        mWakeLock = acquireWakeLock(this, mWakeLock, WAKE_LOCK_TIMEOUT);
        Uri tmpUrl;
        // The default notification sound is used when the UI SDK check passes and either the
        // remind type is off or notification permission is missing. Otherwise the valid ringtone
        // URI is used.
        if (UIUtils.isMiuiXISdkSupported() && (!PreferenceUtils.getRemindType(this)
                || !PermissionUtils.isNotificationPermissionGranted(this))) {
            tmpUrl = NotificationUtils.getDefaultSoundActualUri(this);
        } else {
            tmpUrl = RingtoneManager.getValidRingtoneUri(this);
        }
        if (tmpUrl == null) {
            Log.getFullLogger(this).error(TAG, "url is null.");
            return;
        }
        // An existing player is handed off for release before a new one replaces it.
        if (mPlayer != null) {
            releasePlayer();
        }
        mPlayer = new MediaPlayer();

        // A true remind type selects the alarm stream and false the notification stream;
        // requestAlarmFocus makes the same choice.
        if (PreferenceUtils.getRemindType(this)) {
            mPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        } else {
            mPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
        }

        try {
            mPlayer.setDataSource(this, tmpUrl);
            mPlayer.prepareAsync();
            // When the UI SDK check passes, the sound loops only in alarm mode with notification
            // permission; otherwise it always loops.
            if (UIUtils.isMiuiXISdkSupported()) {
                mPlayer.setLooping(PreferenceUtils.getRemindType(this)
                        && PermissionUtils.isNotificationPermissionGranted(this));
            } else {
                mPlayer.setLooping(true);
            }
            // Playback starts only here, after asynchronous preparation, and audio focus is
            // requested just before it.
            mPlayer.setOnPreparedListener(mediaPlayer -> {
                if (mediaPlayer != null) {
                    requestAlarmFocus();
                    mediaPlayer.start();
                }
            });
            Log.getFullLogger(this).info(TAG,  "playAlarmSound: url=" + tmpUrl);
        } catch (Exception e) {
            Log.getFullLogger(this).error(TAG, "playAlarmSound failed.", e);
        }
    }

    /**
     * Starts the sound and posts ACTION_CODE_MUTE to fire after PLAY_DURATION, which is 300000 ms.
     */
    protected void playMusic() {
        Log.getFullLogger(this).info(TAG,  "playMusic");
        playAlarmSound();
        mHandler.sendEmptyMessageDelayed(ACTION_CODE_MUTE, PLAY_DURATION);
    }

    /**
     * Cancels any pending repeat alarm, resets the repeat counter, drops the pending mute message
     * and stops the sound, leaving nothing scheduled.
     */
    protected void muteMusic() {
        Log.getFullLogger(this).info(TAG,  "muteMusic");
        unregisterAlarmLater();
        mHandler.resetCounter();
        mHandler.removeMessages(ACTION_CODE_MUTE);
        stopAlarmSound();
    }

    protected void resetMusic() {
        Log.getFullLogger(this).info(TAG,  "resetMusic");
        // no player left, restart music
        if (mPlayer == null) {
            Log.getFullLogger(this).info(TAG,  "resetMusic: restart music");
            muteMusic();
            playMusic();
        } else {
            Log.getFullLogger(this).info(TAG,  "resetMusic: clear and resend message");
            unregisterAlarmLater();
            mHandler.resetCounter();
            mHandler.removeMessages(ACTION_CODE_MUTE);
            mHandler.sendEmptyMessageDelayed(ACTION_CODE_MUTE, PLAY_DURATION);
        }
    }

    /**
     * The mute handler and the focus listener both stop playback through here, which also gives up
     * audio focus.
     */
    protected void stopAlarmSound() {
        Log.getFullLogger(this).info(TAG,  "stopAlarmSound");
        releasePlayer();
        abandonAlarmFocus();
    }

    private void releasePlayer() {
        Log.getFullLogger(this).info(TAG,  "releasePlayer");
        try {
            // release the current player only, not one created after this call
            MediaPlayer player = mPlayer;
            mPlayer = null;
            // Stop and release are queued on the single-thread scheduler, so releases requested
            // from different threads run one after another.
            Schedulers.single().scheduleDirect(()->{
                if (player != null) {
                    player.stop();
                    player.release();
                }
            });
        }catch (Exception e) {
            android.util.Log.e(TAG, "error in releasePlayer " + e);
        }
    }

    protected void requestAlarmFocus() {
        if (PreferenceUtils.getRemindType(this)) {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_NOTIFICATION, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Set whatever the focus request returns.
        mIsOnAlarmFocus = true;
    }

    private void abandonAlarmFocus() {
        if (mIsOnAlarmFocus) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            mIsOnAlarmFocus = false;
        }
    }

    /**
     * Mute timer. Each ACTION_CODE_MUTE message stops the sound and, while iCounter is below
     * MUTE_DURATIONS.length, schedules a repeat alarm.
     */
    private static class AlarmHandler extends Handler {

        private final WeakReference<BaseAlarmAlertActivity> activityRef;
        private int iCounter;

        public AlarmHandler(BaseAlarmAlertActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void resetCounter() {
            iCounter = 0;
        }

        @Override
        public void handleMessage(Message msg) {
            BaseAlarmAlertActivity activity = activityRef.get();
            // Once the activity has been collected, pending mute messages are dropped, not
            // handled.
            if (activity == null) {
                Log.getFullLogger(null).info(
                        TAG, "handleMessage: activity is null, remove all message");
                removeMessages(ACTION_CODE_MUTE);
                return;
            }
            Log.getFullLogger(activity).info(TAG, "handleMessage: what=" + msg.what);
            switch (msg.what) {
                case ACTION_CODE_MUTE:
                    activity.stopAlarmSound();
                    // In notification mode the screen-on flags are also cleared, so the screen can
                    // turn off after the mute.
                    if (!PreferenceUtils.getRemindType(NoteApp.getInstance())) {
                        activity.getWindow().clearFlags(TURN_SCREEN_ON_FLAGS);
                    }
                    // Starting from 0, the first mute schedules a repeat 600000 ms later and the
                    // second 1200000 ms later; the third reaches 3 and schedules nothing.
                    iCounter++;
                    if (iCounter < MUTE_DURATIONS.length) {
                        activity.registerAlarmLater(System.currentTimeMillis()
                                + MUTE_DURATIONS[iCounter]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void registerAlarmLater(long when) {
        Log.getFullLogger(this).info(TAG,  "registerAlarmLater: date=" + when);
        updateAlarmLater(when, false);
    }

    private void unregisterAlarmLater() {
        Log.getFullLogger(this).info(TAG,  "unregisterAlarmLater");
        updateAlarmLater(0, true);
    }

    private void updateAlarmLater(long when, boolean cancel) {
        // Both paths build the same intent with request code 0, so they map to one PendingIntent
        // and cancel removes the alarm set earlier.
        Intent intent = new Intent(ALARM_ACTION_REPEAT);
        intent.setClass(this, this.getClass());
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (cancel) {
            am.cancel(pendingIntent);
        } else {
            scheduleAlarmExact(am, when, pendingIntent);
        }
    }

    /**
     * Reuses the given wake lock or creates a screen-bright one that wakes the device. The lock is
     * not reference-counted, so a repeat acquire restarts the timeout and one release frees it.
     */
    public PowerManager.WakeLock acquireWakeLock(Activity activity, PowerManager.WakeLock wakeLock, long timeout) {
        Log.getFullLogger(activity).info(TAG,  "acquireWakeLock");
        activity.getWindow().addFlags(TURN_SCREEN_ON_FLAGS);
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
        }
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(timeout);
        return wakeLock;
    }

    public void releaseWakeLock(Activity activity, PowerManager.WakeLock wakeLock) {
        Log.getFullLogger(activity).info(TAG,  "releaseWakeLock");
        activity.getWindow().clearFlags(TURN_SCREEN_ON_FLAGS);
        // Releases only a lock that is still held; the window flags above are cleared either way.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * setAlarmClock fires at the exact trigger time and uses the same PendingIntent as both the
     * show intent and the operation. Exceptions are logged, not thrown.
     */
    public static void scheduleAlarmExact(
            AlarmManager am,
            long triggerTime,
            PendingIntent operation) {
        try {
            am.setAlarmClock(
                    new AlarmManager.AlarmClockInfo(triggerTime, operation),
                    operation);
        } catch (Exception e) {
            android.util.Log.e(TAG, "Fail to schedule alarm", e);
        }
    }

    /**
     * Base alarm dialog that the user cannot cancel. Any button mutes the sound, and dismissing it
     * with no bundles left ends the activity.
     */
    public abstract static class BaseDialogFragment extends DialogFragment
            implements DialogInterface.OnClickListener {

        protected BaseAlarmAlertActivity activity;
        public BaseDialogFragment() {
            setCancelable(false);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The host must be a BaseAlarmAlertActivity, or this cast throws.
            this.activity = (BaseAlarmAlertActivity) activity;
        }

        protected abstract void setBundles(ArrayList<Bundle> bundles);

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.muteMusic();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (activity.mBundles.size() == 0) {
                activity.cancelAlarmNotification();
                activity.finish();
            }
        }

        /**
         * Opens the note list for one bundle, passing its id under the subclass extra key, then
         * removes that bundle from the activity's list. Does nothing when the fragment is not
         * added.
         */
        protected void openData(Bundle bundle) {
            if (!isAdded()) {
                return;
            }
            Intent newIntent = new Intent(getActivity(), NotesListActivity.class);
            // Calling dismissKeyguard here means opening an entry also dismisses the keyguard.
            newIntent.putExtra("StartActivityWhenLocked", activity.dismissKeyguard());
            newIntent.setAction(activity.getViewDataAction());
            newIntent.putExtra(activity.getExtraDataKey(), bundle.getLong(activity.getExtraDataId()));
            activity.mBundles.remove(bundle);
            startActivity(newIntent);
        }
    }

    protected BaseDialogFragment createDialogFragment(){
        return null;
    }

    public abstract String getViewDataAction();

    public abstract String getNotificationTag();

    public abstract String getAlarmChannelId();

    public abstract String getExtraDataId();

    public abstract String getExtraDataKey();
}
