package com.miui.todo.base.todolist;

import java.util.List;

/**
 * An entry of the grouped todo list: a group header (type 1) holding its sub items, or a todo
 * (type 0).
 */
public abstract class BaseTodoItem {
    protected long id;
    protected List<BaseTodoItem> subItems;
    protected boolean isExpand;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public abstract int getType();
}
