/*
 * Callback told when a to-do item changes, with an action code and the related view.
 */
package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.TodoEntity;

public interface TodoListListener {
    void onDataChanged(TodoEntity todoEntity, int action, View view);
}
