/*
 * Counts events in an AtomicLong that callers may increment concurrently. On each timer reset it
 * hands the base class the count for that period and zeroes it.
 */
package com.xiaomi.miliao.counter;

import com.xiaomi.miliao.common.TimeSpan;

import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

public class AutoResetSingleCounter extends AbstractAutoResetCounter<AtomicLong> {
    private AtomicLong atomicLong = new AtomicLong(0);

    public AutoResetSingleCounter(String description, TimeSpan resetTimeSpan, TimeSpan summaryTimeSpan) {
        super(description, resetTimeSpan, summaryTimeSpan);
    }

    /**
     * The task can be executed by multiple threads.
     *
     * @return
     */
    public final long increment() {
        return this.atomicLong.incrementAndGet();
    }
    
    @Override
    protected Record<AtomicLong> getValueAndReset() {
        // getAndSet(0) reads and clears in one atomic step, so an increment that races the reset
        // lands either in this period's record or in the next one.
        Record<AtomicLong> record = new Record<AtomicLong>(new Date(), new AtomicLong(this.atomicLong.getAndSet(0)));
        
        return record;
    }
}
