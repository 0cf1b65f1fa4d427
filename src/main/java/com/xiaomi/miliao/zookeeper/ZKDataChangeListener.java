/*
 * Callback receiving a node's path and its new data deserialized as T.
 */
package com.xiaomi.miliao.zookeeper;

public interface ZKDataChangeListener<T> {
	void onChanged(String dataPath, T data);
}
