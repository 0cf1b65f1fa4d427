package com.miui.pad.feature.todo.edit;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;

public class PadSubTodoEditItemVh extends SubTodoEditItemVh {

    /**
     * Inflates the pad item layout into parent; binding comes from SubTodoEditItemVh.
     */
    public static PadSubTodoEditItemVh newInstance(ViewGroup parent) {
        return new PadSubTodoEditItemVh(UIUtils.inflateView(parent, R.layout.pad_subtodo_edit_item));
    }

    public PadSubTodoEditItemVh(View itemView) {
        super(itemView);
    }
}
