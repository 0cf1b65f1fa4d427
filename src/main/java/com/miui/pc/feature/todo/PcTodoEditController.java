package com.miui.pc.feature.todo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.pc.frame.MirrorToastManager;
import com.miui.pc.view.datepopupview.view.DatePopupWindow;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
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
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.utils.CalenderUtils;
import com.miui.todo.utils.CharUtils;
import com.miui.todo.utils.TodoUtils;
import com.miui.todo.view.EditRootLayout;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class PcTodoEditController {
    private static final String TAG = "PadTodoEditController";
    /**
     * Maximum character count kept in the plain to-do editor; longer text is cut back to this
     * length in onTextChanged.
     */
    private static final int TEXT_LIMITED_LENGTH = 2000;
    private View mRootView;
    private final Context mContext;
    private final TodoEditListener mTodoEditListener;
    /**
     * True from show until dismiss starts, not until the view is actually removed.
     */
    private boolean mIsShow;
    private boolean mIsNew;

    private View mTodoEditorGroup;

    /**
     * Selects the mode: false means the rich editor holds the plain to-do body, true means it
     * holds the checklist title and mSubTodoData is in use.
     */
    private boolean mIsSubMode;

    private View.OnClickListener mViewClickListener;

    protected View mTodoTextCheckGroup;
    private EditText mTitleEditText;
    private TodoRichEditor mTodoTextEdit;
    private TodoEditTitleContainerView mTodoEditContainer;

    private RecyclerView mRvTodoSubList;

    private SubTodoEditAdapter mSubTodoEditAdapter;

    /**
     * Null until a checklist is loaded or created; the create button, changeEditMode(false) and
     * the list listeners read it without a null check, so they rely on checklist mode having been
     * entered first.
     */
    private SubModeImpl mSubTodoData;

    private TextView mBtnTodoEditCreate;

    private TextView mBtnTodoEditCancel;

    private ValueAnimator mSubTodoEditorLayoutAnimator;

    /**
     * Pixel height of one checklist row; list heights are always this value times the row count.
     */
    private final int mSubTodoItemHeight;
    /**
     * Entity passed to setContentData; the plain-mode watcher reads and changes its input type,
     * and null stands for a brand-new to-do.
     */
    private TodoBaseEntity mTodoData;

    private TextView mTagRemindCustom;
    private ImageView mIvRemindCustom;

    private ImageView mTagRemindCustomCancel;

    private EditRootLayout mEditRootLayout;

    /**
     * Attached only to the root alpha animation in dismiss, so the panel is detached from its
     * parent after it has fully faded out.
     */
    private final TransitionListener mDismissListener = new TransitionListener() {

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
            }
        }

    };

    public PcTodoEditController(final Context context, View.OnClickListener listener, TodoEditListener todoEditListener, boolean isNew) {
        mContext = context;
        // Inflated without a parent; show attaches it later with match-parent bounds.
        mRootView = LayoutInflater.from(context).inflate(R.layout.pc_todo_edit_layout, null, false);
        this.mViewClickListener = listener;
        this.mTodoEditListener = todoEditListener;
        this.mIsNew = isNew;
        // Read before initView because checklist heights computed during setup need it.
        mSubTodoItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.pc_sub_todo_item_height);
        initView();
    }

    private void initView() {
        // Taps on the dimmed area outside the panel count as closing it: the caller is told first,
        // then the panel animates away.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(v);
                }
                dismiss();
            }
        });


        mEditRootLayout = findViewById(miuix.media.R.id.content);
        // Back is consumed before the input method sees it and is reported once as a click on the
        // root view. The listener is then cleared, so later cancel, create or outside taps dismiss
        // without reporting. This handler does not dismiss the panel itself.
        mEditRootLayout.setKeyEventPreImeListener(event -> {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(mRootView);
                    mViewClickListener = null;
                }
                return true;
            }
            return false;
        });

        View editorScrollView = findViewById(R.id.editor_scroll_view);
        // An empty click listener makes the scroll view clickable, so taps inside the editor area
        // are consumed there instead of reaching the root view's dismissing listener.
        editorScrollView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mBtnTodoEditCancel = findViewById(miuix.media.R.id.cancel_button);
        mBtnTodoEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(v);
                }
                dismiss();
            }
        });

        mBtnTodoEditCreate = findViewById(R.id.send_button);
        DisplayUtils.setMiuiMediumTypeFace(mBtnTodoEditCreate);
        mBtnTodoEditCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new checklist whose rows are all finished (none open, at least one done) is
                // refused with a toast, and the panel stays open without notifying the caller.
                if (mIsNew && mIsSubMode && mSubTodoData.getUnFinishSubTodoSize() == 0 && mSubTodoData.getFinishSubTodoSize() > 0) {
                    makeTextToToast(getContext(), R.string.todo_list_new_finish_all_tip);
                    return;
                }
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(v);
                }
                dismiss();
            }
        });

        mTagRemindCustom = findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiMediumTypeFace(mTagRemindCustom);
        View groupRemindTag = findViewById(R.id.group_tag_custom);
        mIvRemindCustom = findViewById(R.id.iv_tag_custom);
        mTagRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setSelected(false);
        mIvRemindCustom.setActivated(false);

        // The remind tag and its cancel icon share the caller's click listener, which tells them
        // apart by view id; neither dismisses the panel.
        groupRemindTag.setOnClickListener(mViewClickListener);
        mTagRemindCustomCancel = findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mViewClickListener);
        initTodoEditorGroup();
        initSubTodoEditorGroup();
    }

    public void show(View root) {
        mIsShow = true;
        final ViewGroup rootGroup = (ViewGroup) root;
        // Starts transparent so the frame before the animation does not flash the panel at full
        // opacity.
        mRootView.setAlpha(0);
        rootGroup.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posted so the layout has been measured; before that getWidth would be 0 and the panel
        // would not start off-screen to the right.
        mRootView.post(() -> {
            mEditRootLayout.setTranslationX(mEditRootLayout.getWidth());
            Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f);
            Folme.useAt(mEditRootLayout).state().to(ViewProperty.TRANSLATION_X, 0);
        });
    }

    public void dismiss() {
        mIsShow = false;
        AnimConfig config = new AnimConfig();
        // Only the alpha animation carries the removal listener, so removal waits for the fade;
        // the slide runs alongside it without a callback.
        config.addListeners(mDismissListener);
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, config);
        Folme.useAt(mEditRootLayout).state().to(ViewProperty.TRANSLATION_X, mEditRootLayout.getWidth());
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void showSoftInput() {
        if (isInTodoEditMode()) {
            mTodoTextEdit.setFocusable(true);
            mTodoTextEdit.setFocusableInTouchMode(true);
            // The 200 ms delay gives focus time to settle before the keyboard is requested from
            // the root view.
            showSoftInputOnTodoEditMode(200L);
        } else {
            showSoftInputOnSubTodoEditMode(200L);
        }
    }

    public void hideSoftInput() {
        mTodoTextEdit.clearFocus();
        TodoUtils.hideSoftInput(getKeyboardRequestView());
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findViewById(int id) {
        return (T) mRootView.findViewById(id);
    }

    private Context getContext() {
        return mRootView.getContext();
    }

    private boolean isInTodoEditMode() {
        return !mIsSubMode;
    }

    private void showSoftInputOnTodoEditMode(long delay) {
        mTodoTextEdit.requestFocus();
        mTodoTextEdit.postDelayed(() -> TodoUtils.showSoftInput(getKeyboardRequestView()), delay);
    }

    /**
     * Focuses the last attached child of the list, which is the last visible row rather than
     * necessarily the last data item. The cursor is put at the end of that row. Nothing happens
     * when the list has no attached children yet.
     */
    private void showSoftInputOnSubTodoEditMode(long delay) {
        mRvTodoSubList.postDelayed(() -> {
            if (mRvTodoSubList.getChildCount() > 0) {
                View lastView = mRvTodoSubList.getChildAt(mRvTodoSubList.getChildCount() - 1);
                if (lastView == null) {
                    return;
                }
                EditText lastEditText = lastView.findViewById(R.id.editor);
                lastEditText.setFocusable(true);
                lastEditText.setFocusableInTouchMode(true);
                lastEditText.requestFocus();
                lastEditText.setSelection(lastEditText.getText().length());
                // The keyboard is requested through the root view, as in plain mode, not through
                // the focused row.
                TodoUtils.showSoftInput(getKeyboardRequestView());
            }
        }, delay);
    }

    private View getKeyboardRequestView() {
        return mRootView;
    }

    private void initTodoEditorGroup() {
        mTodoEditorGroup = findViewById(R.id.todo_editor);
        mTodoTextEdit = findViewById(R.id.rich_editor);
        mTodoEditContainer = findViewById(R.id.todo_editor_container);
        mTodoTextCheckGroup = findViewById(R.id.normal_todo_check_group);
        // Cursor is hidden until the first tap or until content is loaded, so opening the panel
        // does not show a blinking caret in an unfocused editor.
        mTodoTextEdit.updateFontSizeId(0);
        mTodoTextEdit.setHighlightColor(getContext().getResources().getColor(R.color.theme_light_high_light_color));
        mTodoTextEdit.setScrollView((RichEditScrollView) findViewById(R.id.rich_editor_scrollview));
        mTodoTextEdit.setExternalTextWatcher(mRichEditorWatcher);
        mTodoTextEdit.setCursorVisible(false);
        // The first tap on the editor reveals the hidden cursor; later taps leave it visible.
        mTodoTextEdit.setOnClickListener(v -> {
            if (v instanceof EditText) {
                EditText editText = (EditText) v;
                if (!editText.isCursorVisible()) {
                    editText.setCursorVisible(true);
                }
            }
        });
        mTodoTextEdit.clearFocus();
        DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);
        CompatUtils.invokeCursorColor(mTodoTextEdit, getContext().getResources().getColor(R.color.theme_light_cursor_color), getContext().getResources().getColor(R.color.theme_light_cursor_handle_color));
    }

    private void initSubTodoEditorGroup() {
        mRvTodoSubList = mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The same widget is used as the checklist title, which is why switching modes swaps
        // mTextEditorWatcher and mSubTodoTitleWatcher on it rather than using two editors.
        mTitleEditText = mTodoTextEdit;
        mTvSubTodoProgress = mTodoEditorGroup.findViewById(R.id.tv_subtodo_progress);
        mSubTodoEditAdapter = new PcSubTodoEditAdapter(getContext());
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        // Stable ids let the RecyclerView keep row views matched to items across data changes.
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
            boolean finish = ((TodoEntity) todoData).getIsFinish() == 1;
            ((CheckBox) mTodoTextCheckGroup.findViewById(R.id.cb_subtodo)).setChecked(finish);
        } else {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
    }

    private void initTodoContent(TodoBaseEntity todoData) {
        mIsSubMode = false;
        // Content is loaded before the watcher is added, so loading does not report an edit or
        // trigger the newline check.
        mTodoTextEdit.updateContent(todoData.getContent(), null);
        mBtnTodoEditCreate.setEnabled(true);
        mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
        mTodoTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.pc_todo_edit_text_size));
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        mTodoTextEdit.setHint(NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        // Delayed 50 ms so the selection is applied after the new content is in place; the cursor
        // goes to the end of the text.
        mTodoTextEdit.postDelayed(() -> {
            Editable editable = mTodoTextEdit.getText();
            String text = editable == null ? "" : editable.toString();
            mTodoTextEdit.setSelection(text.length(), text.length());
            mTodoTextEdit.setCursorVisible(true);
        }, 50);

        // Input type 1 hides the finish check group; afterTextChanged resets the type to 0 once
        // the text no longer holds an audio label.
        if (todoData.getInputType() != 1) {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
        } else {
            mTodoTextCheckGroup.setVisibility(View.GONE);
        }
        initRemindTime(todoData);
        mTvSubTodoProgress.setVisibility(View.GONE);
        mTvSubTodoProgress.setText("");
    }

    private void initSubTodoContent(TodoBaseEntity todoData) {
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);
        mSubTodoData = new SubModeImpl(todoData.getContent());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
        // The list is sized directly without animation. For example, 4 rows give a height of 4
        // times mSubTodoItemHeight.
        layoutParams.height = mSubTodoItemHeight * mSubTodoData.getSubTodoSize();
        mRvTodoSubList.setLayoutParams(layoutParams);
        // Edit index equals the row count, one past the last existing row.
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize());
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);

        mTitleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.pc_todo_edit_text_title_size));
        // Set before addTitleMonitor attaches the title watcher, so loading the title is not
        // reported back as an edit.
        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        mTvSubTodoProgress.setVisibility(View.VISIBLE);
        mTvSubTodoProgress.setText(mSubTodoData.getCompleteSchedule());

        changeEditorContainerHeight(true);
        addTitleMonitor();
        initRemindTime(todoData);
    }

    private void changeEditorContainerHeight(boolean subTodoMode) {
        if (subTodoMode) {
            // In checklist mode the title area is capped at three editor lines; plain mode passes
            // -1 instead of a line-based cap.
            mTodoEditContainer.setMaxHeight(mTodoTextEdit.getLineHeight() * 3);
        } else {
            mTodoEditContainer.setMaxHeight(-1);
        }
    }

    /**
     * Expired times mark the tag text activated. Type 0 leaves the tag as it was. Types 1 and 2
     * select both text and icon and show the cancel icon. Any other non-zero type selects only the
     * text and does not touch the cancel icon.
     */
    private void initRemindTime(TodoBaseEntity todoBase) {
        long time = todoBase.getRemindTime();
        int type = todoBase.getRemindType();
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        boolean expired = CalenderUtils.isTimeExpired(time);
        mTagRemindCustom.setActivated(expired);
        if (type == 0) {
        } else {
            if (todoBase.getRemindType() == 2 ||
                    todoBase.getRemindType() == 1) {
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(type, time));
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            } else {
                mTagRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(type, time));
            }
        }
    }

    /**
     * Builds a fresh checklist with an empty title, one row per line of the old plain text. For
     * example, "milk\nbread" gives two rows and a split index of 1. "milk" gives one row plus an
     * added empty row, and the edit index 1 points at that empty row for further typing.
     */
    private void createSubTodoFromTodo(String title) {
        String[] contentArray = CharUtils.getStringArrayByChar(title, '\n');
        mSubTodoData = new SubModeImpl("");
        for (int i = 0; i < contentArray.length; i++) {
            mSubTodoData.add(new SubTodoEntity(i, contentArray[i], false));
        }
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
     * Switches the shared editor between plain body and checklist title. Each branch then tells
     * the listener the new list type and content, and animates the list height to rows times row
     * height, or to 0 when leaving checklist mode. Entering checklist mode when already in it
     * returns at once.
     */
    private void changeEditMode(boolean subEditMode) {
        String data;
        if (subEditMode) {
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            mTodoTextCheckGroup.setVisibility(View.GONE);
            // The plain watcher is removed before the text is cleared; otherwise clearing would
            // report an edit and rerun its newline check.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            Editable editable = mTodoTextEdit.getText();
            // Captured before the editor is cleared, because this text becomes the checklist rows.
            String title = editable == null ? "" : editable.toString();
            mTitleEditText.setText(null);
            mTitleEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.pc_todo_edit_text_title_size));
            mTitleEditText.setHint(getContext().getString(R.string.todo_list));
            createSubTodoFromTodo(title);
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
            mTvSubTodoProgress.setVisibility(View.VISIBLE);
            mTvSubTodoProgress.setText(mSubTodoData.getCompleteSchedule());
        } else {
            mIsSubMode = false;
            String title = mSubTodoData.getTitle();
            title = title == null ? "" : title;
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            // The title watcher is removed before the title is written back; otherwise writing it
            // would be stored again as the checklist title and reported.
            mTodoTextEdit.removeTextChangedListener(mSubTodoTitleWatcher);
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.setText(title);
            mTodoTextEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.pc_todo_edit_text_size));
            if (!LiteUtils.isNewLiteOrMiddle()) {
                mTodoTextEdit.setHint(getContext().getString(R.string.todo_list_edit_text_hint));
            }
            // A merge index of -1 means the adapter recorded no cursor position, so the cursor
            // goes to the end of the title. Otherwise that index is used once and reset to -1.
            if (mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo() == -1) {
                mTodoTextEdit.setSelection(title.length());
            } else {
                mTodoTextEdit.setSelection(mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo());
                mSubTodoEditAdapter.getBindContext().setCursorIndexOnMergeToNormalTodo(-1);
            }
            // Re-attached last, after text, size, hint and selection are set, so none of these
            // steps reach the plain watcher.
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);

            mTvSubTodoProgress.setVisibility(View.GONE);
            mTvSubTodoProgress.setText("");
        }
        changeEditorContainerHeight(subEditMode);
        notifyTodoListTypeChanged(subEditMode ? 1 : 0);
        Editable todoEditable = mTodoTextEdit.getText();
        data = todoEditable != null ? todoEditable.toString() : "";
        // In checklist mode the serialized checklist is reported; in plain mode the editor's
        // current text is reported.
        notifySubTodoContentChanged(subEditMode ? mSubTodoData.getContent() : data);

        // A running height animation is cancelled so two animators do not write the list height in
        // turn.
        if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
            mSubTodoEditorLayoutAnimator.cancel();
        }
        mSubTodoEditorLayoutAnimator = createSubTodoEditorAnim(subEditMode);
        mSubTodoEditorLayoutAnimator.start();
    }

    private ValueAnimator createSubTodoEditorAnim(boolean create) {
        return createSubTodoEditorChanged(create ? mSubTodoItemHeight * mSubTodoData.getSubTodoSize() : 0);
    }

    private void updateSubTodoEditorOnDataChanged() {
        if (mSubTodoData != null) {
            int size = mSubTodoItemHeight * mSubTodoData.getSubTodoSize();
            if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
                mSubTodoEditorLayoutAnimator.cancel();
            }
            mSubTodoEditorLayoutAnimator = createSubTodoEditorChanged(size);
            mSubTodoEditorLayoutAnimator.start();
            mTvSubTodoProgress.setText(mSubTodoData.getCompleteSchedule());
        }
    }

    private ValueAnimator createSubTodoEditorChanged(int height) {
        // Animates from the list's current laid-out height to the target over 100 ms. Each frame
        // clamps the value at 0 and writes it into the layout params.
        ValueAnimator animator = ValueAnimator.ofInt(mRvTodoSubList.getHeight(), height);
        animator.setDuration(100);
        animator.addUpdateListener(animation -> {
            int v = Math.max(0, (int) animation.getAnimatedValue());
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRvTodoSubList.getLayoutParams();
            lp.height = v;
            mRvTodoSubList.setLayoutParams(lp);
        });
        return animator;
    }

    public void setContentData(TodoBaseEntity async) {
        mTodoData = async;
        initContent(async);
    }

    /**
     * Updates the remind tag after the picker. A non-null config formats its time as type 2 and
     * marks the tag expired when that time has passed. With no text, a placeholder is shown in the
     * tint color. When selected, the cancel icon is shown and the expired highlight is cleared
     * again; when not selected, both parts are unselected and the cancel icon is hidden.
     */
    public void updateRemindCustomTag(boolean selected, RemindTimeConfig config) {
        String text = null;
        boolean expired = false;
        if (config != null) {
            text = CalenderUtils.getScheduleTimeString(2,
                    config.remindTime);
            expired = CalenderUtils.isTimeExpired(config.remindTime);
        }

        if (!TextUtils.isEmpty(text)) {
            mTagRemindCustom.setText(text);
            mTagRemindCustom.setTextColor(getContext().getColor(R.color.pc_todo_edit_remind_color));
        } else {
            mTagRemindCustom.setText("点击添加时间");
            mTagRemindCustom.setTextColor(getContext().getColor(R.color.pc_todo_edit_remind_tint_color));
        }

        mTagRemindCustom.setSelected(selected);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustom.setActivated(expired);
        if (selected) {
            mTagRemindCustom.setSelected(true);
            mIvRemindCustom.setSelected(true);
            mTagRemindCustomCancel.setVisibility(View.VISIBLE);

            mTagRemindCustom.setSelected(selected);
            mIvRemindCustom.setSelected(selected);
            mTagRemindCustom.setActivated(false);
            mIvRemindCustom.setActivated(false);
        } else {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustomCancel.setVisibility(View.GONE);
        }
        // Makes the editor focusable again, so it can take input after the picker closes.
        mTodoTextEdit.setFocusable(true);
        mTodoTextEdit.setFocusableInTouchMode(true);
    }

    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        // Only ever reset here once more than ten seconds have passed; nothing else in this class
        // reads it.
        private long lastCheckTime = System.currentTimeMillis();
        private static final long MX_STATUS_CHECK_DURATION = 10 * 1000;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = s.toString();
            // Text over the limit is cut back and a toast is shown. For example, pasting text that
            // totals 2005 characters keeps the first 2000, with the cursor at min(2000, old
            // selection end). The setText call runs this watcher again with 2000 characters, which
            // then takes the notify branch.
            if (!TextUtils.isEmpty(content) && content.length() > TEXT_LIMITED_LENGTH) {
                makeTextToToast(getContext(), R.string.exceed_todo_text_limitation);
                String newContent = content.substring(0, TEXT_LIMITED_LENGTH);
                int selection = Math.min(TEXT_LIMITED_LENGTH, mTodoTextEdit.getSelectionEnd());
                mTodoTextEdit.setText(newContent);
                mTodoTextEdit.setSelection(selection, selection);
            } else {
                notifyTodoContentChanged();
            }
        }


        @Override
        public void afterTextChanged(Editable s) {
            boolean isContainsNewLineChar = false;
            // Scans for any newline; a newline in a plain to-do is the signal to convert it into a
            // checklist.
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\n') {
                    isContainsNewLineChar = true;
                    break;
                }
            }
            // Lite or middle builds never convert on newline; they always take the path that
            // reports the text.
            if (isContainsNewLineChar && !LiteUtils.isNewLiteOrMiddle()) {
                // Audio-input to-dos keep newlines as plain text and only report the change.
                if (mTodoData != null && mTodoData.getInputType() == 1) {
                    if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                    return;
                } else if (s.length() == 1) {
                    mTodoTextEdit.setText("");
                    return;
                } else if (mTodoData == null || mTodoData.getInputType() != 1) {
                    changeEditMode(true);
                    return;
                }
            } else {
                // Once the audio label is gone from the text, the to-do is downgraded to plain
                // input and the check group is shown again.
                if (mTodoData != null && mTodoData.getInputType() == 1 && !AudioUtils.hasAudioLabel(s.toString())) {
                    mTodoData.setAudioFileName(null);
                    mTodoData.setInputType(0);
                    mTodoTextCheckGroup.setVisibility(View.VISIBLE);
                }
                if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();
            }

            // Shows the mode's hint only when the editor is empty, and blanks it otherwise.
            if (TextUtils.isEmpty(s)) {
                if (!LiteUtils.isNewLiteOrMiddle()) {
                    mTodoTextEdit.setHint(mIsSubMode ? NoteApp.getInstance().getString(R.string.todo_list) : NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
                }
            } else {
                mTodoTextEdit.setHint("");
            }
        }
    };

    /**
     * Attached only while the shared editor holds the checklist title. Each change is stored as
     * the checklist title, and the whole serialized checklist is reported.
     */
    protected final TextWatcher mSubTodoTitleWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            mSubTodoData.setTitle(content);
            notifySubTodoContentChanged(mSubTodoData.getContent());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    protected final ExternalTextWatcher mRichEditorWatcher = new ExternalTextWatcher() {

        @Override
        public void afterTextActuallyChanged(Editable text) {
            // In plain mode, empty text disables the create button and non-empty text enables it.
            // Checklist mode leaves the button as it is.
            if (isInTodoEditMode()) {
                if (TextUtils.isEmpty(text)) {
                    mBtnTodoEditCreate.setEnabled(false);
                } else if (!mBtnTodoEditCreate.isEnabled()) {
                    mBtnTodoEditCreate.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void afterCheckBoxChanged() {
            //Nothing
        }

    };

    /**
     * Reports the editor's rich text data rather than its raw Editable; nothing is sent when no
     * listener was given.
     */
    private void notifyTodoContentChanged() {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTextChanged(mTodoTextEdit.getRichTextData());
        }
    }

    private void notifyTodoListTypeChanged(int newListType) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTodoTypeChanged(newListType);
        }
    }

    private void notifySubTodoContentChanged(String content) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onSubTodoChanged(content);
        }
    }

    /**
     * Puts the shared editor into title mode: the plain watcher is removed and the title watcher
     * added. Releasing Enter asks the adapter for a new row, and returning false lets the editor
     * still handle the key.
     */
    private void addTitleMonitor() {
        mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTitleWatcher);
        mTitleEditText.setOnKeyListener((v, keyCode, event) -> {
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                if (mSubTodoEditAdapter != null) {
                    mSubTodoEditAdapter.editNew();
                }
            }
            return false;
        });
    }

    private void makeTextToToast(Context context, int resId) {
        MirrorToastManager.show(context, resId, false);
    }

    /**
     * Measures the popup's content first so its height is known. It is then shown against the
     * bottom of the panel, shifted up by that height plus 10 px, so it appears just above that
     * edge.
     */
    public void showRemindTimePickerPopupWin(Long remindTime, int remindType, PcTodoListFragment.OnTimeSetListener listener) {
        DatePopupWindow popupWindow = new DatePopupWindow(mContext, remindTime, remindType, listener);
        popupWindow.getContentView().measure(makeDropDownMeasureSpec(popupWindow.getWidth()), makeDropDownMeasureSpec(popupWindow.getHeight()));
        popupWindow.showAsDropDown(mEditRootLayout, 0, -(popupWindow.getContentView().getMeasuredHeight() + 10));
    }

    /**
     * A WRAP_CONTENT size (-2) becomes an UNSPECIFIED spec; any other value is measured exactly.
     * For example, 600 yields EXACTLY 600.
     */
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    private final SubTodoEditListener mSubTodoEditListener = new SubTodoEditListener() {

        // Every row change is reported. Removing the last row turns the panel back into a plain
        // to-do; otherwise the list height and progress text are brought up to date.
        @Override
        public void onDataChanged(String content) {
            notifySubTodoContentChanged(content);
            if (mSubTodoData.getSubTodoSize() == 0) {
                changeEditMode(false);
            } else {
                updateSubTodoEditorOnDataChanged();
            }
        }

        @Override
        public void onSubItemClicked(View view) {
            //nothing
        }
    };
    /**
     * Field initializers run before the constructor body, so this null is set before
     * initSubTodoEditorGroup assigns the real view.
     */
    private TextView mTvSubTodoProgress = null;

    private final SubTodoEditAdapterListener mSubTodoEditAdapterListener = new SubTodoEditAdapterListener() {
        @Override
        public void showToast(String msg, long time) {
            //nothing
        }

        @Override
        public void onCreateNewData(int maxPosition) {
            // After a row is added, the list scrolls toward its end so the new row comes into
            // view.
            mRvTodoSubList.smoothScrollToPosition(mSubTodoEditAdapter.getItemCount());
        }
    };
}
