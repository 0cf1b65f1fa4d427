package com.miui.todo.data.bean;

/**
 * One item of a list todo, stored inside the todo's content as SubTodoList JSON. The id is its
 * position, renumbered by SubModeImpl whenever the list is loaded.
 */
public class SubTodoEntity {
    private int id;
    private String content;
    private boolean isFinish;

    public SubTodoEntity(int id, String content, boolean isFinish) {
        this.id = id;
        this.content = content;
        this.isFinish = isFinish;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }
}
