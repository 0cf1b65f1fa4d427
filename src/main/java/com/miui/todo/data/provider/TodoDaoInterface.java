package com.miui.todo.data.provider;

import android.database.Cursor;

import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;

public interface TodoDaoInterface {
    Cursor queryAllItem();

    TodoEntity queryItemEntity(long id);

    long addItem(TodoBaseEntity todoEntity);

    int updateItem(long id, TodoEntity todoEntity);

    int updateItemFinishStatus(long id, boolean isFinish);

    /**
     * Places the item currentId between the items prevId and nextId.
     */
    void dragItem(long currentId, long prevId, long nextId);

    int deleteItem(long id);
}
