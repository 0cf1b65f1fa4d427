package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.TodoEntity;

public interface TodoAdapterListener {
    void onDataChanged(TodoEntity entity, int pos, View itemView);
}
