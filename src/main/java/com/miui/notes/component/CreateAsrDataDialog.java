/*
 * Records audio in a bottom-anchored dialog and shows live speech-recognition text in an edit
 * field while it runs. show() lays out the window and starts three things: the recording task, a
 * 300-second countdown timer and, unless the task skips recognition, a connectivity listener.
 * stopRecordTask tears all three down, and both the timer's end and onPause call it. A static
 * listener holds only a weak reference to the dialog. It splices recognition results into the edit
 * field between mStart and mEnd and feeds amplitudes to the wave view. When the saved file name
 * arrives, it hands the collected text to the AudioInputListener.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;

import com.miui.common.record.AudioInputListener;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.Utils;
import com.miui.common.view.RecordingWaveView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

public class CreateAsrDataDialog extends AlertDialog {
    private static final String TAG = "CreateAsrDataDialog";
    /**
     * Upper bound of one recording, 300000 ms; when the countdown built from it finishes,
     * recording stops.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300);
    /**
     * Within the final 10000 ms of the countdown a remaining-seconds bubble is shown.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    private final Context mContext;
    private RecordingWaveView mAudioWaveView;
    private final View.OnClickListener mViewClickListener;
    private final AudioInputListener mAudioInputListener;
    private View mRootView;
    private View mEditGroup;
    protected FrameLayout mEditorMaskView;
    private View mRecordBtn;
    private EditText mAudioResultView;
    /**
     * Mirror of the whole edit-field text, refreshed after every recognition result and handed on
     * once the audio file name arrives.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();
    /**
     * Range in the edit field that the next recognition result replaces; both are set to 0 for
     * each recording and mEnd is kept at or after mStart.
     */
    private int mStart, mEnd;
    /**
     * Set once the countdown bubble has been added, so only one bubble is added per recording.
     */
    private boolean mIsWarned;
    private TextView mCountDownWarnView;
    /**
     * Set by the recognition listener and used to build the audio label prepended to the handed-on
     * text.
     */
    private String mAudioFileName = null;
    private SpeechRecognitionTask mRecordTask;
    private SpeechRecognitionImpl speechRecognitionListener;
    /**
     * Type 1 selects the to-do file type when the task is built.
     */
    private int mRecordType;

    /**
     * Created lazily in startRecordTask and set back to null by stopRecordTask, so every recording
     * starts a fresh full-length countdown.
     */
    private CountDownTimer mAudioRecordTimer = null;

    public CreateAsrDataDialog(final Context context, int type, final View.OnClickListener view, final AudioInputListener listener) {
        super(context, R.style.MiuixTheme_DayNight_Dialog);
        mRecordType = type;
        mContext = context;
        mViewClickListener = view;
        mAudioInputListener = listener;

        Window window = getWindow();
        // The screen stays on while the dialog is up; dismiss and dismissWithoutAnimation clear
        // the flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Inflated with no parent, so the panel's root layout params are adjusted later by
        // setLayoutGravity.
        setView(LayoutInflater.from(getContext()).inflate(R.layout.create_asr_data_panel,
                null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEditView();

        // The live text field is visible only on non-global builds whose getAllowXiaoai preference
        // is true; otherwise results are still written into it but stay hidden.
        if (Build.IS_GLOBAL_BUILD || !PreferenceUtils.getAllowXiaoai(mContext)) {
            mAudioResultView.setVisibility(View.GONE);
        } else {
            mAudioResultView.setVisibility(View.VISIBLE);
        }
    }

    public void onResume() {
    }

    /**
     * The bubble is removed so no stale countdown remains; onResume does nothing, so recording
     * does not restart after a pause.
     */
    public void onPause() {
        if (mCountDownWarnView != null) {
            mEditorMaskView.removeView(mCountDownWarnView);
        }
        stopRecordTask();
    }

    @Override
    public void show() {
        // onCreate runs inside the first super.show(), and it is what finds mRootView and
        // mAudioResultView, so the steps below must come after it.
        super.show();
        setLayoutGravity();
        mAudioResultView.clearFocus();
        startRecordTask();
    }

    @Override
    public void dismiss() {
        // Errors while clearing the flag are only logged, so super.dismiss always runs.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            Log.e(TAG, "error in dismiss " + e);
        }
        super.dismiss();
    }

    @Override
    public void dismissWithoutAnimation() {
        // Same handling as dismiss for the no-animation path.
        try {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            Log.e(TAG, "error in dismissWithoutAnimation " + e);
        }
        super.dismissWithoutAnimation();
    }

    // Stretch the dialog container to full width and pin it to the bottom center
    private void setLayoutGravity() {
        try {
            // The container three parents up from edit_group is expected to carry FrameLayout
            // params; if the hierarchy differs, the cast or a null parent throws, the trace is
            // printed and the layout stays unchanged.
            View rootView = (View) mRootView.getParent().getParent().getParent();
            FrameLayout.LayoutParams rootViewParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootViewParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rootViewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            rootView.setLayoutParams(rootViewParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initEditView() {
        mRootView = findViewById(R.id.edit_group);
        if (mRootView != null) {
            // Taps on the panel root are forwarded to the caller's listener.
            mRootView.setOnClickListener(mViewClickListener);
        }

        mEditGroup = findViewById(R.id.audio_create_panel);

        // Countdown bubbles are added to and removed from this frame.
        mEditorMaskView = (FrameLayout) findViewById(R.id.dialog_root_view);
        mAudioWaveView = (RecordingWaveView) findViewById(R.id.record_wave);
        mAudioResultView = (EditText) findViewById(R.id.audio_content);

        //regard record btn click as edit exit
        mRecordBtn = findViewById(R.id.record);
        if (mRecordBtn != null) {
            mRecordBtn.setOnClickListener(v -> dismiss());
        }

        //Disable the edittext auto soft ,focus and focustable
        mAudioResultView.clearFocus();
        mAudioResultView.setFocusable(false);
        mAudioResultView.setFocusableInTouchMode(false);
    }

    private void startRecordTask() {
        // The task and its listener are built once per dialog and reused by later shows, since
        // stopRecordTask shuts the task down but keeps the reference.
        if (mRecordTask == null) {
            // record type 1 is a to-do audio record
            String fileType = mRecordType == 1 ? "todo_mp3" : "mp3";
            speechRecognitionListener = new SpeechRecognitionImpl(this);
            mRecordTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), fileType, speechRecognitionListener);
        }
        startAudioInput();
        mAudioWaveView.setEnabled(true);
        mAudioWaveView.startDraw();

        if (mAudioRecordTimer == null) {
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
        // Each call restarts the countdown from 300 s, ticking once per second.
        mAudioRecordTimer.start();

        // Connectivity is sampled once here. Later changes arrive through mNetworkCall only if the
        // listener is registered, which happens just when the task does not skip recognition; the
        // offline toast follows the same rule.
        mNetworkCallback.initNetWorkState();
        boolean isNetWorkValid = mNetworkCallback.isNetWorkAvailable();
        Log.d(TAG, "isNetworkAvailable " + isNetWorkValid);
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
            if (!isNetWorkValid) {
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }

        // If start() throws, the timer, wave view and network listener are stopped again.
        try {
            // The sampled state is handed to the task before start, so it knows whether
            // recognition can run.
            mRecordTask.setNetWorkValid(isNetWorkValid);
            mRecordTask.start();
            // Cleared here so the bubble can appear again during this recording.
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            stopRecordTask();
        }
    }

    private void stopRecordTask() {
        // Everything except the wave view is torn down only when a task exists; the wave view is
        // always stopped and cleared.
        if (mRecordTask != null) {
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                // Guarded by mNetworkRegistered, so repeated stops never unregister twice.
                unRegisterNetWorkListener();
            }
            if (mAudioRecordTimer != null) {
                mAudioRecordTimer.cancel();
                // Nulling the timer makes the next startRecordTask build a new one.
                mAudioRecordTimer = null;
            }
            mIsWarned = false;
        }
        mAudioWaveView.stopDraw();
        mAudioWaveView.reset();
    }

    /**
     * Called once the audio file name is known. It prepends
     * AudioUtils.createAudioLabel(mAudioFileName) to result and passes the text and file name to
     * the AudioInputListener. It then reports a click on the record button to the view listener,
     * as if the user had tapped it.
     */
    public void onUpdateAudioResult(String result) {
        if (mAudioInputListener != null) {
            StringBuilder stringBuilder = new StringBuilder();
            String audioResult = stringBuilder.append(AudioUtils.createAudioLabel(mAudioFileName))
                    .append(result).toString();
            mAudioInputListener.onAppendText(audioResult, mAudioFileName);
        }
        if (mViewClickListener != null) {
            mViewClickListener.onClick(mRecordBtn);
        }
    }

    public void startAudioInput() {
        // Reset the recognition range and put the cursor at the start
        mStart = 0;
        mEnd = 0;
        mAudioResultView.setSelection(mStart, mEnd);
    }

    /**
     * Builds a new bubble on each call and keeps it in mCountDownWarnView so it can be removed
     * later.
     */
    private View getCountDownView() {
        mCountDownWarnView = new TextView(mContext);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        Rect mEditGroupRect = new Rect();
        mEditGroup.getLocalVisibleRect(mEditGroupRect);
        // The top margin is half the panel's visible height: for a visible rect from 0 to 400 px,
        // the bubble sits 200 px down, centered horizontally.
        flp.topMargin = (mEditGroupRect.bottom - mEditGroupRect.top) / 2;
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        mCountDownWarnView.setLayoutParams(flp);
        mCountDownWarnView.setBackground(AppCompatResources.getDrawable(getContext(),
                R.drawable.countdown_view_backgound));
        mCountDownWarnView.setTextColor(getContext().getColor(R.color.countdown_view_text_color));
        mCountDownWarnView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownWarnView;
    }

    /**
     * Ends the recording but leaves the dialog open.
     */
    public void exitDialog() {
        stopRecordTask();
    }

    private void onAudioTimerTick(long millisUntilFinished) {
        // The first tick at or below 10000 ms adds the bubble; mIsWarned keeps later ticks from
        // adding another.
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getCountDownView());
        }
        if (mIsWarned) {
            // Integer division already truncates, so this is whole seconds left plus one: 9400 ms
            // shows 10 and 400 ms shows 1.
            int times = (int) Math.floor(millisUntilFinished / 1000) + 1;
            if (mCountDownWarnView != null) {
                mCountDownWarnView.setText(Utils.obtainLocalInteger(times, R.plurals.record_last_ten_seconds_reminder));
            }
        }
    }

    private void onAudioTimerFinish() {
        // At zero the bubble is removed and recording stops.
        if (mCountDownWarnView != null) {
            mEditorMaskView.removeView(mCountDownWarnView);
        }
        exitDialog();
    }

    /**
     * Holding the dialog weakly lets it be collected while the task still holds this listener;
     * after that, every callback is ignored.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private final WeakReference<CreateAsrDataDialog> iContainerRef;

        private SpeechRecognitionImpl(CreateAsrDataDialog container) {
            this.iContainerRef = new WeakReference<>(container);
        }

        @Override
        public void onAsrAppendTextResult(String result, boolean isFinal) {
            CreateAsrDataDialog container = iContainerRef.get();
            if (null != container) {
                // A result with isFinal false is committed: it replaces the range, and the range
                // then collapses after it. A result with isFinal true replaces the range, which
                // then covers it so the next result overwrites it. From empty text, true "hel"
                // gives range 0..3, true "hello" gives 0..5, then false "hello world" leaves both
                // at 11.
                if (!isFinal) {
                    // A lone ideographic full stop is dropped when the committed text already ends
                    // with one, and it replaces a trailing ASCII comma: with "ok," and mStart 3,
                    // mStart drops to 2 and the text becomes "ok。".
                    if (result.equals("。")) {
                        CharSequence mPrefix = container.mAudioResultView.getText().subSequence(0, container.mStart);
                        String mPrefixStr = mPrefix.toString();
                        if (mPrefixStr.length() > 0) {
                            if (mPrefixStr.endsWith("。")) {
                                return;
                            } else if (mPrefixStr.endsWith(",")) {
                                container.mStart--;
                            }
                        }
                    }
                    container.mAudioResultView.getText().replace(container.mStart, container.mEnd, result);
                    container.mStart += result.length();
                    container.mEnd = container.mStart;
                }
                else {
                    container.mAudioResultView.getText().replace(container.mStart, container.mEnd, result);
                    container.mEnd = container.mStart + result.length();
                }
                // Keeps mAudioResultSb equal to the field's full text.
                container.mAudioResultSb.delete(0, container.mAudioResultSb.length());
                container.mAudioResultSb.append(container.mAudioResultView.getText().toString());
            }
        }

        @Override
        public void onAsrSaveAudioFileName(String fileName) {
            CreateAsrDataDialog container = iContainerRef.get();
            if (null != container) {
                container.mAudioFileName = fileName;
                // Arrival of the file name is what triggers handing off the collected text.
                container.onUpdateAudioResult(container.mAudioResultSb.toString());
            }
        }

        @Override
        public void onAsrMaxAmplitudeUpdate(short amplitude) {
            CreateAsrDataDialog container = iContainerRef.get();
            if (null != container) {
                // Each amplitude sample is appended to the wave drawing.
                container.mAudioWaveView.addVolumes(amplitude);
            }
        }
    }

    /**
     * An available network marks the task valid and starts its engine; a lost network stops the
     * engine and shows the offline toast. Both do nothing before the task exists.
     */
    private final NetworkCallbackImpl.NetworkCall mNetworkCall = new NetworkCallbackImpl.NetworkCall() {
        @Override
        public void onAvailable() {
            if (mRecordTask != null) {
                mRecordTask.setNetWorkValid(true);
                mRecordTask.startEngine();
            }
        }

        @Override
        public void onLost() {
            if (mRecordTask != null) {
                mRecordTask.setNetWorkValid(false);
                mRecordTask.stopEngine();
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Field initializers run in source order, so mNetworkCall above is already assigned when
     * passed here.
     */
    NetworkCallbackImpl mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);
    NetworkRequest mRequest = new NetworkRequest.Builder().build();
    /**
     * Tracks registration so unregisterNetworkCallback is only called for a registered callback,
     * which ConnectivityManager would otherwise reject.
     */
    private boolean mNetworkRegistered = false;
    ConnectivityManager mConnMgr = (ConnectivityManager) NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

    private void registerNetWorkListener() {
        if (mConnMgr != null) {
            mConnMgr.registerNetworkCallback(mRequest, mNetworkCallback);
            mNetworkRegistered = true;
        }
    }

    private void unRegisterNetWorkListener() {
        if (mConnMgr != null && mNetworkRegistered) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
            mNetworkRegistered = false;
        }
    }
}
