package com.miui.pc.feature.todo;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;

public class PadSubTodoEditAdapter extends SubTodoEditAdapter {
    public PadSubTodoEditAdapter(Context context) {
        super(context,false);
    }

    @Override
    public SubTodoEditItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the pad edit row; the viewType argument is ignored.
        return PadSubTodoEditItemVh.newInstance(parent);
    }
}
