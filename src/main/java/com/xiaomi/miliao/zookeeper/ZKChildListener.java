/*
 * Callback given a parent path and its current child names after they change.
 */
package com.xiaomi.miliao.zookeeper;

import java.util.List;

public interface ZKChildListener {
	void onChanged(String parentPath, List<String> currentChilds);
}
