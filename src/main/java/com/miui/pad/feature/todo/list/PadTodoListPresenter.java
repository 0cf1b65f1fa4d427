package com.miui.pad.feature.todo.list;

import com.miui.pc.feature.todo.TwoColumnsTodoDataDepository;
import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListPresenter;

public class PadTodoListPresenter extends TodoListPresenter {

    public PadTodoListPresenter(TodoListContract.View view, BaseSchedulerProvider schedulerProvider) {
        super(view, schedulerProvider);
    }

    @Override
    protected void initDataSource() {
        mDepository = TwoColumnsTodoDataDepository.getInstance();
        mDataSource = mDepository.getDataSource();
        // Rows in this list are shown ungrouped.
        mDataSource.getBrowseConfig().pShowGroup = false;
    }

    @Override
    public boolean isInEdit() {
        return mIsInEdit;
    }
}
