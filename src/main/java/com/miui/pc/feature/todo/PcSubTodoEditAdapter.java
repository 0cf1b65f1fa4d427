package com.miui.pc.feature.todo;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoEditAdapter;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;

public class PcSubTodoEditAdapter extends SubTodoEditAdapter {
    public PcSubTodoEditAdapter(Context context) {
        super(context, false);
    }

    @Override
    public SubTodoEditItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return PcSubTodoEditItemVh.newInstance(parent);
    }
}
