/*
 * Single-method callback handed a collection of Records to summarize.
 */
package com.xiaomi.miliao.counter;

import java.util.Collection;

/**
 * 
 * @param <U>
 * 该回调方法会在一个计数项的所有窗口调用
 */
public interface OnSummaryListener<U> {
    public void onSummary(Collection<Record<U>> recorder);
}
