/*
 * One calendar grid cell: a header label (type 1, mDay only) or a day with its date strings and
 * flags.
 */
package com.miui.pc.view.datepopupview.bean;

public class DateEntity {
    public String mDate;

    /*0代表日期，1代表日历头*/
    public int mType;
    public String mDay;

    public int mWeekNum;

    public boolean mIsToday;

    public boolean mIsUnAvaible;

    public String mMonth;

    public DateEntity() {

    }

    public DateEntity(int type, String day) {
        mType = type;
        mDay = day;
    }
}
