package com.miui.pc.feature.todo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.feature.todolist.SubTodoListAdapter;

public class PcSubTodoListAdapter extends SubTodoListAdapter {
    public PcSubTodoListAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        super(context, clickListener, longClickListener);
    }

    @Override
    public SubTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return PcSubTodoItemVh.newInstance(parent);
    }
}
