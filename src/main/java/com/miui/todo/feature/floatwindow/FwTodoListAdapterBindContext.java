package com.miui.todo.feature.floatwindow;

import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.IEditTodoView;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.feature.todolist.WorkingTodo;

public class FwTodoListAdapterBindContext extends BaseListAdapterBindContext {
    /**
     * Null means no edit view is open. Group rows then animate a collapse on click.
     */
    private IEditTodoView mEditTodoView = null;
    private TodoEntity mEditInitData = null;
    private WorkingTodo mWorkingTodoData = null;

    public int maxContentPanelWidth;

    /**
     * -1 means nothing is being edited; only then is long-press drag enabled.
     */
    private long mEditId = -1;

    public void refreshEditView(IEditTodoView editView) {
        mEditTodoView = editView;
    }

    public void bindWorkingTodo(WorkingTodo todo) {
        mWorkingTodoData = todo;
    }

    public WorkingTodo getWorkingTodo() {
        return mWorkingTodoData;
    }

    public IEditTodoView getEditView() {
        return mEditTodoView;
    }

    public void setEditContent(TodoEntity editInitData, long id) {
        mEditInitData = editInitData;
        mEditId = id;
    }

    public long getEditId() {
        return mEditId;
    }
}
