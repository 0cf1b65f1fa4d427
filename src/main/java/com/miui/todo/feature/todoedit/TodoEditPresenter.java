package com.miui.todo.feature.todoedit;

import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.AudioUtils;
import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.base.todolist.BaseTodoListPresenter;
import com.miui.todo.base.todolist.IBaseTodoListContract;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.TodoEditListener;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.WorkingTodo;

public class TodoEditPresenter extends BaseTodoListPresenter implements TodoListContract.Presenter {
    /**
     * -1 until the fragment sets it; passed as the second argument of updateItem and deleteItem.
     */
    private int mEditSubPositionInList = -1;

    public TodoEditPresenter(IBaseTodoListContract.View view, BaseSchedulerProvider provider) {
        super(view, provider);
        mView.setPresenter(this);
    }

    @Override
    protected void initDataSource() {
        mDepository = TodoDataDepository.getInstance();
        mDataSource = mDepository.getDataSource();
    }

    @Override
    public void enterSearchMode() {

    }

    @Override
    public void exitSearchMode() {

    }

    @Override
    public void queryTodo(String keyWord) {

    }

    @Override
    public void queryTodo(String keyWord, int option) {

    }

    @Override
    public void setShowListType(int showListType, boolean needSaveToSp) {

    }

    @Override
    public void hideTodo(final TodoEntity entity, final int inputType, boolean saveBack) {

    }

    @Override
    public void subscribe() {
    }

    @Override
    public void unsubscribe() {
        // Disposes each subscription that is still live, then empties the list; an empty list is
        // skipped.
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
        // With the view cleared, updateTodoToDb skips its view callback, and deleteTodo skips both
        // the data deletion and the view callback.
        mView = null;
    }

    @Override
    public boolean moveTodo(TodoEntity target, int from, int to) {
        return false;
    }

    @Override
    protected void updateTodoToDb(WorkingTodo todo) {
        // A null result is only logged with a stack trace. Empty content deletes the old to-do
        // instead of storing a blank one, passing the working index as the input type.
        TodoEntity workingData = todo.createTodo();
        if (workingData == null) {
            Log.e("TodoListPresenter", "updateTodoToDb workingData is null! :" + Log.getStackTraceString(new Throwable()));
            return;
        }
        if (TextUtils.isEmpty(workingData.getContent())) {
            deleteTodo(todo.getOldTodoData(), todo.getWorkingIndex());
            return;
        }
        mDataSource.updateItem(workingData, mEditSubPositionInList);

        // An alert is scheduled only when the remind type is non-zero, the time changed and the
        // to-do is unfinished. Otherwise the alert is cancelled when the working to-do asks for
        // it; for example, remind type 0 with a cancel flag calls cancelAlert(id, true).
        if (workingData.getRemindType() != 0 && todo.isRemindTimeChanged() && workingData.getIsFinish() == 0) {
            checkAndScheduleAlert(workingData);
        } else if (todo.isNeedCancelRemind()) {
            cancelAlert(workingData.getId(), true);
        }
        if (mView != null) {
            mView.onUpdateTodo(todo.getWorkingIndex());
        }
    }

    public void setTodosFinishState(boolean needRefresh, long[] checkedIds) {

    }

    @Override
    public void deleteTodos(long[] checkedIds) {

    }

    @Override
    public void deleteTodo(TodoEntity todoEntity, int inputType) {
        // The data is deleted only while a view is attached, but the delete ringtone plays either
        // way.
        if (mView != null) {
            mDataSource.deleteItem(todoEntity, mEditSubPositionInList);
        }
        if (mView != null) {
            mView.onDeleteTodo();
        }
        AudioUtils.playDeleteRingtone();
    }

    @Override
    public void setEditTodoFromIntent(long todoId) {

    }

    /**
     * 进入编辑模式时，用于标识当前正在编辑待办,在主列表中的位置
     */
    public void setEditSubPositionInList(int subPositionInList) {
        this.mEditSubPositionInList = subPositionInList;
    }

    @Override
    public boolean isInEdit() {
        // This presenter exists only for editing, so it always reports edit mode.
        return true;
    }

    @Override
    public void enterAudioEditMode() {

    }

    public void setRemindToday() {

    }

    public void setRemindTomorrow() {

    }

    @Override
    public void refreshCacheData() {

    }

    @Override
    public android.view.View.OnClickListener getEditViewClickListener() {
        return null;
    }

    @Override
    public TodoEditListener getTodoEditorListener() {
        return null;
    }

    @Override
    public void setTodosRemindCustom(RemindTimeConfig config, long[] checkedIds) {

    }

    public void toggleShowFinishedTodo() {

    }

}
