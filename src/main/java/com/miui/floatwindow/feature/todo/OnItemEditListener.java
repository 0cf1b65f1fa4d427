package com.miui.floatwindow.feature.todo;

import com.miui.todo.data.bean.TodoEntity;

/**
 * Callbacks raised while a to-do row is edited: entering and leaving edit mode, text, subtask and
 * type changes, showing the reminder time, and audio text and file results.
 */
public interface OnItemEditListener {
    void onEnterEdit(TodoEntity item, int position, FwTodoChildItemVh child, boolean needOpenKeyboard);
    void onExitEdit(boolean autoEdit);
    void onSetRemindTime(boolean isShow);
    void onTodoTypeChanged(int type);
    void onTextChanged(FwTodoChildItemVh childItemViewHolder, CharSequence text);
    void onSubTodoChanged(String editText);
    void onAudioTextChanged(String textFromAudio);
    void onAudioFileCreated(String audioFileName);
}
