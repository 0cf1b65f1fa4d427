package com.miui.notes.backup;

import java.util.ArrayList;

public class TodoUtils {
    private static final String TAG = "TodoUtils";

    public static final int VERSION = 1;

    static TodoProtos.Todos upgrade(TodoProtos.Todos todos) {
        TodoProtos.Todos.Builder builder = TodoProtos.Todos.newBuilder();
        builder.setVersion(todos.getVersion());
        builder.addAllTodo(new ArrayList<>(todos.getTodoList()));

        return builder.build();
    }
}
