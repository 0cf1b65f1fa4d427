/*
 * Presenter for the PC to-do list that reads from the two-column data source with grouping turned
 * off.
 */
package com.miui.pc.feature.todo;

import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListPresenter;

public class PcTodoListPresenter extends TodoListPresenter {

    public PcTodoListPresenter(TodoListContract.View view, BaseSchedulerProvider schedulerProvider) {
        super(view, schedulerProvider);
        //region 显示二列数据源
        mDataSource = TwoColumnsTodoDataDepository.getInstance().getDataSource();
        // Set after the data source is swapped, so the change applies to the two-column source's
        // browse config.
        mDataSource.getBrowseConfig().pShowGroup = false;
        //endregion
    }

    @Override
    public boolean isInEdit() {
        // Exposes the edit flag kept by the base presenter.
        return mIsInEdit;
    }

}
