/*
 * Phone note editor fragment that adds voice recording with speech recognition and a share popup.
 * Entering record mode from view, edit or home calls startRecordTask. That method starts a reused
 * SpeechRecognitionTask, a 300-second CountDownTimer, a connectivity receiver (unless the task
 * skips recognition) and the keep-screen-on flag, and recordToView releases them again through
 * stopRecordTask. In the last ten seconds the timer shows a countdown bubble, and when it finishes
 * it switches back to VIEW mode. Recognition output comes back through SpeechRecognitionImpl and
 * is forwarded to mEditor and the toolbar controller.
 */
package com.miui.notes.ui;

import com.miui.common.tool.Utils;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.ResolverAdapter;
import com.miui.notes.audio.AudioUtils;
import com.miui.notes.audio.SpeechRecognitionListener;
import com.miui.notes.audio.SpeechRecognitionTask;
import com.miui.notes.audio.SpeechRecognitionTaskImp;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.ui.widget.SharePopupGroup;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AudioPhoneEditFragment extends PhoneEditFragment  {
    /**
     * 300000 ms is the longest a single recording may run before onAudioTimerFinish ends it.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300);
    /**
     * 10000 ms: once the remaining time drops to this value or below, onAudioTimerTick shows the
     * countdown bubble.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);
    /**
     * Created lazily in startRecordTask and set to null in stopRecordTask, so each new recording
     * builds a fresh timer.
     */
    private CountDownTimer mAudioRecordTimer;
    private TextView mCountDownView;
    /**
     * True once the countdown bubble has been added for the current recording; reset on start and
     * on stop so the bubble is added only once per recording.
     */
    private boolean mIsWarned;

    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    private SharePopupGroup mSharePopupWindow;
    /**
     * Created on the first recording and reused for later ones; destroyed in onDestroy.
     */
    private SpeechRecognitionTask task;

    public AudioPhoneEditFragment() {
        mAudioRecordTimer = null;
    }

    @Override
    protected void initializeEditor(View view) {
        super.initializeEditor(view);
    }

    /**
     * Keeps an open share popup styled with the newly applied theme.
     */
    @Override
    protected void updateNoteTheme(Theme theme, boolean tryInheritAnim) {
        super.updateNoteTheme(theme, tryInheritAnim);
        if (mSharePopupWindow != null) {
            mSharePopupWindow.updateStyle(theme);
        }
    }

    /**
     * The isAdded guard matters because startRecordTask calls getActivity().getWindow(). Without
     * it a detached fragment would hit a null activity there.
     */
    @Override
    protected void viewToRecord() {
        if (!isAdded()) {
            return;
        }
        super.viewToRecord();
        // The view and home paths hide the toolbar before opening the record panel; the edit path
        // does not.
        mEditModeToolbarController.show(false);
        mEditModeToolbarController.toggleAudioRecordPanel();
        startRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void editToRecord() {
        if (!isAdded()) {
            return;
        }
        super.editToRecord();
        mEditModeToolbarController.toggleAudioRecordPanel();
        startRecordTask();
        mIsRecording = true;
    }

    @Override
    protected void homeToRecord() {
        if (!isAdded()) {
            return;
        }
        super.homeToRecord();
        mEditModeToolbarController.show(false);
        mEditModeToolbarController.toggleAudioRecordPanel();
        startRecordTask();
        mIsRecording = true;
    }

    /**
     * Not guarded by isAdded; stopRecordTask calls getActivity only when a task exists.
     */
    @Override
    protected void recordToView() {
        super.recordToView();
        if (mIsRecording) {
            mIsRecording = false;
        }
        stopRecordTask();
        mEditModeToolbarController.resetRichTextStatus();
    }

    /**
     * Any media playback is stopped before recording begins. The task receives the application
     * instance from NoteApp and a listener that holds this fragment only weakly.
     */
    private void startRecordTask() {
        mEditor.stopMediaPlayerIfNeed();
        if (task == null) {
            task = new SpeechRecognitionTaskImp(NoteApp.getInstance(), new SpeechRecognitionImpl(this));
        }
        mEditModeToolbarController.startAudioInput();
        if (mAudioRecordTimer == null) {
            // Ticks once per second for MAX_RECORD_TIME, forwarding to onAudioTimerTick and
            // onAudioTimerFinish.
            mAudioRecordTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    onAudioTimerTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    onAudioTimerFinish();
                }
            };
        }
        mAudioRecordTimer.start();

        // The network receiver is needed only when speech recognition is in use, and the same
        // condition guards every unregister call.
        if (!task.isSkipSpeechRecognition()) {
            registerNetWorkListener();
        }
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Network state is set before start so the task begins knowing whether it can reach the
        // network. On MibrainException the timer, receiver and screen flag set above are released
        // again; the timer object is kept so stopRecordTask can still clear it.
        try {
            task.setNetWorkValid(AudioUtils.isNetworkAvailable(getActivity()));
            task.start();
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e("PhoneEditFragment", "Fail to start record task!");
            mAudioRecordTimer.cancel();
            if (!task.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * When no task was ever created, this only stops the toolbar's audio input. Setting the timer
     * to null makes the next startRecordTask build a new one.
     */
    private void stopRecordTask() {
        if (task != null) {
            task.shutdownNow();
            if (!task.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            mIsWarned = false;
            mAudioRecordTimer.cancel();
            mAudioRecordTimer = null;
        }
        mEditModeToolbarController.stopAudioInput();
    }

    /**
     * The division is on longs and truncates, so 9400 ms left gives 9 + 1 = 10 on the bubble, and
     * 400 ms gives 1. getCountDownView is called only on the first tick at or under ten seconds,
     * and later ticks just update its text.
     */
    private void onAudioTimerTick(long millisUntilFinished) {
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getCountDownView());
        }
        if (mIsWarned) {
            int vaule = (int) Math.floor(millisUntilFinished/1000) + 1;
            mCountDownView.setText(Utils.obtainLocalInteger(vaule, R.plurals.record_last_ten_seconds_reminder));
        }
    }

    /**
     * Removes the countdown bubble, along with anything else in the mask view, and leaves record
     * mode.
     */
    private void onAudioTimerFinish() {
        mEditorMaskView.removeAllViews();
        updateActionMode(NoteEditor.ActionMode.VIEW, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The audio button toggles recording. When recording is active it closes the panel and
        // returns to VIEW; otherwise it starts through the new or old permission flow. The other
        // listed toolbar buttons only end an active recording.
        switch (v.getId()) {
            case R.id.audio:
                if (mIsRecording) {
                    mIsRecording = false;
                    mEditModeToolbarController.toggleAudioRecordPanel();
                    updateActionMode(NoteEditor.ActionMode.VIEW, true);
                } else {
                    if (PermissionUtils.supportNewPermissionStyle()) {
                        onClickAudioBtn();
                    } else {
                        onClickAudioBtnOld();
                    }
                }
                break;
            case R.id.rich_text:
            case R.id.gallery:
            case R.id.edit_theme:
            case R.id.edit_info:
            case R.id.check:
                if (mIsRecording) {
                    mIsRecording = false;
                    updateActionMode(NoteEditor.ActionMode.VIEW, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mEditor.stopMediaPlayerIfNeed();
        // Record mode is left on pause unless the account dialog is showing, in which case the
        // recording continues.
        if (mActionMode == NoteEditor.ActionMode.EDIT_RECODE && !mAccountDialogShowing) {
            updateActionMode(NoteEditor.ActionMode.VIEW, true);
        }
    }

    @Override
    public void onStop() {
        // Record mode is left before super.onStop runs.
        if (mActionMode == NoteEditor.ActionMode.EDIT_RECODE) {
            updateActionMode(NoteEditor.ActionMode.VIEW, true);
        }
        super.onStop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer can exist only after the task has been created, so it is cancelled only inside
        // this check.
        if (task != null) {
            task.destroy();
            if (mAudioRecordTimer != null) {
                mAudioRecordTimer.cancel();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // The back press counts as handled if the superclass handled it, if an open share popup
        // was dismissed, or if record mode was exited.
        boolean back = super.onBackPressed();
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
            back = true;
        }
        if (mActionMode == NoteEditor.ActionMode.EDIT_RECODE) {
            updateActionMode(NoteEditor.ActionMode.VIEW, true);
            back = true;
        }
        return back;
    }

    @Override
    protected void hideAllDialogOrPanel() {
        super.hideAllDialogOrPanel();
        dismissDialog();
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
    }

    /**
     * Builds a new popup on each call, styled with the current theme and positioned from the
     * fragment view's visible rectangle. Choosing a target dismisses the popup before that
     * activity starts.
     */
    @Override
    protected void showSharePopupWindow(final Intent intent) {
        View contentView = UIUtils.inflateView((ViewGroup) getView(), R.layout.share_layout);
        mSharePopupWindow = new SharePopupGroup(getActivity(), contentView, mCurrentTheme);
        Rect rect = new Rect();
        getView().getLocalVisibleRect(rect);
        mSharePopupWindow.queryInfo(intent);
        mSharePopupWindow.setOnIntentSelectedListener(new ResolverAdapter.OnIntentSelectedListener() {
            @Override
            public void onIntentSelected(Intent _intent) {
                if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                    mSharePopupWindow.dismiss();
                }
                startActivity(_intent);
            }
        });
        mSharePopupWindow.show(rect);
    }

    /**
     * Creates a new TextView each time and stores it in mCountDownView for the tick updates. Its
     * top margin is half the editor's visible height; for example, a visible rect from 0 to 1600
     * gives a margin of 800.
     */
    private View getCountDownView() {
        mCountDownView = new TextView(getActivity());
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        mEditor.getLocalVisibleRect(rect);
        params.topMargin = (rect.bottom - rect.top) / 2;
        mCountDownView.setLayoutParams(params);
        mCountDownView.setBackground(getActivity().getResources().getDrawable(R.drawable.countdown_view_backgound));
        mCountDownView.setTextColor(getActivity().getResources().getColor(R.color.countdown_view_text_color));
        mCountDownView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getActivity().getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownView;
    }

    /**
     * Reuses an existing receiver instance. Any exception from registration is printed and
     * swallowed, so recording goes on without network updates.
     */
    private void registerNetWorkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mNetworkConnectChangedReceiver == null) {
            mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        try {
            getActivity().registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the field to null makes a second call a no-op and makes the next register create a
     * new receiver.
     */
    private void unRegisterNetWorkListener() {
        if (mNetworkConnectChangedReceiver != null) {
            try {
                getActivity().unregisterReceiver(mNetworkConnectChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNetworkConnectChangedReceiver = null;
        }
    }

    private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CONNECTIVITY_ACTION is acted on; the two Wi-Fi actions in the filter reach this
            // method but change nothing. A connected and available network marks the task valid
            // and starts its engine; any other state stops the engine and shows a toast if the
            // fragment is still attached.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if(networkInfo != null){
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isAvailable = networkInfo.isAvailable();
                    if(NetworkInfo.State.CONNECTED == state && isAvailable){
                        Log.i("PhoneEditFragment", getConnectionType(networkInfo.getType()) + " is available.");
                        task.setNetWorkValid(true);
                        task.startEngine();
                    } else {
                        Log.i("PhoneEditFragment", getConnectionType(networkInfo.getType()) + "is not available.");
                        task.setNetWorkValid(false);
                        task.stopEngine();
                        if(getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.audio_toast_network_is_not_available,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

            /**
             * Produces a label used only in the log lines above; any type other than mobile or
             * Wi-Fi is logged as "Unknown".
             */
            private String getConnectionType(int type){
                String connType = "Unknown";
                if(type == ConnectivityManager.TYPE_MOBILE){
                    connType = "Mobile";
                } else if(type == ConnectivityManager.TYPE_WIFI){
                    connType = "WIFI";
                }
                return connType;
            }
    }

    /**
     * Holds the fragment through a WeakReference, so every callback first checks that the fragment
     * is still reachable and otherwise drops the result.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private WeakReference<AudioPhoneEditFragment> iFragmentRef;

        private SpeechRecognitionImpl(AudioPhoneEditFragment fragment) {
            this.iFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTextResult(String result, boolean isFinal) {
            AudioPhoneEditFragment fragment = iFragmentRef.get();
            if (null != fragment) {
                fragment.mEditor.onTextResult(result, isFinal);
            }
        }

        @Override
        public void onMp3FileName(String fileName) {
            AudioPhoneEditFragment fragment = iFragmentRef.get();
            if (null != fragment) {
                fragment.mEditor.onMp3FileName(fileName);
            }
        }

        @Override
        public void onMaxAmplitudeUpdate(short amplitude) {
            AudioPhoneEditFragment fragment = iFragmentRef.get();
            if (null != fragment) {
                fragment.mEditModeToolbarController.updateVolume(amplitude);
            }
        }
    }

}
