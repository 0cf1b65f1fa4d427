package com.xiaomi.miliao.counter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Provide a set of named counters.
 * 
 */
public abstract class AbstractMultiCounter {
    /**
     * Increment the specified counter by 1.
     *
     * @param counterName
     * @return The value after increment by 1.
     */
    public abstract long increment(String counterName);

    /**
     * Increment the specified counter.
     *
     * @param counterName
     * @param delta
     * @return
     */
    public abstract long add(String counterName, long delta);

    /**
     * Set the value of the specified counter.
     *
     * @param counterName
     * @param newValue
     */
    public abstract void setValue(String counterName, long newValue);

    /**
     * Get the value of the specified counter.
     *
     * @param counterName
     * @return The current values.
     */
    public abstract long getValue(String counterName);

    /**
     * Check whether there is a counter with the specified name.
     * 
     * @param counterName
     * @return
     */
    public abstract boolean hasCounter(String counterName);

    /**
     * Get all of the counters and their current values.
     *
     * @return
     */
    public abstract Map<String, Long> getCounters();

    /**
     * Get all the counters whose name begin with given prefix
     *
     * @param prefix
     * @return
     */
    public abstract Map<String, Long> getCounters(String prefix);

    /**
     * Get all the counters whose name begin with given prefix
     *
     * @param prefixes
     * @return
     */
    public abstract Map<String, Long> getCounters(List<String> prefixes);

    /**
     * Get the names of all the counters.
     *
     * @return list of the conter names
     */
    public abstract List<String> getNames();

    /**
     * Null-object implementation: accepts every call, stores nothing, and returns 0, false or
     * immutable empty collections. Callers can then hold a disabled counter without null checks.
     */
    public static class EmptyMultiCounter extends AbstractMultiCounter {
        @Override
        public Map<String, Long> getCounters() {
            return Collections.emptyMap();
        }
        
        public Map<String, Long> getCounters(String prefix) {
            return Collections.emptyMap();
        }
        
        public Map<String, Long> getCounters(List<String> prefixes) {
            return Collections.emptyMap();
        }

        @Override
        public List<String> getNames() {
            return Collections.emptyList();
        }

        /**
         * Returns 0 rather than delta, because nothing is stored.
         */
        @Override
        public long add(String counterName, long delta) {
            return 0;
        }

        @Override
        public long getValue(String counterName) {
            return 0;
        }
        
        @Override
        public boolean hasCounter(String counterName){
            return false;
        }

        @Override
        public long increment(String counterName) {
            return 0;
        }

        /**
         * Discards the value, and getValue still returns 0.
         */
        @Override
        public void setValue(String counterName, long newValue) {
        }

    }

}
