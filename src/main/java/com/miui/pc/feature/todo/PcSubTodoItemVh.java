package com.miui.pc.feature.todo;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.utils.TodoUtils;

public class PcSubTodoItemVh extends SubTodoItemVh {
    public static SubTodoItemVh newInstance(ViewGroup parent) {
        return new PcSubTodoItemVh(UIUtils.inflateView(parent, R.layout.pc_subtodo_item));
    }

    public PcSubTodoItemVh(View itemView) {
        super(itemView);
    }

    @Override
    protected CharSequence getHighLightText(String text, String keyword) {
        // Search highlighting is delegated to ContentUtils.changePcHighLight.
        return ContentUtils.changePcHighLight(text, keyword);
    }

    @Override
    protected void setContentCheckState(boolean isChecked) {
        // Only the text color changes between the two states; no strike-through is applied.
        if (isChecked) {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
        } else {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_common_color));
        }
    }
}
