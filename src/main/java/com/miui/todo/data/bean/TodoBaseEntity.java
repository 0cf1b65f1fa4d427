/*
 * Holds the to-do fields shared across the entity hierarchy: content and plain text, reminder
 * time, type and repeat type, first reminder time, input type, audio file name, color label and
 * list type. Each field has a plain getter and setter, and the full constructor assigns all of
 * them in one call so a subclass can hand its shared values up through super. Only getPlainText
 * changes what it returns, so readers never receive a null plain text.
 */
package com.miui.todo.data.bean;

import android.text.TextUtils;

public class TodoBaseEntity {
    protected String content;
    protected long remindTime;
    protected int remindType;
    protected int inputType;
    protected String audioFileName;
    protected String plainText;
    protected int remindRepeatType;
    protected int colorLabel;
    /**
     * Unlike the protected fields above, these two are private, so subclasses reach them only
     * through their getters and setters.
     */
    private int listType;
    private long firstRemindTime;

    public TodoBaseEntity() {

    }

    public TodoBaseEntity(String content, long remindTime, int remindType, int inputType, String audioFileName,
                          String plainText, int remindRepeatType, int colorLabel, int listType,
                          long firstRemindTime) {
        this.content = content;
        this.remindTime = remindTime;
        this.remindType = remindType;
        this.inputType = inputType;
        this.audioFileName = audioFileName;
        this.plainText = plainText;
        this.remindRepeatType = remindRepeatType;
        this.colorLabel = colorLabel;
        this.listType = listType;
        this.firstRemindTime = firstRemindTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getAudioFileName() {
        return audioFileName;
    }

    public void setAudioFileName(String audioFileName) {
        this.audioFileName = audioFileName;
    }

    public String getPlainText() {
        // Null and empty both come back as an empty string, so callers can use the result without
        // a null check, while setPlainText still stores null as given.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        return plainText;
    }

    public void setPlainText(String plainText) {
        this.plainText = plainText;
    }

    public int getRemindRepeatType() {
        return remindRepeatType;
    }

    public void setRemindRepeatType(int remindRepeatType) {
        this.remindRepeatType = remindRepeatType;
    }

    public int getColorLabel() {
        return colorLabel;
    }

    public void setColorLabel(int colorLabel) {
        this.colorLabel = colorLabel;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public long getFirstRemindTime() {
        return firstRemindTime;
    }

    public void setFirstRemindTime(long firstRemindTime) {
        this.firstRemindTime = firstRemindTime;
    }
}
