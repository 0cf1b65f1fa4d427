package com.miui.pc.feature.remind;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.common.dataremind.BaseRemindAdapter;
import com.miui.common.dataremind.BaseRemindItemVh;

public class PcTodoRemindAdapter extends BaseRemindAdapter<PcTodoRemindData> {
    public PcTodoRemindAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseRemindItemVh<PcTodoRemindData> onCreateViewHolder(ViewGroup parent, int viewType) {
        return PcTodoRemindItemVh.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(BaseRemindItemVh<PcTodoRemindData> holder, int position) {
        super.onBindViewHolder(holder, position);
        // This runs after super, so it overrides the one-line limit that PcTodoRemindItemVh.bind
        // sets. The cast relies on holders coming from onCreateViewHolder.
        if (mData.size() == 1) {
            ((PcTodoRemindItemVh) holder).setMaxLines(4);
        }
    }
}
