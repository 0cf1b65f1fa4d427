package com.miui.todo.feature.todolist;

/**
 * SubTodoEditAdapter的监听
 */
public interface SubTodoEditAdapterListener {

    /**
     * index is the newly inserted item's position.
     */
    void onCreateNewData(int index);

    void showToast(String content, long duration);
}
