// Stand-in for miuix.pickerwidget.date.Calendar (MIUI's miuix calendar, which also counts the Chinese
// lunar calendar): a Gregorian calendar in the default time zone, read through miuix's field numbers
// (1 year, 5 month from 0, 9 day of month).
package miuix.pickerwidget.date;

public class Calendar {
    public static final int YEAR = 1;
    public static final int MONTH = 5;
    public static final int DAY_OF_MONTH = 9;

    private final java.util.Calendar mCalendar = java.util.Calendar.getInstance();

    public void setTimeInMillis(long millis) {
        mCalendar.setTimeInMillis(millis);
    }

    public int get(int field) {
        switch (field) {
            case YEAR:
                return mCalendar.get(java.util.Calendar.YEAR);
            case MONTH:
                return mCalendar.get(java.util.Calendar.MONTH);
            case DAY_OF_MONTH:
                return mCalendar.get(java.util.Calendar.DAY_OF_MONTH);
            default:
                throw new IllegalArgumentException("field " + field);
        }
    }
}
