/*
 * Combines the delete and change callbacks so one object can receive both events.
 */
package com.xiaomi.miliao.zookeeper;

public interface ZKDataListener<T> extends ZKDataDeleteListener,
		ZKDataChangeListener<T> {
}
