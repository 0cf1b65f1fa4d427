package com.miui.todo.feature.todolist;

import android.view.View;

import com.miui.todo.data.bean.TodoEntity;

import io.reactivex.Observable;

public interface TodoItemOperationListener {
    void onClick(View view);

    void onSelected(View view);

    void onLongClick(View view);

    void onToggleGroup(View view);

    void onFinished(View view);

    void onUnFinished(View view);

    Observable<Boolean> onMoved(TodoEntity entity, int startPosition, int endPosition);

    boolean onSimpleMoved(int srcPosition, int dstPosition);

    void onDelete(View view);
}
