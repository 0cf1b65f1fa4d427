package com.miui.todo.feature.floatwindow;

import com.miui.todo.data.bean.TodoEntity;

public interface OnItemEditListener {
    void onEnterEdit(TodoEntity todoEntity, int index, FwTodoChildItemVh holder, boolean enterGesture);
    void onExitEdit(boolean todoHasChanged);
    void onSetRemindTime(boolean enable);
    void onSubTodoChanged(String content);

    void onTextChanged(FwTodoChildItemVh holder, CharSequence s);

    void onTodoTypeChanged(int newType);
    void onAudioTextChanged(String content);
    void onAudioFileCreated(String audioPath);
}
