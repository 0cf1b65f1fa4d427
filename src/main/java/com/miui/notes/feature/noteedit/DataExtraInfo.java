/*
 * Mutable holder for a note's time text, timestamp, text count, reminder text and hidden flag.
 */
package com.miui.notes.feature.noteedit;

public class DataExtraInfo {
    public String timeString = "";
    public long time = Long.MIN_VALUE;
    public int textCount=0;
    public String remindInfo = "";
    public boolean isHide = false;
}
