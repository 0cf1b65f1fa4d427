/*
 * Holds a half-open interval of Comparable values, with the lower bound inclusive and the upper
 * bound exclusive. Both bounds are checked at construction so that lower never exceeds upper.
 */
package com.xiaomi.miliao.common;

import org.apache.commons.lang.Validate;

public class Range<T extends Comparable<T>> {
    private T lower;
    private T upper;

    public static <T extends Comparable<T>> Range<T> create(T low, T up) {
        return new Range<T>(low, up);
    }

    public Range(T lower, T upper) {
        Validate.notNull(upper, "upper is null");
        Validate.notNull(lower, "lower is null");
        // Equal bounds are allowed and give an empty range, for which contains rejects every
        // value.
        Validate.isTrue(lower.compareTo(upper) <= 0, "lower cannot be greater than upper");

        this.lower = lower;
        this.upper = upper;
    }

    public T getLowerBound() {
        return this.lower;
    }

    public T getUpperBound() {
        return this.upper;
    }

    public boolean contains(T value) {
        Validate.notNull(value, "value is null");
        // For example, Range(1,5) contains 1 through 4 but not 5.
        return this.lower.compareTo(value) <= 0 && this.upper.compareTo(value) > 0;
    }

    @Override
    public String toString() {
        return "[" + lower + "," + upper + ")";
    }
}
