/*
 * Edit-row holder that inflates pc_subtodo_edit_item and restyles the editor text by checked
 * state. A checked row gets strike-through and the disabled color; an unchecked row keeps only
 * anti-aliasing and the edit text color.
 */
package com.miui.pc.feature.todo;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoEditItemVh;
import com.miui.todo.utils.TodoUtils;

public class PadSubTodoEditItemVh  extends SubTodoEditItemVh{
    public PadSubTodoEditItemVh(View itemView) {
        super(itemView);
    }
    public static SubTodoEditItemVh newInstance(ViewGroup parent) {
        return new PadSubTodoEditItemVh(UIUtils.inflateView(parent, R.layout.pc_subtodo_edit_item));
    }

    @Override
    protected void setContentCheckState(boolean check) {
        if (check) {
            // setFlags replaces the whole flag set, so both branches restate ANTI_ALIAS_FLAG;
            // unchecking clears strike-through because only that flag remains.
            mSubTodoEditor.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
        } else {
            mSubTodoEditor.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            mSubTodoEditor.setTextColor(TodoUtils.getColor(R.color.pc_subtodo_edit_item_text_color));
        }
    }
}
