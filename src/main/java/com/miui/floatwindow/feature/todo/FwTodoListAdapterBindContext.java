package com.miui.floatwindow.feature.todo;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.IEditTodoView;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.WorkingTodo;

public class FwTodoListAdapterBindContext extends BaseListAdapterBindContext {
    private RecyclerView mRecyclerView;
    private IEditTodoView mEditTodoView = null;

    private WorkingTodo mWorkingTodoData = null;

    /**
     * -1 means no item is being edited.
     */
    private long mEditId = -1L;

    public int maxContentPanelWidth;

    public void refreshEditView(IEditTodoView editView) {
        mEditTodoView = editView;

    }

    public void bindWorkingTodo(WorkingTodo data) {
        mWorkingTodoData = data;
    }

    public WorkingTodo getWorkingTodo() {
        return mWorkingTodoData;
    }


    public IEditTodoView getEditView() {
        return mEditTodoView;
    }

    public void setEditContent(TodoEntity mTodoEntity, long id) {
        mEditId = id;
    }

    public long getEditId() {
        return mEditId;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
