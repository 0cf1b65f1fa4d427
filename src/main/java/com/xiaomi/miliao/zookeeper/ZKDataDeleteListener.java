/*
 * Callback receiving the path of a node that has just been deleted.
 */
package com.xiaomi.miliao.zookeeper;

public interface ZKDataDeleteListener {
	void onDeleted(String dataPath);
}
