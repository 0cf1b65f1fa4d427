package com.miui.todo.data.bean;

import java.util.List;

public class SubTodoList {
    private String title;
    private List<SubTodoEntity> subTodoEntities;
    private boolean isExpand;

    public SubTodoList(String title, List<SubTodoEntity> subTodoEntities, boolean isExpand) {
        this.title = title;
        this.subTodoEntities = subTodoEntities;
        this.isExpand = isExpand;
    }

    public String getTitle() {
        return title;
    }

    public List<SubTodoEntity> getList() {
        return subTodoEntities;
    }

    public boolean getIsExpand() {
        return isExpand;
    }
}
