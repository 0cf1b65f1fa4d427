/*
 * Constants for reaching the com.miui.calendar content provider: its authority and base content
 * URI, three integer day-type codes, and package-private column names for days-off rows.
 */
package com.miui.todo.feature.remind.provider;

import android.net.Uri;

public class MiuiCalendarContract {
    public static final String AUTHORITY = "com.miui.calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final int NORMAL_DAY = 0;
    public static final int FREE_DAY = 1;
    public static final int WORK_DAY = 2;

    static final String DAYSOFF_COLUMN_DAYOFYEAR = "daysoff_dayofyear";
    static final String DAYSOFF_COLUMN_TYPE = "daysoff_type";
    static final String DAYSOFF_COLUMN_YEAR = "daysoff_year";

}
