package com.miui.pad.feature.todo.edit;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;

public class PadSubTodoEditAdapter extends SubTodoEditAdapter {

    public PadSubTodoEditAdapter(Context context, boolean newTodo) {
        super(context, newTodo);
    }

    @Override
    public SubTodoEditItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same pad item holder.
        return PadSubTodoEditItemVh.newInstance(parent);
    }
}
