package com.miui.floatwindow.feature.todo;

import android.animation.Animator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.floatwindow.view.FwFullScrollView;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.IEditTodoView;
import com.miui.todo.base.TodoLayoutManager;
import com.miui.todo.base.todolist.BaseTodoChildItemVh;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todoedit.TodoEditTitleContainerView;
import com.miui.todo.feature.todoedit.TodoRichEditor;
import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditAdapterListener;
import com.miui.todo.feature.todolist.SubTodoEditListener;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.swipemenulayout.SimpleSwipeListener;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

public class FwTodoChildItemVh extends BaseTodoChildItemVh implements IEditTodoView {
    private static final String TAG = "FwTodoChildItemVh";

    /**
     * Returned by hasAnimationStarted; when it is true, onRecycled stops the running checkbox
     * animation before the holder is reused.
     */
    protected boolean mStarted;

    /**
     * True only between the start and the end or cancel of a fade run by showContentView. While it
     * is true, showContentView does not return early even if the visibility already matches the
     * target.
     */
    private boolean mIsRootViewAniming = false;

    /**
     * Message text and container of the in-row toast drawn by showFwToast; the container's
     * visibility also tells whether a toast is already showing.
     */
    protected TextView mToastMes;
    protected View mToastGroup;

    /**
     * Bottom editor panel. It is hidden when edit mode is entered for recording and shown again
     * whenever the edit view is hidden.
     */
    protected View mTextCreateGroup;
    protected TodoRichEditor mTodoTextEdit;
    protected View mTodoTextCheckGroup;

    protected TodoEditTitleContainerView mTodoEditContainer;

    /**
     * Remind tag views. "Selected" marks a remind that is set and not expired, "activated" marks
     * an expired remind, and the divider and cancel icon show only for a custom remind.
     */
    protected ImageView mIvRemindCustom;
    protected View mTagRemindCustomDivider;
    protected ImageView mTagRemindCustomCancel;
    protected View mTagRemindCustomGroup;
    protected TextView mTagRemindCustom;

    protected TextView mBtnTodoEditCreate;
    protected FwTodoListAdapterBindContext mBindContext;

    protected View mEditRootView;

    protected TodoEntity mTodoEntity;

    protected OnItemEditListener mEditListener = null;
    /**
     * Records whether edit mode was last entered for recording; enterEditMode sets it on every
     * call, even when already in edit.
     */
    protected boolean mUseAudio;
    private boolean mIsNew;

    /**
     * Guard shared by enterEditMode and exitEditMode, so that each runs its body only once per
     * edit session.
     */
    protected boolean mIsInEdit = false;
    private boolean mIsSubMode;

    protected boolean mIsRecording = false;

    /**
     * View that should get the keyboard back after a remind picker closes or after a delayed
     * focus; cleared on exit and on recycle.
     */
    protected View mLastFocusedViewForSoftInput;
    private RecyclerView mRvTodoSubList;
    private SubModeImpl mSubTodoData;

    private SubTodoEditAdapter mSubTodoEditAdapter;

    /**
     * Posted 300 ms after a remind change or cancel to reopen the keyboard on the last focused
     * view; onRecycled removes it so a reused holder does not run it.
     */
    private final Runnable mActionShowSoftInput = new Runnable() {
        @Override
        public void run() {
            TodoUtils.showSoftInput(mLastFocusedViewForSoftInput);
        }
    };

    private final SubTodoEditListener mSubTodoEditListener = new SubTodoEditListener() {
        @Override
        public void onSubItemClicked(View v) {
            mLastFocusedViewForSoftInput = v;
        }

        @Override
        public void onDataChanged(String oldContent) {
            notifySubTodoContentChanged(oldContent);

            if (mSubTodoData.getSubTodoSize() == 0) {
                changeEditMode(false);
            }
        }
    };
    private EditText mTitleEditText;
    private View mTodoEditorGroup;

    /**
     * Inflates the pad layout when RomUtils reports pad mode and the phone layout otherwise; both
     * go to the same constructor, so both layouts must contain every id that is looked up below.
     */
    public static FwTodoChildItemVh newInstance(ViewGroup parent) {
        if (RomUtils.isPadMode()) {
            View v = UIUtils.inflateView(parent, R.layout.pad_todo_fw_task_normal_item);
            return new FwTodoChildItemVh(v);
        } else {
            View v = UIUtils.inflateView(parent, R.layout.todo_fw_task_normal_item);
            return new FwTodoChildItemVh(v);
        }
    }

    public FwTodoChildItemVh(View view) {
        super(view);
        view.setLongClickable(true);
        DisplayUtils.setMiuiMediumTypeFace(mContent);

        mRootView.setVisibility(View.VISIBLE);
        mRootView.setAlpha(1f);
        // Dispatches on the id of the clicked view. The item-group case starts editing of the
        // current entity; if no entity has been bound yet it is passed as null and the holder is
        // marked as new.
        mRootView.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.multi_checkbox:
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onSelected(view);
                    }
                    break;
                case R.id.sl_item_group:
                    if (v.isClickable()) {
                        if (mEditListener != null) {
                            mEditListener.onEnterEdit(mTodoEntity, getAdapterPosition(), this, false);
                            if (mTodoEntity == null) {
                                mIsNew = true;
                            }
                        }
                    }
                    break;
                case R.id.group_item_group:
                    if (mItemOperationListener != null) {
                        mItemOperationListener.onToggleGroup(view);
                    }
                    break;
                default:
                    if (mOtherViewClickListener != null) {
                        mOtherViewClickListener.onClick(v);
                    }
                    break;
            }
        });

        // Passes swipe events on with the adapter position. Opening or closing the menu also
        // refreshes the row background through updateViewStateByMenuState.
        mRootView.setSwipeListener(new SimpleSwipeListener() {

            @Override
            public void onStart(boolean leftToRight) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStart(getAdapterPosition(), leftToRight);
                }
            }

            @Override
            public void onUpdate(SwipeMenuLayout layout, float status, boolean leftToRight) {
            }

            @Override
            public void onEnd(boolean leftToRight) {
                if (leftToRight) {
                    // A completed left-to-right swipe toggles completion as a tap on the box
                    // does: the box's own change listener only recolours the row.
                    mCheckboxMask.performClick();
                }
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeFinish(getAdapterPosition(), leftToRight);
                }
            }

            @Override
            public void onMenuOpen(boolean leftToRight) {
                updateViewStateByMenuState();
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), leftToRight);
                }
            }

            @Override
            public void onMenuClose(boolean leftToRight) {
                updateViewStateByMenuState();
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), leftToRight);
                }
            }

            @Override
            public void onReset(boolean leftToRight) {
                if (mSwipeListener != null) {
                    mSwipeListener.onSwipeStop(getAdapterPosition(), leftToRight);
                }
            }

        });
        mToastGroup = view.findViewById(R.id.fw_toast_group);
        mToastMes = view.findViewById(android.R.id.message);
        // The edit views must be looked up here, because bind and the edit methods use them
        // without null checks.
        initEditGroup(view);
    }

    /**
     * Finds and wires the editor views. The send button, custom tag, tag cancel icon and edit root
     * all share mEditModeClickListener, which tells them apart by id.
     */
    private void initEditGroup(View view) {
        mEditRootView = view.findViewById(R.id.todo_edit);
        mEditRootView.setOnClickListener(mEditModeClickListener);
        mTodoEditorGroup = mEditRootView.findViewById(R.id.editor_container);
        mTextCreateGroup = view.findViewById(R.id.bottom_editor_panel);
        View todoEditGroup = view.findViewById(R.id.bottom_editor);
        // A tap anywhere on the bottom editor puts the caret after the last character (for example
        // at 5 for a five-character text, or at 0 when there is no text), shows the cursor and
        // opens the keyboard.
        todoEditGroup.setOnClickListener(v -> {
            Editable editable = mTodoTextEdit.getText();
            int selection = editable == null ? 0 : editable.length();
            mTodoTextEdit.setSelection(selection);
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.requestFocus();
            mLastFocusedViewForSoftInput = mTodoTextEdit;
            TodoUtils.showSoftInput(mTodoTextEdit);
        });

        mTodoTextEdit = view.findViewById(R.id.rich_editor);
        RichEditScrollView richEditScrollView = view.findViewById(R.id.editor_scroll_view);
        richEditScrollView.setNestedScrollingEnabled(false);
        mTodoTextEdit.setScrollView(richEditScrollView);

        mTodoEditContainer = view.findViewById(R.id.todo_editor_container);
        mTodoTextCheckGroup = view.findViewById(R.id.normal_todo_check_group);

        CompatUtils.invokeCursorColor(mTodoTextEdit,
                mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_color),
                mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_handle_color));
        DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);

        mBtnTodoEditCreate = view.findViewById(R.id.send_button);
        mBtnTodoEditCreate.setOnClickListener(mEditModeClickListener);
        DisplayUtils.setMiuiMediumTypeFace(mBtnTodoEditCreate);

        mTagRemindCustom = view.findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiMediumTypeFace(mTagRemindCustom);
        mTagRemindCustomGroup = view.findViewById(R.id.group_tag_custom);
        mTagRemindCustomGroup.setOnClickListener(mEditModeClickListener);
        mTagRemindCustomCancel = view.findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mEditModeClickListener);
        mTagRemindCustomDivider = view.findViewById(R.id.v_tag_divider);
        mIvRemindCustom = view.findViewById(R.id.iv_tag_custom);
        mTagRemindCustom.setSelected(false);
        mIvRemindCustom.setSelected(false);

        // Outside list mode, the send button is enabled only while the editor has text. The
        // isEnabled check skips a setEnabled(true) call that would change nothing.
        mTodoTextEdit.setExternalTextWatcher(new ExternalTextWatcher() {
            @Override
            public void afterTextActuallyChanged(Editable s) {
                if (!mIsSubMode) {
                    if (TextUtils.isEmpty(s)) {
                        mBtnTodoEditCreate.setEnabled(false);
                    } else if (!mBtnTodoEditCreate.isEnabled()){
                        mBtnTodoEditCreate.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}

            @Override
            public void afterCheckBoxChanged() {}
        });
        // The cursor stays hidden until an edit path turns it on.
        mTodoTextEdit.setCursorVisible(false);
        initSubTodoEditorGroup(view);
    }

    /**
     * The adapter is made once per holder and bound to new SubModeImpl data on each edit. setNew
     * here sees the initial value of mIsNew, so the later edit paths call setNew again.
     */
    private void initSubTodoEditorGroup(View view) {
        mRvTodoSubList = mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new TodoLayoutManager(view.getContext()));
        mRvTodoSubList.setNestedScrollingEnabled(false);
        mTitleEditText = mTodoTextEdit;
        mTitleEditText.setBackgroundColor(NoteApp.getInstance().getColor(R.color.todo_item_bg_color));

        mSubTodoEditAdapter = new SubTodoEditAdapter(view.getContext(), true);
        mSubTodoEditAdapter.setSubTodoEditListener(mSubTodoEditListener);
        mSubTodoEditAdapter.setHasStableIds(true);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }


    /**
     * The cast requires an FwTodoListAdapterBindContext; any other context type throws
     * ClassCastException.
     */
    @Override
    public void bind(TodoEntity item, BaseListAdapterBindContext context, int position) {
        mBindContext = (FwTodoListAdapterBindContext)context;
        // List mode is cleared before anything else, so an editor reused from another row does not
        // start in list form.
        mIsSubMode = false;
        // The checkbox itself does not take taps; completion toggles go through mCheckboxMask, as
        // the swipe handler does.
        mCheckBox.setClickable(false);
        mCheckBox.setOnCheckedChangeListener(mCheckBoxListener);
        super.bind(item, context, position);
        // The holder keeps item.copy() rather than the adapter's object, and later reads and
        // writes go to that copy.
        mTodoEntity = item.copy();

        mRootView.setVisibility(View.VISIBLE);
        mRootView.setAlpha(1f);
        // Closes any swipe menu left open from the row this holder showed before.
        mRootView.closeMenuByTouchDown(MotionEvent.ACTION_DOWN);
        // mutate gives this row its own drawable state, so later changes to it do not reach other
        // rows that load the same resource.
        Drawable fwChildItemBg = AppCompatResources.getDrawable(mRootView.getContext(),  R.drawable.todo_fw_child_item_bg);
        if (fwChildItemBg != null) {
            mRootView.findViewById(R.id.item_content).setBackground(fwChildItemBg.mutate());
        }
        mContent.requestLayout();

        updateContentLayout(item);
        bindEditGroup();
    }

    @Override
    protected int getNormalTimeTextColor() {
        return TodoUtils.getColor(R.color.todo_fw_item_time_text_common_color);
    }

    private void bindEditGroup() {

        mTagRemindCustom.setSelected(false);
        mIvRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));
        mTagRemindCustomDivider.setVisibility(View.GONE);
        mTagRemindCustomCancel.setVisibility(View.GONE);

        if (mTodoEntity.getId() == mBindContext.getEditId()) {
            // Forced to false so that the enterEditMode guard lets this rebind rebuild the editor,
            // even if the holder was already in edit.
            mIsInEdit = false;
            // first refresh edit view then enter edit mode
            mBindContext.refreshEditView(this);
            if (mBindContext.getWorkingTodo() != null) {
                enterEditMode(mBindContext.getWorkingTodo().getTodoData(), false, false);
            } else {
                enterEditMode(mTodoEntity, false, false);
            }
        } else {
            // No animation on this path, because this is a rebind and not a user action.
            resetLayout(false);
            mIsInEdit = false;
        }
    }

    protected void initEditContent(TodoBaseEntity content) {
        // list type 1: sub todo list
        if (content != null && content.getListType() == 1) {
            initSubTodoEditContent(content);
        } else {
            initTodoEditContent(content);
        }
        if (content != null) {
            boolean isFinish = ((TodoEntity) content).getIsFinish() == 1;
            CheckBox subTodoCheckBox = (CheckBox) mTodoTextCheckGroup.findViewById(R.id.cb_subtodo);
            subTodoCheckBox.setChecked(isFinish);
        }
    }

    /**
     * Builds plain edit mode. An empty list source is bound so the adapter never holds data from
     * an earlier edit. The list watcher is removed, the text is loaded, focus is taken, and the
     * keyboard opens 200 ms later. The plain watcher is attached last, after the text has been
     * set.
     */
    private void initTodoEditContent(TodoBaseEntity content) {
        mSubTodoData = new SubModeImpl("");
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);

        mTodoEditorGroup.setVisibility(View.VISIBLE);
        mTodoEditorGroup.setAlpha(1f);
        // Lite or middle builds get no hint here, and the text watcher does not set one for them
        // either.
        if (!LiteUtils.isNewLiteOrMiddle()) {
            mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        }

        mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
        mTodoTextEdit.setSelection(0);
        mTodoTextEdit.removeTextChangedListener(mSubTodoTextWatcher);
        // The send button starts enabled for an existing entity; only the null branch below
        // disables it, until the external watcher sees text.
        mBtnTodoEditCreate.setEnabled(true);
        if (null != content) {
            if (!TextUtils.isEmpty(content.getContent())) {
                mTodoTextEdit.updateContent(content.getContent(), null);
                Editable editable = mTodoTextEdit.getText();
                int length = editable == null ? 0 : editable.length();
                mTodoTextEdit.setSelection(length);
                mTodoTextEdit.setCursorVisible(false);
                mTodoTextEdit.setHint("");
            }
            if (((TodoEntity) content).getId() == 0L) {
                mTodoTextEdit.setSelection(0);
            }
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.requestFocus();
            // This static flag is shared by every FwFullScrollView and is raised each time the
            // editor takes focus, so a single editor focus affects scrolling in all of them.
            FwFullScrollView.sForbidScrollY = true;
            mTodoTextEdit.postDelayed(() -> {
                mLastFocusedViewForSoftInput = mTodoTextEdit;
                TodoUtils.showSoftInput(mTodoTextEdit);
            }, 200);
            // initRemindTime reads from content without a null check, so it is only called on this
            // non-null branch.
            initRemindTime(content);
            // input type 1: voice todo
            if (content.getInputType() != 1) {
                mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            } else {
                mTodoTextCheckGroup.setVisibility(View.GONE);
            }
        } else {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            mTodoTextEdit.setText(null);
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.setSelection(0);
            // With no entity the editor starts empty, so sending is disabled until something is
            // typed.
            mBtnTodoEditCreate.setEnabled(false);
        }
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
    }

    /**
     * Builds list mode from content, which must not be null because its text is parsed at once.
     * The edit index points at the last item, size - 1: with 3 items it is 2, and with none it is
     * -1. The title goes into the shared editor, and the last item's editor gets focus after 200
     * ms.
     */
    protected void initSubTodoEditContent(TodoBaseEntity content) {
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);

        mSubTodoData = new SubModeImpl(content.getContent());
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize() - 1);

        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);

        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        showSoftInputOnSubTodoEditMode(200);
        // Swaps the plain watcher for the list watcher on the shared editor, so later title edits
        // update the list data.
        addTitleMonitor();
        initRemindTime(content);
    }

    /**
     * Sets the remind tag from the entity. Types 1 and 2 show a full custom tag with divider and
     * cancel icon. Any other non-zero type only marks the text as selected when the time is
     * neither today nor tomorrow. An expired time then turns selected into activated. The icon
     * follows the repeat type whatever the remind type is.
     */
    private void initRemindTime(TodoBaseEntity content) {
        long time = content.getRemindTime();
        int remindType = content.getRemindType();
        int remindRepeatType = content.getRemindRepeatType();
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        // Remind type 0 leaves the tag as bindEditGroup reset it, apart from the icon chosen
        // below.
        if (remindType != 0) {
            if (content.getRemindType() == 2 || content.getRemindType() == 1) {
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, time));
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);

            } else if (!CalenderUtils.isToday(time) && !CalenderUtils.isTomorrow(time)) {
                mTagRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, time));
            }
            if (CalenderUtils.isTimeExpired(content.getRemindTime())) {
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

    /**
     * Watches the editor in plain mode: it caps the text length, reports changes, and turns a
     * typed newline into a switch to list mode.
     */
    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {

        // Moves forward only when more than 10 000 ms have passed since its last value; nothing
        // else in this watcher reads it.
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            // Caps the text at 2000 characters. For example, pasting so the text becomes 2100
            // characters with the caret at 2100 shows the toast, keeps the first 2000 characters
            // and puts the caret at min(2100, 2000) = 2000. The setText call fires this method
            // again with 2000 characters, and that pass takes the else branch and reports the
            // change.
            if (!TextUtils.isEmpty(text) && text.length() > 2000) {
                showFwToast(TodoUtils.getString(R.string.exceed_todo_text_limitation), 3000);
                text = text.substring(0, 2000);
                int pos = Math.min(mTodoTextEdit.getSelectionEnd(), 2000);
                mTodoTextEdit.setText(text);
                mTodoTextEdit.setSelection(pos, pos);
            } else {
                notifyTodoContentChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            TodoEntity data = null;
            if (mBindContext.getWorkingTodo() != null && mBindContext.getWorkingTodo().getTodoData() != null) {
                data = mBindContext.getWorkingTodo().getTodoData();
            }
            if (data == null) {
                data = mTodoEntity;
            }

            final int length = editable.length();

            boolean hasEnterKey = false;
            for (int i = 0; i < length; i++) {
                if (editable.charAt(i) == '\n') {
                    hasEnterKey = true;
                }
            }
            if(hasEnterKey && !LiteUtils.isNewLiteOrMiddle()) {

                if (data != null && data.getInputType() == 1) {
                    if (System.currentTimeMillis() - lastCheckTime > 10 * 1000) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                    return;
                }

                if (length == 1) { //单行模式下，只有回车键
                    // Clearing the text runs this watcher again with empty text, which goes
                    // through the else branch and resets the hint before the change is reported
                    // here.
                    mTodoTextEdit.setText("");
                    notifyTodoContentChanged();
                    return;
                }
                if (data == null || data.getInputType() != 1) {
                    // changeEditMode(true) removes this watcher before it reads and clears the
                    // text, so the switch does not re-enter this method.
                    changeEditMode(true);
                    return;
                }
            }else {
                if (data != null && data.getInputType() == 1) {
                    String richText = editable.toString();
                    if (!AudioUtils.hasAudioLabel(richText)) {
                        data.setAudioFileName(null);
                        data.setInputType(0);
                        mTodoTextEdit.clearRichTextData();
                        // show check box
                        mTodoTextCheckGroup.setVisibility(View.VISIBLE);
                    }
                }


                if (System.currentTimeMillis() - lastCheckTime > 10 * 1000) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();

            }
            // The hint matches the current mode and shows only when the editor is empty; lite or
            // middle builds always get an empty hint.
            if(TextUtils.isEmpty(editable)&& !LiteUtils.isNewLiteOrMiddle()){

                mTodoTextEdit.setHint(mIsSubMode ?
                    NoteApp.getInstance().getString(R.string.todo_list)
                    : NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
            } else {
                mTodoTextEdit.setHint("");
            }
        }

    };

    /**
     * Sends the editor's rich text data, not its plain string, so markup such as audio labels goes
     * out with the change.
     */
    private void notifyTodoContentChanged() {
        if (mEditListener != null) {
            mEditListener.onTextChanged(FwTodoChildItemVh.this, mTodoTextEdit.getRichTextData());
        }
    }
    private void showSoftInputOnSubTodoEditMode(long delay) {
        Log.i(TAG, "showSoftInputOnSubTodoEditMode delay = " + delay);
        mRvTodoSubList.postDelayed(() -> {
            if (mRvTodoSubList.getChildCount() > 0) {
                View child = mRvTodoSubList.getChildAt(mRvTodoSubList.getChildCount() - 1);
                if (null != child) {
                    EditText editText = child.findViewById(R.id.editor);
                    // force focusable
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    // move cursor to last position
                    int len = editText.getText().length();
                    editText.setSelection(len);
                    mLastFocusedViewForSoftInput = editText;
                    TodoUtils.showSoftInput(editText);
                    FwFullScrollView.sForbidScrollY = true;
                }
            }
        }, delay);
    }

    /**
     * Type 1 is sent for list mode and 0 for plain mode, matching the list type checked in
     * initEditContent.
     */
    private void notifyTodoListTypeChanged(int type) {
        if (mEditListener != null) {
            mEditListener.onTodoTypeChanged(type);
        }
    }

    private void notifySubTodoContentChanged(String content) {
        if (mEditListener != null) {
            mEditListener.onSubTodoChanged(content);
        }
    }

    /**
     * Splits plain text on newlines into unfinished sub-items numbered from 0. For example, pieces
     * "Milk", "Eggs", "Tea" give three items and a split index of 2. A single piece "Milk" gets an
     * empty second item, so the list is "Milk", "", and the edit index is 1. The adapter is
     * attached before the data is bound.
     */
    private void createSubTodoFromTodo(String content) {

        String[] strings = CharUtils.getStringArrayByChar(content, '\n');
        mSubTodoData = new SubModeImpl("");
        for (int i = 0; i < strings.length; i++) {
            mSubTodoData.add(new SubTodoEntity(i, strings[i], false));
        }
        if (strings.length == 1) {
            mSubTodoData.add(new SubTodoEntity(strings.length, "", false));
        }
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        if (strings.length > 1) {
            mSubTodoEditAdapter.setSplitDataIndex(strings.length - 1);
        } else {
            mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize() - 1);
        }
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }

    private void changeEditMode(boolean to) {
        if (to) {
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            // hide checkbox
            mTodoTextCheckGroup.setVisibility(View.GONE);

            mTodoTextEdit.setCursorVisible(false);
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            Editable text = mTodoTextEdit.getText();
            String content = text == null ? "" : text.toString();
            mTitleEditText.setText(null);
            mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
            createSubTodoFromTodo(content);
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
        } else {
            mIsSubMode = false;
            String title = mSubTodoData.getTitle();
            title = title == null ? "" : title;
            // show checkbox
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);

            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            mTodoTextEdit.removeTextChangedListener(mSubTodoTextWatcher);
            mTodoTextEdit.setText(title);
            if(!LiteUtils.isNewLiteOrMiddle()) {
                mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
            }
            // A stored merge cursor index of -1 means none, and the caret goes after the title.
            // Any other value is used as the caret position once and then reset to -1.
            if (mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo() == -1) {
                mTodoTextEdit.setSelection(title.length());
            } else {
                mTodoTextEdit.setSelection(mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo());
                mSubTodoEditAdapter.getBindContext().setCursorIndexOnMergeToNormalTodo(-1);
            }
            mTodoTextEdit.requestFocus();

            mLastFocusedViewForSoftInput = mTodoTextEdit;
            TodoUtils.showSoftInput(mTodoTextEdit);
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);

        }

        notifyTodoListTypeChanged(to ? 1 : 0);
        Editable text = mTodoTextEdit.getText();
        String content = text == null ? "" : text.toString();
        // List mode reports the serialized list content and plain mode the editor text, so the
        // listener always gets the form that now holds the data.
        notifySubTodoContentChanged(to ? mSubTodoData.getContent() : content);
    }

    /**
     * Because mTitleEditText is mTodoTextEdit, this swaps the plain watcher for the list watcher
     * on the one editor.
     */
    private void addTitleMonitor() {
        mTitleEditText.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTextWatcher);
    }

    /**
     * In list mode, each title edit is stored into the list data, and the whole list content,
     * title included, is reported.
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
            String content = s.toString();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            mSubTodoData.setTitle(content);
            notifySubTodoContentChanged(mSubTodoData.getContent());
        }
    };

    @Override
    protected int getSelectedFg() {
        return R.drawable.phone_todo_item_press_fg;
    }

    /**
     * Tears down per-binding state before reuse: it stops the animation, drops the pending
     * keyboard action and its target, and closes the menu. It reads mTodoEntity and mBindContext
     * without null checks, so it expects bind to have run.
     */
    @Override
    public void onRecycled() {
        if (mStarted) {
            onAnimationStop(false);
        }
        if (mTodoTextEdit != null) {
            itemView.removeCallbacks(mActionShowSoftInput);
            mLastFocusedViewForSoftInput = null;
        }
        mRootView.closeMenuByTouchDown(MotionEvent.ACTION_DOWN);
        if (mTodoEntity.getId() == mBindContext.getEditId()) {
            // The plain watcher is removed only when this holder was showing the editor, since
            // that is the row where it gets attached.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        }
    }

    /**
     * The editor gets the same listener, so taps on the text reach the same handler as other view
     * clicks.
     */
    @Override
    public void setOtherViewClickListener(View.OnClickListener listener) {
        super.setOtherViewClickListener(listener);
        mTodoTextEdit.setOnClickListener(listener);
    }

    public void setOnItemEditListener(OnItemEditListener listener) {

        mEditListener = listener;
        if (mTodoEntity.getId() == 0L) {
            boolean isVoiceTodo = mTodoEntity.getInputType() == 1;
            if (mEditListener != null && mBindContext.getEditId() != 0L) {
                mEditListener.onEnterEdit(null, 0, this, isVoiceTodo);
                mIsNew = true;
            }
        }
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    /**
     * Only the starting phase hides the checkbox and its mask and turns off swiping.
     */
    @Override
    public void onAnimationStart(boolean beginning) {
        if (beginning) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            mRootView.setSwipeEnable(false);
        }
    }

    /**
     * Fades the checkbox in either direction. For example, with percent 0.25 the alpha is 0.75
     * when beginning and 0.25 otherwise, because the non-beginning phase uses 1 - percent.
     */
    @Override
    public void onAnimationUpdate(boolean beginning, float percent) {
        float nowPercent = beginning ? percent : 1f - percent;
        mCheckBox.setAlpha(1f - nowPercent);
    }

    /**
     * The alpha is always restored. The checkbox and mask become visible again only when the
     * animation is stopped before its end, for example from onRecycled.
     */
    @Override
    public void onAnimationStop(boolean endOfAnim) {
        onClearAnimation();

        if (!endOfAnim) {
            mCheckBox.setVisibility(View.VISIBLE);
            mCheckboxMask.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClearAnimation() {
        mCheckBox.setAlpha(1f);
    }

    @Override
    public void prepareRecord() {

    }

    @Override
    public void willCancelRecord() {

    }

    @Override
    public void completeRecord() {

    }

    @Override
    public void cancelRecord() {

    }

    /**
     * Haptic feedback is turned on in both cases. Only the editable case hides the checkbox and
     * its mask and turns off swiping, and the return value reports whether it did.
     */
    @Override
    public boolean onUpdateEditable(boolean editable, boolean playAnimation) {
        itemView.setHapticFeedbackEnabled(true);
        if (editable) {
            mCheckBox.setVisibility(View.INVISIBLE);
            mCheckboxMask.setVisibility(View.INVISIBLE);
            mRootView.setSwipeEnable(false);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getEditTextView() {
        return mTodoTextEdit;
    }

    /**
     * Runs once per edit session. The text path fills and shows the editor, hides the row, and for
     * null data moves focus and opens the keyboard after 200 ms. The record path hides the text
     * panel and the row and shows the edit root at once, without filling any content.
     */
    @Override
    public void enterEditMode(TodoBaseEntity data, boolean isRecord, boolean needAnimation) {
        mUseAudio = isRecord;
        if (!mIsInEdit) {
            mIsInEdit = true;
            if (!isRecord) {
                mTextCreateGroup.setVisibility(View.VISIBLE);
                initEditContent(data);
                showEditView(true, needAnimation);
                mTodoTextEdit.addOnAttachStateChangeListener(mEditTextAttachStateChangeListener);
                if (data == null) {
                    mLastFocusedViewForSoftInput = mTodoTextEdit;
                    mTodoTextEdit.postDelayed(() -> {
                        if (!mTodoTextEdit.hasFocus()) {
                            mTodoTextEdit.requestFocus();
                            FwFullScrollView.sForbidScrollY = true;
                        }

                        TodoUtils.showSoftInput(mLastFocusedViewForSoftInput);
                    }, 200);
                }
                showContentView(false, needAnimation);
            } else {
                mTextCreateGroup.setVisibility(View.GONE);
                mRootView.setVisibility(View.GONE);
                mEditRootView.setAlpha(1f);
                mEditRootView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the cursor off and on each time the editor is attached to a window, so its cursor
     * state is set again after reattachment.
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

    /**
     * Any playing media is stopped on every call; the rest runs only if edit mode is active. Focus
     * is cleared and the keyboard is hidden whenever a target view was recorded.
     */
    @Override
    public void exitEditMode(boolean needHideSoftIput, boolean resetLayout) {
        if(mTodoTextEdit!=null) {
            mTodoTextEdit.stopMediaPlayerIfNeed();
        }
        if (mIsInEdit) {
            mIsInEdit = false;
            if (mTodoTextEdit!= null ) {
                mTodoTextEdit.clearFocus();
                mTodoTextEdit.destroyActionMode();
                mTodoTextEdit.removeOnAttachStateChangeListener(mEditTextAttachStateChangeListener);
            }
            if(resetLayout) {
                resetLayout(true);
            }
            if (mIsRecording) {
                mIsRecording = false;
            }
            if(mLastFocusedViewForSoftInput!=null) {
                mLastFocusedViewForSoftInput.clearFocus();
                TodoUtils.hideSoftInput(mLastFocusedViewForSoftInput);
            }
            mLastFocusedViewForSoftInput = null;
        }
    }

    /**
     * Updates the tag from a remind config with type-2 formatting. For a null config the label
     * falls back to the default text, the icon is the plain remind icon, and selection follows
     * isCustomRemind. An expired time switches the tag to the activated look. Focus then goes back
     * to the last input view, and the keyboard reopens 300 ms later.
     */
    @Override
    public void updateRemindCustomInfo(boolean isCustomRemind, RemindTimeConfig config) {
        String remindTimeStr = null;
        if (config != null) {
            remindTimeStr = CalenderUtils.getScheduleTimeString(2, config.remindTime);
        }

        // update time
        if (!TextUtils.isEmpty(remindTimeStr)) {
            mTagRemindCustom.setText(remindTimeStr);
        } else {
            mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));
        }
        mTagRemindCustom.setSelected(isCustomRemind);

        // update tag bg
        if (isCustomRemind ) {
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

        // update ic
        if (config != null && config.repeatType > 0) {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
        // update overdue status
        if (config != null && !TextUtils.isEmpty(remindTimeStr) && CalenderUtils.isTimeExpired(config.remindTime)) {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustom.setActivated(true);
            mIvRemindCustom.setActivated(true);
        } else {
            mTagRemindCustom.setSelected(isCustomRemind);
            mIvRemindCustom.setSelected(isCustomRemind);
            mTagRemindCustom.setActivated(false);
            mIvRemindCustom.setActivated(false);
        }
        if(mLastFocusedViewForSoftInput!=null) {
            mLastFocusedViewForSoftInput.requestFocus();
            if (mLastFocusedViewForSoftInput == mTodoTextEdit) {
                mTodoTextEdit.setCursorVisible(true);
            }
        }
        // The keyboard reopens after a delay instead of at once; onRecycled removes this pending
        // action.
        this.itemView.postDelayed(mActionShowSoftInput, 300);

    }

    /**
     * Gives focus back to the last input view and reopens its keyboard after 300 ms, as after a
     * remind change.
     */
    @Override
    public void cancelSetRemindTime() {
        if(mLastFocusedViewForSoftInput!=null) {
            mLastFocusedViewForSoftInput.requestFocus();
            if (mLastFocusedViewForSoftInput == mTodoTextEdit) {
                mTodoTextEdit.setCursorVisible(true);
            }
        }
        this.itemView.postDelayed(mActionShowSoftInput, 300);
    }

    /**
     * Leaves edit display: the plain watcher is removed, the row comes back only when the editor
     * still holds rich text, and the edit view is hidden, which also shows the bottom text panel
     * again.
     */
    private void resetLayout(boolean needAnimation) {
        mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        if (!TextUtils.isEmpty(mTodoTextEdit.getRichTextData())) {
            showContentView(true, needAnimation);
            mRootView.setVisibility(View.VISIBLE);
            mRootView.setAlpha(1.0f);
            mContent.requestLayout();
        }

        mTodoTextEdit.setCursorVisible(false);
        showEditView(false, needAnimation);
    }

    /**
     * One handler for the editor controls, chosen by view id. The custom tag hides the keyboard
     * and asks for a remind time, the cancel icon asks to clear it, and the send button asks to
     * leave editing.
     */
    private final View.OnClickListener mEditModeClickListener = v -> {
        switch (v.getId()) {
            case R.id.group_tag_custom:
                TodoUtils.hideSoftInput(v);
                if (mEditListener != null) {
                    mEditListener.onSetRemindTime(false);
                }
                break;
            case R.id.iv_tag_cancel:
                if (mEditListener != null) {
                    mEditListener.onSetRemindTime(true);
                }
                break;
            case R.id.send_button:
                if (mEditListener != null) {
                    // A new list whose items are all finished cannot be sent. For example, 0
                    // unfinished and 2 finished shows a toast for 3000 ms, while 1 unfinished and
                    // 2 finished exits. A new list with no items at all also exits.
                    if (mIsNew && mIsSubMode && mSubTodoData.getUnFinishSubTodoSize() == 0 && mSubTodoData.getFinishSubTodoSize() > 0) {
                        showFwToast(NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip), 3000);
                    } else {
                        mEditListener.onExitEdit(true);
                    }
                }
                break;
            default:
                break;
        }
    };


    /**
     * Shows or hides the row, fading over 300 ms when asked. It returns early only when the row
     * already has the target visibility and no fade is running. A fade-out ends at alpha 0.5 and
     * GONE, so a later fade-in starts from 0.5; the non-animated paths change only alpha or only
     * visibility.
     */
    private void showContentView(boolean show, boolean animation) {
        if (show) {
            if (mRootView.getVisibility() == View.VISIBLE && !mIsRootViewAniming) {
                return;
            }
            mRootView.setVisibility(View.VISIBLE);
            if (animation) {
                mRootView.animate().alpha(1f).setDuration(300L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsRootViewAniming = true;
                        Log.i(TAG, " mRootView show anim start");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsRootViewAniming = false;
                        mRootView.setAlpha(1.0f);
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
                mRootView.setAlpha(1.0f);
            }
        } else {
            if (mRootView.getVisibility() == View.GONE && !mIsRootViewAniming) {
                return;
            }
            if (animation) {
                mRootView.animate().alpha(0.0f).setDuration(300L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mIsRootViewAniming = true;
                        Log.i(TAG, " mRootView dismiss anim start");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mIsRootViewAniming = false;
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
     * Shows or hides the edit root, fading over 300 ms when asked; the early return looks only at
     * visibility. Hiding also makes the bottom text panel visible again, which undoes what the
     * record path of enterEditMode hid.
     */
    private void showEditView(boolean show, boolean needAnimation) {
        if (show) {
            if (mEditRootView.getVisibility() == View.VISIBLE) {
                return;
            }
            if (needAnimation) {
                mEditRootView.setAlpha(0);
                mEditRootView.setVisibility(View.VISIBLE);
                mEditRootView.animate().alpha(1f).setDuration(300L).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mEditRootView.setAlpha(1f);
                        mEditRootView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
            } else {
                mEditRootView.setAlpha(1f);
                mEditRootView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEditRootView.getVisibility() == View.GONE) {
                return;
            }
            if (needAnimation) {
                mEditRootView.animate().alpha(0f).setDuration(300L).setListener(new Animator.AnimatorListener() {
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

    /**
     * Passes the adapter's toast requests to the in-row toast; the new-item callback does nothing
     * here.
     */
    private final SubTodoEditAdapterListener mSubTodoEditAdapterListener = new SubTodoEditAdapterListener() {
        @Override
        public void onCreateNewData(int pos) {
        }

        @Override
        public void showToast(String msg, long delayMillis) {
            showFwToast(msg, delayMillis);
        }
    };

    /**
     * Shows a short in-row message; a request that arrives while a toast is showing is dropped.
     * The toast is placed at the top of the editor's focused rect, or at 60 px when that top is 0.
     * It fades in over 200 ms, waits dismissDelay, then fades out over 200 ms, so a 3000 ms delay
     * keeps it on screen about 3400 ms.
     */
    private void showFwToast(String content, long dismissDelay) {
        if (mToastGroup.getVisibility() != View.VISIBLE) {
            Rect r = new Rect();
            mTodoTextEdit.getFocusedRect(r);
            mToastMes.setText(content);
            mToastGroup.setAlpha(0.0f);
            if (r.top == 0) {
                mToastGroup.setY(60);
            } else {
                mToastGroup.setY(r.top);
            }
            mToastGroup.setVisibility(View.VISIBLE);
            mToastGroup.requestLayout();
            mToastGroup.animate().alpha(1.f).setDuration(200L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToastGroup.postDelayed(() -> {
                        mToastGroup.animate().alpha(0.0f).setDuration(200L).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mToastGroup.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }, dismissDelay);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }
    protected void updateContentLayout(TodoEntity data) {


        if (data.getRemindType() != 0 || data.getInputType() == 1) {
            mLabelGroup.setVisibility(View.VISIBLE);
        } else {
            // hide time tv
            mLabelGroup.setVisibility(View.GONE);
        }
    }

    /**
     * An open swipe menu gets the background without a pressed look; a closed menu gets the normal
     * row background, the same one bind sets, again mutated so that each row has its own state.
     */
    @Override
    protected void updateViewStateByMenuState() {
        super.updateViewStateByMenuState();
        if (mRootView != null) {
            if (mRootView.isMenuOpen()) {
                Drawable fwChildItemBg = AppCompatResources.getDrawable(mRootView.getContext(), R.drawable.todo_fw_child_item_bg_nopress);
                if (fwChildItemBg != null) {
                    mRootView.findViewById(R.id.item_content).setBackground(fwChildItemBg.mutate());
                }
            } else {
                Drawable fwChildItemBg = AppCompatResources.getDrawable(mRootView.getContext(), R.drawable.todo_fw_child_item_bg);
                if (fwChildItemBg != null) {
                    mRootView.findViewById(R.id.item_content).setBackground(fwChildItemBg.mutate());
                }
            }
        }
    }
}
