package com.miui.todo.feature.todolist;

import com.miui.todo.data.mode.SubMode;

/**
 * 子待做内容监听器
 */
public interface SubHolderListener {

    void onDataChanged(SubMode subTodoMode);

}
