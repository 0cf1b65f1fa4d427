package com.xiaomi.miliao.common;

public interface Predicate<TValue> {
    /**
     * Check whether the input value meets the condition.
     * 
     * @param value
     * @return
     */
    public boolean evaluate(TValue value);

    /**
     * Constant predicates for a filter that accepts or rejects every value, including null.
     */
    public static class AlwaysTrue<TValue> implements Predicate<TValue> {

        @Override
        public boolean evaluate(TValue value) {
            return true;
        }
    }

    public static class AlwaysFalse<TValue> implements Predicate<TValue> {

        @Override
        public boolean evaluate(TValue value) {
            return false;
        }
    }
}
