package com.miui.todo.cloudservice;

public class LocalSortEntity {

    private long id;
    private long customSortId;

    public LocalSortEntity(long id, long customSortId) {
        this.id = id;
        this.customSortId = customSortId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCustomSortId() {
        return customSortId;
    }

    public void setCustomSortId(long customSortId) {
        this.customSortId = customSortId;
    }
}
