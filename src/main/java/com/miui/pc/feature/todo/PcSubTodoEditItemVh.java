package com.miui.pc.feature.todo;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;
import com.miui.todo.utils.TodoUtils;

public class PcSubTodoEditItemVh extends SubTodoEditItemVh {
    public static SubTodoEditItemVh newInstance(ViewGroup parent) {
        return new PcSubTodoEditItemVh(UIUtils.inflateView(parent, R.layout.pc_subtodo_edit_item));
    }

    public PcSubTodoEditItemVh(View itemView) {
        super(itemView);
    }

    @Override
    protected void setContentCheckState(boolean isChecked) {
        if (isChecked) {
            // setFlags replaces every paint flag. A checked row gets strike-through and the
            // disabled color, while the unchecked branch resets to anti-aliasing only, which
            // removes any strike-through left from earlier.
            mSubTodoEditor.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
        } else {
            mSubTodoEditor.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.pc_subtodo_edit_item_text_color));
        }
    }
}
