package com.miui.floatwindow.feature.todo;

import android.net.Uri;
import android.text.TextUtils;

import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.base.todolist.BaseTodoListPresenter;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.CustomSortMode;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.WorkingTodo;

public class FwTodoListPresenter extends BaseTodoListPresenter implements FwTodoListContract.Presenter {

    public FwTodoListPresenter(FwTodoListContract.View view, BaseSchedulerProvider schedulerProvider) {
        super(view, schedulerProvider);
        // Relies on the base constructor having stored the view in mView, so the view can call
        // back into this presenter.
        mView.setPresenter(this);
    }

    public FwTodoListContract.View getView() {
        return (FwTodoListContract.View) mView;
    }

    @Override
    protected void initDataSource() {
        mDepository = TodoDataDepository.getInstance();
        mDataSource = mDepository.getDataSource();
    }

    @Override
    public void subscribe() {
        super.subscribe();
    }

    @Override
    public void unsubscribe() {
        // Disposes each subscription that is still live and then empties the list, so a later
        // subscribe starts with no leftovers; the base unsubscribe is not called.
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

    }

    @Override
    public void addNewTodo(boolean isGroup) {
        // Only custom sort mode supports adding here; in any other mode nothing happens and the
        // view is not told.
        if (mDataSource instanceof CustomSortMode) {
            if (!isGroup) {
                mWorkingTodo = new WorkingTodo(isGroup);
                TodoEntity todo = new TodoEntity();
                // Stays unsaved at the top of the list until addTodoToDb or removeTempData drops
                // it by checking for id 0.
                todo.setInputType(0);
                mDataSource.getList(0).add(0, todo);
            }
            mView.onAddNewTodo(isGroup);
        }
    }

    @Override
    protected void addTodoToDb(TodoBaseEntity todo) {
        // Empty content counts as a discarded entry, so nothing is written and the placeholder is
        // dropped.
        if (TextUtils.isEmpty(todo.getContent())) {
            mUnsavedTodo = null;
            removeTempData();
        } else {
            if (mDataSource.getList(0).size() > 0 && ((TodoEntity) mDataSource.getList(0).get(0)).getId() == 0) {
                mDataSource.getList(0).remove(0);
            }
            super.addTodoToDb(todo);
        }
    }

    @Override
    public void deleteTodo(TodoEntity item, int position) {
        // The adapter position spans groups, so the group info supplies mSubPosition, the index
        // inside the item's own group, which is what deleteItem takes.
        DataGroupInfo info = getView().getListAdapter().getItemInfo(position);
        mDataSource.deleteItem(item, info.mSubPosition);
        getView().onDeleteTodo();
    }

    private void removeTempData() {
        if (mDataSource instanceof CustomSortMode) {
            if (mDataSource.getList(0).size() > 0) {
                if (((TodoEntity) mDataSource.getList(0).get(0)).getId() == 0) {
                    mDataSource.getList(0).remove(0);
                    mView.getViewContext().getContentResolver().notifyChange(Uri.parse("content://com.miui.todo.provider/todo/private"), null, false);
                }
            }
        }
        // Runs on every discard, even when no placeholder was found, passing null and 0.
        mView.onNewTodoAdded(null, 0);
    }
}
