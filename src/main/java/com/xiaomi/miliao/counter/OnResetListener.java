/*
 * Single-method callback that receives the Record affected by a reset.
 */
package com.xiaomi.miliao.counter;

/**
 * @param <U>
 * 用于监听计数值清零事件，当一个计数值清零时，该方法会被调用
 *
 */
public interface OnResetListener<U> {
    public void onReset(Record<U> record);
}
