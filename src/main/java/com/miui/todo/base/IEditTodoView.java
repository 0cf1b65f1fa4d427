package com.miui.todo.base;

import android.view.View;

import com.miui.todo.data.bean.RemindTimeConfig;
import com.miui.todo.data.bean.TodoBaseEntity;

public interface IEditTodoView {
    void enterEditMode(TodoBaseEntity bean, boolean isRecord, boolean isRecordAppend);
    void exitEditMode(boolean isCommit, boolean isClearRecordContent);
    View getEditTextView();
    void prepareRecord();
    void willCancelRecord();
    void completeRecord();
    void cancelRecord();
    void updateRemindCustomInfo(boolean remind, RemindTimeConfig config);
    void cancelSetRemindTime();
}
