/*
 * Represents a signed duration split into days, hours, minutes, seconds and milliseconds, with the
 * millisecond total computed once in the constructor. parse reads text shaped like
 * [-][d.]h:m:s[.fff] by locating digit runs with tryFindDigits and converting each run with
 * tryParse. toString writes a similar form back, and getDescription lists the nonzero parts in
 * words. create splits a nonnegative millisecond count into parts, and fields are never changed
 * after construction.
 */
package com.xiaomi.miliao.common;

import org.apache.commons.lang.Validate;

public final class TimeSpan {
    /**
     * Uses the private constructor, so every field stays at its zero default and no validation
     * runs.
     */
    public static final TimeSpan ZERO = new TimeSpan();
    public static final TimeSpan THOUSAND_YEARS = new TimeSpan(365000, 0, 0, 0, 0);

    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int milliseconds;
    private boolean minus; // 时间间隔为负
    private long totalMilliseconds;

    public static TimeSpan parse(final String input) {
        Validate.notNull(input, "input");

        // Minus
        final int s1 = input.startsWith("-") ? 1 : 0;

        // Days
        int e1 = TimeSpan.tryFindDigits(input, s1, '.');
        // s2 is 1 only when a day run ended at a '.', so the hours start after that dot. Otherwise
        // tryFindDigits returned s1 and the hours start at s1.
        int s2 = e1 != s1 ? 1 : 0;

        // Hours
        int e2 = TimeSpan.tryFindDigits(input, e1 + s2, ':');
        // The hour run must end at a ':'. If it does not, tryFindDigits returns the start index,
        // the difference is 0 or less, and this check fails, as it does for "1.:02:03".
        Validate.isTrue(e2 - (e1 + s2) >= 1, "Hours mush have at least 1 digit");

        // Minutes
        int s3 = e2 + 1;
        int e3 = TimeSpan.tryFindDigits(input, s3, ':');
        // As with hours, a minute run that is not followed by ':' yields a zero length and is
        // rejected.
        Validate.isTrue(e3 - s3 >= 1, "Minutes mush have at least 1 digit");

        // Seconds
        int s4 = e3 + 1;
        // Seconds may end at a '.' or at the end of input. For "00:00:05", e4 is the input length.
        int e4 = TimeSpan.tryFindDigits(input, s4, '.');
        Validate.isTrue(e4 - s4 >= 1, "Seconds mush have at least 1 digit");

        // Milliseconds
        int s5 = e4 + 1;
        // With '\0' as the stop character, a fraction counts only when its digits run to the end
        // of input. When s5 is past the end, Math.min clamps e5 to the length and tryParse returns
        // 0; a fraction followed by other text also yields 0.
        int e5 = TimeSpan.tryFindDigits(input, s5, '\0');

        return new TimeSpan(TimeSpan.tryParse(input, s1, e1, false),
                TimeSpan.tryParse(input, e1 + s2, e2, false),
                TimeSpan.tryParse(input, s3, e3, false),
                TimeSpan.tryParse(input, s4, e4, false),
                TimeSpan.tryParse(input, s5, e5, true),
                s1 != 0);
    }

    public static TimeSpan create(long totalMilliseconds) {
        // Zero is accepted and negatives are rejected, so spans built here are never minus.
        Validate.isTrue(totalMilliseconds >= 0, "totalMilliseconds should > 0");

        int milliseconds = (int) (totalMilliseconds % 1000);
        long totalSeconds = totalMilliseconds / 1000;

        int seconds = (int) (totalSeconds % 60);
        long totalMinutes = totalSeconds / 60;

        int minutes = (int) (totalMinutes % 60);
        long totalHours = totalMinutes / 60;

        // For example, 90061001 ms gives 1 ms, then 90061 s gives 1 s, then 1501 min gives 1 min,
        // and 25 h gives 1 day and 1 hour.
        return new TimeSpan((int) (totalHours / 24), (int) (totalHours % 24), minutes, seconds, milliseconds);
    }

    private TimeSpan() {
    }

    public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds) {
        this(days, hours, minutes, seconds, milliseconds, false);
    }

    public TimeSpan(int days, int hours, int minutes, int seconds, int milliseconds, boolean minus) {
        Validate.isTrue(days >= 0, "Days must be greater than 0.");
        Validate.isTrue(hours >= 0 && hours <= 23, "Hours must be in range from 0 to 23");
        Validate.isTrue(minutes >= 0 && minutes <= 59, "Minutes must be in range from 0 to 59");
        Validate.isTrue(seconds >= 0 && seconds <= 59, "Seconds must be in range from 0 to 59");
        Validate.isTrue(milliseconds >= 0 && milliseconds <= 999, "Milliseconds must be in range from 0 to 999");

        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.milliseconds = milliseconds;
        this.minus = minus;
        // The first factor is a long, so large day counts such as the 365000 days of
        // THOUSAND_YEARS do not overflow int.
        this.totalMilliseconds = ((((24L * days + hours) * 60L + minutes) * 60L) + seconds) * 1000L + milliseconds;

        if (minus) {
            // The sign is applied only to the total, so the part getters always return nonnegative
            // values.
            this.totalMilliseconds *= -1L;
        }
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    public boolean isMinus() {
        return minus;
    }

    public long getTotalMilliseconds() {
        return totalMilliseconds;
    }

    public String getDescription() {
        StringBuilder sb = new StringBuilder();
        tryAppend(sb, days, "Day");
        tryAppend(sb, hours, "Hour");
        tryAppend(sb, minutes, "Minute");
        tryAppend(sb, seconds, "Second");
        tryAppend(sb, milliseconds, "Millisecond");

        // trim drops the leading space that tryAppend puts before the first part. A zero span
        // gives an empty string.
        return sb.toString().trim();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (minus) {
            sb.append("-");
        }

        // Days, and below them milliseconds, are written only when nonzero. For example, 1 day, 2
        // h, 3 min, 4 s and 5 ms gives 1.02:03:04.005, while 3 minutes alone gives 00:03:00.
        if (days > 0) {
            sb.append(days).append(".");
        }

        sb.append(String.format("%02d:%02d:%02d", hours, minutes, seconds));

        if (milliseconds > 0) {
            sb.append(".").append(String.format("%03d", milliseconds));
        }

        return sb.toString();
    }

    private static void tryAppend(StringBuilder sb, int number, String unit) {
        if (number == 0) {
            return;
        }

        // For example, 2 hours and 1 second gives " 2 Hours 1 Second"; the unit takes an s only
        // when the number is above 1.
        sb.append(" ").append(number).append(" ").append(unit);

        if (number > 1) {
            sb.append("s");
        }
    }

    /**
     * Scans digits from s. If the first non-digit equals the given stop character, its index is
     * returned; otherwise s itself is returned, meaning no valid run. If the digits reach the end
     * of input, the length is returned, clamped when s is already past the end.
     */
    private static int tryFindDigits(String input, int s, char millisecond) {
        int i;
        for (i = s; i < input.length(); ++i) {
            char ch = input.charAt(i);
            if (Character.isDigit(ch) == false) {
                return ch == millisecond ? i : s;
            }
        }

        return Math.min(input.length(), i);
    }

    private static int tryParse(String input, int s, int e, boolean millisecond) {
        if (e <= s) {
            return 0;
        }

        String sub = input.substring(s, e);
        if (millisecond == true) {
            // The digits are read as a decimal fraction, so "5" gives 500 ms and "05" gives 50 ms.
            // Any digits beyond the third are dropped by the int cast.
            float result = Float.parseFloat("0." + sub);
            return (int) (result * 1000);
        }

        return Integer.parseInt(sub);
    }
}
