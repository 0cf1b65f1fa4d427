package com.miui.todo.feature.todoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.record.AudioInputListener;
import com.miui.common.record.SpeechRecognitionListener;
import com.miui.common.record.SpeechRecognitionTask;
import com.miui.common.record.SpeechRecognitionTaskImp;
import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.NetworkCallbackImpl;
import com.miui.common.tool.UIUtils;
import com.miui.common.view.RecordingWaveView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditAdapterListener;
import com.miui.todo.feature.todolist.SubTodoEditListener;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.EditRootLayout;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miui.os.Build;

public class LegacyTodoEditController {
    private static final String TAG = "TodoEditController";
    /**
     * Kept alongside mContext because the window flags and the navigation bar height need the
     * Activity itself.
     */
    private Activity mActivity;

    /**
     * The same object as mActivity, typed as Context for resource and string lookups.
     */
    private Context mContext;
    private View mRootView;
    /**
     * Set to true only by show(); isShow() reports it.
     */
    private boolean mIsShow;
    private boolean mIsNew;
    private boolean mIsSubMode;
    /**
     * Records whether the ten-second countdown bubble has already been added for the current
     * recording, so onAudioTimerTick adds it at most once.
     */
    private boolean mIsWarned;

    // data
    private TodoBaseEntity mTodoData;
    /**
     * Created by initSubTodoContent or createSubTodoFromTodo. mSubTodoTitleWatcher, the send
     * button rule and changeEditMode(false) read it, so they depend on one of those having run
     * first.
     */
    private SubModeImpl mSubTodoData;
    /**
     * Set by setAudioMode. It selects the recording path in show, onPause, onResume, onBackPressed
     * and exitDialog.
     */
    private boolean mUseAudio;
    /**
     * mStart and mEnd bound the part of mAudioResultView's text that the next recognition result
     * replaces. When the two are equal, the next result is inserted at mStart.
     */
    private int mStart;
    private int mEnd;

    // view
    private EditRootLayout mEditRootLayout;
    /**
     * The host's click callback. Several paths set it to null after forwarding a mask click, so a
     * dismissal reaches the host once. Views that were given the reference at init time keep it
     * anyway.
     */
    private View.OnClickListener mViewClickListener;
    private TodoEditListener mTodoEditListener;
    private AudioInputListener mAudioInputListener = null;
    /**
     * Created together with mRecordTask and reused by later recordings.
     */
    private SpeechRecognitionImpl speechRecognitionListener;
    private ValueAnimator mSubTodoEditorLayoutAnimator;
    /**
     * Updated by onKeyboardVisibleChanged. close and the custom-reminder click read it to decide
     * whether to wait for the keyboard to go away.
     */
    private boolean mIsKeyboardVisible = false;

    /**
     * 300 s, or 300000 ms, is the length of the recording countdown timer.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300); // 5min
    /**
     * 10000 ms. When the remaining recording time falls to this value or below, the countdown
     * bubble appears.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10); // 10s

    protected View mLastFocusedViewForSoftInput;
    private View mEditGroup;
    private TodoEditTitleContainerView mTodoEditContainer;
    private RecordingWaveView mAudioWaveView;
    private TextView mTagRemindToday;
    private TextView mTagRemindTomorrow;
    private TextView mTagRemindCustom;
    private ImageView mIvRemindCustom;
    private View mTagRemindCustomGroup;
    private View mTagRemindCustomDivider;
    private ImageView mTagRemindCustomCancel;

    private RecyclerView mRvTodoSubList;
    private SubTodoEditAdapter mSubTodoEditAdapter;
    private View mPlaceHolder;
    private EditText mTitleEditText;
    private TextView mBtnTodoEditCreate;
    private TodoRichEditor mTodoTextEdit;
    protected View mTodoTextCheckGroup;
    private LinearLayout mEditorMaskView;
    private View mTodoEditorGroup;
    private EditText mAudioResultView;
    private View mRecordBtn;
    private ViewGroup mAudioToolBar;
    private TextView mCountDownWarnView;

    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        private static final long MX_STATUS_CHECK_DURATION = 10 * 1000;

        // lastCheckTime is moved forward only when more than MX_STATUS_CHECK_DURATION, 10000 ms,
        // has passed since it was last set.
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String charSequence = s.toString();
            // Example: pasting 2050 characters shows the toast, cuts the text to its first 2000
            // and puts the cursor at min(2000, old selection end). The setText call runs this
            // watcher again with exactly 2000 characters, which takes the else branch and reports
            // the change.
            if (!TextUtils.isEmpty(charSequence) && charSequence.length() > 2000) { // max text length
                Toast.makeText(mContext, TodoUtils.getString(R.string.exceed_todo_text_limitation), Toast.LENGTH_LONG).show();
                charSequence = charSequence.substring(0, 2000);
                int selectionEnd = Math.min(2000, mTodoTextEdit.getSelectionEnd());
                mTodoTextEdit.setText(charSequence);
                mTodoTextEdit.setSelection(selectionEnd, selectionEnd);
            } else {
                notifyTodoContentChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sets hasEnter if any character in the text is a newline, wherever it sits.
            boolean hasEnter = false;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    hasEnter = true;
                }
            }
            if (hasEnter && !LiteUtils.isNewLite()) {

                if (mTodoData != null && mTodoData.getInputType() == 1) { // voice input
                    if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                } else {
                    // When the whole text is a single newline, the editor is emptied and no list
                    // is created. The emptied text re-enters this watcher and takes the
                    // non-newline branch.
                    if (s.length() == 1) {
                        mTodoTextEdit.setText("");
                        notifyTodoContentChanged();
                    } else {
                        if (mTodoData == null || (mTodoData.getInputType() != 1)) {
                            changeEditMode(true);
                        }
                    }
                }
                // Returning here skips the hint update below, which runs only for text without a
                // newline.
                return;
            } else {
                // check if contain audio label
                if (mTodoData != null && mTodoData.getInputType() == 1) {
                    if (!AudioUtils.hasAudioLabel(s.toString())) {
                        // no audio label left, fall back to text input
                        mTodoData.setAudioFileName(null);
                        mTodoData.setInputType(0);
                        mTodoTextCheckGroup.setVisibility(View.VISIBLE);
                        mTodoTextEdit.clearRichTextData();
                    }
                }

                if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();
            }

            // The hint shows only while the editor is empty, and an empty hint hides it as soon as
            // text exists.
            if(TextUtils.isEmpty(s)) {
                if (LiteUtils.isNewLite() || LiteUtils.isNewLite()) {
                    // no need for lite, hint show in edittext layout
                } else {
                    mTodoTextEdit.setHint(mIsSubMode ? NoteApp.getInstance().getString(R.string.todo_list) : NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
                }
            } else {
                mTodoTextEdit.setHint("");
            }
        }
    };

    /**
     * Used in sub mode, where the editor holds the list title. It copies the title into
     * mSubTodoData and sends the whole serialized list content to the host. It is attached only by
     * addTitleMonitor, after mSubTodoData exists.
     */
    protected final TextWatcher mSubTodoTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = s.toString();
            // A null or empty title is stored as "", so the model never holds a null title.
            if (TextUtils.isEmpty(title)) {
                title = "";
            }

            mSubTodoData.setTitle(title);
            notifySubTodoContentChanged(mSubTodoData.getContent());
        }
    };

    /**
     * Enables the send button only while the plain-mode text is non-empty. In sub mode it leaves
     * the button as initSubTodoContent or changeEditMode set it.
     */
    protected final ExternalTextWatcher mRichEditorWatcher = new ExternalTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void afterCheckBoxChanged() {
        }

        @Override
        public void afterTextActuallyChanged(Editable s) {
            if (isInTodoEditMode()) {
                if (TextUtils.isEmpty(s)) {
                    mBtnTodoEditCreate.setEnabled(false);
                } else {
                    if (!mBtnTodoEditCreate.isEnabled()) {
                        mBtnTodoEditCreate.setEnabled(true);
                    }
                }
            }
        }
    };

    /**
     * Created lazily by startRecordTask and set back to null by stopRecordTask, so each recording
     * gets a fresh 300 s timer.
     */
    private CountDownTimer mAudioRecordTimer = null;

    /**
     * Filled in by onAsrSaveAudioFileName and used to build the audio label passed to the
     * AudioInputListener.
     */
    private String mAudioFileName = null;
    /**
     * Mirrors the transcript view's full text after every recognition result, so the text can be
     * delivered when the file name arrives.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();

    /**
     * While true, the pre-draw listener lets every frame draw without its layout corrections.
     * onKeyboardAnimEnd clears it and requests a new layout.
     */
    private boolean mIsKeyboardAnimStart = false;

    /**
     * The root starts fully transparent, and show() fades it in. The click callback is stored
     * before initEditView because initEditView hands mViewClickListener to several views at that
     * moment.
     */
    public LegacyTodoEditController(Activity activity, View rootView, View.OnClickListener clickCallback, TodoEditListener todoEditListener, boolean isNewTodo) {
        mContext = activity;
        mActivity = activity;

        mRootView = rootView;
        mRootView.setAlpha(0f);
        mViewClickListener = clickCallback;
        mTodoEditListener = todoEditListener;
        mIsNew = isNewTodo;

        initEditView(mRootView);

    }


    /**
     * In audio mode it consumes the back press: it forwards one mask click to the host, drops the
     * callback and stops recording. Otherwise it returns false so the caller handles back itself.
     */
    public boolean onBackPressed() {
        if (mUseAudio) {
            View.OnClickListener listener = mViewClickListener;
            if (listener != null) {
                listener.onClick(mEditorMaskView);
                mViewClickListener = null;
            }

            stopRecordTask();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pausing stops an active recording, or in typing mode stops any media the rich editor is
     * playing.
     */
    public void onPause() {
        if (mUseAudio) {
            stopRecordTask();
        } else {
            mTodoTextEdit.stopMediaPlayerIfNeed();
        }
    }

    public void onResume() {
        if (!mUseAudio) {
            if (isInTodoEditMode()) {
                showSoftInputOnTodoEditMode(200);
            } else {
                showSoftInputOnSubTodoEditMode(0);
            }
        }
    }

    public void show(final View v) {
        mIsShow = true;
        initContent(mTodoData);
        if (mUseAudio) {
            mAudioToolBar.setVisibility(View.VISIBLE);
            // The live transcript shows only on non-global builds where the Xiaoai preference is
            // allowed. Recording starts either way.
            if (!Build.IS_GLOBAL_BUILD && PreferenceUtils.getAllowXiaoai(mContext)) {
                mAudioResultView.setVisibility(View.VISIBLE);
            } else {
                mAudioResultView.setVisibility(View.GONE);
            }
            // The typing panel is hidden while recording, and both editors lose focus so no
            // keyboard rises over the recorder.
            mEditGroup.setVisibility(View.GONE);
            mRootView.animate().alpha(1f).setStartDelay(0).start();

            mAudioResultView.clearFocus();
            mTodoTextEdit.clearFocus();
            startRecordTask();
        } else { // mode: normal todo
            mRootView.animate().alpha(1f).start();

            // Typing mode clears any keep-screen-on flag that recording may have left.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (isInTodoEditMode()) { // mode: plain text
                // The editor is made focusable again before focus is requested, since
                // updateRemindCustomTag and other paths toggle focusability.
                mTodoTextEdit.setFocusable(true);
                mTodoTextEdit.setFocusableInTouchMode(true);
                showSoftInputOnTodoEditMode(200);
            } else { // mode: sub todo
                showSoftInputOnSubTodoEditMode(200);
            }
        }
    }

    /**
     * hide and reshow only animate the edit panel's alpha between 0 and 1. They do not change
     * visibility or layout.
     */
    public void hide() {
        mEditRootLayout.animate().alpha(0f);
    }
    public void reshow() {
        mEditRootLayout.animate().alpha(1f);
    }

    public void close() {
        // With the keyboard up, dismiss waits 100 ms after the hide request. Otherwise it is
        // posted with no delay.
        long delay = mIsKeyboardVisible ? 100 : 0;
        TodoUtils.hideSoftInput(getKeyboardRequestView());
        // Both watchers are removed first, so clearing focus and tearing the panel down send no
        // content changes to the host.
        mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        mTodoTextEdit.removeTextChangedListener(mSubTodoTitleWatcher);
        mTodoTextEdit.clearFocus();
        mTodoTextEdit.stopMediaPlayerIfNeed();
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    public boolean isShow() {
        return mIsShow;
    }


    /**
     * All keyboard show and hide requests go through the root view.
     */
    private View getKeyboardRequestView() {
        return mRootView;
    }

    /**
     * Ends the current mode: a recording is stopped, and otherwise the panel is dismissed.
     */
    private void exitDialog() {
        if (mUseAudio) {
            stopRecordTask();
        } else {
            dismiss();
        }
    }

    void showSoftInput() {
        if (isInTodoEditMode()) {
            mTodoTextEdit.setFocusable(true);
            mTodoTextEdit.setFocusableInTouchMode(true);
            showSoftInputOnTodoEditMode(200);
        } else {
            showSoftInputOnSubTodoEditMode(200);
        }
    }

    public void hideSoftInput() {
        mTodoTextEdit.clearFocus();
        TodoUtils.hideSoftInput(getKeyboardRequestView());
    }

    private boolean isInTodoEditMode() {
        return !mIsSubMode;
    }

    public void onKeyboardVisibleChanged(boolean visible) {
        mIsKeyboardVisible = visible;
    }

    /**
     * Focus is requested at once and the keyboard is asked for only after the delay, so the editor
     * already holds focus when the keyboard opens.
     */
    private void showSoftInputOnTodoEditMode(long delay) {
        Log.i(TAG, "showSoftInputOnTodoEditMode delay = " + delay);
        mTodoTextEdit.requestFocus();
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                TodoUtils.showSoftInput(getKeyboardRequestView());
            }
        }, delay);
    }

    /**
     * Posted so the RecyclerView has laid out its rows. It focuses the EditText of the last
     * visible row with the cursor at its end. If the list has no child views yet, nothing is
     * focused and no keyboard is shown.
     */
    private void showSoftInputOnSubTodoEditMode(long delay) {
        Log.i(TAG, "showSoftInputOnSubTodoEditMode delay = " + delay);
        mRvTodoSubList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRvTodoSubList.getChildCount() > 0) {
                    View lastChildInList = mRvTodoSubList.getChildAt(mRvTodoSubList.getChildCount() - 1);
                    if (lastChildInList != null) {
                        // Each row layout is expected to contain an EditText with id editor, and
                        // the cast fails otherwise.
                        EditText editor = (EditText) lastChildInList.findViewById(R.id.editor);
                        editor.setFocusable(true);
                        editor.setFocusableInTouchMode(true);
                        editor.requestFocus();
                        editor.setSelection(editor.getText().length());
                        TodoUtils.showSoftInput(getKeyboardRequestView());
                    }
                }
            }
        }, delay);
    }

    void setAudioInputListener(AudioInputListener listener) {
        mAudioInputListener = listener;
    }

    /**
     * Looks up and wires all panel views. initTodoEditorGroup must run before
     * initSubTodoEditorGroup, because the latter reads mTodoEditorGroup and mTodoTextEdit.
     */
    private void initEditView(View popupView) {
        ViewTreeObserver viewTreeObserver = popupView.getViewTreeObserver();
        viewTreeObserver.addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Log.d(TAG, " onScrollChanged");
            }
        });
        popupView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        // popupView is mRootView here, so this listener is replaced further down by the one that
        // forwards a mask click once.
        popupView.setOnClickListener(mViewClickListener);
        mEditRootLayout = (EditRootLayout) popupView.findViewById(R.id.edit_panel);
        // An empty click listener makes the edit panel consume taps, so taps inside it never reach
        // the root's dismiss handling.
        mEditRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mEditRootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            Rect rect = new Rect();

            @Override
            public boolean onPreDraw() {
                if (mIsKeyboardAnimStart) {
                    return true;
                }
                mEditRootLayout.getLocalVisibleRect(rect);
                if (rect.top > 0) {
                    mRootView.setPadding(mRootView.getPaddingLeft(), mEditRootLayout.getTop() + rect.top, mRootView.getPaddingRight(), mRootView.getPaddingBottom());
                    return false;
                }

                mRvTodoSubList.getLocalVisibleRect(rect);
                int canUseHeight = rect.height();
                // Example: a list 400 px tall with only 250 px visible gets height 250. The
                // running height animation is cancelled so it cannot set 400 again.
                if (mRvTodoSubList.getHeight() > canUseHeight) {
                    // shrink the sub todo list to its visible height
                    if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
                        mSubTodoEditorLayoutAnimator.cancel();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
                    params.height = canUseHeight;
                    mRvTodoSubList.setLayoutParams(params);
                    return false;
                }
                return true;
            }
        });
        // In full-screen gesture mode the panel gets bottom padding equal to the navigation bar
        // height, so its content stays above that bar.
        if (UIUtils.isInFullWindowGestureMode(mContext)) {
            mEditRootLayout.setPadding(mEditRootLayout.getPaddingLeft(), mEditRootLayout.getPaddingTop(), mEditRootLayout.getPaddingRight(), UIUtils.getRealNavigationBarHeight(mActivity));
        }
        mEditRootLayout.setKeyEventPreImeListener(new EditRootLayout.OnKeyEventPreImeListener() {
            @Override
            public boolean onKeyEventPreIme(KeyEvent event) {
                // The back key is caught before the keyboard handles it, in every mode. The host
                // gets one mask click, and stopRecordTask runs even when nothing is recording,
                // since its null checks cover that case.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    View.OnClickListener listener = mViewClickListener;
                    if (listener != null) {
                        listener.onClick(mEditorMaskView);
                        mViewClickListener = null;
                    }

                    stopRecordTask();
                    return true;
                } else {
                    return false;
                }
            }
        });

        mEditGroup = popupView.findViewById(R.id.bottom_editor_panel);
        mBtnTodoEditCreate = (TextView) popupView.findViewById(R.id.send_button);
        DisplayUtils.setMiuiMediumTypeFace(mBtnTodoEditCreate);
        mBtnTodoEditCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new list whose items are all finished, for example 3 finished and 0
                // unfinished, shows a tip instead of being sent. mSubTodoData is non-null here
                // because mIsSubMode is only set where it is created.
                if (mIsNew && mIsSubMode && mSubTodoData.getUnFinishSubTodoSize() == 0 && mSubTodoData.getFinishSubTodoSize() > 0) {
                    Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if(mViewClickListener != null) {
                        mViewClickListener.onClick(v);
                    }
                }
            }
        });
        mTagRemindToday = (TextView) popupView.findViewById(R.id.tv_tag_today);
        // The today, tomorrow and cancel views receive the listener reference as it is now, so
        // later setting mViewClickListener to null does not detach them.
        mTagRemindToday.setOnClickListener(mViewClickListener);
        mTagRemindTomorrow = (TextView) popupView.findViewById(R.id.tv_tag_tomorrow);
        mTagRemindTomorrow.setOnClickListener(mViewClickListener);
        mTagRemindCustom = (TextView) popupView.findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiMediumTypeFace(mTagRemindCustom);
        mTagRemindCustomGroup = popupView.findViewById(R.id.group_tag_custom);
        mIvRemindCustom = (ImageView) popupView.findViewById(R.id.iv_tag_custom);

        // Selected marks a set reminder and activated marks an expired one, as initRemindTime and
        // updateRemindCustomTag use them. Both start off.
        mTagRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setSelected(false);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustomGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // If the keyboard is open, it is hidden first and the click is forwarded 250 ms
                // later. Otherwise the click is forwarded on the next post.
                long delay = 0;
                if (mIsKeyboardVisible) {
                    hideSoftInput();
                    delay = 250;
                }
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is read again when the delayed task runs, because it may
                        // have been set to null in the meantime.
                        if (mViewClickListener != null) {
                            mViewClickListener.onClick(v);
                        }
                    }
                }, delay);
            }
        });
        mTagRemindCustomDivider = popupView.findViewById(R.id.v_tag_divider);
        mTagRemindCustomCancel = (ImageView) popupView.findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mViewClickListener);

        mAudioToolBar = (ViewGroup) popupView.findViewById(R.id.audio_create_panel);
        mEditorMaskView = (LinearLayout) popupView.findViewById(R.id.todo_edit_mask);
        // The mask forwards its clicks to the host and also holds the countdown bubble that
        // onAudioTimerTick adds.
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorMaskView.setOnClickListener(mViewClickListener);
        // A tap on the root is reported to the host as one mask click, then the callback is
        // dropped so repeated taps send nothing.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View.OnClickListener listener = mViewClickListener;
                if (listener != null) {
                    listener.onClick(mEditorMaskView);
                    mViewClickListener = null;
                }
            }
        });
        mAudioWaveView = (RecordingWaveView) popupView.findViewById(R.id.record_wave);
        mAudioResultView = (EditText) popupView.findViewById(R.id.audio_content);
        mRecordBtn = popupView.findViewById(R.id.record);
        // Tapping the record button ends the recording early, the same way the timer running out
        // does.
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAudioTimerFinish();
            }
        });
        mPlaceHolder = popupView.findViewById(R.id.v_placeholder);

        // The transcript view only displays recognized text and can never take focus or the
        // keyboard.
        mAudioResultView.clearFocus();
        mAudioResultView.setFocusable(false);
        mAudioResultView.setFocusableInTouchMode(false);

        initTodoEditorGroup(popupView);
        initSubTodoEditorGroup();
    }

    /**
     * Binds the rich editor to its scroll view, styles it and hides its cursor until the first tap
     * or until content is loaded. The cursor colour is set twice, and the default colours set last
     * stay in effect.
     */
    private void initTodoEditorGroup(View popupView) {
        mTodoEditorGroup = popupView.findViewById(R.id.todo_editor);
        mTodoTextEdit = (TodoRichEditor) popupView.findViewById(R.id.rich_editor);
        mTodoTextEdit.setScrollView((RichEditScrollView) popupView.findViewById(R.id.editor_scroll_view));
        mTodoEditContainer = (TodoEditTitleContainerView) popupView.findViewById(R.id.todo_editor_container);
        mTodoTextCheckGroup = popupView.findViewById(R.id.normal_todo_check_group);
        CompatUtils.invokeCursorColor(mTodoTextEdit, mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_color),
                mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_handle_color));
        DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);
        mTodoTextEdit.setHighlightColor(mContext.getResources().getColor(R.color.theme_light_high_light_color));
        mTodoTextEdit.setExternalTextWatcher(mRichEditorWatcher);
        mTodoTextEdit.setCursorVisible(false);
        mTodoTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap only reveals the cursor, and taps after that do nothing extra.
                if (v instanceof EditText
                        && !((EditText) v).isCursorVisible()) {
                    ((EditText) v).setCursorVisible(true);
                }
            }
        });
        mTodoTextEdit.clearFocus();
        CompatUtils.invokeCursorColor(mTodoTextEdit, mContext.getResources().getColor(R.color.theme_default_cursor_color),
                mContext.getResources().getColor(R.color.theme_default_cursor_handle_color));
    }


    private void initSubTodoEditorGroup() {
        mRvTodoSubList = (RecyclerView) mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new LinearLayoutManager(mContext));
        mTitleEditText = mTodoTextEdit;

        // sub todo list
        mSubTodoEditAdapter = new SubTodoEditAdapter(mContext, false);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mSubTodoEditAdapter.setHasStableIds(true);
        mSubTodoEditAdapter.setSubTodoEditListener(mSubTodoEditListener);
    }

    private void initContent(TodoBaseEntity todoEntity) {
        if (todoEntity != null) {
            if (todoEntity.getListType() == 0) {
                initTodoContent(todoEntity);
            } else if (todoEntity.getListType() == 1) {
                initSubTodoContent(todoEntity);
            }
            boolean isChecked = ((TodoEntity) todoEntity).getIsFinish() == 1;
            CheckBox cb_subtodo = (CheckBox) mTodoTextCheckGroup.findViewById(R.id.cb_subtodo);
            cb_subtodo.setChecked(isChecked);
        } else {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            if (!LiteUtils.isNewLite()) {
                mTodoTextEdit.setHint(mContext.getString(R.string.todo_list_edit_text_hint));
            }
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
    }

    /**
     * The text is loaded before the watcher is attached, so loading does not count as an edit.
     * Then, 50 ms later, the cursor moves to the end of the text and becomes visible.
     */
    private void initTodoContent(TodoBaseEntity todoEntity) {
        mIsSubMode = false;
        mTodoTextEdit.updateContent(todoEntity.getContent(), null);
        mBtnTodoEditCreate.setEnabled(true);
        mTodoTextEdit.setMinLines(1);
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        if (!LiteUtils.isNewLite() && TextUtils.isEmpty(todoEntity.getContent())) {
            mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        }
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTodoTextEdit.setSelection(mTodoTextEdit.getText().toString().length(), mTodoTextEdit.getText().toString().length());
                mTodoTextEdit.setCursorVisible(true);
            }
        }, 50);
        if (todoEntity.getInputType() != 1) {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
        } else {
            mTodoTextCheckGroup.setVisibility(View.GONE);
        }
        initRemindTime(todoEntity);
    }

    /**
     * Builds the list model from the stored content and binds it to the reused adapter.
     * setEditIndex receives the item count, for example 3 for a three-item list. addTitleMonitor
     * then swaps the plain watcher for the title watcher.
     */
    private void initSubTodoContent(TodoBaseEntity todoEntity) {
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);
        mSubTodoData = new SubModeImpl(todoEntity.getContent());
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize());
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        changeEditorContainerHeight(true);
        addTitleMonitor();
        initRemindTime(todoEntity);
    }

    /**
     * Sub mode limits the title container to three editor line heights, for example 3 × 54 px =
     * 162 px. Plain mode passes -1 instead.
     */
    private void changeEditorContainerHeight(boolean isSubMode) {
        if (isSubMode) {
            mTodoEditContainer.setMaxHeight(mTodoTextEdit.getLineHeight() * 3);
        } else {
            mTodoEditContainer.setMaxHeight(-1);
        }
    }

    /**
     * Type 0 selects no tag. Types 1 and 2 show the custom tag with its formatted time, divider
     * and cancel button. Other types pick today, tomorrow or custom by the date of remindTime. An
     * expired time turns selected off and activated on, and the icon shows a repeat form when the
     * repeat type is above zero.
     */
    private void initRemindTime(TodoBaseEntity todoEntity) {
        long remindTime = todoEntity.getRemindTime();
        int remindType = todoEntity.getRemindType();
        int remindRepeatType = todoEntity.getRemindRepeatType();
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (remindType != 0) {
            if (todoEntity.getRemindType() == 2
                    || todoEntity.getRemindType() == 1) {
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);

                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            } else if (CalenderUtils.isToday(remindTime)) {
                mTagRemindToday.setSelected(true);
            } else if (CalenderUtils.isTomorrow(remindTime)) {
                mTagRemindTomorrow.setSelected(true);
            } else {
                mTagRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
            }
            if (CalenderUtils.isTimeExpired(todoEntity.getRemindTime())) {
                mTagRemindCustom.setSelected(false);
                mIvRemindCustom.setSelected(false);
                mTagRemindCustom.setActivated(true);
                mIvRemindCustom.setActivated(true);
            }
        }
        if (remindRepeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
    }

    private void createSubTodoFromTodo(String todoContent) {
        String[] contentArray = CharUtils.getStringArrayByChar(todoContent, '\n');
        mSubTodoData = new SubModeImpl("");
        for (int i = 0; i < contentArray.length; ++i) {
            mSubTodoData.add(new SubTodoEntity(i, contentArray[i], false));
        }
        // A single piece gets an empty item appended at index 1, and editing targets that new
        // item, since getSubTodoSize() - 1 = 1.
        if (contentArray.length == 1) {
            mSubTodoData.add(new SubTodoEntity(contentArray.length, "", false));
        }

        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        if (contentArray.length > 1) {
            mSubTodoEditAdapter.setSplitDataIndex(contentArray.length - 1);
        } else {
            mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize() - 1);
        }
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }

    /**
     * true converts the plain text into a list once and does nothing if already in sub mode. false
     * merges back, with the list title as the plain text. Both paths then notify the host, first
     * the type and then the content, and animate the list height toward its new target.
     */
    private void changeEditMode(boolean isMultiline) {
        if (isMultiline) { // first time paragraph.
            // change to SubTodoEdit Mode
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            mTodoTextCheckGroup.setVisibility(View.GONE);

            // The plain watcher is removed before the text is read and cleared, so clearing it is
            // not taken as an edit that would trigger this conversion again.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            String sourceContent = mTodoTextEdit.getText().toString();

            mTitleEditText.setText(null);
            mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
            createSubTodoFromTodo(sourceContent);
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
        } else {
            // change back to normal todo edit mode
            mIsSubMode = false;
            String content = mSubTodoData.getTitle();
            if (content == null) {
                content = "";
            }

            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            mTodoTextEdit.removeTextChangedListener(mSubTodoTitleWatcher);

            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.setText(content);
            if (!LiteUtils.isNewLite() && TextUtils.isEmpty(mTodoTextEdit.getText())) {
                mTodoTextEdit.setHint(mContext.getString(R.string.todo_list_edit_text_hint));
            }
            // -1 means no merge cursor was recorded, so the cursor goes to the end. Any other
            // value is used once and then reset to -1.
            if (mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo() == -1) {
                mTodoTextEdit.setSelection(content.length());
            } else {
                mTodoTextEdit.setSelection(mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo());
                mSubTodoEditAdapter.getBindContext().setCursorIndexOnMergeToNormalTodo(-1);
            }
            mTodoTextEdit.requestFocus();
            TodoUtils.showSoftInput(mTodoTextEdit);
            // The plain watcher is attached again only after setText, so the merge itself reports
            // no typed change.
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }

        changeEditorContainerHeight(isMultiline);
        // 1. update todo list type immediately.
        notifyTodoListTypeChanged(isMultiline ? 1 : 0);
        // 2. update sub todo content immediately.
        notifySubTodoContentChanged(isMultiline ? mSubTodoData.getContent() : mTodoTextEdit.getText().toString());

        // The old animation is cancelled so only the new animator writes the list height.
        if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
            mSubTodoEditorLayoutAnimator.cancel();
        }
        mSubTodoEditorLayoutAnimator = createSubTodoEditorAnim(isMultiline);
        mSubTodoEditorLayoutAnimator.start();
    }

    private ValueAnimator createSubTodoEditorAnim(boolean isMultiline) {
        // Example: top padding 12 px, 40 dp giving 120 px and 3 items make a target of 12 + 360 =
        // 372 px. Leaving sub mode targets 0 and collapses the list.
        int anim_height = isMultiline ? (mRvTodoSubList.getPaddingTop() + UIUtils.dip2px(mContext, 40) * mSubTodoData.getSubTodoSize()) : 0;
        return createSubTodoEditorChanged(anim_height);
    }

    /**
     * Recomputes the same target height after the item count changes and animates to it. With no
     * list model it does nothing.
     */
    private void updateSubTodoEditorOnDataChanged() {
        if (mSubTodoData != null) {
            // finally, update subtodoeditor.
            int anim_height = mRvTodoSubList.getPaddingTop() + UIUtils.dip2px(mContext, 40) * mSubTodoData.getSubTodoSize();
            if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
                mSubTodoEditorLayoutAnimator.cancel();
            }
            mSubTodoEditorLayoutAnimator = createSubTodoEditorChanged(anim_height);
            mSubTodoEditorLayoutAnimator.start();
        }
    }

    private ValueAnimator createSubTodoEditorChanged(int templateHeight) {
        // Animates from the list's current height to the target over 100 ms, writing the height
        // into the LinearLayout params every frame. Values below zero are clamped to 0.
        ValueAnimator animator = ValueAnimator.ofInt(mRvTodoSubList.getHeight(), templateHeight);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int layout_height = (int) animation.getAnimatedValue();
                layout_height = Math.max(0, layout_height);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
                params.height = layout_height;
                mRvTodoSubList.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        return animator;
    }


    void setContentData(TodoBaseEntity todoEntity) {
        mTodoData = todoEntity;
    }

    void setAudioMode(boolean audioMode) {
        mUseAudio = audioMode;
    }

    /**
     * Selecting today clears tomorrow and custom. Deselecting changes only the today tag.
     */
    void updateRemindTodayTag(boolean selected) {
        mTagRemindToday.setSelected(selected);
        if (selected) {
            mTagRemindTomorrow.setSelected(false);
            mTagRemindCustom.setSelected(false);
        }
    }

    void updateRemindTomorrowTag(boolean selected) {
        mTagRemindTomorrow.setSelected(selected);
        if (selected) {
            mTagRemindToday.setSelected(false);
            mTagRemindCustom.setSelected(false);
        }
    }

    /**
     * The tag text is formatted as reminder type 2 from the config time, and the default label is
     * used when the config is null or gives empty text. A time counts as expired only while the
     * tag is selected. Selecting clears the other tags and shows the divider and cancel button,
     * and an expired time gets the activated style instead of the selected one.
     */
    void updateRemindCustomTag(boolean selected, RemindTimeConfig remindTimeConfig) {
        String tagText = null;
        boolean isExpired = false;
        if (remindTimeConfig != null) {
            tagText = CalenderUtils.getScheduleTimeString(2, remindTimeConfig.remindTime);
            isExpired = selected && CalenderUtils.isTimeExpired(remindTimeConfig.remindTime);
        }
        if (!TextUtils.isEmpty(tagText)) {
            mTagRemindCustom.setText(tagText);
        } else {
            mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));
        }
        mTagRemindCustom.setSelected(selected);

        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (selected) {
            mTagRemindToday.setSelected(false);
            mTagRemindTomorrow.setSelected(false);
            mTagRemindCustom.setSelected(true);
            mIvRemindCustom.setSelected(true);
            mTagRemindCustomDivider.setVisibility(View.VISIBLE);
            mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            if (isExpired) {
                mTagRemindCustom.setSelected(false);
                mIvRemindCustom.setSelected(false);
                mTagRemindCustom.setActivated(true);
                mIvRemindCustom.setActivated(true);
            } else {
                mTagRemindCustom.setSelected(selected);
                mIvRemindCustom.setSelected(selected);
                mTagRemindCustom.setActivated(false);
                mIvRemindCustom.setActivated(false);
            }
        } else {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustomDivider.setVisibility(View.GONE);
            mTagRemindCustomCancel.setVisibility(View.GONE);
        }
        // The repeat icon shows only when a config exists with a repeat type above zero.
        if (remindTimeConfig != null && remindTimeConfig.repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
        // The editor regains focusability here because this update may follow a picker that left
        // it unfocusable.
        mTodoTextEdit.setFocusable(true);
        mTodoTextEdit.setFocusableInTouchMode(true);
    }

    /**
     * The saved file's audio label goes in front of the transcript and is handed to the audio
     * listener with the file name. The host is then sent a click as if from the record button
     * view.
     */
    private void onUpdateAudioResult(String resultText) {
        if (mAudioInputListener != null) {
            String newResultText = AudioUtils.createAudioLabel(mAudioFileName) + resultText;
            mAudioInputListener.onAppendText(newResultText, mAudioFileName);
        }

        if (mViewClickListener != null) {
            mViewClickListener.onClick(mAudioToolBar.findViewById(R.id.record));
        }
    }

    /**
     * Each recording starts with an empty replace range at the start of the transcript.
     */
    private void startAudioInput() {
        mStart = 0;
        mEnd = mStart;
        mAudioResultView.setSelection(mStart, mEnd);
    }

    /**
     * Builds a new bubble on every call and stores it in mCountDownWarnView. Its top margin is
     * half the visible height of the edit group, for example 150 px for a visible rect from 0 to
     * 300.
     */
    private View getCountDownView() {
        mCountDownWarnView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rect localRect = new Rect();
        mEditGroup.getLocalVisibleRect(localRect);
        int margin = (localRect.bottom - localRect.top) / 2;
        params.topMargin = margin;
        mCountDownWarnView.setLayoutParams(params);
        mCountDownWarnView.setBackground(TodoUtils.getDrawable(R.drawable.countdown_view_backgound));
        mCountDownWarnView.setTextColor(TodoUtils.getColor(R.color.countdown_view_text_color));
        mCountDownWarnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownWarnView;
    }

    private SpeechRecognitionTask mRecordTask;

    /**
     * The task and its listener are created once and reused, while the timer is created again
     * after each stop. The network state is read before start. The network callback is registered
     * and the offline toast is shown only when the task does not skip speech recognition. A
     * MibrainException from start() triggers stopRecordTask.
     */
    private void startRecordTask() {
        if(mRecordTask == null) {
            speechRecognitionListener = new SpeechRecognitionImpl(this);
            mRecordTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), "todo_mp3", speechRecognitionListener);
        }

        startAudioInput();
        mAudioWaveView.setEnabled(true);
        mAudioWaveView.startDraw();
        if (mAudioRecordTimer == null) {
            mAudioRecordTimer = new CountDownTimer(MAX_RECORD_TIME, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    LegacyTodoEditController.this.onAudioTimerTick(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    LegacyTodoEditController.this.onAudioTimerFinish();
                }
            };
        }
        mAudioRecordTimer.start();

        mNetworkCallback.initNetWorkState();
        boolean isNetworkAvailable = mNetworkCallback.isNetWorkAvailable();
        Log.d(TAG,"isNetworkAvailable " +isNetworkAvailable);
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
            if (!isNetworkAvailable) {
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available), Toast.LENGTH_LONG).show();
            }
        }
        try {
            // The task learns the current network state before it starts, and mNetworkCall updates
            // it later.
            mRecordTask.setNetWorkValid(isNetworkAvailable);
            mRecordTask.start();
            // The warning flag is reset here, or by stopRecordTask when start() throws.
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            stopRecordTask();
        }
    }

    /**
     * Null checks let it run with no task or timer. The wave view is still stopped and reset. The
     * task itself is kept for the next recording, and unregistering mirrors the condition used for
     * registering.
     */
    private void stopRecordTask() {
        if (mRecordTask != null) {
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mIsWarned = false;
        }
        if (mAudioRecordTimer != null) {
            mAudioRecordTimer.cancel();
        }
        mAudioRecordTimer = null;
        mAudioWaveView.stopDraw();
        mAudioWaveView.reset();
    }

    private void onAudioTimerTick(long millisUntilFinished) {
        // The first tick at 10000 ms or less adds the bubble once. From then on, each tick shows
        // floor(ms / 1000) + 1 seconds, so 9400 ms shows 10 and 400 ms shows 1.
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getCountDownView());
        }
        if (mIsWarned) {
            int remainInSeconds = (int) Math.floor(millisUntilFinished / 1000) + 1;
            if (mCountDownWarnView != null) {
                mCountDownWarnView.setText(TodoUtils.obtainLocalInteger(remainInSeconds, R.plurals.record_last_ten_seconds_reminder));
            }
        }
    }

    /**
     * Removes every child of the mask, including the countdown bubble, then leaves the current
     * mode through exitDialog.
     */
    private void onAudioTimerFinish() {
        mEditorMaskView.removeAllViews();
        exitDialog();
    }

    /**
     * Static and holding only a weak reference, so the recognition task that keeps this listener
     * does not keep the controller alive. Callbacks that arrive after the controller is collected
     * are ignored.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {

        private WeakReference<LegacyTodoEditController> iContainerRef;

        private SpeechRecognitionImpl(LegacyTodoEditController container) {
            iContainerRef = new WeakReference<>(container);
        }

        @Override
        public void onAsrAppendTextResult(String resultText, boolean is_final) {
            LegacyTodoEditController container = iContainerRef.get();
            if (container != null) {
                // A non-final result is inserted at the range and the range collapses after it, so
                // the next result follows it. A final result replaces the range and leaves mEnd at
                // its end, so a later result overwrites it. Example: range 5..5 and final "hello"
                // give mEnd 10, then a partial "hi" replaces 5..10 and moves both to 7.
                if (!is_final) {
                    // A '。' result right after a '。' is dropped. After an ASCII ',' mStart moves
                    // back one, so the stop replaces the comma. For example, "abc," with range
                    // 4..4 becomes range 3..4.
                    if (resultText.equals("。")) {
                        CharSequence lastSentence = container.mAudioResultView.getText().subSequence(0, container.mStart);

                        if (lastSentence.length() > 0) {
                            if (lastSentence.toString().endsWith("。")) {
                                return;
                            } else if (lastSentence.toString().endsWith(",")) {
                                container.mStart--;
                            }
                        }
                    }
                    container.mAudioResultView.getText().replace(container.mStart, container.mEnd, resultText);
                    container.mStart += resultText.length();
                    container.mEnd = container.mStart;
                } else {
                    container.mAudioResultView.getText().replace(container.mStart, container.mEnd, resultText);
                    container.mEnd = container.mStart + resultText.length();
                }

                // The buffer is overwritten with the view's whole text rather than appended to, so
                // it always matches what is on screen.
                container.mAudioResultSb.delete(0, container.mAudioResultSb.length());
                container.mAudioResultSb.append(container.mAudioResultView.getText().toString());
            }
        }

        @Override
        public void onAsrSaveAudioFileName(String fileName) {
            LegacyTodoEditController container = iContainerRef.get();
            if (container != null) {
                container.mAudioFileName = fileName;
                container.onUpdateAudioResult(container.mAudioResultSb.toString());
            }
        }

        @Override
        public void onAsrMaxAmplitudeUpdate(short maxAmplitude) {
            LegacyTodoEditController container = iContainerRef.get();
            if (container != null) {
                // Each amplitude sample from the recognizer is added to the recording wave view.
                container.mAudioWaveView.addVolumes(maxAmplitude);
            }
        }
    }

    /**
     * Receives the serialized list from the adapter after each item edit. When no items remain,
     * the panel merges back to plain mode. Otherwise the list height is animated to fit the new
     * count.
     */
    private final SubTodoEditListener mSubTodoEditListener = new SubTodoEditListener() {
        @Override
        public void onDataChanged(String newData) {
            notifySubTodoContentChanged(newData);
            // update editor if data changed
            if (mSubTodoData.getSubTodoSize() == 0) { // return to normal-todo-edit mode
                changeEditMode(false);
            } else {
                updateSubTodoEditorOnDataChanged();
            }
        }

        @Override
        public void onSubItemClicked(View view) {
            mLastFocusedViewForSoftInput = view;
        }
    };

    /**
     * Toast requests from the adapter are ignored, and each newly created item is scrolled into
     * view.
     */
    private SubTodoEditAdapterListener mSubTodoEditAdapterListener = new SubTodoEditAdapterListener() {

        @Override
        public void showToast(String msg, long duration) {
        }

        @Override
        public void onCreateNewData(int itemPosition) {
            // scroll to show the latest item
            mRvTodoSubList.smoothScrollToPosition(itemPosition);
        }
    };

    /**
     * On network loss the task is marked invalid, its engine stops and a toast appears. When the
     * network returns, the engine starts again. Both do nothing when no task exists.
     */
    private final NetworkCallbackImpl.NetworkCall mNetworkCall = new NetworkCallbackImpl.NetworkCall() {
        @Override
        public void onLost() {
            if (mRecordTask != null) {
                mRecordTask.setNetWorkValid(false);
                mRecordTask.stopEngine();
                Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getResources().getString(R.string.audio_toast_network_is_not_available), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onAvailable() {
            if (mRecordTask != null) {
                mRecordTask.setNetWorkValid(true);
                mRecordTask.startEngine();
            }
        }
    };

    /**
     * Tracks registration, because unregisterNetworkCallback throws for a callback that was never
     * registered.
     */
    private boolean mNetworkRegistered = false;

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

    /**
     * Field initializers run in declaration order, so mNetworkCall, declared above, is already set
     * when it is passed here.
     */
    NetworkCallbackImpl mNetworkCallback = new NetworkCallbackImpl(mNetworkCall);

    /**
     * A request built with the builder's defaults only, with no extra capabilities or transports.
     */
    NetworkRequest mRequest = new NetworkRequest.Builder().build();

    /**
     * If this lookup yields null, registering and unregistering are both skipped.
     */
    ConnectivityManager mConnMgr = (ConnectivityManager) NoteApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);


    /**
     * Sends the editor's rich text data rather than its plain string, so the host receives the
     * audio label data too.
     */
    private void notifyTodoContentChanged() {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTextChanged(mTodoTextEdit.getRichTextData());
        }
    }

    private void notifyTodoListTypeChanged(int type) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTodoTypeChanged(type);
        }
    }

    private void notifySubTodoContentChanged(String newData) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onSubTodoChanged(newData);
        }
    }


    /**
     * Watches the title editor in sub-todo mode; Enter on it starts a new sub-todo item.
     */
    private void addTitleMonitor() {
        // Only one editor exists, so the plain watcher is removed first. Otherwise a newline in
        // the title would convert the text to a list again, and title edits would be reported as
        // plain text.
        mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTitleWatcher);

        mTitleEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-up asks the adapter for a new item. Returning false lets the editor
                // still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mSubTodoEditAdapter != null) {
                        mSubTodoEditAdapter.editNew();
                    }
                }
                return false;
            }
        });
    }

    public void onKeyboardAnimStart() {
        mIsKeyboardAnimStart = true;
    }

    /**
     * Clearing the flag and requesting a layout makes the pre-draw corrections run once against
     * the final keyboard size.
     */
    public void onKeyboardAnimEnd() {
        mIsKeyboardAnimStart = false;
        mEditRootLayout.requestLayout();
    }


    public void dismiss() {
    }
}
