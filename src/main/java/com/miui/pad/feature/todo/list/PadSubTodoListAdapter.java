package com.miui.pad.feature.todo.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.feature.todolist.SubTodoListAdapter;

/**
 * Pad adapter whose only change from its parent is the holder type it creates.
 */
public class PadSubTodoListAdapter extends SubTodoListAdapter {

    public PadSubTodoListAdapter(Context context, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        super(context, onClickListener, onLongClickListener);
    }

    /**
     * Every view type gets a pad sub-item holder, because viewType is ignored.
     */
    @Override
    public SubTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return PadSubTodoItemVh.newInstance(parent);
    }

}
