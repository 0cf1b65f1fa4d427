/*
 * Implements a voice-input panel that grows out of a floating button, records speech, shows the
 * recognized text live in an EditText, and hands the final text and audio file name to an
 * AudioInputListener. show() measures the button after layout and runs the expand animations, and
 * dismiss() reverses them. prepareRecord, completeRecord, willCancelRecord and cancelRecord drive
 * the recording through the shared flags mIsRecording and mSaveRecord. The inner recognition
 * listener writes text into the EditText between mStart and mEnd. When the audio file name
 * arrives, onUpdateAudioResult reports the result and closes the panel. A one-second timer shows a
 * countdown near the 300-second limit and completes the recording at the limit, and a network
 * callback switches the recognition engine on and off.
 */
package com.miui.common.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.miui.common.anim.AudioCreatePanelOutlineProvider;
import com.miui.common.record.AudioInputListener;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.xiaomi.ai.mibrain.MibrainException;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miuix.animation.Folme;
import miuix.animation.utils.EaseManager;

public class BaseAudioCreatePanel implements IAudioCreatePanel {

    private static final String TAG = "BaseAudioCreatePanel";
    protected LinearLayout mEditorMaskView;
    private final String mMp3DirName;
    private EditText mAudioResult;
    private TextView mTvTint;
    /**
     * mIsRecording lets repeated prepare, complete or cancel calls start or stop the task only
     * once.
     */
    private boolean mIsRecording = false;
    /**
     * Set only by completeRecord and cleared by cancelRecord and dismiss; onUpdateAudioResult
     * delivers the result and closes the panel only while it is true.
     */
    private boolean mSaveRecord = false;
    private TextView mCountDownWarnView;
    private SpeechRecognitionTask mRecordTask;
    private SpeechRecognitionImpl speechRecognitionListener;
    private Disposable mRecordTimerTask;
    private RecordingWaveView mWaveView;
    private View mFakeBtn;
    private ViewGroup mPanel;
    private ValueAnimator mExpandAnimator;
    private ValueAnimator mContentAnimator;
    /**
     * True once the countdown view has been added for the current recording, so it is added at
     * most once per recording.
     */
    private boolean mIsWarned;

    private final ViewGroup mRootView;
    private final StateCallback mStateCallback;

    private String mAudioFileName = null;

    /**
     * Mirror of the EditText content, rebuilt after every recognition update; its text is what
     * onUpdateAudioResult delivers.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();
    /**
     * 300 000 ms limit; with the 10 000 ms below, the countdown starts at timer tick 290.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300);
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    /**
     * [mStart, mEnd) is the range of the EditText that the next recognition result replaces;
     * mStart is where committed text ends.
     */
    private int mStart;
    private int mEnd;
    private AudioInputListener mAudioInputListener = null;

    /**
     * Tells the shared end listener whether the run that just finished was the expand (false) or
     * the collapse (true).
     */
    private boolean mAnimReverse = false;
    private final AudioCreatePanelOutlineProvider mPanelOutline = new AudioCreatePanelOutlineProvider();
    /**
     * Runs on each frame of the expand animator with progress from 0 to 1, in either direction,
     * and drives the outline shape, the fake button alpha and the result text position.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(@NonNull ValueAnimator animation) {
            float radio = (float) animation.getAnimatedValue();
            if (mStateCallback != null) {
                mStateCallback.onAnimUpdate(radio);
            }
            mPanelOutline.setProgress(radio);
            // The outline must be set and invalidated on every frame, or the clip would keep the
            // shape from an earlier frame.
            mPanel.setOutlineProvider(mPanelOutline);
            mPanel.invalidateOutline();
            mFakeBtn.setAlpha(radio);
            // The EditText follows the outline's draw rect only from 0.7 onward, for example at
            // 0.8 but not at 0.5.
            if (radio >= 0.7f) {
                mAudioResult.setTranslationX(mPanelOutline.getDrawRect().left);
                mAudioResult.setTranslationY(mPanelOutline.getDrawRect().top);
            }
        }
    };
    private final Context mContext;

    /**
     * Fades the wave, hint and result views together; it is started 200 ms after the panel starts
     * expanding.
     */
    private final ValueAnimator.AnimatorUpdateListener mContentAnimUpdateListener = animation -> {
        float alpha = (float) animation.getAnimatedValue();
        setViewsAlpha(alpha);
    };

    private final Animator.AnimatorListener mPanelAnimListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // After a collapse the panel and root are hidden and the hint text and color are
            // restored, so the next show starts clean.
            if (!mAnimReverse) {
                if (mStateCallback != null) {
                    mStateCallback.onShow();
                }
            } else {
                mPanel.setVisibility(View.INVISIBLE);
                mRootView.setVisibility(View.GONE);
                mTvTint.setText("");
                mTvTint.setTextColor(getColor(R.color.todo_item_content_text_hint_color));
                if (mStateCallback != null) {
                    mStateCallback.onDismiss();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    /**
     * The container must be a ViewGroup because it is cast and later shown and hidden as the root.
     * Field initializers, including the network fields, run before this body.
     */
    public BaseAudioCreatePanel(Context context, View container, String mp3DirName, StateCallback callback) {
        mContext = context;
        mMp3DirName = mp3DirName;
        mStateCallback = callback;
        mRootView = (ViewGroup) container;
        initView(container);
    }

    public void initView(View container) {
        mFakeBtn = container.findViewById(R.id.fake_menu_add);
        mPanel = container.findViewById(R.id.audio_create_panel);
        mTvTint = container.findViewById(R.id.tint);
        mAudioResult = container.findViewById(R.id.audio_content);
        mWaveView = container.findViewById(R.id.record_wave);
        mEditorMaskView = container.findViewById(R.id.edit_mask);
        // The mask stays visible; the countdown view is added to it and removed from it during
        // recording.
        mEditorMaskView.setVisibility(View.VISIBLE);
    }

    public void reset() {
        mAudioResult.setText(null);
    }

    private Context getContext() {
        return mContext;
    }

    /**
     * Clears the text and hides the content views with alpha 0. Geometry is read inside post()
     * because the panel and button sizes are only known after layout.
     */
    public void show() {
        reset();
        mWaveView.setEnabled(true);
        mTvTint.setText(getString(R.string.audio_create_normal_state));
        setViewsAlpha(0f);
        if (RomUtils.isInternationalBuild()) {
            mAudioResult.setVisibility(View.GONE);
        }
        ((ImageView) mFakeBtn).setImageResource(R.drawable.action_button_main_voice_normal_light);
        mRootView.setVisibility(View.VISIBLE);
        mRootView.post(() -> {
            mPanel.setClipToOutline(true);
            mPanel.setVisibility(View.VISIBLE);
            // Worked example for startY: panel height 800, panel bottom 1000, button bottom 980,
            // padding 10, button height 110 gives 800 − 30 − 50 = 720, the middle of the button
            // without its bottom padding.
            int startX = (mFakeBtn.getLeft() + mFakeBtn.getRight()) / 2;
            int startY = mPanel.getHeight()
                    - (mPanel.getBottom() - mFakeBtn.getBottom() + mFakeBtn.getPaddingBottom())
                    - (mFakeBtn.getHeight() - mFakeBtn.getPaddingBottom()) / 2;
            mPanelOutline.setStartPoint(startX, startY);
            // The outline starts as a circle with half the button size (minus bottom padding) as
            // its radius and ends with the default corner radius.
            mPanelOutline.setRadius(
                    (int) (NoteApp.getInstance().getResources()
                            .getDimension(R.dimen.floating_action_button_size)
                            - mFakeBtn.getPaddingBottom()) / 2,
                    (int) (NoteApp.getInstance().getResources().getDimension(R.dimen.v11_default_radius)));
            expandPanel();
            Folme.useAt(mFakeBtn).touch().setTouchDown();
        });
    }

    /**
     * Clearing mSaveRecord keeps a later file-name callback from delivering the result or calling
     * dismiss again.
     */
    public void dismiss() {
        collapsePanel();
        stopWaveAnim();
        mSaveRecord = false;
    }

    /**
     * Also undoes the red cancel state set by willCancelRecord. The task is started only when not
     * already recording, so a repeat call only refreshes the UI.
     */
    @Override
    public void prepareRecord() {
        mWaveView.setEnabled(true);
        mTvTint.setText(getString(R.string.audio_create_normal_state));
        mTvTint.setTextColor(getColor(R.color.todo_item_content_text_hint_color));
        ((ImageView) mFakeBtn).setImageResource(R.drawable.action_button_main_voice_normal_light);
        startWaveAnim();
        if (!mIsRecording) {
            mIsRecording = true;
            startRecordTask();
        }
        Folme.useAt(mFakeBtn).touch().touchDown();
    }

    @Override
    public void completeRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            mSaveRecord = true;
            stopRecordTask();
            mTvTint.announceForAccessibility(getString(R.string.new_audio_create_done_talkback_des));
        }
        Folme.useAt(mFakeBtn).touch().touchUp();
    }

    /**
     * Changes only the UI. Recording goes on, and prepareRecord switches the panel back to the
     * normal state.
     */
    @Override
    public void willCancelRecord() {
        mWaveView.setEnabled(false);
        mTvTint.setText(getString(R.string.audio_create_will_cancel_state));
        mTvTint.setTextColor(getColor(R.color.warn_color_red));
        ((ImageView) mFakeBtn).setImageResource(R.drawable.ic_audio_create_close_btn);
        Folme.useAt(mFakeBtn).touch().touchUp();
    }

    /**
     * The callback is told before the task stops. dismiss runs even when nothing was recording, so
     * this also closes an idle panel.
     */
    @Override
    public void cancelRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            mSaveRecord = false;
            if (mStateCallback != null) {
                mStateCallback.onCancelRecord();
            }
            stopRecordTask();
            mTvTint.announceForAccessibility(getString(R.string.new_audio_create_cancel_talkback_des));
        }
        dismiss();
    }

    private void startWaveAnim() {
        mWaveView.startDraw();
    }

    private void stopWaveAnim() {
        mWaveView.stopDraw();
    }

    private void setViewsAlpha(float alpha) {
        mWaveView.setAlpha(alpha);
        mTvTint.setAlpha(alpha);
        mAudioResult.setAlpha(alpha);
    }

    public void setAudioInputListener(AudioInputListener listener) {
        mAudioInputListener = listener;
    }

    /**
     * Example: with file name "a.mp3" the listener receives the audio label for that name followed
     * by the recognized text. An empty name counts as a cancel.
     */
    private void onUpdateAudioResult(String resultText) {
        boolean hasValidResult = !TextUtils.isEmpty(mAudioFileName);
        // Send Speech recognition result to input method target.
        if (mAudioInputListener != null && hasValidResult && this.mSaveRecord) {
            String text = AudioUtils.createAudioLabel(mAudioFileName) + resultText;
            mAudioInputListener.onAppendText(text, mAudioFileName);
        }
        // Report the record result and close the panel once recording was completed.
        if (this.mSaveRecord) {
            if (mStateCallback != null) {
                if (hasValidResult) {
                    mStateCallback.onCompleteRecord();
                } else {
                    mStateCallback.onCancelRecord();
                }
            }
            dismiss();
        }
    }

    /**
     * The task is created once and reused for later recordings. Network listening is registered
     * only when the task does not skip speech recognition, which matches the check in
     * stopRecordTask.
     */
    private void startRecordTask() {
        if (mRecordTask == null) {
            speechRecognitionListener = new SpeechRecognitionImpl(this);
            mRecordTask = new SpeechRecognitionTaskImp(
                    NoteApp.getInstance(),
                    mMp3DirName,
                    speechRecognitionListener);
        }
        startAudioInput();
        // The network state is refreshed before it is read, so the value passed to the task below
        // is current.
        mNetworkCallback.initNetWorkState();
        boolean isNetworkAvailable = mNetworkCallback.isNetWorkAvailable();
        Log.d(TAG, "isNetworkAvailable " + isNetworkAvailable);
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
            if (!isNetworkAvailable) {
                Toast.makeText(NoteApp.getInstance(),
                        getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }

        // On MibrainException no timer is started, and the recording is cancelled again.
        try {
            mRecordTask.setNetWorkValid(isNetworkAvailable);
            mRecordTask.start();
            mIsWarned = false;
            startRecordTimer();
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            // Clears mIsRecording again and closes the panel, so a failed start leaves no
            // recording state behind.
            cancelRecord();
        }
    }

    /**
     * The timer is stopped before shutdown so no tick can call completeRecord on a stopped task.
     * Removing the mask's children takes away the countdown view.
     */
    private void stopRecordTask() {
        if (mRecordTask != null) {
            stopRecordTimer();
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            mIsWarned = false;
            mEditorMaskView.removeAllViews();
        }
        mWaveView.reset();
    }

    /**
     * interval emits 0, 1, 2 … once a second. Ticks are handled on the main thread because the
     * handler changes views.
     */
    private void startRecordTimer() {
        Observable.interval(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept so stopRecordTimer can end this subscription.
                        mRecordTimerTask = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        long interval = aLong * 1000;
                        // Worked trace: tick 290 gives 290 000 ≥ 290 000 and adds the countdown.
                        // Later ticks skip this branch, and tick 300 reaches the limit branch.
                        if (!mIsWarned && interval >= MAX_RECORD_TIME - LAST_WARRING_TIME) {
                            mIsWarned = true;
                            mEditorMaskView.addView(getCountDownView());
                        } else if (interval >= MAX_RECORD_TIME) {
                            mEditorMaskView.removeAllViews();
                            completeRecord();
                        }
                        if (mIsWarned) {
                            // At tick 290: (300 000 − 290 000)/1000 = 10, +1 = 11; at tick 299 it
                            // shows 2.
                            int remain = (int) Math.floor((MAX_RECORD_TIME - interval) / 1000) + 1;
                            mCountDownWarnView.setText(Utils.obtainLocalInteger(remain,
                                    R.plurals.record_last_ten_seconds_reminder));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The null check covers a stop before any timer was started.
     */
    private void stopRecordTimer() {
        if (mRecordTimerTask != null && !mRecordTimerTask.isDisposed()) {
            mRecordTimerTask.dispose();
        }
    }

    /**
     * Starts each recording with an empty insertion range at 0 and an empty mirror. The EditText
     * itself is cleared by reset() in show.
     */
    private void startAudioInput() {
        mStart = 0;
        mEnd = 0;
        mAudioResultSb.setLength(0);
        mAudioResult.setSelection(0, 0);
    }

    /**
     * Both animators are built once and reused by collapsePanel. The 150 ms content fade waits 200
     * ms, so the 350 ms panel expand is under way before the text appears.
     */
    private void expandPanel() {
        mAnimReverse = false;
        if (mExpandAnimator == null) {
            mExpandAnimator = new ValueAnimator().setDuration(350);
            mExpandAnimator.addUpdateListener(mAnimUpdateListener);
            mExpandAnimator.addListener(mPanelAnimListener);
            mExpandAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.95f).setResponse(0.85f));
            mExpandAnimator.setFloatValues(0f, 1f);
        }
        mExpandAnimator.start();
        if (mContentAnimator == null) {
            mContentAnimator = new ValueAnimator().setDuration(150);
            mContentAnimator.addUpdateListener(mContentAnimUpdateListener);
            mContentAnimator.setInterpolator(new EaseManager.SpringInterpolator().setDamping(0.95f).setResponse(0.67f));
            mContentAnimator.setFloatValues(0f, 1f);
        }
        mContentAnimator.setStartDelay(200);
        mContentAnimator.start();
    }

    /**
     * reverse() runs each animator back from its current value to 0. Because mAnimReverse is true,
     * the end listener then hides the panel and root.
     */
    private void collapsePanel() {
        mAnimReverse = true;
        if (mExpandAnimator != null) {
            mExpandAnimator.reverse();
        }
        if (mContentAnimator != null) {
            mContentAnimator.reverse();
        }
    }

    /**
     * onAnimUpdate is called on each expand frame, onShow and onDismiss when an animation ends,
     * and the record methods from completion and cancel paths.
     */
    public interface StateCallback {

        void onAnimUpdate(float progress);

        void onShow();

        void onDismiss();

        void onPrepareRecord();

        /**
         * Record complete and an audio file was saved.
         */
        void onCompleteRecord();

        /**
         * Record cancelled, or complete without a saved audio file.
         */
        void onCancelRecord();

        void onToast(String message);
    }

    /**
     * Holds the panel only through a WeakReference, so the recognition task does not keep it
     * alive. Each callback does nothing once the panel has been collected.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {

        private WeakReference<BaseAudioCreatePanel> iContainerRef;

        private SpeechRecognitionImpl(BaseAudioCreatePanel iContainer) {
            this.iContainerRef = new WeakReference<>(iContainer);
        }

        @Override
        public void onAsrAppendTextResult(String result, boolean isFinal) {
            final BaseAudioCreatePanel iContainer = iContainerRef.get();
            if (iContainer != null) {
                // A non-final result is committed: it replaces the range, then mStart and mEnd
                // both move past it. A final result replaces the range but leaves mStart in place,
                // so the next result overwrites it.
                if (!isFinal) {
                    if (result.equals("。")) {     // Deal with invalid period input
                        // Reads only the committed text before mStart to decide how a lone period
                        // is handled.
                        String preText = iContainer.mAudioResult.getText().subSequence(0, iContainer.mStart).toString();
                        if (preText.length() > 0) {
                            if (preText.endsWith("。")) {
                                return;
                            } else if (preText.endsWith(",")) { // A trailing "," is replaced by the period
                                // Moving mStart back one places the comma inside the replaced
                                // range. For example, committed "ok," followed by "。" becomes
                                // "ok。".
                                iContainer.mStart--;
                            }
                        }
                    }
                    iContainer.mAudioResult.getText().replace(iContainer.mStart, iContainer.mEnd, result);
                    iContainer.mStart += result.length();
                    iContainer.mEnd = iContainer.mStart;
                } else {
                    iContainer.mAudioResult.getText().replace(iContainer.mStart, iContainer.mEnd, result);
                    iContainer.mEnd = iContainer.mStart + result.length();
                }
                // The mirror is rebuilt from the whole EditText, including the text in the pending
                // range.
                iContainer.mAudioResultSb.delete(0, iContainer.mAudioResultSb.length());
                iContainer.mAudioResultSb.append(iContainer.mAudioResult.getText().toString());
            }
        }

        @Override
        public void onAsrSaveAudioFileName(String fileName) {
            final BaseAudioCreatePanel iContainer = iContainerRef.get();
            if (iContainer != null) {
                iContainer.mAudioFileName = fileName;
                iContainer.onUpdateAudioResult(iContainer.mAudioResultSb.toString());
            }
        }

        @Override
        public void onAsrMaxAmplitudeUpdate(short amplitude) {
            final BaseAudioCreatePanel iContainer = iContainerRef.get();
            if (iContainer != null) {
                // Each amplitude report adds a volume sample to the wave view.
                iContainer.mWaveView.addVolumes(amplitude);
            }
        }
    }

    /**
     * Builds a new TextView on each call and keeps it in mCountDownWarnView for the timer to
     * update. Its top margin is half the panel's visible height.
     */
    private View getCountDownView() {
        mCountDownWarnView = new TextView(NoteApp.getInstance());
        LinearLayout.LayoutParams
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rect rect = new Rect();
        mPanel.getLocalVisibleRect(rect);
        params.topMargin = (rect.bottom - rect.top) / 2;
        mCountDownWarnView.setLayoutParams(params);
        mCountDownWarnView.setBackground(getDrawable(R.drawable.countdown_view_backgound));
        mCountDownWarnView.setTextColor(getColor(R.color.countdown_view_text_color));
        mCountDownWarnView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, NoteApp.getInstance().getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownWarnView;
    }

    /**
     * Registration and removal are paired through the same skip check in start and stop. Both do
     * nothing when no connectivity service was returned.
     */
    private void registerNetWorkListener() {
        if (mConnMgr != null) {
            mConnMgr.registerNetworkCallback(mRequest, mNetworkCallback);
        }
    }

    private void unRegisterNetWorkListener() {
        if (mConnMgr != null) {
            mConnMgr.unregisterNetworkCallback(mNetworkCallback);
        }
    }

    /**
     * Follows connectivity changes during a recording: the engine starts when a network appears
     * and stops, with a toast, when it is lost. Both do nothing before a task exists.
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
                Toast.makeText(NoteApp.getInstance(),
                        getString(R.string.audio_toast_network_is_not_available),
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Must stay declared after mNetworkCall, because field initializers run in text order and an
     * earlier position would pass null here.
     */
    NetworkCallbackImpl mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);

    /**
     * A request built with the builder's defaults; it is used only for callback registration.
     */
    NetworkRequest mRequest = new NetworkRequest
            .Builder()
            .build();

    ConnectivityManager mConnMgr =
            (ConnectivityManager) (NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE));

    /**
     * Resources are read from the application instance, not from mContext.
     */
    @NonNull
    private String getString(@StringRes int res) {
        return NoteApp.getInstance().getResources().getString(res);
    }

    private int getColor(@ColorRes int res) {
        // A null theme resolves the color without any theme attributes.
        return NoteApp.getInstance().getResources().getColor(res, null);
    }

    private Drawable getDrawable(@DrawableRes int res) {
        return NoteApp.getInstance().getResources().getDrawable(res, null);
    }
}
