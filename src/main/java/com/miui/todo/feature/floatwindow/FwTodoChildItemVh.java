package com.miui.todo.feature.floatwindow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.ui.view.RecordingProgressView;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.IEditTodoView;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.audio.AudioUtils;
import com.miui.todo.feature.audio.SpeechRecognitionListener;
import com.miui.todo.feature.audio.SpeechRecognitionTask;
import com.miui.todo.feature.audio.SpeechRecognitionTaskImp;
import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditAdapterListener;
import com.miui.todo.feature.todolist.SubTodoEditListener;
import com.miui.todo.feature.todolist.TodoRichEditorImp;
import com.miui.todo.floatwindow.FloatTodoWindowManagerService;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.AudioToolbar;
import com.miui.todo.view.swipemenulayout.SimpleSwipeListener;
import com.xiaomi.ai.mibrain.MibrainException;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import miui.os.Build;
import miuix.internal.util.ViewUtils;

public class FwTodoChildItemVh extends BaseTodoChildItemVh implements IEditTodoView, Chronometer.OnChronometerTickListener {

    /**
     * Hard limit for one voice recording, 300 000 ms; onChronometerTick stops the task once
     * elapsed time reaches it.
     */
    private static final long MAX_RECORD_TIME = TimeUnit.SECONDS.toMillis(300L);
    /**
     * Length of the final countdown, 10 000 ms, so the warning appears when 290 000 ms have
     * passed.
     */
    private static final long LAST_WARRING_TIME = TimeUnit.SECONDS.toMillis(10);
    private static final String TAG = "FwTodoChildItemVh";

    private boolean mIsNew;
    protected TodoEntity mTodoEntity;
    protected boolean mUseAudio;

    public static FwTodoChildItemVh newInstance(ViewGroup parent) {
        return new FwTodoChildItemVh(UIUtils.inflateView(parent, R.layout.todo_fw_task_normal_item));
    }

    /**
     * Wires the swipe row and the click-to-edit behaviour, then looks up every editor view once
     * through initEditGroup; bind must still run before any edit method, because they read
     * mTodoEntity and mBindContext.
     */
    public FwTodoChildItemVh(View view) {
        super(view);
        view.setLongClickable(true);
        DisplayUtils.setMiuiBoldTypeFace(mContent);
        mRootView.setVisibility(View.VISIBLE);
        mRootView.setAlpha(1f);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row made unclickable by the swipe menu handler does not open the editor.
                if (v.isClickable() && mEditListener != null) {
                    mEditListener.onEnterEdit(mTodoEntity, getAdapterPosition(), FwTodoChildItemVh.this, false);
                    if (mTodoEntity == null) {
                        mIsNew = true;
                    }
                }
            }
        });
        mRootView.setSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onMenuOpen(boolean expand) {
                // While the swipe menu is open, long press is disabled so a press on the menu
                // cannot also start a drag or selection; onMenuClose restores it.
                mRightMenu.setClickable(true);
                view.setLongClickable(false);
            }

            @Override
            public void onMenuClose(boolean expand) {
                mRightMenu.setClickable(false);
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), expand);
                }
                view.setLongClickable(true);
            }

            @Override
            public void onStart(boolean expand) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), expand);
                }
            }

            @Override
            public void onEnd(boolean expand) {
                // A swipe that ends expanded toggles the done checkbox. The change then goes
                // through mCheckBoxListener, which restyles the text.
                if (expand) {
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                }
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), expand);
                }
            }

            @Override
            public void onReset(boolean expand) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), expand);
                }
            }
        });

        mToastGroup = view.findViewById(R.id.fw_toast_group);
        mToastMes = view.findViewById(android.R.id.message);
        initEditGroup(view);
    }
    /*************************************************************************************************************
     *
     *
     * edit logic start
     *
     *
     *************************************************************************************************************/
    protected FwTodoListAdapterBindContext mBindContext;
    /**
     * True from enterEditMode until exitEditMode; it keeps enterEditMode from running twice and
     * keeps exitEditMode from resetting a row that is not being edited.
     */
    protected boolean mIsInEdit = false;
    protected OnItemEditListener mEditListener = null;
    private boolean mIsSubMode;
    private SubTodoEditAdapter mSubTodoEditAdapter;
    private EditText mTitleEditText;
    private SubModeImpl mSubTodoData;
    protected View mTextCreateGroup;
    protected TodoRichEditorImp mTodoTextEdit;
    protected TextView mBtnTodoEditCreate;
    private View mTodoEditorGroup;
    private RecyclerView mRvTodoSubList;
    protected View mEditRootView;
    protected AudioToolbar mAudioCreateGroup;
    /**
     * Passed to onExitEdit when the audio result arrives. The record button and completeRecord set
     * it to true; the cancel button and cancelRecord set it to false.
     */
    protected boolean mSaveAudioTodo = true;
    protected TextView mTagRemindCustom;
    protected TextView mTvTint;
    protected View mTagRemindCustomGroup;
    protected ImageView mTagRemindCustomCancel;
    protected View mTagRemindCustomDivider;
    protected ImageView mIvRemindCustom;
    /**
     * Guards startRecordTask in prepareRecord and makes completeRecord and cancelRecord act only
     * once per recording.
     */
    protected boolean mIsRecording = false;

    private SubTodoEditListener mSubTodoEditListener = new SubTodoEditListener() {
        @Override
        public void onDataChanged(String todoContent) {
            notifySubTodoContentChanged(todoContent);
            if (mSubTodoData.getSubTodoSize() == 0) {
                changeEditMode(false);
            }
        }
    };
    protected TextView mCountDownWarnView;
    protected RecordingProgressView mProgressView;
    protected EditText mAudioResultView;
    protected ImageView mIvAudioWave;

    /**
     * Restarts the wave drawable each time it ends, so the animation loops until stopWaveAnim
     * unregisters this callback.
     */
    private Animatable2.AnimationCallback mWaveAnimCallback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            super.onAnimationEnd(drawable);
            ((Animatable2) drawable).start();
        }
    };

    /**
     * Looks up the editor views and attaches one shared click listener, mEditModeClickListener,
     * which tells the views apart by id.
     */
    private void initEditGroup(View itemView) {
        mEditRootView = itemView.findViewById(R.id.todo_edit);
        mEditRootView.setOnClickListener(mEditModeClickListener);
        mTodoEditorGroup = mEditRootView.findViewById(R.id.editor_container);

        mTextCreateGroup = itemView.findViewById(R.id.bottom_editor_panel);
        mTodoTextEdit = itemView.findViewById(R.id.rich_editor);
        mBtnTodoEditCreate = itemView.findViewById(R.id.send_button);
        mBtnTodoEditCreate.setOnClickListener(mEditModeClickListener);
        DisplayUtils.setMiuiBoldTypeFace(mBtnTodoEditCreate);
        mTagRemindCustom = itemView.findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiBoldTypeFace(mTagRemindCustom);
        mTagRemindCustomGroup = itemView.findViewById(R.id.group_tag_custom);
        mTagRemindCustomGroup.setOnClickListener(mEditModeClickListener);
        mTagRemindCustomCancel = itemView.findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mEditModeClickListener);
        mTagRemindCustomDivider = itemView.findViewById(R.id.v_tag_divider);
        mIvRemindCustom = itemView.findViewById(R.id.iv_tag_custom);
        mTagRemindCustom.setSelected(false);
        mIvRemindCustom.setSelected(false);
        mTodoTextEdit.setOnTextWatchListener(new NoteEditor.TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void afterTextActuallyChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    mBtnTodoEditCreate.setEnabled(false);
                } else {
                    if (!mBtnTodoEditCreate.isEnabled()) {
                        mBtnTodoEditCreate.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterCheckBoxChanged() {

            }
        });
        mTodoTextEdit.setMinLines(2);
        mTodoTextEdit.setCursorVisible(false);
        mAudioCreateGroup = itemView.findViewById(R.id.todo_audio_toolbar);
        mAudioCreateGroup.setOnChronometerTickListener(this);
        mAudioCreateGroup.setCompleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons stop the chronometer and the task; they differ only in whether the
                // recognised text is later saved.
                switch (v.getId()) {
                    case R.id.record:
                        mAudioCreateGroup.stopChronometer();
                        mSaveAudioTodo = true;
                        stopRecordTask();
                        break;
                    case R.id.cancel:
                        mAudioCreateGroup.stopChronometer();
                        mSaveAudioTodo = false;
                        stopRecordTask();
                        break;
                }
            }
        });
        mCountDownWarnView = itemView.findViewById(R.id.tv_audio_countdown);
        mProgressView = itemView.findViewById(R.id.record_progress);
        mAudioResultView = itemView.findViewById(R.id.audio_content);
        mPlaceHolder = itemView.findViewById(R.id.v_placeholder);
        mIvAudioWave = itemView.findViewById(R.id.audio_wave);
        mTvTint = itemView.findViewById(R.id.tint);
        DisplayUtils.setMiuiRegularTypeFace(mAudioResultView);
        initSubTodoEditorGroup(itemView);
    }

    private void initSubTodoEditorGroup(View itemView) {
        mRvTodoSubList = mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        mTitleEditText = mTodoTextEdit;
        mTitleEditText.setBackgroundColor(NoteApp.getInstance().getColor(R.color.todo_item_bg_color));
        mSubTodoEditAdapter = new SubTodoEditAdapter(itemView.getContext(), true);
        mSubTodoEditAdapter.setSubTodoEditListener(mSubTodoEditListener);
        mSubTodoEditAdapter.setHasStableIds(true);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }

    private boolean isInTodoEditMode() {
        return !mIsSubMode;
    }

    /**
     * bind the ui and data
     */
    @Override
    public void bind(TodoEntity data, BaseListAdapterBindContext context, int pos) {
        // Rebinding a recycled holder starts from plain mode; bindEditGroup switches back to
        // checklist mode only if the restored content calls for it.
        mIsSubMode = false;
        mBindContext = (FwTodoListAdapterBindContext) context;
        // The checkbox ignores direct taps; a swipe toggles it in the onEnd handler.
        mCheckBox.setClickable(false);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        super.bind(data, context, pos);
        this.mTodoEntity = data.copy();
        mRootView.setVisibility(View.VISIBLE);
        mRootView.setAlpha(1f);
        mRootView.closeMenuAfterJudge(0);
        mRootView.findViewById(R.id.rl_item_root).setBackground(TodoUtils.getDrawable(R.drawable.todo_fw_child_item_bg));
        mContent.requestLayout();
        setContentMargin(data);
        bindEditGroup();
    }

    @Override
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.todo_fw_item_time_text_common_color);
    }

    private void bindEditGroup() {
        //reset
        mTagRemindCustom.setSelected(false);
        mIvRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));

        mTagRemindCustomDivider.setVisibility(View.GONE);
        mTagRemindCustomCancel.setVisibility(View.GONE);

        if (mTodoEntity.getId() == mBindContext.getEditId()) {
            mIsInEdit = false;
            mBindContext.refreshEditView(this);

            if (mBindContext.getWorkingTodo() != null) {
                enterEditMode(mBindContext.getWorkingTodo().getTodoData(), false, false);
            } else {
                enterEditMode(mTodoEntity, false, false);
            }
        } else {
            // if not edit, reset
            resetLayout(false);
            mIsInEdit = false;
        }
    }

    protected void initEditContent(TodoBaseEntity data) {
        initTodoEditContent(data);
    }

    private void initTodoEditContent(TodoBaseEntity data) {
        // An empty checklist model is bound even in plain mode, so the adapter and changeEditMode
        // always have a non-null mSubTodoData.
        mSubTodoData = new SubModeImpl("");
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mTodoEditorGroup.setVisibility(View.VISIBLE);
        mTodoEditorGroup.setAlpha(1f);
        mTodoTextEdit.setMinLines(2);
        mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
        mTodoTextEdit.setSelection(0);
        mTodoTextEdit.removeTextChangedListener(mSubTodoTextWatcher);
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        if (data != null) {
            if (!TextUtils.isEmpty(data.getContent())) {
                mTodoTextEdit.update(data.getContent(), null);
                mTodoTextEdit.setCursorVisible(false);
                mBtnTodoEditCreate.setEnabled(true);
            }
            initRemindTime(data);
        } else {
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.requestFocus();
            mBtnTodoEditCreate.setEnabled(false);
            mTodoTextEdit.setText(null);
        }
    }

    /**
     * Opens the editor straight into checklist mode from content that SubModeImpl parses into a
     * title and items. Edit index is set to the item count, for example 3 for three items.
     */
    protected void initSubTodoEditContent(TodoBaseEntity data) {
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);
        mSubTodoData = new SubModeImpl(data.getContent());
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize());
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setMinLines(1);
        mTitleEditText.setMaxLines(3);
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        // addTitleMonitor runs after setText, so loading the title does not write it back into
        // mSubTodoData.
        addTitleMonitor();
        initRemindTime(data);
    }

    /**
     * Sets the remind tag from the entity. Type 0 leaves the tag at its reset state. Types 1 and 2
     * select the tag and icon and show the time and the cancel control. Other non-zero types show
     * a selected time only when it is neither today nor tomorrow. An expired time then swaps
     * selected for activated.
     */
    private void initRemindTime(@NonNull TodoBaseEntity data) {
        long remindTime = data.getRemindTime();
        int remindType = data.getRemindType();
        int remindRepeatType = data.getRemindRepeatType();

        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (remindType != 0) {
            if (data.getRemindType() == 2 || data.getRemindType() == 1) {
                //section
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            } else {
                //day
                if (!CalenderUtils.isToday(remindTime) && !CalenderUtils.isTomorrow(remindTime)) {
                    mTagRemindCustom.setSelected(true);
                    mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                }
            }

            if (CalenderUtils.isTimeExpired(data.getRemindTime())) {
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

    private void notifyTodoListTypeChanged(int itemType) {
        if (mEditListener != null) {
            mEditListener.onTodoTypeChanged(itemType);
        }
    }

    private void notifySubTodoContentChanged(String todoContent) {
        if (mEditListener != null) {
            mEditListener.onSubTodoChanged(todoContent);
        }
    }

    /**
     * Turns the current plain text into a two-item checklist: the text as item 0 and an empty item
     * 1 that takes the cursor. For example "buy milk\n" becomes ["buy milk", ""] with edit index
     * 1; only one trailing newline is removed.
     */
    private void createSubTodoFromTodo(String text) {
        text = text.length() > 0 && text.charAt(text.length() - 1) == '\n'
                ? text.substring(0, text.length() - 1) : text;
        mSubTodoData = new SubModeImpl("");
        mSubTodoData.add(new SubTodoEntity(0, text, false));
        mSubTodoData.add(new SubTodoEntity(1, "", false));
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        mSubTodoEditAdapter.setEditIndex(1);
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }

    /**
     * Switches the shared EditText between plain and checklist mode. Leaving checklist mode puts
     * the title back as plain text, or the default list label when the title is null, with the
     * cursor at its end. Entering it moves the current text into the first item and clears the
     * field for a title.
     */
    private void changeEditMode(boolean isSubMode) {
        if (!isSubMode) {
            mIsSubMode = false;
            String content = mSubTodoData.getTitle();
            if (content == null) {
                content = NoteApp.getInstance().getResources().getString(R.string.todo_list);
            }
            mTodoTextEdit.setMinLines(2);
            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            // The checklist watcher is removed before setText and the text watcher is added only
            // after, so this setText triggers neither watcher.
            mTodoTextEdit.removeTextChangedListener(mSubTodoTextWatcher);
            mTodoTextEdit.setText(content);
            mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
            mTodoTextEdit.setSelection(content.length());
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        } else {
            // Already in checklist mode, so nothing is rebuilt and no change is reported.
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            mTodoTextEdit.setCursorVisible(false);
            // The text watcher is detached before the field is cleared; otherwise clearing would
            // trigger its afterTextChanged and report an empty body.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            String text = mTodoTextEdit.getText().toString();
            mTitleEditText.setText(null);
            mTitleEditText.setMinLines(1);
            mTitleEditText.setMaxLines(3);
            mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
            createSubTodoFromTodo(text);
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
        }
        // The listener learns the new type, 1 for checklist and 0 for plain, and then the full
        // content in that type's format.
        notifyTodoListTypeChanged(isSubMode ? 1 : 0);
        notifySubTodoContentChanged(isSubMode ? mSubTodoData.getContent() : mTodoTextEdit.getText().toString());
    }

    /**
     * Makes the shared EditText behave as a checklist title; used after every entry into checklist
     * mode.
     */
    private void addTitleMonitor() {
        mTitleEditText.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTextWatcher);
    }

    private ValueAnimator createSubTodoEditorChanged(int newHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(mRvTodoSubList.getHeight(), newHeight);
        animator.setDuration(100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                value = Math.max(0, value);
                LinearLayout.LayoutParams recyclerViewParams = (LinearLayout.LayoutParams) mRvTodoSubList
                        .getLayoutParams();
                recyclerViewParams.height = value;
                mRvTodoSubList.setLayoutParams(recyclerViewParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return animator;
    }

    private Context getContext() {
        return itemView.getContext();
    }

    /**
     * will call when the vh is unbind
     */
    @Override
    public void onRecycled() {
        if (mStarted) {
            onAnimationStop(false);
        }
        mRootView.closeMenuAfterJudge(0);
        if (mTodoEntity.getId() == mBindContext.getEditId()) {
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        }
    }

    /**
     *  all click event should accord to them
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        mTodoTextEdit.setOnClickListener(listener);
        if (mCheckboxMask != null) {
            mCheckboxMask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
        }
        if (mRightMenu != null) {
            mRightMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The menu and the row are made unclickable before the delayed callback, so
                    // further taps during the close do nothing; bind does not restore
                    // clickability.
                    view.setClickable(false);
                    mRootView.setClickable(false);
                    mRootView.smoothCloseMenu();
                    mRootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onClick(view);
                        }
                    }, 301);
                }
            });
        }
    }

    @Override
    public void setOnLongClickListener(final View.OnLongClickListener l) {
        super.setOnLongClickListener(l);
        mRootView.setOnLongClickListener(l);
        mCheckboxMask.setOnLongClickListener(l);
    }

    public void setOnItemEditListener(OnItemEditListener listener) {
        mEditListener = listener;

        if (mTodoEntity.getId() == 0) {
            boolean isInputTypeVoice = mTodoEntity.getInputType() == 1;
            if (mEditListener != null && mBindContext.getEditId() != 0L) {
                mEditListener.onEnterEdit(null, 0, this, isInputTypeVoice);
                mIsNew = true;
            }
        }
    }

    /*************************************************************************************************************
     *
     *
     * edit logic end
     *
     *
     *************************************************************************************************************/

    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        // Window in ms for the check-time stamp below: 10 * 1000 = 10 000.
        private static final long MX_STATUS_CHECK_DURATION = 10 * 1000;
        private String mOldText = null;
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mOldText = mTodoTextEdit.getText().toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (!TextUtils.isEmpty(text) && text.length() > 2000) {

                showFwToast(TodoUtils.getString(R.string.exceed_todo_text_limitation), 3000L);
                //ellipsis
                String ellipsisText = text.substring(0, 2000);
                int selectionStart = mTodoTextEdit.getSelectionEnd();
                selectionStart = selectionStart > 2000 ? 2000 : selectionStart;
                mTodoTextEdit.setText(ellipsisText);
                mTodoTextEdit.setSelection(selectionStart, selectionStart);
                return;
            }
            notifyTodoContentChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The flag only records whether any newline is present; it is 0 or 1, not a count.
            int userInputLineCount = 0;
            for (int i = 0; i < s.length(); i++){
                if (s.charAt(i) == '\n') {
                    userInputLineCount = 1;
                }
            }

            if (userInputLineCount != 0) {
                if (mTodoEntity != null && mTodoEntity.getInputType() == 1) {
                    if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                    return;
                }
                // A lone newline typed into an empty field is discarded instead of creating a
                // checklist with an empty first item.
                if (s.length() == 1) {
                    mTodoTextEdit.setText("");
                } else if (mTodoEntity == null || mTodoEntity.getInputType() != 1) {
                    changeEditMode(true);
                }
            } else {
                if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();
            }
        }
    };


    /**
     * One handler for the remind tag, its cancel icon and the send button. The cancel icon asks
     * the listener with true and the tag with false.
     */
    private View.OnClickListener mEditModeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_tag_cancel:
                    if (mEditListener != null) {
                        mEditListener.onSetRemindTime(true);
                    }
                    break;
                case R.id.group_tag_custom:
                    if (mEditListener != null) {
                        mEditListener.onSetRemindTime(false);
                    }
                    break;
                case R.id.send_button:
                    if (mEditListener != null) {
                        // A new checklist whose items are all finished (0 unfinished, more than 0
                        // finished) is not sent; a toast is shown for 3000 ms and editing
                        // continues.
                        if (mIsNew && mIsSubMode && mSubTodoData.getUnFinishSubTodoSize() == 0
                                && mSubTodoData.getFinishSubTodoSize() > 0) {
                            showFwToast(NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip), 3000L);
                        } else {
                            mEditListener.onExitEdit(true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Keeps the checklist title in mSubTodoData; an empty title is stored as the default list
     * label, so the model never holds an empty title from here.
     */
    protected final TextWatcher mSubTodoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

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

    private CompoundButton.OnCheckedChangeListener mCheckBoxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
                mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_disable_color));
                setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, true);
            } else {
                mContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                mContent.setTextColor(TodoUtils.getColor(R.color.todo_item_content_text_common_color));
                setTimeTextColor(mTime, mIvClock, mScheduleTime, mRepeatType, false);
            }
        }
    };

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    /**
     * When the checkbox is to be shown, the swipe is disabled and the checkbox is made invisible
     * until onAnimationStop makes it visible; onAnimationUpdate drives its alpha.
     */
    @Override
    public void onAnimationStart(boolean isVisible) {
        if (isVisible) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            mRootView.setSwipeEnable(false);
        }
    }

    /**
     * The checkbox alpha is 1 - fraction. When isVisible is true, alpha goes from 1 down to 0 as
     * value goes from 0 to 1; when it is false, fraction is 1 - value, so alpha equals value and
     * goes from 0 up to 1.
     */
    @Override
    public void onAnimationUpdate(boolean isVisible, float value) {
        float fraction;
        if (!isVisible) {
            fraction = 1f - value;
        } else {
            fraction = value;
        }
        ViewUtils.isLayoutRtl(itemView);
        mCheckBox.setAlpha(1 - fraction);
    }

    /**
     * onClearAnimation resets the alpha to 1. The checkbox is made visible again only when
     * isVisible is false.
     */
    @Override
    public void onAnimationStop(boolean isVisible) {
        onClearAnimation();
        if (!isVisible) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckboxMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClearAnimation() {
        mCheckBox.setAlpha(1);
    }

    private boolean mIsEditable = false;

    @Override
    public boolean onUpdateEditable(boolean edit, boolean animate) {
        if (!edit && !mIsEditable) {
            return false;
        }
        mIsEditable = edit;

        if (edit) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            mRootView.setSwipeEnable(false);
        } else {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckboxMask.setVisibility(View.VISIBLE);
            mRootView.setSwipeEnable(true);
        }
        return true;
    }

    protected View mPlaceHolder;

    @Override
    public View getEditTextView() {
        return mTodoTextEdit;
    }

    /**
     * mUseAudio is stored before the guard, so a repeat call while already editing still updates
     * the mode flag, though it changes no views.
     */
    @Override
    public void enterEditMode(TodoBaseEntity data, boolean isUseAudio, boolean animate) {
        mUseAudio = isUseAudio;
        if (mIsInEdit) {
            return;
        }

        mIsInEdit = true;
        if (!mUseAudio) {
            mAudioCreateGroup.setVisibility(View.GONE);
            mTextCreateGroup.setVisibility(View.VISIBLE);
            initEditContent(data);
            showEditView(true, animate);
            mTodoTextEdit.addOnAttachStateChangeListener(mEditTextAttachStateChangeListener);
            if (data == null) {
                TodoUtils.showSoftInput(mTodoTextEdit);
            }
            showContentView(false, animate);
        } else {
            // Voice entry: the toolbar replaces the text panel and the row content is hidden at
            // once without animation. On global builds the live transcript view is replaced by a
            // placeholder.
            mAudioCreateGroup.setVisibility(View.VISIBLE);
            mTextCreateGroup.setVisibility(View.GONE);
            if (Build.IS_GLOBAL_BUILD) {
                mAudioResultView.setVisibility(View.GONE);
                mPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                mAudioResultView.setVisibility(View.VISIBLE);
                mPlaceHolder.setVisibility(View.GONE);
            }
            mAudioResultView.setText("");
            mAudioResultView.clearFocus();
            mRootView.setVisibility(View.GONE);
            mEditRootView.setAlpha(1f);
            mEditRootView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turning the cursor off and then on when the editor is attached again makes the cursor show
     * in the reattached view.
     */
    View.OnAttachStateChangeListener mEditTextAttachStateChangeListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            mTodoTextEdit.setCursorVisible(false);
            mTodoTextEdit.setCursorVisible(true);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    };

    @Override
    public void exitEditMode(boolean animate, boolean removeWatcher) {
        if (mIsInEdit) {
            mIsInEdit = false;
            mTodoTextEdit.removeOnAttachStateChangeListener(mEditTextAttachStateChangeListener);
            resetLayout(true);
            if (mIsRecording) {
                mIsRecording = false;
            }
            TodoUtils.hideSoftInput(mTodoTextEdit);
        }
    }

    @Override
    public void prepareRecord() {
        mTvTint.setText("松手创建，上滑取消");
        if (!mIsRecording) {
            mIsRecording = true;
            startRecordTask();
        }
        startWaveAnim();
    }

    @Override
    public void willCancelRecord() {
        mTvTint.setText("松手取消");

    }

    /**
     * Ends a recording whose text will be saved. The result reaches onUpdateAudioResult through
     * SpeechRecognitionImpl.onMp3FileName.
     */
    @Override
    public void completeRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            mSaveAudioTodo = true;
            stopRecordTask();
        }
    }

    @Override
    public void cancelRecord() {
        if (mIsRecording) {
            mIsRecording = false;
            mSaveAudioTodo = false;
            stopRecordTask();
        }
    }

    @Override
    public void updateRemindCustomInfo(boolean isRemindInSection, @Nullable RemindTimeConfig remindTimeConfig) {
        String remindTimeString = null;
        if (remindTimeConfig != null) {
            remindTimeString = CalenderUtils.getScheduleTimeString(2, remindTimeConfig.remindTime);
        }
        if (!TextUtils.isEmpty(remindTimeString)) {
            mTagRemindCustom.setText(remindTimeString);
        } else {
            mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));
        }
        mTagRemindCustom.setSelected(isRemindInSection);
        if (isRemindInSection) {
            mTagRemindCustom.setSelected(true);
            mIvRemindCustom.setSelected(true);
            mTagRemindCustomDivider.setVisibility(View.VISIBLE);
            mTagRemindCustomCancel.setVisibility(View.VISIBLE);
        } else {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustomDivider.setVisibility(View.GONE);
            mTagRemindCustomCancel.setVisibility(View.GONE);
        }
        if (remindTimeConfig != null && remindTimeConfig.repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
        mTodoTextEdit.requestFocus();
        TodoUtils.showSoftInput(mTodoTextEdit);
    }

    @Override
    public void cancelSetRemindTime() {
        TodoUtils.showSoftInput(mTodoTextEdit);
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        long passedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        if (!mIsWarned && passedTime >= MAX_RECORD_TIME - LAST_WARRING_TIME) {
            mIsWarned = true;
            mCountDownWarnView.setVisibility(View.VISIBLE);
        } else if (passedTime >= MAX_RECORD_TIME) {
            chronometer.stop();
            mSaveAudioTodo = true;
            stopRecordTask();
            mCountDownWarnView.setVisibility(View.GONE);
        }
        if (mIsWarned) {
            // Whole seconds left, rounded up. Elapsed 290 500 ms gives 9500 / 1000 = 9 (integer
            // division), plus 1 = 10; elapsed 299 999 ms gives 0 + 1 = 1.
            int remain = (int) Math.floor((MAX_RECORD_TIME - passedTime) / 1000) + 1;
            mCountDownWarnView.setText(TodoUtils.obtainLocalInteger(remain, R.plurals.record_last_ten_seconds_reminder));
        }
    }

    private void startWaveAnim() {
        Drawable drawable = mIvAudioWave.getDrawable();
        if (drawable instanceof Animatable2) {
            Animatable2 animatable = (Animatable2) drawable;
            animatable.registerAnimationCallback(mWaveAnimCallback);
            animatable.start();
        }
    }

    private void stopWaveAnim() {
        Drawable drawable = mIvAudioWave.getDrawable();
        if (drawable instanceof Animatable2) {
            Animatable2 animatable = (Animatable2) drawable;
            animatable.unregisterAnimationCallback(mWaveAnimCallback);
            animatable.stop();
        }
    }

    /**
     * Closes the editor. If it held text, the row content is shown again (with animation when
     * asked) before the editor is cleared and hidden. The text watcher is removed first, so
     * clearing the field reports nothing.
     */
    private void resetLayout(boolean animate) {
        mCountDownWarnView.setVisibility(View.GONE);
        mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        if (!TextUtils.isEmpty(mTodoTextEdit.getRichText())) {
            showContentView(true, animate);
            mRootView.setVisibility(View.VISIBLE);
            mRootView.setAlpha(1f);
            mContent.requestLayout();
        }
        mTodoTextEdit.update("", null);
        mTodoTextEdit.setMinLines(2);
        mTodoTextEdit.setCursorVisible(false);
        showEditView(false, animate);
    }

    private void notifyTodoContentChanged() {
        if (mEditListener != null) {
            mEditListener.onTextChanged(FwTodoChildItemVh.this, mTodoTextEdit.getRichText());
        }
    }

    private boolean mIsRootViewAniming = false;

    /**
     * Fades the row content in or out over 300 ms. An early return skips the call only when the
     * row is already in the target state and no fade is running, so a call during a fade starts
     * the opposite fade.
     */
    private void showContentView(boolean show, boolean animate) {
        if (show) {
            if (mRootView.getVisibility() == View.VISIBLE && !mIsRootViewAniming) {
                return;
            }

            mRootView.setVisibility(View.VISIBLE);
            if (animate) {
                mRootView.animate().alpha(1).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsRootViewAniming = true;
                        Log.i(TAG, " mRootView show anim start");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsRootViewAniming = false;
                        mRootView.setAlpha(1f);
                        mRootView.setVisibility(View.VISIBLE);
                        Log.i(TAG, " mRootView show anim end");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mIsRootViewAniming = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            } else {
                mRootView.setAlpha(1f);
            }
        } else {
            if (mRootView.getVisibility() == View.GONE && !mIsRootViewAniming) {
                return;
            }

            if (animate) {
                mRootView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsRootViewAniming = true;
                        Log.i(TAG, " mRootView dismiss anim start");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsRootViewAniming = false;
                        // After fading out, the row is left at alpha 0.5 and GONE; the show paths
                        // set alpha back to 1.
                        mRootView.setAlpha(0.5f);
                        mRootView.setVisibility(View.GONE);
                        Log.i(TAG, " mRootView dismiss anim end");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        mIsRootViewAniming = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            } else {
                mRootView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fades the editor in or out over 300 ms. When it is hidden, the text panel is made visible
     * again, so the next editor opens on the text panel unless enterEditMode hides it for voice.
     */
    private void showEditView(boolean show, boolean animate) {
        if (show) {
            if (mEditRootView.getVisibility() == View.VISIBLE) {
                return;
            }

            if (animate) {
                mEditRootView.setAlpha(0f);
                mEditRootView.setVisibility(View.VISIBLE);
                mEditRootView.animate().alpha(1f).setDuration(300).setListener(null).start();
            } else {
                mEditRootView.setAlpha(1f);
                mEditRootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEditRootView.getVisibility() == View.GONE) {
                return;
            }

            if (animate) {
                mEditRootView.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEditRootView.setVisibility(View.GONE);
                        mTextCreateGroup.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
            } else {
                mEditRootView.setVisibility(View.GONE);
                mTextCreateGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    protected View mToastGroup;
    protected TextView mToastMes;

    /**
     * Shows an in-row message only when none is showing, so a second message during the first is
     * dropped. It is placed at the top of the editor's focused area, or at y = 60 when that top is
     * 0. It fades in over 200 ms, stays for delay ms and fades out over 200 ms; with delay 3000 it
     * is visible for about 3400 ms.
     */
    private void showFwToast(String message, final long delay) {
        if (mToastGroup.getVisibility() != View.VISIBLE) {
            Rect rect = new Rect();
            mTodoTextEdit.getFocusedRect(rect);
            mToastMes.setText(message);
            mToastGroup.setAlpha(0);
            if (rect.top == 0) {
                mToastGroup.setY(60);
            } else {
                mToastGroup.setY(rect.top);
            }
            mToastGroup.setVisibility(View.VISIBLE);
            mToastGroup.requestLayout();
            mToastGroup.animate()
                    .alpha(1)
                    .setDuration(200)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mToastGroup.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mToastGroup.animate()
                                            .alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animator) {
                                            mToastGroup.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animator) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animator) {

                                        }
                                    });
                                }
                            }, delay);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    })
                    .start();
        }
    }

    /**
     * Bounds of the text span that the next recognition result replaces in mAudioResultView.
     * Partial results grow mEnd; a final result moves both past itself.
     */
    private int mStart, mEnd;
    private boolean mIsWarned;
    private String mAudioFileName = null;
    protected boolean mStarted;
    /**
     * Full copy of the transcript after the latest result; sent to the listener once the audio
     * file name arrives.
     */
    private StringBuilder mAudioResultSb = new StringBuilder();

    /**
     * Reports the audio file and the labelled text (label plus transcript), then exits edit with
     * mSaveAudioTodo. The flag is then cleared, so a later result exits without saving unless it
     * is set true again.
     */
    public void onUpdateAudioResult(String result) {
        if (mEditListener != null) {
            String audioLabel = AudioUtils.createAudioLabel(mAudioFileName);
            mEditListener.onAudioFileCreated(mAudioFileName);
            mEditListener.onAudioTextChanged(audioLabel + result);
            mEditListener.onExitEdit(mSaveAudioTodo);
            mSaveAudioTodo = false;
        }
    }

    /**
     * Resets the replace span to the start of the result view and marks the coming recording as
     * saved by default.
     */
    public void startAudioInput() {
        mStart = 0;
        mEnd = mStart;
        mSaveAudioTodo = true;
        mAudioResultView.setSelection(mStart, mEnd);
    }

    private SpeechRecognitionTask mRecordTask;

    /**
     * Receives recognition callbacks while holding the holder only through a weak reference; once
     * the holder has been collected, every callback does nothing.
     */
    private static class SpeechRecognitionImpl implements SpeechRecognitionListener {
        private WeakReference<FwTodoChildItemVh> iContainerRef;

        private SpeechRecognitionImpl(FwTodoChildItemVh container) {
            iContainerRef = new WeakReference<>(container);
        }

        @Override
        public void onTextResult(String result, boolean appendPreviousText) {
            FwTodoChildItemVh attachable = iContainerRef.get();
            if (attachable != null) {
                // A final result (appendPreviousText false) replaces the pending span and fixes
                // it. For example, with mStart = mEnd = 4, the partials "he" and then "hello" set
                // mEnd to 6 and then 9, and a final "hello." replaces [4, 9) and moves both to 10.
                if (!appendPreviousText) {
                    // 遇到中文句号时：忽略重复的句号，或用它替换末尾的逗号
                    if (result.equals("。")) {
                        String textBeforeEdit = attachable.mAudioResultView
                                .getText().subSequence(0, attachable.mStart).toString();
                        // Before a full-width period, a period already before the span drops the
                        // new one, and an ASCII comma is replaced by it. For "abc," with mStart =
                        // mEnd = 4, mStart becomes 3 and [3, 4) is replaced, giving "abc。" with
                        // mStart = mEnd = 4.
                        if (textBeforeEdit.length() > 0) {
                            if (textBeforeEdit.toString().endsWith("。")) {
                                return;
                            } else {
                                if (textBeforeEdit.toString().endsWith(",")) {
                                    attachable.mStart -= 1;
                                }
                            }
                        }
                    }
                    attachable.mAudioResultView.getText().replace(
                            attachable.mStart, attachable.mEnd, result);
                    attachable.mStart += result.length();
                    attachable.mEnd = attachable.mStart;
                } else {
                    attachable.mAudioResultView.getText().replace(
                            attachable.mStart, attachable.mEnd, result);
                    attachable.mEnd = attachable.mStart + result.length();
                }
                attachable.mAudioResultSb.delete(0, attachable.mAudioResultSb.length());
                attachable.mAudioResultSb
                        .append(attachable.mAudioResultView.getText().toString());
            }
        }

        @Override
        public void onMp3FileName(String mp3FileName) {
            FwTodoChildItemVh attachable = iContainerRef.get();
            if (attachable != null) {
                attachable.mAudioFileName = mp3FileName;
                attachable.onUpdateAudioResult(attachable.mAudioResultSb.toString());
            }
        }

        @Override
        public void onMaxAmplitudeUpdate(short amplitude) {
            FwTodoChildItemVh attachable = iContainerRef.get();
            if (attachable != null) {
                attachable.mProgressView.addVolumes(amplitude);
            }
        }
    }

    /**
     * Starts recording. The task and its callback object are created once and reused. The network
     * receiver is registered only when speech recognition is not skipped, and the screen is kept
     * on before start(), so a failed start has to be undone through stopRecordTask.
     */
    private void startRecordTask() {
        if (null == mRecordTask) {
            mRecordTask = new SpeechRecognitionTaskImp(NoteApp.getInstance(), new SpeechRecognitionImpl(this));
        }
        startAudioInput();
        if (!mRecordTask.isSkipSpeechRecognition()) {
            registerNetWorkListener();
        }
        // keep screen on
        FloatTodoWindowManagerService.updateScreenOn(true);
        try {
            mRecordTask.setNetWorkValid(AudioUtils.isNetworkAvailable(NoteApp.getInstance()));
            mRecordTask.start();
            // The chronometer is only started if start() does not throw; otherwise stopRecordTask
            // undoes the start.
            mIsWarned = false;
            mAudioCreateGroup.startChronometer();
        } catch (MibrainException e) {
            Log.e(TAG, "Fail to start record mRecordTask!");
            mIsRecording = false;
            stopRecordTask();
        }
    }

    /**
     * Stops the task, unregisters the receiver, releases screen-on and clears the warning, all
     * only when a task exists. The volume bars are reset in every case.
     */
    public void stopRecordTask() {
        if (mRecordTask != null) {
            mRecordTask.shutdownNow();
            if (!mRecordTask.isSkipSpeechRecognition()) {
                unRegisterNetWorkListener();
            }
            // free screen wake lock
            FloatTodoWindowManagerService.updateScreenOn(false);
            mIsWarned = false;
        }
        mProgressView.reset();
    }

    private NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;

    /**
     * Registers for Wi-Fi and connectivity broadcasts on the application context; a failed
     * registration is only printed. The receiver object is reused until unRegisterNetWorkListener
     * clears it.
     */
    private void registerNetWorkListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (mNetworkConnectChangedReceiver == null) {
            mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        try {
            NoteApp.getInstance().registerReceiver(mNetworkConnectChangedReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is set to null even when unregistering throws, so the next recording creates a new
     * receiver.
     */
    private void unRegisterNetWorkListener() {
        if (null != mNetworkConnectChangedReceiver) {
            try {
                NoteApp.getInstance().unregisterReceiver(mNetworkConnectChangedReceiver);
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
            // Only connectivity broadcasts are acted on; the Wi-Fi actions are registered but
            // ignored here. A connected and available network restarts the engine; any other state
            // stops it and shows a 3000 ms toast.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    // 判断改网络是否处于连接状态且可用
                    if (NetworkInfo.State.CONNECTED == networkInfo.getState()
                            && networkInfo.isAvailable()) {
                        Log.i(TAG, getConnectionType(networkInfo.getType())
                                + " is available.");
                        mRecordTask.setNetWorkValid(true);
                        mRecordTask.startEngine();
                    } else {
                        Log.i(TAG, getConnectionType(networkInfo.getType())
                                + "is not available.");
                        mRecordTask.setNetWorkValid(false);
                        mRecordTask.stopEngine();
                        showFwToast(TodoUtils.getString(R.string.audio_toast_network_is_not_available),
                                3000L);
                    }
                }
            }
        }

        /**
         * Maps the connectivity type to a label used only in log messages.
         */
        private String getConnectionType(int type) {
            String connType = "Unknown";
            if (type == ConnectivityManager.TYPE_MOBILE) {
                connType = "Mobile";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                connType = "WIFI";
            }
            return connType;
        }
    }

    /**
     * Lets the checklist adapter show its messages through the same in-row toast.
     */
    private SubTodoEditAdapterListener mSubTodoEditAdapterListener = new SubTodoEditAdapterListener() {
        @Override
        public void showToast(String text, long duration) {
            showFwToast(text, duration);
        }
    };

    /**
     * 设置内容的下边距以及标签区域的显示
     */
    protected void setContentMargin(TodoEntity todoEntity) {
        LinearLayout.LayoutParams layoutParams;
        layoutParams = (LinearLayout.LayoutParams) mContent.getLayoutParams();
        if (todoEntity.getRemindType() != 0 ||
                todoEntity.getInputType() == 1) {
            layoutParams.bottomMargin = (int) TodoUtils
                    .getDimen(R.dimen.todo_fw_item_content_bg_margin_bottom);
            mContent.setLayoutParams(layoutParams);
            mLabelGroup.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = (int) TodoUtils
                    .getDimen(R.dimen.todo_fw_item_content_bg_margin_top);
            mContent.setLayoutParams(layoutParams);
            mLabelGroup.setVisibility(View.GONE);
        }
    }
}
