package com.xiaomi.miliao.counter;

import com.xiaomi.miliao.common.TimeSpan;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A set of counters which would reset automatically. This instance is thread
 * safe. The sub counters could be accessed concurrently.
 * 
 */
public class AutoResetMultiCounter extends AbstractAutoResetCounter<Map<String, AtomicLong>> {

    private Map<String, AtomicLong> values;

    /** Accumulated counters. */
    private MultiCounter counter;

    public AutoResetMultiCounter(String description, TimeSpan resetInterval, TimeSpan summaryInterval, String... names) {
        super(description, resetInterval, summaryInterval);

        // Names given here start at 0. Any counter, once created, stays through resets with value
        // 0.
        this.counter = new MultiCounter(names);
    }

    /**
     * Synchronized with getValueAndReset, so an increment through this method never lands between
     * the snapshot and the reset.
     */
    public final synchronized long increment(String counterName) {
        return this.counter.increment(counterName);
    }

    @Override
    protected synchronized Record<Map<String, AtomicLong>> getValueAndReset() {
        Map<String, AtomicLong> snapshot = this.counter.getCurrentCopy();
        this.counter.reset();

        return new Record<Map<String, AtomicLong>>(new Date(), snapshot);
    }
}
