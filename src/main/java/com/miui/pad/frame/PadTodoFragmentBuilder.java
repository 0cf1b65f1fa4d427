package com.miui.pad.frame;

import android.os.Bundle;

import com.miui.common.base.BaseTodoFragment;
import com.miui.pad.feature.todo.list.PadTodoListFragment;

public class PadTodoFragmentBuilder {
    public static BaseTodoFragment newInstance(int type) {
        BaseTodoFragment fragment = new PadTodoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("todo_list_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
