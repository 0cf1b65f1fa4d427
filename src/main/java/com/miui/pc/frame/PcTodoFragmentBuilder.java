package com.miui.pc.frame;

import android.os.Bundle;

import com.miui.common.base.BaseTodoFragment;
import com.miui.pc.feature.todo.PcTodoListFragment;

public class PcTodoFragmentBuilder {

    public static BaseTodoFragment newInstance(int type) {
        BaseTodoFragment fragment = new PcTodoListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("todo_list_type", type);
        fragment.setArguments(arguments);
        return fragment;
    }

}
