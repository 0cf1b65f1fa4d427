/*
 * Checks the static date helpers. They build a six-week month grid, move by whole months, format
 * year, month and day labels with Chinese unit characters, and compare dates or test them against
 * today. Each test calls the helpers directly and shares no state.
 */
package com.miui.pc.view.datepopupview.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.miui.pc.view.datepopupview.bean.DateEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

public class DateUtilsTest {

    @Test
    public void mainBuildsTheMonthGrid() {
        DateUtils.main(new String[0]);

        // September 2020 begins on a Tuesday, so the 42-cell grid (6 weeks × 7 days) opens with
        // Sunday 30 and Monday 31 August. That puts 1 September at index 2, 1 October at index 32
        // and 10 October at index 41.
        ArrayList<DateEntity> cells = DateUtils.getMonthDate("2020-09");
        assertEquals(42, cells.size());
        assertEquals("2020-08-30", cells.get(0).mDate);
        assertEquals(Calendar.SUNDAY, cells.get(0).mWeekNum);
        assertEquals("2020-09-01", cells.get(2).mDate);
        assertEquals("2020-10-10", cells.get(41).mDate);
        // 1 September 2020 is not the day the test runs, so its today flag must be clear.
        assertFalse(cells.get(2).mIsToday);
    }

    @Test
    public void monthStartingOnSundayIsNotShifted() {
        // November 2020 begins on a Sunday, so no October days lead the grid and the first cell is
        // the 1st.
        assertEquals("2020-11-01", DateUtils.getMonthDate("2020-11").get(0).mDate);
    }

    @Test
    public void monthArithmeticRollsIntoTheYear() {
        // Adding one month to December rolls into January of the next year. The day part is
        // dropped, and the input may be a full date or only year and month.
        assertEquals("2021-01-01", DateUtils.getFirstMonthDay("2020-12-15", 1));
        assertEquals("2019-12-01", DateUtils.getFirstMonthDay("2020-01", -1));
        assertEquals("2020年12月", DateUtils.getRealYearAndMonth("2020-12"));
        assertEquals("2020年03月07日", DateUtils.getRealYearAndMonthAndDay("2020-03-07"));
    }

    @Test
    public void comparesDaysAndFlagsUnparseableInput() {
        assertEquals(-1, DateUtils.compareDate("2020-01-01", "2020-01-02"));
        assertEquals(0, DateUtils.compareDate("2020-01-02", "2020-01-02"));
        // Unparseable input gives Integer.MIN_VALUE, which stays apart from the -1 and 0 returned
        // for an earlier or equal day.
        assertEquals(Integer.MIN_VALUE, DateUtils.compareDate("bad", "2020-01-02"));
        // The current date, formatted as yyyy-MM-dd, must count as today; text that cannot be
        // parsed gives false rather than an exception.
        assertTrue(DateUtils.isToday(DateUtils.getCurrDate("yyyy-MM-dd")));
        assertFalse(DateUtils.isToday("not a date"));
    }
}
