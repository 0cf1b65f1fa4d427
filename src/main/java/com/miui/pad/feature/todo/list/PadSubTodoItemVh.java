package com.miui.pad.feature.todo.list;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.utils.TodoUtils;

/**
 * Pad variant of the sub-item holder. It changes only the layout, the highlighting and the content
 * colour.
 */
public class PadSubTodoItemVh extends SubTodoItemVh {

    public static SubTodoItemVh newInstance(ViewGroup parent) {
        return new PadSubTodoItemVh(UIUtils.inflateView(parent, R.layout.pad_subtodo_item));
    }

    public PadSubTodoItemVh(View view) {
        super(view);
    }

    @Override
    protected CharSequence getHighLightText(String content, String query) {
        return ContentUtils.changeHighLight(content, query);
    }

    @Override
    protected void setContentCheckState(boolean complete) {
        // Completed sub-items take the disabled text colour and open ones the common colour.
        if (complete) {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pad_todo_item_content_text_disable_color));
        } else {
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pad_todo_item_content_text_common_color));
        }
    }
}
