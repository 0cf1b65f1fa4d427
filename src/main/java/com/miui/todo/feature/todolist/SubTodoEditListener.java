package com.miui.todo.feature.todolist;

import android.view.View;

public interface SubTodoEditListener {

    void onSubItemClicked(View view);

    void onDataChanged(String content);
}
