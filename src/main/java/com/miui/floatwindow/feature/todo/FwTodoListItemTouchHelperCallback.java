/*
 * Drag callback for the float-window list that keeps the shared touch handling but allows
 * long-press drag only while the bind context's edit id is -1, so no row can be dragged while one
 * is being edited.
 */
package com.miui.floatwindow.feature.todo;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseListItemTouchHelperCallback;

public class FwTodoListItemTouchHelperCallback extends BaseListItemTouchHelperCallback {
    private FwTodoListAdapterBindContext mBindContext;

    public FwTodoListItemTouchHelperCallback(OnDragItemListener onDrag, FwTodoListAdapterBindContext bindContext) {
        super(onDrag);
        mBindContext = bindContext;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mBindContext.getEditId() == -1;
    }
}
