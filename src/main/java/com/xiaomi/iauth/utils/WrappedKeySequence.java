package com.xiaomi.iauth.utils;

import java.io.Serializable;

/**
 * One service key as it travels, Java-serialized, from the iauth center to a service.
 */
public class WrappedKeySequence implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String serviceKey;
    private long arriveTime;

    public WrappedKeySequence(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setArriveTime(long arriveTime) {
        this.arriveTime = arriveTime;
    }

    /**
     * Equal by key alone, so a key that arrives again is found among the cached ones.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof WrappedKeySequence && (serviceKey == null
                ? ((WrappedKeySequence) o).serviceKey == null : serviceKey.equals(((WrappedKeySequence) o).serviceKey));
    }

    @Override
    public int hashCode() {
        return serviceKey == null ? 0 : serviceKey.hashCode();
    }
}
