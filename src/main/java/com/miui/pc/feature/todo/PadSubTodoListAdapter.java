package com.miui.pc.feature.todo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.feature.todolist.SubTodoListAdapter;

public class PadSubTodoListAdapter extends SubTodoListAdapter {
    public PadSubTodoListAdapter(Context context, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        super(context, listener, longClickListener);
    }


    @Override
    public SubTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return PadSubTodoItemVh.newInstance(parent);
    }
}
