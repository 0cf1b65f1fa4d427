/*
 * Typed, read-oriented view over the child nodes of one parent path, backed by an unprefixed
 * ZKClient of its own. Node names are completed with the suffix and joined under the parent before
 * each read, existence check or subscription. close releases the inner client's reference to the
 * shared connection.
 */
package com.xiaomi.miliao.zookeeper;

import java.util.List;

public final class ZKFlatClient<T> {

	private String parentPath;

	private String fileSuffix;

	private Class<T> nodeClass;

	private ZKClient clientImpl;

	ZKFlatClient(String parentPath, String fileSuffix, ZKSettings settings,
			Class<T> clazz) {
		this(parentPath, fileSuffix, clazz, settings.getEnvironmentType(),
				settings.getZKServers());
	}

	ZKFlatClient(String parentPath, String fileSuffix, Class<T> clazz,
			EnvironmentType env, String zkServers) {
		this.parentPath = parentPath;
		this.fileSuffix = fileSuffix;
		this.nodeClass = clazz;
		// Its own unprefixed ZKClient, which adds one reference to the environment's connection
		// and keeps checkingDataChange off.
		this.clientImpl = new ZKClient(null, env, zkServers);
	}

	public T getData(String nodeName) {
		return clientImpl.getData(nodeClass, getFullPath(nodeName));
	}

	public List<String> getChildren() {
		return clientImpl.getChildrenNames(parentPath);
	}

	public void registerDataChangeListener(String nodeName,
			ZKDataChangeListener<T> listener) {
		clientImpl.registerDataChanges(nodeClass, getFullPath(nodeName),
				listener);
	}

	public void registerDataListener(String nodeName, ZKDataListener<T> listener) {
		clientImpl.registerDataListener(nodeClass, getFullPath(nodeName), listener);
	}

	public boolean exists(String nodeName) {
		return clientImpl.exists(getFullPath(nodeName));
	}
	
	public String getFullPath(String nodeName) {
		// The suffix is appended only when missing: with suffix ".xml", "a" and "a.xml" both give
		// the node "a.xml" under the parent.
		String fullSuffix = nodeName.endsWith(fileSuffix) ? "" : fileSuffix;
		return ZKUtils.buildZkPaths(true, parentPath, nodeName + fullSuffix);
	}

	public void close() {
		clientImpl.close();
	}
}
