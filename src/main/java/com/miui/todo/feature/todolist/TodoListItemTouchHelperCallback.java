package com.miui.todo.feature.todolist;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseListItemTouchHelperCallback;

/**
 * Todo List Interface item touch helper callback.
 */

public class TodoListItemTouchHelperCallback extends BaseListItemTouchHelperCallback {

    /**
     * Passes the drag listener to the base callback and adds no behavior of its own.
     */
    public TodoListItemTouchHelperCallback(OnDragItemListener listener) {
        super(listener);
    }

}
