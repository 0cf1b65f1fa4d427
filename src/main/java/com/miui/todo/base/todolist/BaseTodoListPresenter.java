package com.miui.todo.base.todolist;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.util.Preconditions;

import com.miui.common.tool.AudioUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.IDataSource;
import com.miui.todo.data.mode.SearchMode;
import com.miui.todo.data.mode.SearchModeImpl;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.WorkingTodo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTodoListPresenter implements IBaseTodoListContract.Presenter {
    protected IBaseTodoListContract.View mView;
    protected final BaseSchedulerProvider mSchedulerProvider;
    protected TodoEntity mUnsavedTodo;
    /**
     * Non-null only between enterEditMode and exitEditMode.
     */
    protected WorkingTodo mWorkingTodo;
    /**
     * Subscriptions from getAndUpdateDataToView, disposed together by unsubscribe.
     */
    protected List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Assigned by the subclass in initDataSource.
     */
    protected IDataSource mDataSource;
    protected TodoDataDepository mDepository;

    protected boolean mIsInEdit = false;
    /**
     * While true, edits and deletes go to mSearchMode, and data source updates use index -1.
     */
    protected boolean mInSearchMode = false;
    protected SearchMode mSearchMode;

    protected TodoEntity mDraggedTodoData;

    public BaseTodoListPresenter(IBaseTodoListContract.View todoView, BaseSchedulerProvider schedulerProvider) {
        mView = Preconditions.checkNotNull(todoView, "todoview cannot be null!");
        mSchedulerProvider = Preconditions.checkNotNull(schedulerProvider, "todoSchedulerProvider cannot be null!");

        mSearchMode = new SearchModeImpl();
        // initDataSource runs inside this constructor, before any subclass field initializer or
        // constructor body, so it cannot rely on subclass fields being set yet.
        initDataSource();
    }

    /**
     * Must set mDataSource; every load, update and delete path uses it.
     */
    protected abstract void initDataSource();

    public BaseTodoListAdapter getListAdapter() {
        return mView == null ? null : mView.getListAdapter();
    }

    @Override
    public void subscribe() {
        getAndUpdateDataToView();
    }

    @Override
    public void unsubscribe() {
        // Disposes only those not yet disposed, then empties the list so later loads start a fresh
        // set.
        if (mDisposables.size() > 0) {
            for (int i = 0; i < mDisposables.size(); i++) {
                if (!mDisposables.get(i).isDisposed()) {
                    mDisposables.get(i).dispose();
                }
            }
            mDisposables.clear();
        }
    }

    @Override
    public void destroy() {
        unsubscribe();
        // Cleared after unsubscribe, so pending loads are disposed before the view reference goes
        // away.
        mView = null;
    }

    @Override
    public boolean isInEdit() {
        return mIsInEdit;
    }

    /**
     * The WorkingTodo is chosen in three ways. An existing entity is edited at workingIndex. A
     * null entity outside new-data mode starts a non-new WorkingTodo refilled from mUnsavedTodo,
     * and that draft is what the view receives. A null entity in new-data mode starts empty, and
     * the view receives null.
     */
    @Override
    public void enterEditMode(TodoEntity todoEntity, int workingIndex, boolean showKeyBoard, boolean isInNewDataMode) {
        mIsInEdit = true;
        TodoEntity workingTodo = todoEntity;
        if (todoEntity != null) {
            mWorkingTodo = new WorkingTodo(todoEntity, workingIndex);
        } else if (!isInNewDataMode) {
            mWorkingTodo = new WorkingTodo(false);
            if (mUnsavedTodo != null) {
                mWorkingTodo.restoreUnSaveData(mUnsavedTodo);
                workingTodo = mUnsavedTodo;
            }
        } else {
            mWorkingTodo = new WorkingTodo(true);
        }
        if (mView != null) {
            mView.onEnterEditMode(workingTodo, workingIndex, showKeyBoard, isInNewDataMode);
        }
    }

    @Override
    public void exitEditMode(boolean saveChanges, boolean refreshList) {
        mIsInEdit = false;
        if (mWorkingTodo != null) {
            if (saveChanges) {
                TodoEntity workingTodo = getWorkingTodo().getTodoData();
                // List type 1 holds a title plus sub-items; list type 0 is plain content.
                if (workingTodo.getListType() == 1) {
                    SubModeImpl subMode = new SubModeImpl(workingTodo.getContent());
                    List<SubTodoEntity> subTodoEntityList = subMode.getSubTodoList().getList();
                    // Walks backwards so that deleting index i does not shift items not yet
                    // checked. Items that are empty or only a U+FEFF character are dropped.
                    for (int i = subTodoEntityList.size() - 1; i >= 0; i--) {
                        SubTodoEntity subTodoEntity = subTodoEntityList.get(i);
                        String content = subTodoEntity.getContent();
                        if (TextUtils.isEmpty(content) || "\ufeff".equals(content)) {
                            subMode.delete(i);
                        }
                    }
                    int subTodoSize = subMode.getSubTodoSize();
                    if (subTodoSize > 0) {
                        if (subTodoSize == 1 && TextUtils.isEmpty(subMode.getTitle())) {
                            getWorkingTodo().setContent(subMode.getSubTodoList().getList().get(0).getContent());
                            getWorkingTodo().setListType(0);
                        } else {
                            if (subMode.getTitle() != null) {
                                // Strips trailing newlines only, so "Shopping\n\n" becomes
                                // "Shopping".
                                subMode.setTitle(subMode.getTitle().replaceAll("\\n+$", ""));
                            }
                            getWorkingTodo().setContent(subMode.getContent());
                        }
                    } else {
                        getWorkingTodo().setContent(subMode.getTitle());
                        getWorkingTodo().setListType(0);
                    }
                }
                if (mWorkingTodo.isInNewDataMode()) {
                    TodoEntity newTodo = mWorkingTodo.createTodo();
                    // Content of exactly one newline counts as empty, and nothing is added.
                    if (newTodo != null && TextUtils.equals(newTodo.getContent(), "\n")) {
                        newTodo = null;
                    }
                    if (newTodo != null) {
                        if (newTodo.getContent() != null) {
                            // On lite or middle devices, trailing newlines are trimmed unless the
                            // content carries an audio label.
                            if (LiteUtils.isLiteOrMiddle() && !AudioUtils.hasAudioLabel(newTodo.getContent())) {
                                newTodo.setContent(newTodo.getContent().replaceAll("\\n+$", ""));
                            }
                        }
                        addTodoToDb(newTodo);
                        refreshList = false;
                    }
                } else if (mWorkingTodo.isEdited() ||
                        (mWorkingTodo.getTodoData() != null && TextUtils.isEmpty(mWorkingTodo.getTodoData().getContent()))) {
                    workingTodo = mWorkingTodo.getTodoData();
                    if (workingTodo != null) {
                        if (workingTodo.getContent() != null) {
                            if (LiteUtils.isLiteOrMiddle() && !AudioUtils.hasAudioLabel(workingTodo.getContent())) {
                                workingTodo.setContent(workingTodo.getContent().replaceAll("\\n+$", ""));
                                // Copies the trimmed text into mWorkingTodo too, because
                                // updateTodoToDb builds its entity from mWorkingTodo.createTodo
                                // rather than from this object.
                                mWorkingTodo.setContent(workingTodo.getContent());
                            }
                        }
                    }
                    updateTodoToDb(mWorkingTodo);
                }
                // The draft survives a save when audio is in use.
                if (!mWorkingTodo.isUseAudio()) {
                    mUnsavedTodo = null;
                }
            } else {
                if (mWorkingTodo.isInNewDataMode()) {
                    mUnsavedTodo = mWorkingTodo.getTodoData();
                    if (TextUtils.isEmpty(mUnsavedTodo.getContent())) {
                        mUnsavedTodo = null;
                    }
                }
            }
            // The index is read before mWorkingTodo is cleared, because the view callback needs
            // it.
            int workingIndex = mWorkingTodo.getWorkingIndex();
            mWorkingTodo = null;
            if (mView != null) {
                mView.onExitEditMode(workingIndex, refreshList);
            }
        }
    }

    @Override
    public WorkingTodo getWorkingTodo() {
        return mWorkingTodo;
    }

    @Override
    public void setRemindCustom() {
        if (mWorkingTodo != null && mView != null) {
            mView.showRemindTimePickerDialog(mWorkingTodo.getCurrentCustomRemindTime(),
                    mWorkingTodo.getWorkingRepeatMode());
        }
    }

    @Override
    public void cancelRemindCustom() {
        if (mWorkingTodo == null || !mWorkingTodo.cancelRemindTime()) {
            return;
        }
        if (mView != null) {
            mView.updateRemindCustomTag(false, null);
        }
    }

    @Override
    public void setRemindTimeInEditMode(RemindTimeConfig remindTime) {
        if (mWorkingTodo != null && mView != null) {
            boolean isSetSuccess = mWorkingTodo.setRemindTime(remindTime);
            // The view tag shows the config only when WorkingTodo accepted it.
            mView.updateRemindCustomTag(isSetSuccess, remindTime);
        }
    }

    @Override
    public void setRemindTimeInDragMode(RemindTimeConfig remindTime) {
        boolean set = setRemindTime(mDraggedTodoData, remindTime);
        if (set && mView != null) {
            mDataSource.updateItem(mDraggedTodoData, getListAdapter().getBeforeDragItemIndex());
        }
    }

    /**
     * Returns when the view, adapter or list view is gone, or when the adapter reports its frozen
     * data changed. Otherwise it stops any scroll in progress before rebinding, then updates the
     * widget count from the size of group 0 of the data source.
     */
    private void refreshTodoData() {
        if (mView == null || mView.getListAdapter() == null || mView.getListView() == null) {
            return;
        }
        if (mView.getListAdapter().isFrozenDataChanged()) {
            return;
        }
        mView.getListView().stopScroll();
        mView.getListAdapter().bindDataSource(mDataSource);
        mView.onDataLoaded();

        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mDataSource.getList(0).size());
    }

    @Override
    public void deleteTodo(TodoEntity todoEntity, int workingIndex) {
        if (mInSearchMode) {
            mSearchMode.deleteItem(todoEntity);
        } else if (mView != null && getListAdapter() != null) {
            DataGroupInfo dataGroupInfo = getListAdapter().getItemInfo(workingIndex);
            mDataSource.deleteItem(todoEntity, dataGroupInfo.mSubPosition);
        }
        if (mView != null) {
            mView.onDeleteTodo();
        }
        AudioUtils.playDeleteRingtone();
    }

    @Override
    public void setTodoFinishState(TodoEntity todoEntity, int workingIndex, int rearrangeIndex) {
        int finishState = todoEntity.getIsFinish();
        boolean isFinished = finishState == 1;
        if (todoEntity.getIsFinish() == 0) {//from uncheck to checked, we need to cancel the alert
            cancelAlert(todoEntity.getId(), true);
        } else {//from checked to uncheck, we need to restart schedule alert if remindTime is future time
            // When unchecking, only a reminder still in the future is rescheduled.
            if (todoEntity.getRemindType() != 0 && todoEntity.getRemindTime() >= System.currentTimeMillis()) {
                scheduleAlert(todoEntity.getId(), todoEntity.getRemindTime(), false);
            }
        }
        TodoEntity newData = todoEntity.copy();
        newData.setIsFinish(isFinished ? 0 : 1);
        newData.setLastModifiedTime(System.currentTimeMillis());
        newData.setMarkFinishTime(System.currentTimeMillis());
        newData.setRemindRepeatType(0);
        // All sub-items follow the parent's new state.
        if (newData.getListType() == 1) {
            SubModeImpl subMode = new SubModeImpl(newData.getContent());
            subMode.changeFinishStatusAll(!isFinished);
            newData.setContent(subMode.getContent());
        }
        if (mInSearchMode) {
            mSearchMode.updateItem(newData);
            // In search mode the data source is also updated, with index -1 because no list
            // position applies.
            mDataSource.updateItem(newData, -1);
        } else {
            mDataSource.updateItem(newData, workingIndex);
        }
        TodoEntity repeatData = null;
        // Only on finishing. The repeat copy's sub-items are rebuilt from newData's content and
        // all start unfinished.
        if (!isFinished && todoEntity.getRemindRepeatType() > 0) {
            //need to create a new todo for repeat todo
            repeatData = WorkingTodo.createRepeatTodo(todoEntity);
            if (!TextUtils.isEmpty(repeatData.getContent())) {
                if (repeatData.getListType() == 1) {
                    SubModeImpl subMode = new SubModeImpl(newData.getContent());
                    subMode.changeFinishStatusAll(false);
                    repeatData.setContent(subMode.getContent());
                }
                // Skipped when the repeat copy has no content. The alarm uses the stored entity's
                // id and remind time.
                TodoEntity repeat = mDataSource.addItemToDb(repeatData);
                if (todoEntity.getRemindType() != 0) {
                    scheduleAlert(repeat.getId(), repeat.getRemindTime(), false);
                }
            }
        }
        if (mView != null) {
            // The first argument is the state before toggling; the second is true whenever a
            // repeat copy was built.
            mView.onUpdateTodoFinishState(isFinished, repeatData != null, rearrangeIndex);
        }
    }

    @Override
    public void updateTodo(TodoEntity todoData, int workingIndex, boolean createRepeatData) {
        boolean isFinished = todoData.getIsFinish() == 1;
        if (createRepeatData && isFinished) {   // save finish time when finish at current screen
            todoData.setMarkFinishTime(System.currentTimeMillis());
        }

        TodoEntity repeatData = null;
        boolean shouldCreateRepeat = createRepeatData && isFinished && todoData.getRemindRepeatType() > 0;
        if (shouldCreateRepeat) {//need to create a new todo for repeat todo
            repeatData = WorkingTodo.createRepeatTodo(todoData);
            todoData.setRemindRepeatType(0);
            if (!TextUtils.isEmpty(repeatData.getContent()) && repeatData.getListType() == 1) {
                SubModeImpl subMode = new SubModeImpl(todoData.getContent());
                subMode.changeFinishStatusAll(false);
                repeatData.setContent(subMode.getContent());
            }
        }
        if (mInSearchMode) {
            mSearchMode.updateItem(todoData);
            mDataSource.updateItem(todoData, -1);
        } else {
            mDataSource.updateItem(todoData, workingIndex);
        }

        // The copy is stored after the original is updated. Its alarm is scheduled only when
        // storing returned an entity and the original has a reminder.
        if (repeatData != null) {
            TodoEntity repeat = mDataSource.addItemToDb(repeatData);
            if (repeat != null && todoData.getRemindType() != 0) {
                scheduleAlert(repeat.getId(), repeat.getRemindTime(), false);
            }
        }
        if (mView != null && !isFinished) {
            mView.onUpdateTodoData();
        }
    }

    @Override
    public void executePendingDataTask() {
        mDataSource.executePendingTask();
        if (mView != null) {
            mView.onUpdateTodoData();
        }
    }

    protected boolean setRemindTime(TodoEntity todo, RemindTimeConfig remindTimeConfig) {
        if (todo != null) {
            todo.setRemindType(remindTimeConfig.isWholeDay ? 1 : 2);

            todo.setRemindTime(remindTimeConfig.remindTime);
            todo.setFirstRemindTime(remindTimeConfig.remindTime);
            todo.setRemindRepeatType(remindTimeConfig.repeatType);
            return true;
        }
        return false;
    }

    @Override
    public void getAndUpdateDataToView() {
        // Logs the caller's stack trace on each reload.
        Log.d("TodoList", "getAndUpdateDataToView " + Log.getStackTraceString(new Throwable()));
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Runs on the io scheduler; the emission is delivered on the ui scheduler.
                mDataSource.refreshData();
                e.onNext(true);
                e.onComplete();
            }
        }).subscribeOn(mSchedulerProvider.io()).observeOn(mSchedulerProvider.ui()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Kept so that unsubscribe can dispose a load still in flight.
                mDisposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    if (mView == null || mView.getListAdapter() != null) {
                        onError(new Throwable("mView or listAdapter is null"));
                    }
                    // refreshTodoData returns early by itself when the view, adapter or list view
                    // is missing.
                    refreshTodoData();
                }
            }

            @Override
            public void onError(Throwable e) {
                //do nothing
            }

            @Override
            public void onComplete() {
                //nothing to do
            }
        });
    }

    protected void addTodoToDb(TodoBaseEntity todoEntity) {
        if (TextUtils.isEmpty(todoEntity.getContent())) {
            //assume todoEntity is empty, no need to save and show
            mUnsavedTodo = null;
            return;
        }
        TodoEntity newData = mDataSource.addItem(todoEntity);
        if (newData == null) {
            return;
        }
        checkAndScheduleAlert(newData);
        if (mView != null) {
            mView.onNewTodoAdded(newData, 0);
        }
    }

    protected void updateTodoToDb(WorkingTodo workingTodo) {
        TodoEntity workingData = workingTodo.createTodo();
        if (workingData == null) {
            Log.e("TodoListPresenter", "updateTodoToDb workingData is null! :" + Log.getStackTraceString(new Throwable()));
            return;
        }
        // Emptied content deletes the original entity at its index, not the rebuilt one.
        if (TextUtils.isEmpty(workingData.getContent())) {
            deleteTodo(workingTodo.getOldTodoData(), workingTodo.getWorkingIndex());
            return;
        }
        // In search mode only the search results are updated here.
        if (mInSearchMode) {
            mSearchMode.updateItem(workingData);
        } else {
            BaseTodoListAdapter todoListAdapter = getListAdapter();
            if (todoListAdapter != null) {
                DataGroupInfo dataGroupInfo = todoListAdapter.getItemInfo(workingTodo.getWorkingIndex());
                mDataSource.updateItem(workingData, dataGroupInfo.mSubPosition);
            }
        }
        if (workingData.getRemindType() != 0 &&
                workingTodo.isRemindTimeChanged() &&
                workingData.getIsFinish() == 0) {
            checkAndScheduleAlert(workingData);
        } else if (workingTodo.isNeedCancelRemind()) {
            cancelAlert(workingData.getId(), true);
        }
        if (mView != null) {
            mView.onUpdateTodo(workingTodo.getWorkingIndex());
        }
    }

    protected void checkAndScheduleAlert(TodoEntity todoBaseEntity) {
        // Nothing is scheduled for remind type 0. A one-off reminder is scheduled at its stored
        // time, even if that time has passed.
        if (todoBaseEntity.getRemindType() != 0) {
            if (todoBaseEntity.getRemindRepeatType() == 0) {
                scheduleAlert(todoBaseEntity.getId(), todoBaseEntity.getRemindTime(), false);
            } else {
                //a repeating reminder set in the past is scheduled at its next occurrence
                if (todoBaseEntity.getRemindTime() < System.currentTimeMillis()) {
                    long nextWorkTime = TimeUtils.getNextRemindTime(todoBaseEntity.getRemindRepeatType(), todoBaseEntity.getRemindTime(), todoBaseEntity.getFirstRemindTime());
                    scheduleAlert(todoBaseEntity.getId(), nextWorkTime, false);
                } else {
                    scheduleAlert(todoBaseEntity.getId(), todoBaseEntity.getRemindTime(), false);
                }
            }
        }
    }

    /**
     * Needs the view's context, so nothing is scheduled after destroy. isUpdate is passed through
     * unchanged.
     */
    protected void scheduleAlert(long todoId, long remindTime, boolean isUpdate) {
        if (mView == null || mView.getViewContext() == null) {
            return;
        }
        AlarmReceiver.scheduleTodoAlert(
                mView.getViewContext().getApplicationContext(), todoId, remindTime, isUpdate);
    }

    /**
     * Passes remind time 0 to the same scheduling call, using the application instance rather than
     * the view context. It still does nothing once the view is detached.
     */
    protected void cancelAlert(long todoId, boolean isUpdate) {
        if (mView == null) {
            return;
        }
        AlarmReceiver.scheduleTodoAlert(NoteApp.getInstance(), todoId, 0, isUpdate);
    }


    private final SubTodoListListener mSubTodoListListener = new SubTodoListListener() {
        @Override
        public void onDataChanged(TodoEntity todoEntity, int position, View view) {
            if (mView.getListView().isLayoutSuppressed()) {
                return;
            }
            if (todoEntity != null) {
                DataGroupInfo listItemInfo = mView.getListAdapter().getItemInfo(position);
                // The adapter position is converted to the sub-position, and no repeat copy is
                // created for these edits.
                updateTodo(todoEntity, listItemInfo.mSubPosition, false);
                if (!mInSearchMode) {
                    mView.refreshTodoList();
                }
            }
        }

        @Override
        public void onDataFinishStateChanged(TodoEntity todoEntity, int adapterPosition, View view, boolean isFinish) {
            if (mView == null) return;
            if (mView.getListView().isLayoutSuppressed()) {
                return;
            }
            // Only a change to finished animates; unfinishing does nothing here.
            if (!isFinish) {
                return;
            }
            //do finish with animation
            if (!LiteUtils.isLiteOrMiddle() && mView.getListAdapter().isAllTodoWillFinished() &&
                    todoEntity.getRemindRepeatType() == 0) {
                // Layout is suppressed and the expand area made unclickable, so row events are
                // ignored while the animation runs.
                mView.getListView().suppressLayout(true);
                view.findViewById(R.id.ll_expand_group).setClickable(false);
                mView.doAllFinishAnim(todoEntity, adapterPosition, view);
            } else {
                mView.getListView().suppressLayout(true);
                view.findViewById(R.id.ll_expand_group).setClickable(false);
                mView.doFinishAnim(todoEntity, adapterPosition, view);
            }
        }
    };

    @Override
    public SubTodoListListener getSubTodoListListener() {
        return mSubTodoListListener;
    }
}
