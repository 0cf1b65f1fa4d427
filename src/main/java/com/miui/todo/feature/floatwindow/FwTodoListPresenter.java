package com.miui.todo.feature.floatwindow;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.base.todolist.BaseTodoListPresenter;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.CustomSortMode;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.audio.AudioUtils;
import com.miui.todo.feature.todolist.WorkingTodo;

public class FwTodoListPresenter extends BaseTodoListPresenter implements FwTodoListContract.Presenter {
    public FwTodoListPresenter(@NonNull FwTodoListContract.View view,
                               @NonNull BaseSchedulerProvider schedulerProvider) {
        super(view, schedulerProvider);
        // The presenter registers itself with its view as soon as it is built.
        mView.setPresenter(this);
    }

    @Override
    public void subscribe() {
        super.subscribe();
    }

    @Override
    public void destroy() {

    }

    public FwTodoListContract.View getView() {
        return (FwTodoListContract.View) mView;
    }

    @Override
    public void unsubscribe() {
        // Disposes each subscription not yet disposed, then clears the list so a later subscribe
        // starts empty.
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
    public void addNewTodo(boolean isRecordTodo) {
        // Other sort modes ignore the request and the view is not told.
        boolean isMemoSort = mDataSource instanceof CustomSortMode;
        if (!isMemoSort) return;
        if (!isRecordTodo) {
            mWorkingTodo = new WorkingTodo(isRecordTodo);
            TodoEntity newTodo = new TodoEntity();
            newTodo.setInputType(0);
            mDataSource.getList(0).add(0, newTodo);
        }
        mView.onAddNewTodo(isRecordTodo);
    }

    @Override
    protected void addTodoToDb(@NonNull TodoBaseEntity workingData) {
        if (TextUtils.isEmpty(workingData.getContent())) {
            mUnsavedTodo = null;
            removeTempData();
        } else {
            if (mDataSource.getList(0).size() > 0) {
                // An id of 0 marks the unsaved placeholder, which is taken out before the base
                // class saves the entry.
                if (((TodoEntity) mDataSource.getList(0).get(0)).getId() == 0) {
                    mDataSource.getList(0).remove(0);
                }
            }

            super.addTodoToDb(workingData);

        }
    }

    @Override
    protected void updateTodoToDb(WorkingTodo workingTodo) {
        TodoEntity todo = workingTodo.createTodo();
        if (todo == null) {
            Log.e("FwTodoListPresenter", "updateTodoToDb workingData is null! :"
                    + Log.getStackTraceString(new Throwable()));
            return;
        }

        if (TextUtils.isEmpty(todo.getContent())) {
            deleteTodo(workingTodo.getOldTodoData(), workingTodo.getWorkingIndex());
        } else {
            super.updateTodoToDb(workingTodo);
        }
    }

    @Override
    public void deleteTodo(TodoEntity entity, int index) {
        // The index is a flat adapter position; the item info turns it into the position within
        // its group, which the data source uses to delete.
        DataGroupInfo itemInfo = getView().getListAdapter().getItemInfo(index);
        mDataSource.deleteItem(entity, itemInfo.mSubPosition);
        markUpdateTodoCount();
        getView().onDeleteTodo();
        AudioUtils.playDeleteRingtone();
    }

    /**
     * Removes the head placeholder only in custom-sort mode, then tells the view that nothing was
     * added.
     */
    private void removeTempData() {
        boolean isMemoSort = mDataSource instanceof CustomSortMode;
        if (isMemoSort && mDataSource.getList(0).size() > 0) {
            if (((TodoEntity) mDataSource.getList(0).get(0)).getId() == 0) {
                mDataSource.getList(0).remove(0);
            }
        }
        mView.onAddNewTodo(null, 0);
    }
}
