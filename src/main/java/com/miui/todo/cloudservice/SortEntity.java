/*
 * Holds an eTag with an ordered list of ids. The list reference is stored as given, not copied,
 * and getOrders returns that same list.
 */
package com.miui.todo.cloudservice;

import java.util.List;

public class SortEntity {

    private long eTag;
    private List<Long> orders;

    SortEntity(long eTag, List<Long> orders) {
        this.eTag = eTag;
        this.orders = orders;
    }

    public long geteTag() {
        return eTag;
    }

    public void seteTag(long eTag) {
        this.eTag = eTag;
    }

    public List<Long> getOrders() {
        return orders;
    }

    public void setOrders(List<Long> orders) {
        this.orders = orders;
    }
}
