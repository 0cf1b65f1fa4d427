package com.xiaomi.common.perfcounter;

/**
 * Checked exception thrown by the PerfCounter rate getters when no meter exists for a key; those
 * lookups never create one.
 */
public class CounterNotFound extends Exception {

    private static final long serialVersionUID = 40465170478108532L;

    /**
     * Creates a CounterNotFound
     */
    public CounterNotFound() {
        super();
    }

    /**
     * Create a CounterNotFound with a Message
     *
     * @param msg
     */
    public CounterNotFound(String msg) {
        super(msg);
    }

    /**
     * Create a CounterNotFound with a Message and a Throwable
     *
     * @param msg
     * @param exception
     */
    public CounterNotFound(String msg, Throwable exception) {
        super(msg, exception);
    }

    /**
     * Create a CounterNotFound with a Throwable
     *
     * @param exception
     */
    public CounterNotFound(Throwable exception) {
        super(exception);
    }
}
