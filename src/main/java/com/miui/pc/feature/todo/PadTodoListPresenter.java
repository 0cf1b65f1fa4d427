/*
 * To-do list presenter that, after the parent constructor runs, sets mDataSource to the PC data
 * source and turns off group display in that source's browse config.
 */
package com.miui.pc.feature.todo;

import android.support.annotation.NonNull;

import com.miui.pc.data.PcTodoDataDepository;
import com.miui.todo.base.BaseSchedulerProvider;
import com.miui.todo.feature.todolist.TodoListContract;
import com.miui.todo.feature.todolist.TodoListPresenter;

public class PadTodoListPresenter extends TodoListPresenter {

    public PadTodoListPresenter(@NonNull TodoListContract.View view, @NonNull BaseSchedulerProvider provider) {
        super(view, provider);
        mDataSource = PcTodoDataDepository.getInstance().getDataSource();
        mDataSource.getBrowseConfig().pShowGroup = false;
    }
}
