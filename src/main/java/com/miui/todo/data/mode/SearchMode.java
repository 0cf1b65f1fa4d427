package com.miui.todo.data.mode;

import android.content.Context;

import com.miui.todo.data.bean.TodoEntity;

import io.reactivex.Observable;

import java.util.List;

public interface SearchMode {
    Observable<List<TodoEntity>> queryItem(Context context, String key);

    /**
     * The one-argument overload delegates here with a limit of 2.
     */
    Observable<List<TodoEntity>> queryItem(Context context, String key, int limit);

    void deleteItem(TodoEntity todoEntity);

    void updateItem(TodoEntity todoEntity);

    void finishItem(TodoEntity todoEntity);

    void unFinishItem(TodoEntity todoEntity);
}
