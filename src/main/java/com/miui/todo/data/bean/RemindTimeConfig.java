/*
 * Plain holder for reminder times, reminder and repeat types, and a whole-day flag.
 */
package com.miui.todo.data.bean;

public class RemindTimeConfig {
    public long firstRemindTime;
    public long remindTime;
    public int remindType;
    public int repeatType;
    public boolean isWholeDay;
}
