/*
 * Callback for reordering to-do items. A full move reports its outcome through an Observable,
 * while a simple move returns a result directly.
 */
package com.miui.todo.feature.todolist;

import com.miui.todo.data.bean.TodoEntity;

import io.reactivex.Observable;

public interface OnMoveItemListener {
    Observable<Boolean> onMoved(TodoEntity fromEntity, int fromPosition, int toPosition);
    boolean onSimpleMoved(int todoId, int position);
}
