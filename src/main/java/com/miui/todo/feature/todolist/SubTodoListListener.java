package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.TodoEntity;

public interface SubTodoListListener {
    void onDataChanged(TodoEntity data, int position, View v);

    void onDataFinishStateChanged(TodoEntity data, int position, View v, boolean isFinished);
}
