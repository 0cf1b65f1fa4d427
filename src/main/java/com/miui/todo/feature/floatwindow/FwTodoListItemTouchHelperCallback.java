/*
 * Extends the base item touch callback so that long-press dragging is turned off whenever the
 * shared bind context holds an edit id other than -1.
 */
package com.miui.todo.feature.floatwindow;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseListItemTouchHelperCallback;

public class FwTodoListItemTouchHelperCallback extends BaseListItemTouchHelperCallback {
    private FwTodoListAdapterBindContext mBindContext;

    public FwTodoListItemTouchHelperCallback(OnDragItemListener listener, FwTodoListAdapterBindContext bindContext) {
        super(listener);
        mBindContext = bindContext;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mBindContext.getEditId() == -1;
    }
}
