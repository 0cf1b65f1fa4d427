package com.miui.todo.feature.todoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.CompatUtils;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.KeyboardHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditScrollView;
import com.miui.todo.base.TodoLayoutManager;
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

import miuix.animation.listener.TransitionListener;
import miuix.responsive.map.ScreenSpec;

/**
 * Subclasses give the layout through getLayoutId and may override the empty hooks, such as
 * dismiss, dismissNoAnim, updateContentMargin and updateRemindCustomTagPaddingEnd. The constructor
 * inflates the layout and binds views at once, so getLayoutId and createSubTodoEditAdapter run
 * before any subclass field initializer has run.
 */
public abstract class BaseTodoEditController {

    private static final String TAG = "BaseTodoEditController";

    /**
     * One adapter serves the whole lifetime of the panel. initSubTodoContent and
     * createSubTodoFromTodo each rebind it to a fresh SubModeImpl and reattach it to the recycler.
     */
    protected SubTodoEditAdapter mSubTodoEditAdapter;
    protected RecyclerView mRvTodoSubList;

    protected View mPlaceHolder;
    private ValueAnimator mSubTodoEditorLayoutAnimator;

    // variables for infrastructure of initialing todo edit view
    protected TodoEditTitleContainerView mTodoEditContainer;
    protected TodoRichEditor mTodoTextEdit;
    protected EditText mTitleEditText;
    protected LinearLayout mEditorMaskView;
    protected ImageView mIvRemindCustom;
    protected TextView mTagRemindToday;
    protected TextView mTagRemindTomorrow;
    protected TextView mTagRemindCustom;
    protected View mTagRemindCustomGroup;
    protected View mTagRemindCustomDivider;
    protected ImageView mTagRemindCustomCancel;
    protected TextView mCountDownWarnView;
    protected TextView mBtnTodoEditCreate;
    protected View mTodoTextCheckGroup;
    protected View mEditGroup;
    protected EditRootLayout mEditRootLayout;
    protected View mEditRootView;
    protected View mTodoEditorGroup;

    protected boolean mIsShow;
    protected boolean mIsNew;
    protected boolean mIsSubMode;
    private final TodoEditListener mTodoEditListener;
    protected OnWindowListener mWindowListener;

    /**
     * The soft input mode the activity window had when this controller was built.
     */
    protected int mLastSoftInputMode;
    protected Activity mActivity;
    protected Context mContext;
    protected View.OnClickListener mViewClickListener;

    protected SubModeImpl mSubTodoData;
    protected TodoBaseEntity mTodoData;
    protected View mRootView;
    /**
     * Once a transition that uses this listener completes, the window listener, if one is set,
     * gets onShow.
     */
    protected TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mWindowListener != null) {
                mWindowListener.onShow();
            }
        }
    };

    /**
     * Set by onKeyboardVisibleChanged and read by remindCustomOnClick to decide whether the
     * keyboard must close first.
     */
    protected boolean mIsKeyboardVisible = false;
    protected boolean mIsInFullScreenMode = false;
    protected int mNavigationBarHeight = 0;
    /**
     * Bottom margin computed by updateWindowState and applied to the panel by
     * updateEditPanelBaseMargin. Nothing here sets mContentMarginToSoftInput away from 0.
     */
    protected int mEditPanelBaseMarginBottom = 0;
    protected KeyboardHelper mEditKeyboardHelper = null;
    protected int mContentMarginToSoftInput = 0;

    /**
     * When the dismiss transition completes, it detaches the panel from its parent, frees the
     * keyboard helper on API 30 and later, and hides the keyboard. It then nulls mContext,
     * mActivity and mRootView before calling onDismiss, so no later method may rely on those
     * references.
     */
    protected TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mRootView != null) {
                ((ViewGroup) (mRootView.getParent())).removeView(mRootView);
            }
            //Uninstall keyBoardHelper for android 11
            if (isAboveAndroidR() && mEditKeyboardHelper != null) {
                mEditKeyboardHelper.release();
            }
            // Hiding through the last focused view uses that view's window token. Without one, the
            // activity form of the helper is used, and if both are missing only a warning is
            // logged.
            if (mLastFocusedViewForSoftInput != null) {
                Utils.hideSoftInput(mLastFocusedViewForSoftInput);
            } else if (mActivity != null) {
                Utils.hideSoftInput(mActivity);
            } else {
                Log.w(TAG, " fail to hideSoftInput ");
            }
            mContext = null;
            mActivity = null;
            mRootView = null;
            if (mWindowListener != null) {
                mWindowListener.onDismiss();
            }
        }
    };

    /**
     * The layout is inflated with no parent, so the caller attaches mRootView itself. Alpha starts
     * at 0 so that show fades it in, and initEditView must run last because its listeners capture
     * mViewClickListener and read mIsNew.
     */
    public BaseTodoEditController(Activity activity, View.OnClickListener clickListener,
            TodoEditListener todoEditListener, boolean isNew) {
        mContext = activity;
        mActivity = activity;
        mLastSoftInputMode = activity.getWindow().getAttributes().softInputMode;
        mRootView = LayoutInflater.from(activity).inflate(getLayoutId(), null, false);
        mRootView.setAlpha(0);
        mViewClickListener = clickListener;
        mTodoEditListener = todoEditListener;
        mIsNew = isNew;
        initEditView(mRootView);
    }

    /**
     * The default declines the back press so the host handles it. Back inside the panel is caught
     * earlier by the pre-IME key listener in initEditRootLayout.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void setWindowListener(OnWindowListener windowListener) {
        mWindowListener = windowListener;
    }

    protected abstract int getLayoutId();

    /**
     * Stops any audio the rich editor is playing so it does not keep running while the activity is
     * paused.
     */
    public void onPause() {
        mTodoTextEdit.stopMediaPlayerIfNeed();
    }

    public void onResume() {
        updateWindowState();
    }

    public void onConfigurationChanged() {

    }

    public void onMultiWindowModeChanged() {

    }

    /**
     * Recomputes the panel's bottom margin from the navigation mode but does not apply it.
     * Example: with mContentMarginToSoftInput 16 and a navigation bar of 48, full-screen gesture
     * mode gives 64 and button navigation gives 16. updateEditPanelBaseMargin must run afterwards
     * for the layout to change.
     */
    public void updateWindowState() {
        mIsInFullScreenMode = UIUtils.isInFullWindowGestureMode(mContext);
        mNavigationBarHeight = UIUtils.getNavigationBarHeight(mContext);
        if (mIsInFullScreenMode) {
            mEditPanelBaseMarginBottom = mContentMarginToSoftInput + mNavigationBarHeight;
        } else {
            mEditPanelBaseMarginBottom = mContentMarginToSoftInput;
        }
    }

    public void updateScreenSpec(int screenSpecDp) {
        updateContentMargin(screenSpecDp);
    }

    /**
     * Only the spec's type is forwarded, into the int overload and then updateContentMargin.
     */
    public void updateScreenSpec(ScreenSpec screenSpec) {
        updateScreenSpec(screenSpec.type);
    }

    public void updateContentMargin(int screenSpec) {

    }

    protected void updateRemindCustomTagPaddingEnd(boolean autoExpanded) {

    }

    /**
     * setContentData must come first, because initContent reads mTodoData to choose the mode and
     * fill the views. The panel fades in, then focus and the keyboard follow after 200 ms, on the
     * text editor in single mode or on a sub item in sub mode.
     */
    public void show(View anchorView) {
        mIsShow = true;
        initContent(mTodoData);
        mRootView.animate().alpha(1).start();

        if (isInTodoEditMode()) {
            mTodoTextEdit.setFocusable(true);
            mTodoTextEdit.setFocusableInTouchMode(true);
            showSoftInputOnTodoEditMode(200);
        } else {
            showSoftInputOnSubTodoEditMode(200);
        }
    }

    public void dismiss() {

    }

    /**
     * hide and reshow only animate the edit panel's alpha. Views, listeners and mode stay as they
     * were.
     */
    public void hide() {
        mEditRootLayout.animate().alpha(0);
    }

    public void reshow() {
        mEditRootLayout.animate().alpha(1);
    }

    public void dismissNoAnim() {

    }

    /**
     * Clearing mLastFocusedViewForSoftInput makes the next sub-mode keyboard request focus the
     * last visible sub item again instead of a stale view.
     */
    public void close() {
        TodoUtils.hideSoftInput(getKeyboardRequestView());
        mLastFocusedViewForSoftInput = null;
        mTodoTextEdit.clearFocus();
        mTodoTextEdit.stopMediaPlayerIfNeed();
    }

    public boolean isShow() {
        return mIsShow;
    }

    protected View mLastFocusedViewForSoftInput;

    /**
     * Supplies the view whose window token the show and hide keyboard calls use. It can be null
     * until some path has set mLastFocusedViewForSoftInput.
     */
    protected View getKeyboardRequestView() {
        return mLastFocusedViewForSoftInput;
    }

    public void showSoftInput() {
        if (isInTodoEditMode()) {
            mTodoTextEdit.setFocusable(true);
            mTodoTextEdit.setFocusableInTouchMode(true);
            showSoftInputOnTodoEditMode(200);
        } else {
            showSoftInputOnSubTodoEditMode(200);
        }
    }

    /**
     * Always clears and hides through mTodoTextEdit, which in sub mode is the title editor.
     */
    public void hideSoftInput() {
        mTodoTextEdit.clearFocus();
        TodoUtils.hideSoftInput(mTodoTextEdit);
    }

    private boolean isInTodoEditMode() {
        return !mIsSubMode;
    }

    /**
     * Focus is taken at once, while the keyboard request is posted on the editor to run after
     * delay ms. Only then does the editor become mLastFocusedViewForSoftInput, which later
     * keyboard and hide calls use.
     */
    private void showSoftInputOnTodoEditMode(long delay) {

        Log.i(TAG, "showSoftInputOnTodoEditMode delay = " + delay);
        mTodoTextEdit.requestFocus();
        mTodoTextEdit.postDelayed(() -> {
            mLastFocusedViewForSoftInput = mTodoTextEdit;
            TodoUtils.showSoftInput(mLastFocusedViewForSoftInput);
        }, delay);

    }

    /**
     * After the delay, a view focused earlier gets the keyboard again. Otherwise the editor of the
     * last laid-out child of the recycler is focused with the cursor at its end. That is the last
     * visible row, not necessarily the last item, and with no children nothing happens.
     */
    private void showSoftInputOnSubTodoEditMode(long delay) {
        Log.i(TAG, "showSoftInputOnSubTodoEditMode delay = " + delay);
        mRvTodoSubList.postDelayed(() -> {
            if (mLastFocusedViewForSoftInput != null) {
                TodoUtils.showSoftInput(getKeyboardRequestView());
            } else if (mRvTodoSubList.getChildCount() > 0) {
                // focus the editor of the last sub todo item
                View view = mRvTodoSubList.getChildAt(mRvTodoSubList.getChildCount() - 1);
                if (view != null) {
                    EditText editText = view.findViewById(R.id.editor);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    editText.setSelection(editText.getText().length());
                    mLastFocusedViewForSoftInput = editText;
                    TodoUtils.showSoftInput(getKeyboardRequestView());
                }
            }
        }, delay);
    }

    /**
     * initTodoEditorGroup must run before initSubTodoEditorGroup: the latter looks up the recycler
     * inside mTodoEditorGroup and aliases mTitleEditText to mTodoTextEdit, and both are only set
     * by the former.
     */
    private void initEditView(View rootView) {

        rootView.getViewTreeObserver().addOnScrollChangedListener(() -> {

        });

        rootView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

        });

        // rootView is the same view as mRootView, so the once-only click listener set further down
        // replaces this one.
        rootView.setOnClickListener(mViewClickListener);

        initEditRootLayout(rootView);

        mEditRootView = rootView.findViewById(R.id.edit_root);
        mEditGroup = rootView.findViewById(R.id.bottom_editor_panel);

        mBtnTodoEditCreate = rootView.findViewById(R.id.send_button);
        DisplayUtils.setMiuiMediumTypeFace(mBtnTodoEditCreate);
        // A new list whose items are all finished cannot be sent: 0 unfinished and at least 1
        // finished shows a toast instead. Example: 3 items, all checked, gives the toast, while 2
        // checked and 1 open passes the click on. An empty new list with 0 of each also passes the
        // click on.
        mBtnTodoEditCreate.setOnClickListener(view -> {
            if (mIsNew
                    && mIsSubMode
                    && mSubTodoData.getUnFinishSubTodoSize() == 0
                    && mSubTodoData.getFinishSubTodoSize() > 0) {
                Toast.makeText(NoteApp.getInstance(),
                        NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip),
                        Toast.LENGTH_SHORT).show();
            } else if (mViewClickListener != null) {
                mViewClickListener.onClick(view);
            }
        });

        mTagRemindToday = rootView.findViewById(R.id.tv_tag_today);
        mTagRemindToday.setOnClickListener(mViewClickListener);
        mTagRemindTomorrow = rootView.findViewById(R.id.tv_tag_tomorrow);
        mTagRemindTomorrow.setOnClickListener(mViewClickListener);

        mTagRemindCustom = rootView.findViewById(R.id.tv_tag_custom);
        DisplayUtils.setMiuiMediumTypeFace(mTagRemindCustom);
        mTagRemindCustomGroup = rootView.findViewById(R.id.group_tag_custom);
        mIvRemindCustom = rootView.findViewById(R.id.iv_tag_custom);
        // The icon and the whole custom group both go through remindCustomOnClick, so they share
        // one debounce timestamp.
        mIvRemindCustom.setOnClickListener(this::remindCustomOnClick);

        // Starts the custom tag neutral. initRemindTime and updateRemindCustomTag later set
        // selected for an active time and activated for an expired one.
        mTagRemindCustom.setSelected(false);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setSelected(false);
        mIvRemindCustom.setActivated(false);
        mTagRemindCustomGroup.setOnClickListener(this::remindCustomOnClick);
        mTagRemindCustomDivider = rootView.findViewById(R.id.v_tag_divider);
        mTagRemindCustomCancel = rootView.findViewById(R.id.iv_tag_cancel);
        mTagRemindCustomCancel.setOnClickListener(mViewClickListener);

        mEditorMaskView = rootView.findViewById(R.id.todo_edit_mask);
        mEditorMaskView.setVisibility(View.VISIBLE);
        mEditorMaskView.setOnClickListener(mViewClickListener);

        // a click outside the panel is handled like a click on the mask, only once
        mRootView.setOnClickListener(view -> {
            if (mViewClickListener != null) {
                mViewClickListener.onClick(mEditorMaskView);
                mViewClickListener = null;
            }
        });

        mPlaceHolder = rootView.findViewById(R.id.v_placeholder);
        initTodoEditorGroup(rootView);
        initSubTodoEditorGroup();
    }

    /**
     * Time of the last tap on the custom remind controls, in wall-clock milliseconds, used for the
     * 500 ms debounce.
     */
    private long mLastClickRemindTime = 0;

    /**
     * A tap within 500 ms of the previous one is dropped but still moves the timestamp, so a burst
     * forwards only its first tap. Example: taps at 0, 300 and 700 ms forward only the first,
     * because the gap at 700 is 400. Math.abs also drops taps if the clock jumps back by under 500
     * ms.
     */
    private void remindCustomOnClick(View view) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - mLastClickRemindTime) < 500) {
            mLastClickRemindTime = now;
            return;
        }
        mLastClickRemindTime = now;
        long delay = 0;
        // With the keyboard up, it is hidden first and the click waits 250 ms, so whatever the
        // click opens is not shown while the keyboard is still closing.
        if (mIsKeyboardVisible) {
            delay = 250;
            hideSoftInput();
        }
        view.postDelayed(() -> {
            if (mViewClickListener != null) {
                mViewClickListener.onClick(view);
            }
        }, delay);
    }

    /**
     * Back pressed while the IME is up is turned into one mask click and always consumed. After
     * the first one, mViewClickListener is null, so later back presses inside the panel do
     * nothing.
     */
    protected void initEditRootLayout(View rootView) {
        mEditRootLayout = rootView.findViewById(R.id.edit_panel);
        mEditRootLayout.setKeyEventPreImeListener(new EditRootLayout.OnKeyEventPreImeListener() {
            public boolean onKeyEventPreIme(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (mViewClickListener != null) {
                        mViewClickListener.onClick(mEditorMaskView);
                        mViewClickListener = null;
                    }
                    return true;
                }
                return false;
            }
        });

        // In single mode, a tap on the empty part of the panel puts the cursor at the end of the
        // text and opens the keyboard. In sub mode the rows handle their own focus.
        mEditRootLayout.setOnClickListener(view -> {
            if (!mIsSubMode) {
                mTodoTextEdit.setSelection(mTodoTextEdit.getText() == null ? 0 : mTodoTextEdit.getText().length());
                mTodoTextEdit.setCursorVisible(true);
                mTodoTextEdit.requestFocus();
                mLastFocusedViewForSoftInput = mTodoTextEdit;
                TodoUtils.showSoftInput(getKeyboardRequestView());
            }
        });

        mEditRootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Bounds of 0 for both top and bottom mean the panel has no real layout yet, so the
            // keyboard helper is not updated from them.
            if (top == 0 && bottom == 0) {
                return;
            }
            if (top != oldTop || bottom != oldBottom) {
                if (mEditKeyboardHelper != null) {
                    mEditKeyboardHelper.update();
                }
            }
        });
    }

    /**
     * The editor is tied to its scroll view so it can scroll itself. The cursor stays hidden until
     * the first tap shows it, and the second invokeCursorColor call, with the default theme
     * colors, overrides the first.
     */
    private void initTodoEditorGroup(View rootView) {
        mTodoEditorGroup = rootView.findViewById(R.id.todo_editor);
        mTodoTextEdit = rootView.findViewById(R.id.rich_editor);
        RichEditScrollView mNoteContentEdit = rootView.findViewById(R.id.editor_scroll_view);
        mTodoTextEdit.setScrollView(mNoteContentEdit);

        mTodoEditContainer = rootView.findViewById(R.id.todo_editor_container);
        mTodoTextCheckGroup = rootView.findViewById(R.id.normal_todo_check_group);

        CompatUtils.invokeCursorColor(mTodoTextEdit,
                mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_color),
                mTodoTextEdit.getContext().getResources().getColor(R.color.theme_light_cursor_handle_color));
        DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);
        mTodoTextEdit.setHighlightColor(mContext.getResources().getColor(R.color.theme_light_high_light_color));
        mTodoTextEdit.setExternalTextWatcher(mRichEditorWatcher);
        mTodoTextEdit.setCursorVisible(false);
        mTodoTextEdit.setOnClickListener(view -> {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                if (!editText.isCursorVisible()) {
                    editText.setCursorVisible(true);
                }
            }
        });
        mTodoTextEdit.clearFocus();
        CompatUtils.invokeCursorColor(mTodoTextEdit,
                mContext.getResources().getColor(R.color.theme_default_cursor_color),
                mContext.getResources().getColor(R.color.theme_default_cursor_handle_color));
    }

    protected final TextWatcher mTextEditorWatcher = new TextWatcher() {
        // Milliseconds that must pass before an edit moves lastCheckTime forward.
        private static final long MX_STATUS_CHECK_DURATION = 10000;
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after) {
            String str = s.toString();

            if (getIsEnter(s.toString()) && getIsFinish(mTodoData)) {
                return;
            }
            // Example: a paste that makes 2050 chars with the cursor at 2050 shows the toast, cuts
            // the text to 2000 chars and puts the cursor at 2000. That setText runs this watcher
            // again with 2000 chars, which takes the else branch and reports the content.
            if (!TextUtils.isEmpty(str) && str.length() > 2000) {
                Toast.makeText(mContext,
                        TodoUtils.getString(R.string.exceed_todo_text_limitation),
                        Toast.LENGTH_LONG).show();
                str = str.substring(0, 2000);
                int index = Math.min(2000,
                        mTodoTextEdit.getSelectionEnd());
                mTodoTextEdit.setText(str);
                mTodoTextEdit.setSelection(index, index);
            } else {
                notifyTodoContentChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // check whether the text contains a line break
            boolean isEnter = getIsEnter(s.toString());
            if (isEnter && getIsFinish(mTodoData) && !getIsInputAudio(mTodoData)) {
                // finished todos keep a single line
                mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
                mTodoTextEdit.setText(CharUtils.removeCharFromString(s.toString(), '\n'));
                mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
                return;
            }
            // On lite or middle devices a line break never switches mode; it falls to the else
            // branch and is treated as a plain edit.
            if (isEnter && !LiteUtils.isNewLiteOrMiddle()) {
                if (getIsInputAudio(mTodoData)) {
                    if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                        lastCheckTime = System.currentTimeMillis();
                    }
                    notifyTodoContentChanged();
                    return;
                }
                // Length 1 with a break means the whole text is the break, so it is cleared
                // instead of making an empty sub list.
                if (s.length() == 1) {
                    mTodoTextEdit.setText("");
                    return;
                }
                // a line break turns the todo into a list of sub todos
                changeEditMode(true);
                return;
            } else {
                // 删除语音
                if (getIsInputAudio(mTodoData) && !AudioUtils.hasAudioLabel(s.toString())) {
                    mTodoData.setAudioFileName(null);
                    mTodoData.setInputType(0);
                    mTodoTextCheckGroup.setVisibility(View.VISIBLE);
                    mTodoTextEdit.clearRichTextData();
                }
                if (System.currentTimeMillis() - lastCheckTime > MX_STATUS_CHECK_DURATION) {
                    lastCheckTime = System.currentTimeMillis();
                }
                notifyTodoContentChanged();
            }

            // Reached only when no branch above returned. Empty text shows the hint for the
            // current mode; any text clears the hint.
            if (TextUtils.isEmpty(s) && !LiteUtils.isNewLiteOrMiddle()) {
                mTodoTextEdit.setHint(
                        mIsSubMode
                                ? NoteApp.getInstance().getString(R.string.todo_list)
                                : NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
            } else {
                mTodoTextEdit.setHint("");
            }
        }
    };

    /**
     * Attached only in sub mode, to the shared editor acting as title. Each edit writes the title
     * into mSubTodoData and reports the whole serialized content, not just the title.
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
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            mSubTodoData.setTitle(title);
            notifySubTodoContentChanged(mSubTodoData.getContent());
        }
    };

    /**
     * In single mode, keeps the send button enabled exactly when the editor has content.
     */
    protected final ExternalTextWatcher mRichEditorWatcher = new ExternalTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {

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
                // a lone line break counts as empty content
                if (s.length() == 1 && s.charAt(0) == '\n') {
                    mTodoTextEdit.setText("");
                    mBtnTodoEditCreate.setEnabled(false);
                }
            }
        }

        @Override
        public void afterCheckBoxChanged() {

        }
    };

    /**
     * The adapter is made through the overridable factory and gets stable ids. setHasStableIds
     * must be called before the adapter is attached to a RecyclerView, which happens later in
     * initSubTodoContent or createSubTodoFromTodo.
     */
    private void initSubTodoEditorGroup() {
        mRvTodoSubList = mTodoEditorGroup.findViewById(R.id.rv_subtodo);
        mRvTodoSubList.setLayoutManager(new TodoLayoutManager(mContext));
        mTitleEditText = mTodoTextEdit;
        mSubTodoEditAdapter = createSubTodoEditAdapter();
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
        mSubTodoEditAdapter.setHasStableIds(true);
        mSubTodoEditAdapter.setSubTodoEditListener(mSubTodoEditListener);
    }

    private final SubTodoEditAdapterListener mSubTodoEditAdapterListener =
            new SubTodoEditAdapterListener() {
                @Override
                public void onCreateNewData(int position) {
                    // Scrolls the list so that a newly created sub item row comes into view.
                    mRvTodoSubList.smoothScrollToPosition(position);
                }

                @Override
                public void showToast(String message, long delayMillis) {

                }
            };

    /**
     * Every sub list edit is reported first. An empty list then goes back to single mode, while
     * any other size animates the list to its new height.
     */
    private final SubTodoEditListener mSubTodoEditListener =
            new SubTodoEditListener() {
                @Override
                public void onDataChanged(String data) {
                    notifySubTodoContentChanged(data);

                    if (mSubTodoData.getSubTodoSize() == 0) {
                        changeEditMode(false);
                    } else {
                        updateSubTodoEditorOnDataChanged();
                    }
                }

                @Override
                public void onSubItemClicked(View view) {
                    // The tapped sub item becomes the view that later keyboard requests use.
                    mLastFocusedViewForSoftInput = view;
                }
            };

    /**
     * Applies the margin computed by updateWindowState. It requires the panel to sit in a parent
     * whose layout params are MarginLayoutParams.
     */
    protected void updateEditPanelBaseMargin() {
        if (mEditRootLayout != null) {
            ViewGroup.MarginLayoutParams mlp =
                    (ViewGroup.MarginLayoutParams) mEditRootLayout.getLayoutParams();
            mlp.bottomMargin = mEditPanelBaseMarginBottom;
            mEditRootLayout.setLayoutParams(mlp);
        }
    }

    /**
     * Subclasses may override this to supply a different adapter. It runs during construction,
     * before subclass fields are set.
     */
    protected SubTodoEditAdapter createSubTodoEditAdapter() {
        return new SubTodoEditAdapter(mContext, false);
    }

    protected void initContent(TodoBaseEntity data) {
        if (data != null) {
            if (data.getListType() == 0) {
                initTodoContent(data);
            } else if (data.getListType() == 1) {
                initSubTodoContent(data);
            }
            CheckBox checkBox = mTodoTextCheckGroup.findViewById(R.id.cb_subtodo);
            checkBox.setChecked(getIsFinish(data));
        } else {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            if (!LiteUtils.isNewLiteOrMiddle()) {
                mTodoTextEdit.setHint(mContext.getString(R.string.todo_list_edit_text_hint));
            }
            mTodoTextEdit.setCursorVisible(true);
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
    }

    /**
     * The rich content is loaded before the watcher is attached, so loading is not reported as an
     * edit. Cursor and focus move to the end after a 50 ms post, once the text is in place. Input
     * type 1 hides the checkbox group.
     */
    private void initTodoContent(TodoBaseEntity data) {
        mIsSubMode = false;
        mTodoTextEdit.updateContent(data.getContent(), null);
        mBtnTodoEditCreate.setEnabled(true);
        mTodoTextEdit.setMinLines(1);
        mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        if (!LiteUtils.isNewLiteOrMiddle()) {
            mTodoTextEdit.setHint(
                    NoteApp.getInstance().getString(R.string.todo_list_edit_text_hint));
        }
        DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);
        mTodoTextEdit.postDelayed(
                () -> {
                    mTodoTextEdit.setSelection(mTodoTextEdit.getText().toString().length(),
                            mTodoTextEdit.getText().toString().length());
                    mTodoTextEdit.requestFocus();
                    mTodoTextEdit.setCursorVisible(true);
                },
                50);
        if (data.getInputType() != 1) {
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
        } else {
            mTodoTextCheckGroup.setVisibility(View.GONE);
        }
        initRemindTime(data);
    }

    /**
     * Parses the content into sub data and sizes the list before binding. Example: 3 items of 48
     * px with a top padding of 8 give a height of 3 × 48 + 8 = 152 px. The last item gets the edit
     * index, and the title goes into the shared editor before addTitleMonitor attaches the title
     * watcher.
     */
    private void initSubTodoContent(TodoBaseEntity data) {
        mIsSubMode = true;
        mBtnTodoEditCreate.setEnabled(true);
        mSubTodoData = new SubModeImpl(data.getContent());

        ViewGroup.LayoutParams layoutParams = mRvTodoSubList.getLayoutParams();
        layoutParams.height =
                getSubTodoHeight() * mSubTodoData.getSubTodoSize()
                        + mRvTodoSubList.getPaddingTop();
        mRvTodoSubList.setLayoutParams(layoutParams);
        mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize() - 1);
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);

        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        DisplayUtils.setMiuiMediumTypeFace(mTitleEditText);

        mTitleEditText.setText(mSubTodoData.getTitle());
        mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
        changeEditorContainerHeight(true);

        addTitleMonitor();
        initRemindTime(data);
    }

    /**
     * Height of one sub item row in pixels. Both initSubTodoContent and getSubTodoHeightHolder
     * multiply it by the item count.
     */
    protected int getSubTodoHeight() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.sub_todo_item_height);
    }

    /**
     * In sub mode the editor container is capped at three title lines; a line height of 60 px
     * gives a cap of 180 px. Single mode passes -1 instead.
     */
    private void changeEditorContainerHeight(boolean isSubMode) {
        if (isSubMode) {
            mTodoEditContainer.setMaxHeight(mTodoTextEdit.getLineHeight() * 3);
        } else {
            mTodoEditContainer.setMaxHeight(-1);
        }
    }

    /**
     * Remind types 1 and 2 always show the custom tag with its formatted time and the cancel
     * button. Other nonzero types pick the today or tomorrow tag, or else the custom tag. A past
     * time then swaps selected for activated on the custom tag and icon, and type 0 only updates
     * the icon.
     */
    private void initRemindTime(TodoBaseEntity data) {
        long remindTime = data.getRemindTime();
        int remindType = data.getRemindType();
        int remindRepeat = data.getRemindRepeatType();
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (remindType != 0) {
            if (data.getRemindType() == 2
                    || data.getRemindType() == 1) {
                mTagRemindCustom.setSelected(true);
                mIvRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                updateRemindCustomTagPaddingEnd(true);
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            } else if (CalenderUtils.isToday(remindTime)) {
                mTagRemindToday.setSelected(true);
            } else if (CalenderUtils.isTomorrow(remindTime)) {
                mTagRemindTomorrow.setSelected(true);
            } else {
                mTagRemindCustom.setSelected(true);
                mTagRemindCustom.setText(CalenderUtils.getScheduleTimeString(remindType, remindTime));
                updateRemindCustomTagPaddingEnd(true);
                mTagRemindCustomDivider.setVisibility(View.VISIBLE);
                mTagRemindCustomCancel.setVisibility(View.VISIBLE);
            }
            if (CalenderUtils.isTimeExpired(data.getRemindTime())) {
                mTagRemindCustom.setSelected(false);
                mIvRemindCustom.setSelected(false);
                mTagRemindCustom.setActivated(true);
                mIvRemindCustom.setActivated(true);
            }
        }
        setRemindCustom(remindRepeat);
    }

    /**
     * Any repeat type above 0 shows the repeat icon; 0 or a negative value shows the plain remind
     * icon.
     */
    protected void setRemindCustom(int remindRepeat) {
        if (remindRepeat > 0) {
            mIvRemindCustom.setImageDrawable(
                    TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind_repeat));
        } else {
            mIvRemindCustom.setImageDrawable(TodoUtils.getDrawable(R.drawable.ic_todo_edit_remind));
        }
    }

    private void createSubTodoFromTodo(String text) {
        String[] items = CharUtils.getStringArrayByChar(text, '\n');
        mSubTodoData = new SubModeImpl("");
        for (int i = 0; i < items.length; i++) {
            SubTodoEntity data = new SubTodoEntity(i, items[i], false);
            mSubTodoData.add(data);
        }
        if (items.length == 1) {
            mSubTodoData.add(new SubTodoEntity(items.length, "", false));
        }
        mRvTodoSubList.setAdapter(mSubTodoEditAdapter);
        if (items.length > 1) {
            mSubTodoEditAdapter.setSplitDataIndex(items.length - 1);
        } else {
            mSubTodoEditAdapter.setEditIndex(mSubTodoData.getSubTodoSize() - 1);
        }
        mSubTodoEditAdapter.bindDataSource(mSubTodoData);
        mSubTodoEditAdapter.setNew(mIsNew);
        mSubTodoEditAdapter.setSubTodoEditAdapterListener(mSubTodoEditAdapterListener);
    }

    /**
     * Entering sub mode is ignored when already in it. Leaving sets the mode without that check.
     * Both directions then resize the container, report the new list type (1 or 0) and the new
     * content, and animate the list, which collapses to 0 when leaving.
     */
    private void changeEditMode(boolean isSubMode) {
        if (isSubMode) {
            if (mIsSubMode) {
                return;
            }
            mIsSubMode = true;
            mTodoTextCheckGroup.setVisibility(View.GONE);
            // The single-mode watcher is detached before the title is cleared, or clearing it
            // would be reported as an edit. The content is read first so the lines survive the
            // clear.
            mTodoTextEdit.removeTextChangedListener(mTextEditorWatcher);
            DisplayUtils.setMiuiMediumTypeFace(mTodoTextEdit);

            String content = mTodoTextEdit.getText().toString();

            mTitleEditText.setText(null);
            mTitleEditText.setHint(NoteApp.getInstance().getString(R.string.todo_list));
            createSubTodoFromTodo(content);
            addTitleMonitor();
            mBtnTodoEditCreate.setEnabled(true);
        } else {
            mIsSubMode = false;
            String title = mSubTodoData.getTitle();
            if (title == null) {
                title = "";
            }
            mTodoTextCheckGroup.setVisibility(View.VISIBLE);
            DisplayUtils.setMiuiRegularTypeFace(mTodoTextEdit);
            mTodoTextEdit.setMaxLines(Integer.MAX_VALUE);
            mTodoTextEdit.removeTextChangedListener(mSubTodoTitleWatcher);

            mTodoTextEdit.setCursorVisible(true);
            if (!LiteUtils.isNewLiteOrMiddle()) {
                mTodoTextEdit.setText(title);
            }
            mTodoTextEdit.setHint(mContext.getString(R.string.todo_list_edit_text_hint));

            // -1 means the adapter recorded no cursor position, so the cursor goes to the end of
            // the title. Otherwise the recorded index is used once and reset to -1.
            if (mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo()
                    == -1) {
                mTodoTextEdit.setSelection(title.length());
            } else {
                mTodoTextEdit.setSelection(mSubTodoEditAdapter.getBindContext().getCursorIndexOnMergeToNormalTodo());
                mSubTodoEditAdapter.getBindContext().setCursorIndexOnMergeToNormalTodo(-1);
            }
            mTodoTextEdit.requestFocus();
            mLastFocusedViewForSoftInput = mTodoTextEdit;
            TodoUtils.showSoftInput(getKeyboardRequestView());
            // Attached only after the text is set, so putting the title back is not reported by
            // the watcher. The explicit notify below reports it instead.
            mTodoTextEdit.addTextChangedListener(mTextEditorWatcher);
        }
        changeEditorContainerHeight(isSubMode);
        notifyTodoListTypeChanged(isSubMode ? 1 : 0);
        notifySubTodoContentChanged(isSubMode ? mSubTodoData.getContent() : mTodoTextEdit.getText().toString());
        if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
            mSubTodoEditorLayoutAnimator.cancel();
        }
        mSubTodoEditorLayoutAnimator = createSubTodoEditorAnim(isSubMode);
        mSubTodoEditorLayoutAnimator.start();
    }

    /**
     * The target height is the full list height in sub mode and 0 otherwise, which collapses the
     * list.
     */
    private ValueAnimator createSubTodoEditorAnim(boolean isSubMode) {
        int endHeight = isSubMode ? getSubTodoHeightHolder() : 0;
        return createSubTodoEditorChanged(endHeight);
    }

    private void updateSubTodoEditorOnDataChanged() {
        if (mSubTodoData != null) {
            int endHeight = getSubTodoHeightHolder();
            if (mSubTodoEditorLayoutAnimator != null && mSubTodoEditorLayoutAnimator.isRunning()) {
                mSubTodoEditorLayoutAnimator.cancel();
            }
            mSubTodoEditorLayoutAnimator = createSubTodoEditorChanged(endHeight);
            mSubTodoEditorLayoutAnimator.start();
        }
    }

    /**
     * Same formula as initSubTodoContent: row height times item count plus the list's top padding.
     */
    private int getSubTodoHeightHolder() {
        return getSubTodoHeight() * mSubTodoData.getSubTodoSize() + mRvTodoSubList.getPaddingTop();
    }

    /**
     * Animates from the list's current measured height to endHeight over 100 ms, writing the
     * layout height each frame. Values are clamped at 0 so a negative height is never set.
     */
    private ValueAnimator createSubTodoEditorChanged(int endHeight) {
        ValueAnimator heightAnim = ValueAnimator.ofInt(mRvTodoSubList.getHeight(), endHeight);
        heightAnim.setDuration(100);
        heightAnim.addUpdateListener(
                valueAnimator -> {
                    int h = Math.max(0, (int) valueAnimator.getAnimatedValue());
                    ViewGroup.LayoutParams lp = mRvTodoSubList.getLayoutParams();
                    lp.height = h;
                    mRvTodoSubList.setLayoutParams(lp);
                });
        heightAnim.addListener(
                new Animator.AnimatorListener() {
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
        return heightAnim;
    }

    /**
     * Enabling selects the tomorrow tag and clears today and custom. Disabling only unselects
     * tomorrow and leaves the others as they are.
     */
    public void updateRemindTomorrowTag(boolean isRemindTomorrowEnable) {
        mTagRemindTomorrow.setSelected(isRemindTomorrowEnable);
        if (isRemindTomorrowEnable) {
            mTagRemindToday.setSelected(false);
            mTagRemindCustom.setSelected(false);
        }
    }

    /**
     * A null config shows the default custom label and counts as not expired. Otherwise the time
     * is formatted as type 2, and only an enabled time can be expired. Afterwards the editor
     * regains focus and the keyboard returns after 200 ms, in whichever mode is active.
     */
    public void updateRemindCustomTag(boolean customDateEnable, RemindTimeConfig config) {
        String remindTimeString = null;
        boolean isExpired = false;
        if (config != null) {
            remindTimeString =
                    CalenderUtils.getScheduleTimeString(2, config.remindTime);
            isExpired = customDateEnable && CalenderUtils.isTimeExpired(config.remindTime);
        }
        if (!TextUtils.isEmpty(remindTimeString)) {
            mTagRemindCustom.setText(remindTimeString);
            updateRemindCustomTagPaddingEnd(true);
        } else {
            mTagRemindCustom.setText(TodoUtils.getString(R.string.todo_edit_btn_custom));
            updateRemindCustomTagPaddingEnd(false);
        }

        // Only a provisional value: both branches below set the custom tag's selected state again.
        mTagRemindCustom.setSelected(customDateEnable);
        mTagRemindCustom.setActivated(false);
        mIvRemindCustom.setActivated(false);
        if (customDateEnable) {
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
                mTagRemindCustom.setSelected(customDateEnable);
                mIvRemindCustom.setSelected(customDateEnable);
                mTagRemindCustom.setActivated(false);
                mIvRemindCustom.setActivated(false);
            }
        } else {
            mTagRemindCustom.setSelected(false);
            mIvRemindCustom.setSelected(false);
            mTagRemindCustomDivider.setVisibility(View.GONE);
            mTagRemindCustomCancel.setVisibility(View.GONE);
        }
        setRemindCustom(config != null ? config.repeatType : 0);

        mTodoTextEdit.setFocusable(true);
        mTodoTextEdit.setFocusableInTouchMode(true);
        if (isInTodoEditMode()) {
            showSoftInputOnTodoEditMode(200);
        } else {
            showSoftInputOnSubTodoEditMode(200);
        }
    }

    public void setContentData(TodoBaseEntity data) {
        mTodoData = data;
    }

    /**
     * Sends the editor's rich text data rather than its plain string, so audio and other rich
     * parts go out with the text.
     */
    protected void notifyTodoContentChanged() {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTextChanged(mTodoTextEdit.getRichTextData());
        }
    }

    protected void notifyTodoListTypeChanged(int type) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onTodoTypeChanged(type);
        }
    }

    protected void notifySubTodoContentChanged(String data) {
        if (mTodoEditListener != null) {
            mTodoEditListener.onSubTodoChanged(data);
        }
    }

    /**
     * True on API level 30 (R) and later, where mDismissListener releases the keyboard helper.
     */
    protected boolean isAboveAndroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * Puts the shared editor into title duty by swapping the single-mode watcher for the title
     * watcher. Enter on key-up asks the adapter for a new row, and returning false lets the editor
     * still handle the key.
     */
    private void addTitleMonitor() {
        mTitleEditText.removeTextChangedListener(mTextEditorWatcher);
        mTitleEditText.addTextChangedListener(mSubTodoTitleWatcher);
        mTitleEditText.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                            if (mSubTodoEditAdapter != null) {
                                mSubTodoEditAdapter.editNew();
                            }
                        }
                        return false;
                    }
                });
    }

    /**
     * Callbacks for when the panel has fully appeared and when it has been dismissed.
     */
    public interface OnWindowListener {
        void onShow();

        void onDismiss();
    }

    public void onKeyboardVisibleChanged(boolean keyboardEnable) {
        mIsKeyboardVisible = keyboardEnable;
    }

    /**
     * Saves by replaying a send click, but only when the send button is enabled and the list is
     * not new-style all finished, the same rule the send button applies. It does nothing once the
     * mask or back has cleared mViewClickListener.
     */
    public void saveTodoBeforeDestroy() {
        if (mBtnTodoEditCreate != null && mBtnTodoEditCreate.isEnabled()) {
            boolean isAllFinished = mIsSubMode
                    && mSubTodoData != null
                    && mSubTodoData.getUnFinishSubTodoSize() == 0
                    && mSubTodoData.getFinishSubTodoSize() > 0;
            if (!isAllFinished) {
                if (mViewClickListener != null) {
                    mViewClickListener.onClick(mBtnTodoEditCreate);
                }
            }
        }
    }

    /**
     * Returns true if the text has at least one line break anywhere; an empty string gives false.
     */
    private boolean getIsEnter(String text) {
        boolean ishave = false;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                ishave = true;
            }
        }
        return ishave;
    }

    private boolean getIsFinish(TodoBaseEntity mTodoData) {
        if (mTodoData == null) {
            return false;
        } else {
            return ((TodoEntity) mTodoData).getIsFinish() == 1 ? true : false;
        }
    }

    /**
     * True only for input type 1, the type this class handles as audio input, where an edited-out
     * audio label resets it to 0.
     */
    private boolean getIsInputAudio(TodoBaseEntity mTodoData) {
        if (mTodoData == null) {
            return false;
        } else {
            return ((TodoEntity) mTodoData).getInputType() == 1 ? true : false;
        }
    }
}
