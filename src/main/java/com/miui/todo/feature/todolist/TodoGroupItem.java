package com.miui.todo.feature.todolist;

import com.miui.todo.base.todolist.BaseTodoItem;
import com.miui.todo.utils.TodoUtils;

import java.util.ArrayList;

public class TodoGroupItem extends BaseTodoItem {
    private String mTitle;
    private int mGroupType;

    public TodoGroupItem(int groupType) {
        this.mGroupType = groupType;
        mTitle = TodoUtils.getGroupName(groupType);
        subItems = new ArrayList<>();
        isExpand = true;
    }

    /**
     * Like the first constructor, but it also sets the inherited id.
     */
    public TodoGroupItem(int groupType, long id) {
        this.mGroupType = groupType;
        mTitle = TodoUtils.getGroupName(groupType);
        subItems = new ArrayList<>();
        isExpand = true;
        this.id = id;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getType() {
        return 1;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public void toggleExpand() {
        // Only flips the flag. Showing or hiding the sub-items is left to whatever reads isExpand.
        isExpand = !isExpand;
    }
}
