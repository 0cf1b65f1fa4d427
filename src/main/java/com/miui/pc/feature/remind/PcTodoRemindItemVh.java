package com.miui.pc.feature.remind;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.dataremind.BaseRemindItemVh;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class PcTodoRemindItemVh extends BaseRemindItemVh<PcTodoRemindData> {

    public static PcTodoRemindItemVh newInstance(ViewGroup parent) {
        return new PcTodoRemindItemVh(UIUtils.inflateView(parent, R.layout.pc_remind_list_todo_item));
    }

    public PcTodoRemindItemVh(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PcTodoRemindData data, int position) {
        itemView.setLongClickable(true);
        // The limit is reset to 1 on every bind because a recycled holder may still carry a larger
        // limit from setMaxLines.
        mTvContent.setMaxLines(1);
        mTvContent.setText(data.mContent);
    }

    public void setMaxLines(int maxLines) {
        mTvContent.setMaxLines(maxLines);
    }
}
