/*
 * Base for counters that a Timer samples and zeroes at a fixed period. Each ResetTask run calls
 * the subclass's getValueAndReset, passes the record to the optional reset listener, and stores it
 * in a BoundedQueue sized to one summary window. After every maxSize resets, the summary listener
 * receives a copy of the queued records. Nothing is scheduled until start. stop cancels the Timer,
 * and a cancelled Timer cannot be scheduled again.
 */
package com.xiaomi.miliao.counter;

import com.xiaomi.miliao.common.BoundedQueue;
import com.xiaomi.miliao.common.TimeSpan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动重置的计数器
 */
public abstract class AbstractAutoResetCounter<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractAutoResetCounter.class);

    private OnResetListener<T> onResetListener;
    private OnSummaryListener<T> onSummaryListener;

    /** Description. */
    private String description;

    /** Indicate how often the queue do summary. */
    private TimeSpan summaryTimeSpan;

    /** Indicate how often the timer task run. */
    private TimeSpan resetTimeSpan;

    /** The max size of the bounded queue. */
    private int maxSize;

    /** The bounded queue to save counter values. */
    private BoundedQueue<Record<T>> queue;

    /** The timer to trigger event. */
    private Timer timer;

    /** Task instance. */
    private ResetTask resetTask;

    /** Number of resets since the last summary. */
    private int index;

    /** Last value of the counter. */
    private Record<T> lastValue;

    public void setOnSummaryListener(OnSummaryListener<T> onSummaryListener) {
        this.onSummaryListener = onSummaryListener;
    }

    public void setOnResetListener(OnResetListener<T> onResetListener) {
        this.onResetListener = onResetListener;
    }

    public AbstractAutoResetCounter(String description, TimeSpan resetTimeSpan, TimeSpan summaryTimeSpan) {
        Validate.notNull(description, "description");
        Validate.notNull(resetTimeSpan, "resetTimeSpan");
        Validate.notNull(summaryTimeSpan, "keepTimeSpan");

        this.description = description;
        this.summaryTimeSpan = summaryTimeSpan;
        this.resetTimeSpan = resetTimeSpan;

        LOGGER.debug("reset timespan {}", resetTimeSpan.getDescription());
        LOGGER.debug("summary timespan {}", this.summaryTimeSpan.getDescription());

        long millis = resetTimeSpan.getTotalMilliseconds();
        long keepMillis = summaryTimeSpan.getTotalMilliseconds();
        // maxSize is the number of reset periods that fit in the summary window, with a minimum of
        // 1. With 1-minute resets and a 1-hour summary it is 60, and a 90 s window over 60 s
        // resets gives 1 by integer division.
        this.maxSize = keepMillis < millis ? 1 : (int) (keepMillis / millis);
        this.queue = new BoundedQueue<Record<T>>(this.maxSize);
        this.timer = new Timer();
        this.resetTask = new ResetTask();

        LOGGER.debug(String.format("Counter %s, maxSize %d.", description, maxSize));
    }

    /**
     * Start the timer.
     */
    public void start() {
        long millis = this.resetTimeSpan.getTotalMilliseconds();
        // The first reset comes one full period after start, and later resets run at a fixed rate.
        // Scheduling the same TimerTask a second time throws IllegalStateException, so start can
        // succeed only once.
        timer.scheduleAtFixedRate(resetTask, millis, millis);

        LOGGER.debug(String.format("Start timer, period %d", millis));
    }

    public void start(Date firstTime) {
        long millis = this.resetTimeSpan.getTotalMilliseconds();
        // The first reset runs at firstTime. If that time is already past, fixed-rate scheduling
        // runs the missed periods right away.
        timer.scheduleAtFixedRate(resetTask, firstTime, millis);

        LOGGER.debug(String.format("Start timer, period %d", millis));
    }

    /**
     * Stop the timer.
     */
    public void stop() {
        if (this.timer != null) {
            LOGGER.debug("Stop timer");
            this.timer.cancel();
        }
    }

    protected Collection<Record<T>> getAllValues() {
        // Returns a copy, so a listener can keep or iterate it while the timer adds new records.
        return new ArrayList<Record<T>>(this.queue);
    }

    /**
     * Get the current value as a record and reset the counter.
     */
    protected abstract Record<T> getValueAndReset();

    private class ResetTask extends TimerTask {
        @Override
        public void run() {
            try {
                LOGGER.debug("Reset the counter");

                lastValue = getValueAndReset();
                if (onResetListener != null) {
                    // The reset listener is called before the record is queued, so getAllValues
                    // called from inside it does not yet include this record.
                    onResetListener.onReset(lastValue);
                }

                // Once maxSize records are held, offer evicts the oldest one, so the queue never
                // holds more than one window.
                queue.offer(lastValue);
                index++;
                // index counts resets since the last summary. With maxSize 60, summaries fire on
                // resets 60, 120 and so on, each time with the 60 most recent records.
                if (index == maxSize) {
                    LOGGER.debug("Summary the counter");
                    index = 0;
                    if (onSummaryListener != null) {
                        onSummaryListener.onSummary(getAllValues());
                    }
                }
            } catch (Throwable e) {
                // Catching Throwable keeps the Timer alive, because an exception escaping run
                // would end the Timer's thread and stop all future resets.
                LOGGER.error("Error in timer.", e);
            }
        }
    }
}
