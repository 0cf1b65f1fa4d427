/*
 * Publishes one AbstractMultiCounter, settable only once, to DataUpdateListener callbacks. Both
 * methods lock the class, so a listener sees the counter once whether it registers before or after
 * setCounter.
 */
package com.xiaomi.miliao.counter;

import com.xiaomi.miliao.common.DataUpdateListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.Validate;

/**
 * An hook class used to get the real counter implements
 *
 */
public final class MultiCounterHook {
    private static volatile AbstractMultiCounter counter;
    
    private static List<DataUpdateListener<AbstractMultiCounter>> listeners = new ArrayList<DataUpdateListener<AbstractMultiCounter>>();
    
    public synchronized static void addCounterChangeListener(DataUpdateListener<AbstractMultiCounter> listener) {
        Validate.notNull(listener, "listener");
        // A listener that registers after the counter is set is called back here at once, then
        // kept in the list.
        if (counter != null) {
            listener.onUpdated(counter);
        }
        listeners.add(listener);
    }
    
    public synchronized static void setCounter(AbstractMultiCounter newCounter) {
        Validate.notNull(newCounter, "newCounter cannot be null");
        // A second call throws IllegalArgumentException, so listeners are never given a
        // replacement counter.
        Validate.isTrue(counter == null, "The counter had been set already");
        counter = newCounter;
        
        for (DataUpdateListener<AbstractMultiCounter> l : listeners) {
            l.onUpdated(newCounter);
        }
    }
}
