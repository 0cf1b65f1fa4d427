package com.miui.pc.feature.todo;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.feature.todolist.SubTodoItemVh;
import com.miui.todo.utils.TodoUtils;

public class PadSubTodoItemVh extends SubTodoItemVh{
    public PadSubTodoItemVh(View itemView) {
        super(itemView);
    }
    public static SubTodoItemVh newInstance(ViewGroup parent) {
        return new PadSubTodoItemVh(UIUtils.inflateView(parent, R.layout.pc_subtodo_item));
    }


    @Override
    protected CharSequence getHighLightText(String content, String highlightText) {
        // Highlighting of highlightText within content comes from ContentUtils.
        return ContentUtils.changeHighLight(content, highlightText);
    }

    @Override
    protected void setContentCheckState(boolean check) {
        if(check) {
            // setFlags overwrites every paint flag, so anti-aliasing is set again in each branch,
            // and the unchecked branch drops strike-through simply by leaving it out.
            mTvContent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_disable_color));
        } else {
            mTvContent.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            mTvContent.setTextColor(TodoUtils.getColor(R.color.pc_todo_item_content_text_common_color));
        }
    }
}
