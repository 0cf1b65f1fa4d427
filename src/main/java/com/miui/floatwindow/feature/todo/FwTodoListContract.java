package com.miui.floatwindow.feature.todo;

import com.miui.todo.base.todolist.IBaseTodoListContract;

public class FwTodoListContract {
    /**
     * Float-window presenter adds addNewTodo to the base list presenter.
     */
    interface Presenter extends IBaseTodoListContract.Presenter {
        void addNewTodo(boolean isTop);
    }
    public interface View extends IBaseTodoListContract.View{
    }
}
