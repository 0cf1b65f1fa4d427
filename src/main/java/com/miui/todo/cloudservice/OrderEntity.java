/*
 * Mutable pair holding an item id, exposed as the sync id, and its custom sort id.
 */
package com.miui.todo.cloudservice;

public class OrderEntity {
    /**
     * Read and written only through getSyncId and setSyncId; no accessor carries the field's own
     * name.
     */
    private long id;
    private long customSortId;

    public OrderEntity(long id, long customSortId) {
        this.id = id;
        this.customSortId = customSortId;
    }

    public long getSyncId() {
        return id;
    }

    public void setSyncId(long id) {
        this.id = id;
    }

    public long getCustomSortId() {
        return customSortId;
    }

    public void setCustomSortId(long customSortId) {
        this.customSortId = customSortId;
    }
}
