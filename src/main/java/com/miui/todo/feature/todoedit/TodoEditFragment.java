/*
 * Runs a one-item to-do editor screen. In onActivityCreated it reads a to-do id, a sub-position
 * and an audio flag from the arguments, loads the entity and asks the presenter to enter edit
 * mode; onEnterEditMode then builds a LegacyTodoEditController over this fragment's view. The
 * controller's click, text and audio callbacks write into the presenter's working to-do. Leaving
 * (a tap outside, send, record, or a restore from saved state) goes through saveTodoData, and
 * onExitEditMode finishes the host activity. A keyboard status detector passes keyboard visibility
 * and animation events to the controller, while the reminder and repeat dialogs take turns over
 * the hidden editor.
 */
package com.miui.todo.feature.todoedit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.common.base.Preconditions;
import com.miui.common.record.AudioInputListener;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.todo.base.todolist.BaseTodoListAdapter;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.WorkingTodo;
import com.miui.todo.view.RemindTimePickerDialog;
import com.miui.todo.view.RepeatSettingDialog;
import com.miui.todo.view.TodoAudioCreateWindow;

import java.util.List;

/**
 * 编辑附加页面
 */
public class TodoEditFragment extends DialogManagedFragment implements TodoListContract.View {
    private static final String TAG = "TodoEditFragment";
    /**
     * Null until onEnterEditMode runs, which is why nearly every use is guarded.
     */
    private LegacyTodoEditController mEditController;
    private TodoEditPresenter mPresenter;
    protected RepeatSettingDialog mRepeatSettingDialog;
    private View mRootView;
    /**
     * Non-null only while a picker is open; cleared on cancel, when switching to the repeat
     * dialog, and in onDestroyView.
     */
    private RemindTimePickerDialog mTimePickerDialog;
    private TodoKeyboardStatusDetector mKeyboardStatusDetector;
    private TodoAudioCreateWindow mAudioCreatePanel;
    private TodoKeyboardStatusDetector.KeyboardVisibilityListener
            mKeyboardVisibilityListener = new TodoKeyboardStatusDetector.KeyboardVisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (mEditController != null) {
                mEditController.onKeyboardVisibleChanged(visible);
            }
        }
    };

    /**
     * A tap outside the editor (root, group, mask) or on record saves and exits. Send does the
     * same only when a working to-do exists. The tag buttons hand the reminder choice to the
     * presenter.
     */
    private View.OnClickListener mEditViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.root:
                case R.id.todo_edit_group:
                case R.id.todo_edit_mask: {
                    saveTodoData(true);
                    break;
                }
                case R.id.send_button: {
                    if (mPresenter.getWorkingTodo() != null) {
                        saveTodoData(true);
                    }
                    break;
                }
                case R.id.tv_tag_today:
                    mPresenter.setRemindToday();
                    break;
                case R.id.tv_tag_tomorrow:
                    mPresenter.setRemindTomorrow();
                    break;
                case R.id.group_tag_custom:
                    mPresenter.setRemindCustom();
                    break;
                case R.id.iv_tag_cancel:
                    mPresenter.cancelRemindCustom();
                    break;
                case R.id.record: {
                    saveTodoData(true);
                    break;
                }
            }
        }
    };

    /**
     * Replaces the working to-do's content with the recognised text rather than appending it. The
     * audio file name is set only when non-empty, so an empty name leaves any name already set
     * untouched.
     */
    private AudioInputListener mEditViewAudioInputListener = new AudioInputListener() {
        public void onAppendText(final String text, String  audioName) {
            if (mPresenter.getWorkingTodo() == null) {
                Log.w(TAG, " mEditViewAudioInputListener->onAppendText workingTodo is null");
                return;
            }
            mPresenter.getWorkingTodo().setContent(text);
            if (!TextUtils.isEmpty(audioName)) {
                mPresenter.getWorkingTodo().setAudioFileName(audioName);
            }
        }
    };

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as the fragment contract expects for the
        // returned root.
        mRootView = inflater.inflate(R.layout.todo_edit_layout, container, false);
        initView();
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The edit theme is set in onCreate, so it applies before onInflateView builds the layout.
        setThemeRes(R.style.NoteTheme_Edit);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restore from saved state, the screen saves and exits instead of rebuilding the
        // editor.
        if (savedInstanceState != null) {
            exitEdit(true);
        }
        // A new detector is registered with this fragment before any edit mode is entered, so
        // keyboard events can reach the controller once it exists.
        mKeyboardStatusDetector = new TodoKeyboardStatusDetector();
        mKeyboardStatusDetector.registerFragment(this);
        mKeyboardStatusDetector.setVisibilityListener(mKeyboardVisibilityListener);
        mKeyboardStatusDetector.setAnimStateListener(new TodoKeyboardStatusDetector.KeyboardAnimStateListener() {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onStart() {
                if (mEditController != null) {
                    mEditController.onKeyboardAnimStart();
                }
            }

            @Override
            public void onProgress() {

            }

            @Override
            public void onEnd() {
                if (mEditController != null) {
                    mEditController.onKeyboardAnimEnd();
                }
            }
        });

        // Defaults are id -1, sub-position -1 and no audio. The sub-position is set before
        // enterEditMode because updateTodoToDb and deleteTodo later pass it to the data source.
        // The arguments are cleared afterwards, so they are not consumed a second time.
        if (getArguments() != null) {
            long todoId = getArguments().getLong("todo_edit_id", -1L);
            int subPosition = getArguments().getInt("todo_edit_subposition", -1);
            boolean needAudioMode = getArguments().getBoolean("todo_edit_use_audio", false);
            TodoEntity item = TodoDao.queryItemEntity(todoId);
            mPresenter.setEditSubPositionInList(subPosition);
            mPresenter.enterEditMode(item,
                    -1, false, needAudioMode);
            setArguments(null);
        } else {
            // Without arguments the sub-position falls back to -1, the presenter's own default.
            mPresenter.setEditSubPositionInList(-1);
        }
    }

    private void initView() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The editor is closed and the time picker and repeat dialogs released before the soft
        // input is forced hidden.
        if (mEditController != null) {
            mEditController.close();
        }
        if (mTimePickerDialog != null) {
            // The dismiss listener is removed first, so dismissing does not call showSoftInput on
            // the controller that was just closed.
            mTimePickerDialog.setOnDismissListener(null);
            mTimePickerDialog.dismiss();
            mTimePickerDialog = null;
        }
        if (mRepeatSettingDialog != null) {
            mRepeatSettingDialog.onDestroy();
            mRepeatSettingDialog.dismiss();
            mRepeatSettingDialog = null;
        }
        // Ends with a hidden soft input state, using the same adjust mode as in onResume.
        setSoftInputMode(false);
    }

    /**
     * Sets only the adjust mode: ADJUST_NOTHING on Android R and above, ADJUST_RESIZE below. No
     * state bits are set.
     */
    private void updateSoftInputMode() {
        if (UIUtils.isAboveAndroidR()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_NOTHING);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams
                    .SOFT_INPUT_ADJUST_RESIZE);
        }
    }
    /**
     * Combines a state flag with the version-dependent adjust mode; for example, hasFocus false on
     * R or above gives STATE_HIDDEN | ADJUST_NOTHING. Does nothing when detached from an activity.
     */
    private void setSoftInputMode(boolean hasFocus) {
        int state;
        if (hasFocus) {
            state = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
        } else {
            state = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        }

        if (getActivity() != null) {
            Window window = getActivity().getWindow();
            if (UIUtils.isAboveAndroidR()) {
                window.setSoftInputMode(state |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            } else {
                window.setSoftInputMode(state |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        updateSoftInputMode();
        // Lets the detector re-sync with the fragment on resume; a multi-window mode change
        // triggers the same call.
        if (mKeyboardStatusDetector != null) {
            mKeyboardStatusDetector.onResume(this);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean view) {
        super.onMultiWindowModeChanged(view);
        if (mKeyboardStatusDetector != null) {
            mKeyboardStatusDetector.onResume(this);
        }
    }

    public boolean onBackPressed() {
        // Returns the controller's answer; the controller exists only after onEnterEditMode.
        return mEditController.onBackPressed();
    }

    public void updateRemindTodayTag(boolean hasSelected) {
        if (mEditController != null) {
            mEditController.updateRemindTodayTag(hasSelected);
        }
    }

    public void updateRemindTomorrowTag(boolean hasSelected) {
        if (mEditController != null) {
            mEditController.updateRemindTomorrowTag(hasSelected);
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onEnterEditMode(TodoBaseEntity entity, int inputType, boolean gotoMain, final boolean needAudioMode) {
        // A fresh controller is built on each entry; its last argument is true when no entity was
        // given. Audio mode and its listener are attached only when requested, and show runs after
        // the content is set.
        mEditController = new LegacyTodoEditController(getActivity(),
                getView(), mEditViewClickListener, mTodoEditorListener, entity == null);
        mEditController.setContentData(entity);
        if (needAudioMode) {
            mEditController.setAudioMode(needAudioMode);
            mEditController.setAudioInputListener(mEditViewAudioInputListener);
        }
        mEditController.show(getView());
    }

    @Override
    public void onExitEditMode(int inputType, boolean gotoHome) {
        // Finishes the whole host activity rather than removing the fragment, but only while the
        // fragment is added.
        if (!isAdded()) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void updateRemindCustomTag(boolean hasSelected, RemindTimeConfig config) {
        if (mEditController != null) {
            mEditController.updateRemindCustomTag(hasSelected, config);
        }
    }

    @Override
    public void showRemindTimePickerDialog(Long time, int remindType) {
        if (mEditController != null) {
            mEditController.hide();
            mEditController.hideSoftInput();
        }
        if (!isAdded()) {
            return;
        }
        mTimePickerDialog = new RemindTimePickerDialog(getContext(),
                0, new RemindTimePickerDialog.OnTimeSetListener() {
            @Override
            public void onCancel() {
                mTimePickerDialog = null;
                if (mEditController != null) {
                    mEditController.reshow();
                }
            }

            @Override
            public void onTimeSet(RemindTimePickerDialog dialog, RemindTimeConfig time) {
                mPresenter.setRemindTimeInEditMode(time);
                if (mEditController != null) {
                    mEditController.reshow();
                }
            }

            @Override
            public void onShowRepeatSet(long dateInMillis, int repeatType) {
                showRepeatSettingDialog(dateInMillis, repeatType);
            }
        }, remindType);
        mTimePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mEditController != null) {
                    mEditController.showSoftInput();
                }
            }
        });
        if (time != null) {
            mTimePickerDialog.update(time);
        }
        mTimePickerDialog.show();
    }

    /**
     * Closes the picker and opens the repeat dialog. When the repeat dialog is dismissed, a new
     * picker opens with the returned time and type, so the two dialogs alternate rather than
     * stack.
     */
    public void showRepeatSettingDialog(long time, int remindType) {
        mTimePickerDialog.dismiss();
        mTimePickerDialog = null;
        mRepeatSettingDialog = new RepeatSettingDialog(getContext(), time, remindType,
                true, new RepeatSettingDialog.OnDialogListener() {
            @Override
            public void onDismiss(DialogInterface dialog, long time, int remindType) {
                showRemindTimePickerDialog(time, remindType);
            }
        });
        mRepeatSettingDialog.show();
    }

    /**
     * The list-facing contract callbacks from here through getIsNewTodo do nothing; the getters
     * return null or false.
     */
    @Override
    public void finishTodoInData(TodoEntity item, int inputType) {

    }

    @Override
    public void refreshTodoList() {

    }

    @Override
    public BaseTodoListAdapter getListAdapter() {
        return null;
    }

    @Override
    public RecyclerView getListView() {
        return null;
    }

    @Override
    public void onAddNewTodo(boolean gotoTop) {

    }

    @Override
    public void onDeleteTodos() {

    }

    @Override
    public void onMarkTodo(int inputType) {

    }

    @Override
    public void onShowSearchResult(List<TodoEntity> result) {

    }

    @Override
    public void onDeleteTodo() {

    }

    @Override
    public void onUpdateTodo(int inputType) {

    }

    @Override
    public void onNewTodoAdded(TodoEntity item, int inputType) {

    }

    @Override
    public void onDataEmpty(boolean inEdit) {

    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onUpdateTodoData() {

    }

    @Override
    public void onUpdateTodoFinishState(boolean needRefresh, boolean toChecked, int position) {

    }

    @Override
    public void doFinishAnim(TodoEntity item, int position, View view) {

    }

    @Override
    public void doAllFinishAnim(TodoEntity item, int position, View view) {

    }

    @Override
    public void setIsNewTodo(boolean isNewTodo) {

    }

    @Override
    public boolean getIsNewTodo() {
        return false;
    }

    @Override
    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        // A null presenter throws NullPointerException, and a presenter of any other class throws
        // ClassCastException.
        mPresenter = (TodoEditPresenter) Preconditions.checkNotNull(presenter);
    }

    /**
     * Each callback reports user interaction to the activity, then writes into the presenter's
     * working to-do, and is skipped when there is none.
     */
    protected final TodoEditListener mTodoEditorListener = new TodoEditListener() {
        public void onTextChanged(CharSequence text) {
            getActivity().onUserInteraction();
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setContent(text.toString());
            }
        }

        public void onTodoTypeChanged(int todoType) {
            getActivity().onUserInteraction();
            if (mPresenter.getWorkingTodo() != null) {
                mPresenter.getWorkingTodo().setListType(todoType);
                // Switching type also resets the to-do's plaint to the list label string.
                mPresenter.getWorkingTodo().setPlaint(getString(R.string.todo_list));
            }
        }

        @Override
        public void onSubTodoChanged(String text) {
            // strip zero-width no-break spaces
            String s = text.replace("\ufeff", "");
            getActivity().onUserInteraction();
            WorkingTodo workingTodo = mPresenter.getWorkingTodo();
            if (workingTodo == null) {
                return;
            }

            workingTodo.setContent(s);
            // List type 1 content is parsed by SubModeImpl. A finish operation of 2 leaves the
            // finish type alone. Operation 1 collapses the sub-list, replaces the content with the
            // collapsed content and sets finish type 1. Any other value only sets the finish type.
            // The parsed title becomes the plaint.
            if (workingTodo.getListType() == 1) {
                SubMode sub = new SubModeImpl(s);
                int finishOperation = sub.getFinishOperation();
                if (finishOperation != 2) {
                    if (finishOperation == 1) {
                        sub.setExpand(false);
                        workingTodo.setContent(sub.getContent());
                    }
                    workingTodo.setFinishType(finishOperation);
                }
                mPresenter.getWorkingTodo().setPlaint(sub.getTitle());
            } else {
                mPresenter.getWorkingTodo().setContent(s);
            }
        }
    };

    @Override
    public void exitEdit(boolean needSave) {
        // Routes through saveTodoData, so a visible keyboard is hidden before the presenter exits.
        saveTodoData(needSave);
    }

    /**
     * If the keyboard is up, it is hidden first and exitEditMode runs 300 ms later on the view's
     * handler. When the fragment is no longer added, nothing is posted. With the keyboard down,
     * the exit is immediate; hasText goes through as exitEditMode's first argument.
     */
    private void saveTodoData(final boolean hasText) {
        if (mKeyboardStatusDetector != null && mKeyboardStatusDetector.isKeyboardVisible()) {
            if (mEditController != null) {
                mEditController.hideSoftInput();
            }
            if (isAdded()) {
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.exitEditMode(hasText, false);
                    }
                }, 300);
            }
        } else {
            mPresenter.exitEditMode(hasText, false);
        }
    }
}
