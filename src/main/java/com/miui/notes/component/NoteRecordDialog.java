/*
 * Bottom-anchored dialog that records speech for up to five minutes, writes recognized text into a
 * read-only field and draws the input volume as a wave. show() starts the recording task and a
 * countdown timer; the back key, the record button, the timer's end and onPause all lead to
 * stopRecordTask, which shuts the task down and resets the views. In the last ten seconds a
 * countdown bubble is added to the mask view. Recognition callbacks arrive through a weakly held
 * listener, and once the mp3 file name arrives the labelled text goes to the AudioInputListener.
 */
package com.miui.notes.component;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.record.AudioInputListener;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.RecordingWaveView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miui.os.Build;

public class NoteRecordDialog extends Dialog {
    private final static String TAG = "NoteRecordDialog";

    /**
     * Five minutes, 300000 ms: the countdown length after which recording ends on its own.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(60 * 5);
    /**
     * When the remaining time first drops to 10000 ms or less, the countdown bubble appears.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    private EditText mAudioResultView;

    /**
     * Copy of the whole result field text, refreshed after each recognition callback and sent out
     * when the file name arrives.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();
    private String mAudioFileName = null;

    private Context mContext;
    protected LinearLayout mEditorMaskView;
    private TextView mCountDownWarnView;
    /**
     * Set once the countdown bubble has been added, so it is added at most once per recording.
     */
    private boolean mIsWarned;

    private CountDownTimer mAudioRecordTimer = null;

    private View.OnClickListener mViewClickListener = null;
    private AudioInputListener mAudioInputListener = null;
    private SpeechRecognitionTask mRecordTask;
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    private View mRootView;
    private RecordingWaveView mAudioWaveView;
    private View mEditGroup;
    private View mRecordBtn;
    /**
     * mStart and mEnd bound the span of the result field that the next recognition text replaces;
     * they are equal when nothing is pending.
     */
    private int mStart;
    private int mEnd;
    private int mBubbleEnd;


    public NoteRecordDialog(Context context, View.OnClickListener viewClickListener, AudioInputListener audioInputListener) {
        super(context, R.style.NoteRecordDialog);
        this.mContext = context;
        this.mViewClickListener = viewClickListener;
        this.mAudioInputListener = audioInputListener;

        // The window sits at the bottom at full width, keeps the screen on and keeps the soft
        // keyboard hidden.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.EditDialogAnim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_audio_panel);
        initEditView();
        // On back, the mask view is reported as clicked once and the listener is then cleared so
        // later back events do not report again; returning false lets the dialog's default back
        // handling run.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mViewClickListener != null) {
                        mViewClickListener.onClick(mEditorMaskView);
                        mViewClickListener = null;
                    }
                    stopRecordTask();
                }
                return false;
            }
        });
        // The text field is shown only on non-global builds when the preference allows it;
        // recording starts either way.
        if (!Build.IS_GLOBAL_BUILD && PreferenceUtils.getAllowXiaoai(mContext)) {
            mAudioResultView.setVisibility(View.VISIBLE);
        } else {
            mAudioResultView.setVisibility(View.GONE);
        }
    }

    public void onResume() {
    }

    public void onPause() {
        stopRecordTask();
    }

    @Override
    public void show() {
        // Each show starts a fresh recording after the window is up.
        super.show();
        mAudioResultView.clearFocus();
        startRecordTask();
    }

    private void initEditView() {

        mRootView = findViewById(R.id.note_edit_group);
        mRootView.setOnClickListener(mViewClickListener);

        mEditGroup = findViewById(R.id.audio_create_panel);
        // An empty listener makes the panel consume taps itself, so only taps outside it reach the
        // root view's listener.
        mEditGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mEditorMaskView = (LinearLayout) findViewById(R.id.note_edit_mask);
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorMaskView.setOnClickListener(mViewClickListener);

        mAudioWaveView = (RecordingWaveView) findViewById(R.id.record_wave);
        mAudioResultView = (EditText) findViewById(R.id.audio_content);

        mRecordBtn = findViewById(R.id.record);
        mRecordBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the record button ends recording the same way the timer's end does.
                onAudioTimerFinish();
            }
        });
        // The field cannot take focus, so only recognition callbacks change its text.
        mAudioResultView.clearFocus();
        mAudioResultView.setFocusable(false);
        mAudioResultView.setFocusableInTouchMode(false);
    }

    private void startRecordTask() {
        // The task is built once and reused across shows; its listener holds the dialog only
        // weakly.
        if (mRecordTask == null) {
            mRecordTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "mp3",
                                            new SpeechRecognitionImpl(this));
        }

        startAudioInput();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mAudioWaveView.setEnabled(true);
        mAudioWaveView.startDraw();
        // stopRecordTask nulls the timer, so a new one is made for each recording; it ticks once
        // per second.
        if (mAudioRecordTimer == null) {
            mAudioRecordTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {
                @Override
                public void onTick(long ignored) {
                    onAudioTimerTick(ignored);
                }

                @Override
                public void onFinish() {
                    onAudioTimerFinish();
                }
            };
        }
        mAudioRecordTimer.start();
        // The network receiver is registered only when recognition runs, and stopRecordTask checks
        // the same condition before unregistering.
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
        }
        try {
            // Current connectivity is given to the task before start so recognition knows from the
            // outset whether the network can be used.
            mRecordTask.setNetWorkValid(AudioUtils.isNetworkAvailable(mContext));
            mRecordTask.start();
            // The warning flag is reset here, or by stopRecordTask when start() throws.
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            stopRecordTask();
        }
    }

    private void stopRecordTask() {
        // The task, receiver and timer are torn down only when a task exists; the countdown bubble
        // and the wave view are reset in every case.
        if (mRecordTask != null) {
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (mAudioRecordTimer != null) {
                mAudioRecordTimer.cancel();
                mAudioRecordTimer = null;
            }
            mIsWarned = false;
        }
        if (mCountDownWarnView != null) {
            mEditorMaskView.removeView(mCountDownWarnView);
            mCountDownWarnView = null;
        }
        mAudioWaveView.stopDraw();
        mAudioWaveView.reset();
    }

    public void onUpdateAudioResult(String content) {
        if (mAudioInputListener != null) {
            // The label built from the audio file name goes before the text; afterwards the record
            // button is reported as clicked to the view listener.
            String label = AudioUtils.createAudioLabel(mAudioFileName);
            mAudioInputListener.onAppendText(label + content, mAudioFileName);
        }

        if (mViewClickListener != null) {
            mViewClickListener.onClick(mRecordBtn);
        }
    }

    public void startAudioInput() {
        // Both ends set to 0 put the replace span at the start of the field.
        mStart = 0;
        mEnd = mStart;
        mAudioResultView.setSelection(mStart, mEnd);
    }

    private View getCountDownView() {
        mCountDownWarnView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        Rect visibleRect = new Rect();
        mEditGroup.getLocalVisibleRect(visibleRect);
        // The bubble sits half the panel's visible height down: a visible rect from 0 to 400 gives
        // a top margin of 200.
        layoutParams.topMargin = (visibleRect.bottom - visibleRect.top)/2;
        mCountDownWarnView.setLayoutParams(layoutParams);
        mCountDownWarnView.setBackground(getContext().getDrawable(R.drawable.countdown_view_backgound));
        mCountDownWarnView.setTextColor(getContext().getColor(R.color.countdown_view_text_color));
        mCountDownWarnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownWarnView;
    }

    public void exitDialog() {
        stopRecordTask();
    }

    private void onAudioTimerTick(long ignored) {

        // E.g. remaining 9400 ms: the bubble is added and sec = 9400/1000 + 1 = 10; at 400 ms sec
        // = 1. Integer division already truncates, so floor changes nothing.
        if (!mIsWarned && ignored <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getCountDownView());
        }

        if (mIsWarned) {
            int sec = (int) Math.floor(ignored / 1000) + 1;
            if(mCountDownWarnView!=null){
                mCountDownWarnView.setText(Utils.obtainLocalInteger(sec, R.plurals.record_last_ten_seconds_reminder));
            }
        }
    }

    private void onAudioTimerFinish() {
        // Removes every child of the mask, the bubble included, then stops recording; the dialog
        // itself is not dismissed here.
        mEditorMaskView.removeAllViews();
        exitDialog();
    }

    private void registerNetWorkListener() {
        // Three actions are listened for, but the receiver acts only on CONNECTIVITY_ACTION.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        iFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        if (mNetworkConnectChangedReceiver == null) {
            mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        // A failing registration is only logged.
        try {
            mContext.registerReceiver(mNetworkConnectChangedReceiver, iFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterNetWorkListener() {
        if (mNetworkConnectChangedReceiver != null) {
            try {
                mContext.unregisterReceiver(mNetworkConnectChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so the next registration creates a new receiver.
            mNetworkConnectChangedReceiver = null;
        }
    }

    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        /**
         * The weak reference keeps the task's listener from holding the dialog; callbacks that
         * arrive after the dialog is collected are dropped.
         */
        private WeakReference<NoteRecordDialog> iContainerRef;

        private SpeechRecognitionImpl(NoteRecordDialog dialog) {
            iContainerRef = new WeakReference<>(dialog);
        }

        @Override
        public void onTextResult(String text, boolean isSureText) {
            NoteRecordDialog dialog = iContainerRef.get();
            if (dialog != null) {
                // When isSureText is false the text is committed: it replaces the pending span and
                // mStart moves past it. When true, the span is widened to cover it so the next
                // callback overwrites it. E.g. mStart = mEnd = 5 and "ab" with true gives mEnd 7;
                // then "abc" with false replaces 5..7, leaving mStart = mEnd = 8.
                if (!isSureText) {
                    if (text.equals("\u3002")) {
                        /* drop a repeated full stop; a full stop replaces a trailing comma */
                        String subRes = dialog.mAudioResultView.getText().subSequence(0, dialog.mStart).toString();
                        if (subRes.length() > 0) {
                            if (subRes.toString().endsWith("\u3002")) {
                                return;
                            } else if (subRes.toString().endsWith(",")) {
                                // E.g. field "ok," with mStart 3: mStart becomes 2, so the full
                                // stop replaces the comma.
                                dialog.mStart--;
                            }
                        }
                    }
                    dialog.mAudioResultView.getText().replace(dialog.mStart, dialog.mEnd, text);
                    dialog.mStart += text.length();
                    dialog.mEnd = dialog.mStart;
                } else {
                    dialog.mAudioResultView.getText().replace(dialog.mStart, dialog.mEnd, text);
                    dialog.mEnd = dialog.mStart + text.length();
                }
                // The copy is rebuilt from the whole field each time, not only from the new text.
                dialog.mAudioResultSb.delete(0, dialog.mAudioResultSb.length());
                dialog.mAudioResultSb.append(dialog.mAudioResultView.getText().toString());
            }
        }

        @Override
        public void onMp3FileName(String mp3FileName) {
            NoteRecordDialog dialog = iContainerRef.get();
            if (dialog != null) {
                // The name is stored before reporting so the label built in onUpdateAudioResult
                // uses it.
                dialog.mAudioFileName = mp3FileName;
                dialog.onUpdateAudioResult(dialog.mAudioResultSb.toString());
            }
        }

        @Override
        public void onMaxAmplitudeUpdate(short amplitude) {
            NoteRecordDialog dialog = iContainerRef.get();
            if (dialog != null) {
                dialog.mAudioWaveView.addVolumes(amplitude);
            }
        }
    }


    /**
     * Non-static so it can drive mRecordTask; it is registered only while a task exists.
     */
    private class NetworkConnectChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    // Connected and available: recognition is allowed and the engine started; any
                    // other state stops the engine and shows a toast. A missing network info extra
                    // is ignored.
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        Log.i(TAG, getConnectionType(info.getType()) + " is available.");
                        mRecordTask.setNetWorkValid(true);
                        mRecordTask.startEngine();
                    } else {
                        Log.i(TAG, getConnectionType(info.getType()) + "is not available.");
                        mRecordTask.setNetWorkValid(false);
                        mRecordTask.stopEngine();

                        if (mContext != null) {
                            Toast.makeText(mContext, R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        /**
         * Used only to name the connection in log lines.
         */
        private String getConnectionType(int type) {
            switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                return "Mobile";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            default:
                return "Unknown";
            }
        }
    }
}
