package com.miui.todo.data.utils;

import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;

import java.util.ArrayList;
import java.util.List;

public class SubTodoUtils {


    public static boolean isSameContentTodo(TodoBaseEntity taskEntity, TodoBaseEntity guideTodo) {
        // Any entity whose list type is not 1 makes the result false.
        if (taskEntity.getListType() == 1 && guideTodo.getListType() == 1) {
            SubMode currentMode = new SubModeImpl(taskEntity.getContent());
            SubMode localMode = new SubModeImpl(guideTodo.getContent());
            // Equal titles and equal item counts are required before any item is looked at.
            if (currentMode.getTitle().equals(localMode.getTitle()) && currentMode.getSubTodoSize() == localMode.getSubTodoSize()) {
                int size = currentMode.getSubTodoSize();
                List<SubTodoEntity> subEntityList = currentMode.getSubTodoList().getList();
                List<String> localSubTitle = new ArrayList<>();
                for (int i = 0; i < subEntityList.size(); i++) {
                    localSubTitle.add(subEntityList.get(i).getContent());
                }
                List<SubTodoEntity> subTodoEntityList = localMode.getSubTodoList().getList();
                List<String> subTodoEntityTitleList = new ArrayList<>();
                for (int i = 0; i < subTodoEntityList.size(); i++) {
                    subTodoEntityTitleList.add(subTodoEntityList.get(i).getContent());
                }
                // Each item text of taskEntity must occur among guideTodo's item texts. Order is
                // ignored and repeats are not counted, so items a, a match items a, b.
                for (int i = 0; i < size; i++) {
                    if (!subTodoEntityTitleList.contains(localSubTitle.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
}
