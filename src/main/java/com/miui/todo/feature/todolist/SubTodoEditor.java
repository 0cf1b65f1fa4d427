/*
 * Lets a caller move editing to the next row and set cursor targets.
 */
package com.miui.todo.feature.todolist;

public interface SubTodoEditor {
    boolean editNext();

    void setEditIndex(int index);

    void setSplitDataIndex(int index);

    void setSubTodoEditListener(SubTodoEditListener subTodoEditListener);
}
