/*
 * Pairs a Date with a value of any type, with getters but no setters.
 */
package com.xiaomi.miliao.counter;

import java.util.Date;

/**
 * 这个类描述的是一个计数项中一个用户/房间的计数记录
 *
 * @param <U>
 */
public class Record<U> {
    private Date time;
    private U value;
    
    public Record(Date time, U value) {
        this.time = time;
        this.value = value;
    }
    
    public Date getTime() {
        return time;
    }
    
    public U getValue() {
        return value;
    }
    
    @Override
    public String toString() {
        // Only the value is printed; a null value makes this throw NullPointerException.
        return value.toString();
    }
}
