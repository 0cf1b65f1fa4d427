/*
 * Shared constants for naming metrics and shaping the JSON report that PerfCounter builds:
 * fallback group and metric names, keys of the envelope and of each entry, numeric type codes and
 * unit labels.
 */
package com.xiaomi.common.perfcounter;

public interface PerfCounterConstants {

    public static final int KEY_MAX_LENGTH = 128;
    public static final String DEFAULT_GROUP = "default.group";
    /**
     * Substituted for a blank metric name before a suffix is added, e.g. "default.COUNTER".
     */
    public static final String DEFAULT_NAME = "default";

    /**
     * The same '-' that getCounters(String) uses as its prefix boundary.
     */
    public static final String PATH_SEPARATOR_STRING = "-";
    public static final char PATH_SEPARATOR_CHAR = '-';

    public static final String KEY_TYPE = "type";
    public static final String KEY_DATA = "data";
    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_VALUE = "value";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_REG_EXP = "rexp";

    /**
     * PerfCounter tags every exported entry with TYPE_AS_IS.
     */
    public static final int TYPE_AS_IS = 0;
    public static final int TYPE_CPS = 1;
    public static final int TYPE_SIMPLE = 2;
    public static final int TYPE_DYNAMIC = 3;
    public static final int TYPE_EXP = 4;

    /**
     * Unit labels written into each JSON entry beside its value.
     */
    public static final String UNIT_CPS = "CPS";
    public static final String UNIT_COUNTER = "次";
    public static final String UINT_MS = "ms";
    public static final String UNIT_SECOND = "秒";
}
