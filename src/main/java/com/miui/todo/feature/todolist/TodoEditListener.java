package com.miui.todo.feature.todolist;

public interface TodoEditListener {
    void onTextChanged(CharSequence s);

    void onTodoTypeChanged(int newType);

    void onSubTodoChanged(String content);
}
