package com.miui.todo.feature.todolist;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.softinputhelper.PreventKeyboardBlockUtil;
import com.miui.common.view.RecordingWaveView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.audio.AudioUtils;
import com.miui.todo.feature.audio.SpeechRecognitionListener;
import com.miui.todo.feature.audio.SpeechRecognitionTask;
import com.miui.todo.feature.audio.SpeechRecognitionTaskImp;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.EditRootLayout;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miui.os.Build;
import miui.os.SystemProperties;

/**
 * View references and mode flags. mIsSubMode selects which editor layout is live, and mUseAudio,
 * set before onCreate, selects voice input over typing for the whole life of the dialog.
 */
public class TodoEditDialog extends Dialog {

    private static final String TAG = "TodoEditDialog";

    private View mRootView;
    private EditRootLayout mEditRootLayout;
    private View mEditGroup;
    private View mTodoEditorGroup;
    private TextView mBtnTodoEditCreate;
    private TodoRichEditorImp mTodoTextEdit;
    private RecyclerView mRvTodoSubList;
    private SubTodoEditAdapter mSubTodoEditAdapter;
    /**
     * Sub-item model. It is null until initSubTodoContent or createSubTodoFromTodo creates it, and
     * it is replaced each time sub-item mode is entered again.
     */
    private SubModeImpl mSubTodoData;
    private View mRecordBtn;
    private TextView mTagRemindToday;
    private TextView mTagRemindTomorrow;
    private TextView mTagRemindCustom;
    private View mTagRemindCustomGroup;
    private View mTagRemindCustomDivider;
    private ImageView mTagRemindCustomCancel;
    private ImageView mIvRemindCustom;

    /**
     * Created in onCreate only outside multi-window mode and when the build codename is not "R",
     * and null otherwise, so show and dismiss check it before use.
     */
    private PreventKeyboardBlockUtil mKeyboardHelper;

    private TodoEditListener mTodoEditListener;

    //audio
    private ViewGroup mAudioToolBar;
    /**
     * Overlay whose taps go to the host listener. During recording it also holds the countdown
     * bubble that onAudioTimerTick adds and onAudioTimerFinish removes.
     */
    private LinearLayout mEditorMaskView;
    private TextView mCountDownWarnView;
    private RecordingWaveView mAudioWaveView;
    /**
     * Transcription field. initEditView makes it non-focusable, so its text changes only through
     * the speech callbacks.
     */
    private EditText mAudioResultView;
    private AudioInputListener mAudioInputListener = null;
    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
    private boolean mIsKeyboardVisible = false;

    private TodoBaseEntity mTodoData;
    private View mPlaceHolder;

    /**
     * Alias of mTodoTextEdit, assigned in initSubTodoEditorGroup. Writing through it also fires
     * any watcher attached to the rich editor.
     */
    private EditText mTitleEditText;
    /**
     * Current height animation of the sub-item list. Each new animation cancels a running one, so
     * two animators never write the list height at the same time.
     */
    private ValueAnimator mSubTodoEditorLayoutAnimator;
    private boolean mIsSubMode;
    private boolean mUseAudio;

    private boolean mIsNew;

    private Context mContext;

    private Activity mActivity;

    /**
     * Host click handler. The back-key paths set it to null after forwarding one mask tap, so the
     * host sees that tap only once.
     */
    private View.OnClickListener mViewClickListener;

    /**
     * Recording limit and total length of the countdown timer: 5 * 60 s = 300000 ms.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(5 * 60);
    /**
     * The countdown bubble appears once the time left is at or below 10000 ms.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);

    private CountDownTimer mAudioRecordTimer = null;
    private SpeechRecognitionTask mRecordTask;
    private String mAudioFileName = null;
    /**
     * Copy of the whole transcription text. It is rebuilt after each speech result and sent to
     * AudioInputListener when the recording file name arrives.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();
    /**
     * mStart..mEnd is the span of mAudioResultView that the next speech result replaces. A partial
     * result moves both to the end of the inserted text, and a final result widens the span to
     * cover itself.
     */
    private int mStart;
    private int mEnd;
    /**
     * Set when the countdown bubble is added, so the bubble is added once per recording. Both
     * starting and stopping a recording reset it.
     */
    private boolean mIsWarned;

    /**
     * Configures the window before any content exists: bottom gravity, full width, content height,
     * keep-screen-on, and resize on soft input so the panel stays above the keyboard. The dialog
     * is not cancelable, so back and outside taps never cancel it; it ends through dismiss or
     * close.
     */
    public TodoEditDialog(final Activity context, View.OnClickListener listener, TodoEditListener todoEditListener, boolean isNew) {
        super(context, R.style.TodoEditDialog);
        mContext = context;
        mActivity = context;
        mViewClickListener = listener;
        mTodoEditListener = todoEditListener;
        setCancelable(false);
        Window w = getWindow();
        // Decor padding is removed so the panel reaches the window edges.
        w.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Keep-screen-on is meant for recording. show clears it at once in typing mode, and
        // stopRecordTask clears it when a recording ends.
        w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        w.setAttributes(lp);
        mIsNew = isNew;

        // The enter/exit animation and system-bar drawing are applied only outside multi-window
        // mode and when the build codename is not "R". onCreate checks the same condition before
        // making the panel transparent and creating the keyboard helper.
        if (!UIUtils.isInMultiWindowMode(mActivity)
                && !SystemProperties.get("ro.build.version.codename").equals("R")) {
            w.setWindowAnimations(R.style.EditDialogAnim);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        private static final long MX_STATUS_CHECK_DURATION = 10000;
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();
            // Example: pasting up to 2100 characters shows a toast, keeps the first 2000, and puts
            // the cursor at min(2000, old selection end). setText fires this watcher again with
            // exactly 2000 characters, and that pass reports the change through the else branch.
            if (!TextUtils.isEmpty(input) &&
                    input.length() > 2000) {
                Toast.makeText(getContext(), TodoUtils.getString(R.string.exceed_todo_text_limitation),
                        Toast.LENGTH_LONG).show();
                //截取长度
                String exceed = input.substring(0, 2000);
                //记录cursor
                int selectionStart = Math.min(2000, mTodoTextEdit.getSelectionEnd());
                mTodoTextEdit.setText(exceed);
                //设置cursor
                mTodoTextEdit.setSelection(selectionStart, selectionStart);
            } else {
                notifyTodoContentChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A newline anywhere in the text counts, not only the one just typed.
            boolean containsNewline = false;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '\n') {
                    containsNewline = true;
                }
            }

            if (containsNewline) {
                // Input type 1 keeps newlines as plain text: the change is only reported, and the
                // mode stays the same.
                if (mTodoData != null && mTodoData.getInputType() == 1) {
                    if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                } else {
                    // A lone newline in an otherwise empty editor is wiped instead of creating a
                    // list with empty items.
                    if (s.length() == 1) {
                        mTodoTextEdit.setText("");
                    } else if (mTodoData == null || mTodoData.getInputType() != 1) {
                        // Otherwise the current lines become sub-items. changeEditMode(true) also
                        // detaches this watcher, so later edits to the title do not come back
                        // here.
                        changeEditMode(true);
                    }
                }
            } else {
                if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();
            }
        }
    };
    protected final TextWatcher mSubTodoTitleWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = s.toString();
            if (TextUtils.isEmpty(title)) {
                title = NoteApp.getInstance().getString(R.string.todo_list);
            }
            mSubTodoData.setTitle(title);
            notifySubTodoContentChanged(mSubTodoData.getContent());
        }
    };

    protected final NoteEditor.TextWatcherAdapter mRichEditorWatcher = new NoteEditor
            .TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void afterTextActuallyChanged(Editable s) {
            if (isInTodoEditMode()) {
                if (TextUtils.isEmpty(s)) {
                    mBtnTodoEditCreate.setEnabled(false);
                } else {
                    if (mBtnTodoEditCreate.isEnabled() == false) {
                        mBtnTodoEditCreate.setEnabled(true);
                    }
                }
            }
        }

        @Override
        public void afterCheckBoxChanged() {
        }
    };

    private SubTodoEditListener mSubTodoEditListener = new SubTodoEditListener() {
        @Override
        public void onDataChanged(String content) {
            notifySubTodoContentChanged(content);
            if (mSubTodoData.getSubTodoSize() == 0) {
                changeEditMode(false);
            } else {
                updateSubTodoEditorOnDataChanged();
            }
        }
    };

    /**
     * Inflates, wires and fills the views from mTodoData and mUseAudio, so setContentData and
     * setAudioMode must be called before the dialog is first shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.todo_bottom_todo_edit);

        initEditView();

        initContent(mTodoData);

        // Under the same condition as the constructor's window animation, the panel starts fully
        // transparent; show fades it to opaque in audio mode.
        ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        final View panel = content.getChildAt(0);
        if (!mActivity.isInMultiWindowMode()
                && !SystemProperties.get("ro.build.version.codename")
                .equals("R")) {
            panel.setAlpha(0);
            mKeyboardHelper = PreventKeyboardBlockUtil.getInstance(mActivity, getWindow());
        }

        // In audio mode the back key sends one mask tap to the host and stops recording. Returning
        // false leaves the key to the dialog's normal handling, which does not cancel because the
        // dialog is not cancelable.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mUseAudio &&
                        event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mViewClickListener != null) {
                        mViewClickListener.onClick(mEditorMaskView);
                        mViewClickListener = null;
                    }
                    stopRecordTask();
                }
                return false;
            }
        });

        // Audio mode hides the typing panel and shows the recording toolbar. The transcription
        // field is visible only on non-global builds where the preference read by PreferenceUtils
        // is enabled.
        if (mUseAudio) {
            mAudioToolBar.setVisibility(View.VISIBLE);
            if (!Build.IS_GLOBAL_BUILD && PreferenceUtils.getAllowXiaoai(mContext)) {
                mAudioResultView.setVisibility(View.VISIBLE);
            } else {
                mAudioResultView.setVisibility(View.GONE);
            }
            mEditGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Host lifecycle hook. In audio mode it stops the recording outright; otherwise it only stops
     * media playback in the editor.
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

    @Override
    public void show() {
        super.show();
        if (mUseAudio) {
            ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            final View panel = content.getChildAt(0);
            panel.animate().alpha(1).start();
            mAudioResultView.clearFocus();
            mTodoTextEdit.clearFocus();
            startRecordTask();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mKeyboardHelper != null) {
                mKeyboardHelper.setBtnView(mEditRootLayout).register();
            }
            if (isInTodoEditMode()) {
                mTodoTextEdit.setFocusable(true);
                mTodoTextEdit.setFocusableInTouchMode(true);
                showSoftInputOnTodoEditMode(200);
            } else {
                showSoftInputOnSubTodoEditMode(200);
            }
        }
    }

    /**
     * Hides the keyboard and stops playback before dismissing. Dismissal waits 100 ms when
     * mIsKeyboardVisible is true; otherwise it is posted with no delay.
     */
    public void close() {
        long delay = mIsKeyboardVisible ? 100L : 0L;
        TodoUtils.hideSoftInput(getKeyboardRequestView());
        mTodoTextEdit.clearFocus();
        mTodoTextEdit.stopMediaPlayerIfNeed();
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override public void run() {
                dismiss();
            }
        }, delay);
    }

    /**
     * Every keyboard show and hide request goes through the dialog's root view.
     */
    private View getKeyboardRequestView() {
        return mRootView;
    }

    /**
     * Unregisters the keyboard helper after the window is gone; the helper exists only when
     * onCreate created it.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (mKeyboardHelper != null) {
            mKeyboardHelper.unRegister();
        }
    }

    /**
     * Runs when a recording ends by timer or by the record button. In audio mode it only stops the
     * task and does not dismiss; in typing mode it dismisses directly.
     */
    private void exitDialog() {
        if (mUseAudio) {
            stopRecordTask();
        } else {
            dismiss();
        }
    }

    /**
     * Same focus step as show, always with a 200 ms delay, so the host can call it again after
     * taking focus elsewhere.
     */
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

    /**
     * Focus is taken at once, and the keyboard request is posted to the editor after
     * delayTimeMils.
     */
    private void showSoftInputOnTodoEditMode(long delayTimeMils) {
        mTodoTextEdit.requestFocus();
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                TodoUtils.showSoftInput(getKeyboardRequestView());
            }
        }, delayTimeMils);
    }

    /**
     * Waits for the list to lay out, then focuses the editor of the last visible row and puts the
     * cursor at the end of its text. If the list has no children yet, nothing is focused and no
     * keyboard is requested.
     */
    private void showSoftInputOnSubTodoEditMode(long delayTimeMils) {
        mRvTodoSubList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRvTodoSubList.getChildCount() > 0) {
                    View childView = mRvTodoSubList.getChildAt(mRvTodoSubList.getChildCount() - 1);
                    if (childView != null) {
                        EditText editText = (EditText) childView.findViewById(R.id.editor);
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                        TodoUtils.showSoftInput(getKeyboardRequestView());
                    }
                }
            }
        }, delayTimeMils);
    }

    void setAudioInputListener(AudioInputListener listener) {
        mAudioInputListener = listener;
    }

    /**
     * Finds and wires every view. Most controls forward taps to the host listener, which tells
     * them apart by view. This must run before initContent, which reads the editor and tag views
     * set here.
     */
    private void initEditView() {

        mRootView = findViewById(R.id.todo_edit_group);
        mRootView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override public void onScrollChanged() {
                Log.d("EditFragment", " onScrollChanged");
            }
        });
        mRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            }
        });
        mRootView.setOnClickListener(mViewClickListener);
        mEditRootLayout = findViewById(R.id.edit_panel);
        // Pre-draw pass that keeps the panel inside the visible area. If the panel's top is
        // clipped, the root gets that much extra top padding: a panel top of 50 px with 30 px
        // hidden gives 80 px. If the sub-item list is taller than its visible part, its height
        // animation is cancelled and its height is cut to the visible height. Returning false
        // skips the frame so the next pass measures again.
        mEditRootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                Rect r = new Rect();
                mEditRootLayout.getLocalVisibleRect(r);
                if (r.top > 0) {
                    mRootView.setPadding(mRootView.getPaddingLeft(),
                                         mEditRootLayout.getTop() + r.top,
                                         mRootView.getPaddingRight(),
                                         mRootView.getPaddingBottom());
                    return false;
                }

                mRvTodoSubList.getLocalVisibleRect(r);
                int rvHegiht = r.height();
                if (mRvTodoSubList.getHeight() > rvHegiht) {
                    if (mSubTodoEditorLayoutAnimator != null
                            && mSubTodoEditorLayoutAnimator.isRunning()) {
                        mSubTodoEditorLayoutAnimator.cancel();
                    }
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
                    params.height = rvHegiht;
                    mRvTodoSubList.setLayoutParams(params);
                    return false;
                }
                return true;
            }
        });
        // Bottom padding equals the real navigation bar height, so the controls sit above the bar.
        mEditRootLayout.setPadding(mEditRootLayout.getPaddingLeft(),mEditRootLayout.getPaddingTop(),
                mEditRootLayout.getPaddingRight(), UIUtils.getRealNavigationBarHeight(mActivity));
        // Back key seen before the input method handles it. It forwards one mask tap to the host,
        // stops any recording, and consumes the key so the keyboard's own back handling does not
        // run.
        mEditRootLayout.setKeyEventPreImeListener(new EditRootLayout.OnKeyEventPreImeListener() {
            @Override
            public boolean onKeyEventPreIme(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mViewClickListener != null) {
                        mViewClickListener.onClick(mEditorMaskView);
                        mViewClickListener = null;
                    }
                    stopRecordTask();
                    return true;
                }
                return false;
            }
        });

        mEditGroup = findViewById(R.id.bottom_editor_panel);
        mBtnTodoEditCreate = (TextView) findViewById(R.id.send_button);
        DisplayUtils.setMiuiBoldTypeFace(mBtnTodoEditCreate);
        // A new list with finished items and no unfinished ones is refused with a toast; otherwise
        // the tap goes to the host. Example: new list, 0 unfinished, 2 finished gives the toast; 1
        // unfinished, 2 finished is sent.
        mBtnTodoEditCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mIsNew && mIsSubMode && mSubTodoData.getUnFinishSubTodoSize() == 0
                        && mSubTodoData.getFinishSubTodoSize() > 0) {
                    Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip),
                            Toast.LENGTH_SHORT).show();
                } else {
                    mViewClickListener.onClick(v);
                }
            }
        });

        mTagRemindToday = (TextView) findViewById(R.id.tv_tag_today);
        mTagRemindToday.setOnClickListener(mViewClickListener);

        mTagRemindTomorrow = (TextView) findViewById(R.id.tv_tag_tomorrow);
        mTagRemindTomorrow.setOnClickListener(mViewClickListener);

        mTagRemindCustom = (TextView) findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiBoldTypeFace(mTagRemindCustom);
        mTagRemindCustomGroup = findViewById(R.id.group_tag_custom);
        mIvRemindCustom = findViewById(R.id.iv_tag_custom);

        // The custom tag starts unselected and not activated; initRemindTime sets its real state
        // once content is loaded.
        mTagRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setSelected(false);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustomGroup.setOnClickListener(mViewClickListener);

        mTagRemindCustomDivider = findViewById(R.id.v_tag_divider);
        mTagRemindCustomCancel = (ImageView) findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mViewClickListener);

        mAudioToolBar = (ViewGroup) findViewById(R.id.audio_create_panel);

        mEditorMaskView = (LinearLayout) findViewById(R.id.todo_edit_mask);
        // The mask is visible from the start in both modes.
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorMaskView.setOnClickListener(mViewClickListener);

        mAudioWaveView = (RecordingWaveView) findViewById(R.id.record_wave);
        mAudioResultView = (EditText) findViewById(R.id.audio_content);

        mRecordBtn = findViewById(R.id.record);
        // The record button ends a recording the same way the timer's finish does.
        mRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAudioTimerFinish();
            }
        });

        mPlaceHolder = findViewById(R.id.v_placeholder);

        // The transcription field is display-only.
        mAudioResultView.clearFocus();
        mAudioResultView.setFocusable(false);
        mAudioResultView.setFocusableInTouchMode(false);

        // Order matters: initSubTodoEditorGroup reads mTodoEditorGroup and mTodoTextEdit, which
        // initTodoEditorGroup sets.
        initTodoEditorGroup();
        initSubTodoEditorGroup();
    }

    /**
     * The cursor stays hidden until the first tap on the editor, or until content setup shows it.
     */
    private void initTodoEditorGroup() {
        mTodoEditorGroup = findViewById(R.id.todo_editor);
        mTodoTextEdit = (TodoRichEditorImp) findViewById(R.id.rich_editor);
        mTodoTextEdit.setOnTextWatchListener(mRichEditorWatcher);
        mTodoTextEdit.setCursorVisible(false);
        mTodoTextEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof EditText) {
                    EditText editor = (EditText) v;
                    if (!editor.isCursorVisible()) {
                        editor.setCursorVisible(true);
                    }
                }

            }
        });
        mTodoTextEdit.clearFocus();
    }

    /**
     * Builds the sub-item adapter without data; initSubTodoContent or createSubTodoFromTodo binds
     * it later.
     */
    private void initSubTodoEditorGroup() {
        mRvTodoSubList = (RecyclerView) mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new LinearLayoutManager(getContext()));
        mTitleEditText = mTodoTextEdit;
        mSubTodoEditAdapter = new SubTodoEditAdapter(getContext(), false);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(null);
        // Stable ids let the RecyclerView match rows across changes in item count.
        mSubTodoEditAdapter.setHasStableIds(true);
        mSubTodoEditAdapter.setSubTodoEditListener(mSubTodoEditListener);
    }

    private void initContent(TodoBaseEntity todoData) {
        if (todoData != null) {
            if (todoData.getListType() == 0) {
                initTodoContent(todoData);
            } else if (todoData.getListType() == 1) {
                initSubTodoContent(todoData);
            }
        } else {
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
    }

    /**
     * Loads the existing text, enables send and lifts the line limit. The watcher is attached
     * after update, so loading the text does not count as typing. The cursor moves to the end 50
     * ms later, once the text is in place.
     */
    private void initTodoContent(TodoBaseEntity todoData) {
        mIsSubMode = false;
        mTodoTextEdit.update(todoData.getContent(), null);
        mBtnTodoEditCreate.setEnabled(true);
        mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        mTodoTextEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTodoTextEdit.setSelection(mTodoTextEdit.getText().toString().length(),
                        mTodoTextEdit.getText().toString().length());
                mTodoTextEdit.setCursorVisible(true);
            }
        }, 50);
        initRemindTime(todoData);
    }

    /**
     * Parses the content as the sub-item model and sizes the list at 40 dp per item plus top
     * padding before attaching the adapter. Example: if dip2px gives 110 px, 3 items need 330 px
     * plus padding. The edit index is the item count, one past the last item.
     */
    private void initSubTodoContent(TodoBaseEntity data) {
        String json = data.getContent();
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);
        mSubTodoData = new SubModeImpl(json);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
        int itemSize = UIUtils.dip2px(getContext(), 40);
        params.height = itemSize * mSubTodoData.getSubTodoSize()
                + mRvTodoSubList.getPaddingTop();
        mRvTodoSubList.setLayoutParams(params);
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize());
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(null);
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        // The title is set before addTitleMonitor attaches the title watcher, so loading it is not
        // reported as a change.
        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setMaxLines(3);
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        addTitleMonitor();
        initRemindTime(data);
    }

    /**
     * Maps the remind settings onto the tags. Type 0 selects nothing. Types 1 and 2 always show
     * the custom tag with its time text, select the icon, and show the divider and cancel button.
     * Any other type selects today or tomorrow by date, or the custom tag with its text for other
     * dates. A repeat type above 0 uses the repeat icon.
     */
    private void initRemindTime(TodoBaseEntity todoData) {
        long remindTime = todoData.getRemindTime();
        int remindType = todoData.getRemindType();
        int repeatType = todoData.getRemindRepeatType();
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (remindType != 0) {
            if (todoData.getRemindType() != 2 &&
                    todoData.getRemindType() != 1) {
                if (CalenderUtils.isToday(remindTime)) {
                    mTagRemindToday.setSelected(true);
                } else if (CalenderUtils.isTomorrow(remindTime)) {
                    mTagRemindTomorrow.setSelected(true);
                } else {
                    mTagRemindCustom.setSelected(true);
                    mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                }
            } else {
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            }
        }
        if (repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
    }

    private void createSubTodoFromTodo(String content) {
        String[] contents = CharUtils.getStringArrayByChar(content, '\n');
        mSubTodoData = new SubModeImpl("");
        for (int i = 0; i < contents.length; i++) {
            mSubTodoData.add(new SubTodoEntity(i, contents[i], false));
        }
        mSubTodoData.add(new SubTodoEntity(contents.length, "", false));
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        mSubTodoEditAdapter.setEditIndex(contents.length);
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(null);
    }

    private void changeEditMode(boolean isInSubMode) {
        if (isInSubMode) {
            // Already in sub-item mode: no rebuild and no notification.
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            // The length/newline watcher is removed before the editor is cleared, so clearing the
            // new list title does not run it.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            String alarmEditString = mTodoTextEdit.getText().toString();
            mTitleEditText.setText(null);
            mTitleEditText.setMaxLines(3);
            mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
            createSubTodoFromTodo(alarmEditString);
            // The title watcher is attached only after the editor has been cleared and the model
            // rebuilt.
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
        } else {
            mIsSubMode = false;
            String content = mSubTodoData.getTitle();
            if (content == null) {
                content = NoteApp.getInstance().getResources().getString(R.string.todo_list);
            }
            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            // The title watcher is removed before setText, so putting the text back does not
            // rewrite the sub-item model.
            mTodoTextEdit.removeTextChangedListener(mSubTodoTitleWatcher);
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.setText(content);
            mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
            mTodoTextEdit.setSelection(content.length());
            // The length/newline watcher is attached last, once the text and cursor are in place.
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
        notifyTodoListTypeChanged(isInSubMode ? 1 : 0);
        notifySubTodoContentChanged(isInSubMode ? mSubTodoData.getContent() : mTodoTextEdit.getText().toString());
        if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
            mSubTodoEditorLayoutAnimator.cancel();
        }
        mSubTodoEditorLayoutAnimator = createSubTodoEditorAnim(isInSubMode);
        mSubTodoEditorLayoutAnimator.start();
    }

    private ValueAnimator createSubTodoEditorAnim(boolean isInSubMode) {
        int height = 0;
        if (isInSubMode) {
            int itemSize = UIUtils.dip2px(getContext(), 40);
            height = itemSize * mSubTodoData.getSubTodoSize()
                    + mRvTodoSubList.getPaddingTop();
        }
        ValueAnimator animator = createSubTodoEditorChanged(height);
        return animator;
    }

    /**
     * Runs after items are added or removed. Example: with 4 items at 110 px each and 10 px top
     * padding, the target is 450 px.
     */
    private void updateSubTodoEditorOnDataChanged() {
        if (mSubTodoData != null) {
            int itemSize = UIUtils.dip2px(getContext(), 40);
            int height = itemSize * mSubTodoData.getSubTodoSize()
                    + mRvTodoSubList.getPaddingTop();
            if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
                mSubTodoEditorLayoutAnimator.cancel();
            }
            mSubTodoEditorLayoutAnimator = createSubTodoEditorChanged(height);
            mSubTodoEditorLayoutAnimator.start();
        }
    }

    /**
     * 100 ms animation from the list's current height to the target, written into its layout
     * params on each frame and clamped so it never goes below 0.
     */
    private ValueAnimator createSubTodoEditorChanged(int height) {
        ValueAnimator animator = ValueAnimator.ofInt(mRvTodoSubList.getHeight(), height);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Math.max(0, (Integer) animation.getAnimatedValue());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
                params.height = value;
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

    /**
     * Must be called before the dialog is first shown; onCreate reads it.
     */
    void setContentData(TodoBaseEntity todoData) {
        mTodoData = todoData;
    }

    /**
     * Must be called before the dialog is first shown; onCreate and show read it.
     */
    void setAudioMode(boolean useAudio) {
        mUseAudio = useAudio;
    }

    /**
     * Selecting today clears tomorrow and custom; deselecting leaves the other tags as they are.
     */
    void updateRemindTodayTag(boolean selected) {
        mTagRemindToday.setSelected(selected);
        if (selected) {
            mTagRemindTomorrow.setSelected(false);
            mTagRemindCustom.setSelected(false);
        }
    }

    /**
     * Selecting tomorrow clears today and custom; deselecting leaves the other tags as they are.
     */
    void updateRemindTomorrowTag(boolean selected) {
        mTagRemindTomorrow.setSelected(selected);
        if (selected) {
            mTagRemindToday.setSelected(false);
            mTagRemindCustom.setSelected(false);
        }
    }

    /**
     * Shows the chosen custom time, or the default custom label when there is no config or the
     * text is empty. It then switches the divider, cancel button and icon selection on or off,
     * uses the repeat icon for a repeatType above 0, and finally refocuses the active editor and
     * raises the keyboard after 200 ms.
     */
    void updateRemindCustomTag(boolean selected, RemindTimeConfig config) {
        String customDate = null;
        if (config != null) {
            // The config's time is formatted with remind type 2.
            customDate = CalenderUtils.getScheduleTimeString(2, config.remindTime);
            CalenderUtils.isTimeExpired(config.remindTime);
        }
        if (!TextUtils.isEmpty(customDate)) {
            mTagRemindCustom.setText(customDate);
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
            mTagRemindCustom.setSelected(selected);
            mIvRemindCustom.setSelected(selected);
            mTagRemindCustom.setActivated(false);
            mIvRemindCustom.setActivated(false);
        } else {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustomDivider.setVisibility(View.GONE);
            mTagRemindCustomCancel.setVisibility(View.GONE);
        }

        if (config != null && config.repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }

        mTodoTextEdit.setFocusable(true);
        mTodoTextEdit.setFocusableInTouchMode(true);
        if (isInTodoEditMode()) {
            showSoftInputOnTodoEditMode(200);
        } else {
            showSoftInputOnSubTodoEditMode(200);
        }
    }

    /**
     * Sends an audio label for the recorded file, followed by the transcription, to
     * AudioInputListener, then passes the record button view to the host's click listener as if it
     * had been tapped.
     */
    private void onUpdateAudioResult(String result) {
        if (null != mAudioInputListener) {
            mAudioInputListener.onAppendText(AudioUtils.createAudioLabel(mAudioFileName) + result, mAudioFileName);
        }
        if (null != mViewClickListener) {
            mViewClickListener.onClick(mAudioToolBar.findViewById(R.id.record));
        }
    }

    /**
     * Moves the replace span to the start of the transcription field.
     */
    private void startAudioInput() {
        mStart = 0;
        mEnd = mStart;
        mAudioResultView.setSelection(mStart, mEnd);
    }

    /**
     * Builds a new bubble on each call and stores it in mCountDownWarnView. Its top margin is half
     * the visible height of the typing panel; for example, 400 px visible gives 200 px.
     */
    private View getCountDownView() {
        mCountDownWarnView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Rect r = new Rect();
        mEditGroup.getLocalVisibleRect(r);
        int marginTop = (r.bottom - r.top) / 2;
        params.topMargin = marginTop;
        mCountDownWarnView.setLayoutParams(params);
        mCountDownWarnView.setBackground(TodoUtils.getDrawable(R.drawable.countdown_view_backgound));
        mCountDownWarnView.setTextColor(TodoUtils.getColor(R.color.countdown_view_text_color));
        mCountDownWarnView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.bubble_text_size));
        return mCountDownWarnView;
    }

    /**
     * Creates the speech task once, with a weakly held listener, then resets the span, starts the
     * wave drawing and runs a 300 s countdown that ticks every second. The network receiver is
     * registered only when the task does not skip recognition.
     */
    private void startRecordTask() {
        if (null == mRecordTask) {
            mRecordTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), new SpeechRecognitionImpl(this));
        }
        startAudioInput();
        mAudioWaveView.setEnabled(true);
        mAudioWaveView.startDraw();
        if (mAudioRecordTimer == null) {
            // The timer is built once per recording; stopRecordTask sets it to null, so the next
            // start builds a new one.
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
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
        }
        // If the task fails to start, the timer, wave view and network receiver are stopped again.
        try {
            // The task gets the current network state before it starts; the receiver updates that
            // state later.
            mRecordTask.setNetWorkValid(AudioUtils.isNetworkAvailable(mContext));
            mRecordTask.start();
            mIsWarned = false;
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            stopRecordTask();
        }
    }

    /**
     * Shuts the task down, unregisters the receiver if it was registered, clears keep-screen-on,
     * cancels and drops the timer, and clears the warning flag. The wave view is stopped and reset
     * even when no task exists. mRecordTask itself is kept, so a later start reuses it.
     */
    private void stopRecordTask() {
        if (mRecordTask != null) {
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (mAudioRecordTimer != null) {
                mAudioRecordTimer.cancel();
            }
            mAudioRecordTimer = null;
            mIsWarned = false;
        }
        mAudioWaveView.stopDraw();
        mAudioWaveView.reset();
    }

    /**
     * Example: at 9500 ms left the bubble is added once; 9500 / 1000 is 9 in integer division, and
     * adding 1 shows 10 seconds. At 3200 ms left the bubble shows 4.
     */
    private void onAudioTimerTick(long millisUntilFinished) {
        if (!mIsWarned && millisUntilFinished <= LAST_WARRING_TIME) {
            mIsWarned = true;
            mEditorMaskView.addView(getCountDownView());
        }
        if (mIsWarned) {
            int second = (int) Math.floor(millisUntilFinished / 1000) + 1;
            if (mCountDownWarnView != null) {
                String selectedText = TodoUtils.obtainLocalInteger(second, R.plurals.record_last_ten_seconds_reminder);
                mCountDownWarnView.setText(selectedText);
            }
        }
    }

    /**
     * Removes the countdown bubble and any other children of the mask, then ends the recording
     * through exitDialog.
     */
    private void onAudioTimerFinish() {
        mEditorMaskView.removeAllViews();
        exitDialog();
    }

    /**
     * Listens for Wi-Fi state, Wi-Fi network state and connectivity changes. The receiver instance
     * is reused while it exists, and registration errors are only printed.
     */
    private void registerNetWorkListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (mNetworkConnectChangedReceiver == null) {
            mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        try {
            mContext.registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is dropped after unregistering, so the next registration creates a new one;
     * unregister errors are only printed.
     */
    private void unRegisterNetWorkListener() {
        if (null != mNetworkConnectChangedReceiver) {
            try {
                mContext.unregisterReceiver(mNetworkConnectChangedReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mNetworkConnectChangedReceiver = null;
        }
    }

    /**
     * Only connectivity broadcasts with network info act. A network that is connected and
     * available marks the task's network as valid and starts its engine; any other state marks it
     * invalid, stops the engine and shows a toast. Wi-Fi actions arrive here but are ignored.
     */
    private class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo= intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
                        Log.i(TAG, getConnectionType(networkInfo.getType()) + " is available.");
                        mRecordTask.setNetWorkValid(true);
                        mRecordTask.startEngine();
                    } else {
                        Log.i(TAG, getConnectionType(networkInfo.getType()) + "is not available.");
                        mRecordTask.setNetWorkValid(false);
                        mRecordTask.stopEngine();
                        if (null != mContext) {
                            Toast.makeText(mContext, R.string.audio_toast_network_is_not_available, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }

        /**
         * Label used in log lines: Mobile, WIFI or Unknown.
         */
        private String getConnectionType(int type) {
            String typeStr = "Unknown";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                typeStr = "Mobile";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                typeStr = "WIFI";
            }
            return typeStr;
        }
    }

    private void notifyTodoContentChanged() {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTextChanged(mTodoTextEdit.getRichText());
        }
    }

    private void notifyTodoListTypeChanged(int listType) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTodoTypeChanged(listType);
        }
    }

    private void notifySubTodoContentChanged(String content) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onSubTodoChanged(content);
        }
    }

    /**
     * Moves the editor from the length/newline watcher to the title watcher, and makes releasing
     * Enter ask the adapter for a new row. Returning false leaves the key to the editor's normal
     * handling as well.
     */
    private void addTitleMonitor() {
        mTitleEditText.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTitleWatcher);
        mTitleEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mSubTodoEditAdapter != null) {
                        mSubTodoEditAdapter.editNew();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Static and holding the dialog through a weak reference, so the speech task does not keep a
     * dismissed dialog in memory. Each callback does nothing once the dialog has been collected.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private WeakReference<TodoEditDialog> iContainerRef;

        private SpeechRecognitionImpl(TodoEditDialog container) {
            iContainerRef = new WeakReference<>(container);
        }

        @Override
        public void onTextResult(final String result, final boolean isFinal) {
            final TodoEditDialog dialog = iContainerRef.get();
            if (null != dialog) {
                if (!isFinal) {
                    // A lone full-stop partial is dropped when the text before the span already
                    // ends in a full stop. After a trailing comma it moves mStart back one place,
                    // so the replace overwrites the comma.
                    if (result.equals("。")) {
                        String preStr = dialog.mAudioResultView.getText().subSequence(0, dialog.mStart).toString();
                        if (preStr.length() > 0) {
                            if (preStr.endsWith("。")) {
                                return;
                            }
                            if (preStr.endsWith(",")) {
                                dialog.mStart = dialog.mStart - 1;
                            }
                        }
                    }
                    dialog.mAudioResultView.getText().replace(dialog.mStart, dialog.mEnd, result);
                    dialog.mStart += result.length();
                    dialog.mEnd = dialog.mStart;

                } else {
                    dialog.mAudioResultView.getText().replace(dialog.mStart, dialog.mEnd, result);
                    dialog.mEnd = dialog.mStart + result.length();

                }
                // The mirror is rebuilt from the whole field after every result.
                dialog.mAudioResultSb.delete(0, dialog.mAudioResultSb.length());
                dialog.mAudioResultSb.append(dialog.mAudioResultView.getText().toString());
            }
        }

        @Override
        public void onMp3FileName(final String filename) {
            final TodoEditDialog dialog = iContainerRef.get();
            if (null != dialog) {
                dialog.mAudioFileName = filename;
                dialog.onUpdateAudioResult(dialog.mAudioResultSb.toString());
            }
        }

        @Override
        public void onMaxAmplitudeUpdate(final short maxAmplitude) {
            final TodoEditDialog dialog = iContainerRef.get();
            if (null != dialog) {
                dialog.mAudioWaveView.addVolumes(maxAmplitude);
            }
        }
    }
}
