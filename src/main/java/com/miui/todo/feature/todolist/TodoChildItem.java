package com.miui.todo.feature.todolist;

import com.miui.todo.base.todolist.BaseTodoItem;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.CalenderUtils;

public class TodoChildItem extends BaseTodoItem {
    private TodoEntity mEntity;
    private TodoGroupItem mParentItem;

    public TodoChildItem(TodoEntity todoEntity) {
        mEntity = todoEntity;
        // An entity id of -1 skips setId, so this constructor leaves the BaseTodoItem id
        // untouched.
        if (mEntity.getId() != -1) {
            setId(mEntity.getId());
        }
    }

    public TodoChildItem(TodoEntity todoEntity, TodoGroupItem parentItem) {
        mEntity = todoEntity;
        if (mEntity.getId() != -1) {
            setId(mEntity.getId());
        }
        mParentItem = parentItem;
    }

    /**
     * Replaces the entity without re-running the id check, so the item keeps its earlier id.
     */
    public void updateTodoEntity(TodoEntity todoEntity) {
        mEntity = todoEntity;
    }

    public TodoEntity getTodoEntity() {
        return mEntity;
    }

    public String getContent() {
        return mEntity.getContent();
    }

    public boolean isFinish() {
        // Only the value 1 counts as finished.
        return mEntity.getIsFinish() == 1;
    }

    @Override
    public int getType() {
        return 0;
    }

    public void setParentItem(TodoGroupItem parentItem) {
        mParentItem = parentItem;
    }

    public TodoGroupItem getParentItem() {
        return mParentItem;
    }

    public String getScheduleTime() {
        return CalenderUtils.getScheduleTimeString(mEntity.getRemindType(), mEntity.getRemindTime(),
                mEntity.getRemindRepeatType());
    }
}
