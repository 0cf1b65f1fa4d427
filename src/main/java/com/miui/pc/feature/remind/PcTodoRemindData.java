package com.miui.pc.feature.remind;

public class PcTodoRemindData {
    public long mId;
    public String mContent;
}
