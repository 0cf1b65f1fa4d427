/*
 * Wraps one zkclient ZkClient per environment, shared through ClientHolder, and adds path
 * prefixing, typed serialization via ZKSerializeHelper and event reports to ZKActionMonitor for
 * many operations. Every caller path is turned into a real path by getRealPath before it reaches
 * ZooKeeper. Listener registration wraps each caller callback in a zkclient listener and records
 * the (caller, wrapper) pair in a per-path map, so that unregister and close can find the wrappers
 * to unsubscribe. The constructor must run before any operation, because getClient looks up the
 * shared connection on every call, and close must be called once per instance to release its
 * reference.
 */
package com.xiaomi.miliao.zookeeper;

import com.xiaomi.miliao.common.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.I0Itec.zkclient.IZkChildListener;
import org.I0Itec.zkclient.IZkDataListener;
import org.I0Itec.zkclient.IZkStateListener;
import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.serialize.BytesPushThroughSerializer;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZKClient {
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Session and connection timeouts in milliseconds, used only when ClientHolder opens a new
	 * connection for an environment.
	 */
	public static final int SESSION_TIMEOUT = 30000;
	public static final int CONNECTION_TIMEOUT = 30000;

	/**
	 * Keyed by real (prefixed) path; each pair holds the caller's listener and the zkclient
	 * listener subscribed on its behalf, which is what unsubscribe needs.
	 */
	private final Map<String, Set<Pair<ZKDataChangeListener<?>, IZkDataListener>>> dataChangeListenerMap = new ConcurrentHashMap<>();

	private final Map<String, Set<Pair<ZKDataDeleteListener, IZkDataListener>>> dataDeleteListenerMap = new ConcurrentHashMap<>();

	/**
	 * Keyed by pathPrefix, or "" when it is null, because state listeners are bound to the
	 * connection rather than to a node.
	 */
	private final Map<String, Set<Pair<ZKStateListener, IZkStateListener>>> stateListenerMap = new ConcurrentHashMap<>();

	private final Map<String, Set<Pair<ZKChildListener, IZkChildListener>>> childListenerMap = new ConcurrentHashMap<>();

	/**
	 * Read only when a data-change wrapper is built, so changing it later leaves existing
	 * subscriptions as they were.
	 */
	private boolean checkingDataChange = false;

	private final String pathPrefix;
	private final EnvironmentType environmentType;

	/**
	 * Registers with ClientHolder first: a null environment throws, and zkServers is checked and
	 * used only when no connection for that environment exists yet; otherwise only the reference
	 * count grows.
	 */
	public ZKClient(String prefix, EnvironmentType environmentType,
			String zkServers) {
		ClientHolder.tryCreateClient(environmentType, zkServers);
		this.pathPrefix = prefix;
		this.environmentType = environmentType;
	}

	public ZKClient(String prefix, ZKSettings settings) {
		this(prefix, settings.getEnvironmentType(), settings.getZKServers());
		// Set after delegation because the delegated constructor leaves the flag at its default of
		// false.
		this.checkingDataChange = settings.checkingDataChange();
	}

	public void setCheckingDataChange(boolean checkingDataChange) {
		this.checkingDataChange = checkingDataChange;
	}

	public EnvironmentType getEnvironmentType() {
		return environmentType;
	}

	public boolean exists(final String path) {
		return getClient().exists(getRealPath(path));
	}

	/**
	 * 获取 ZK path 的状态
	 * 
	 * @param path
	 * @return
	 */
	public ZKStat getZKStat(final String path) {
		// readData fills the given Stat as a side effect; the node's bytes are discarded and only
		// the status is returned.
		org.apache.zookeeper.data.Stat stat = new org.apache.zookeeper.data.Stat();
		getClient().readData(getRealPath(path), stat);
		return new ZKStat(stat);
	}

	public <T> T getData(Class<T> clazz, String path) {
		T result;
		// Null bytes return null without looking up a serializer; the monitor is given the
		// caller's unprefixed path, while the create methods pass the real path.
		byte[] data = getClient().readData(getRealPath(path));
		if (data == null) {
			result = null;
		} else {
			ZKSerializer.Serializer<T> transformer = ZKSerializeHelper
					.find(clazz);
			result = transformer.deserialize(data);
		}
		ZKActionMonitor.triggerAction(ZKActionType.GetData, this, path, result);
		return result;
	}

	public <T> T getData(Class<T> clazz, String path,
			org.apache.zookeeper.data.Stat stat) {
		T result;
		// Same as the two-argument form, except that zkclient also fills the caller's stat with
		// the node's status.
		byte[] data = getClient().readData(getRealPath(path), stat);
		if (data == null) {
			result = null;
		} else {
			ZKSerializer.Serializer<T> transformer = ZKSerializeHelper
					.find(clazz);
			result = transformer.deserialize(data);
		}
		ZKActionMonitor.triggerAction(ZKActionType.GetData, this, path, result);
		return result;
	}

	/**
	 * 创建临时节点
	 * 
	 * @param path
	 * @param data
	 */
	public <T> void createEphemeral(String path, T data) {
		// Any existing node at the path, persistent or ephemeral, is deleted and then recreated as
		// ephemeral, so the new data replaces the old; the parent must already exist.
		Validate.notNull(data, "Data can't be null.");
		String zkPath = getRealPath(path);
		if (getClient().exists(zkPath)) {
			getClient().delete(zkPath);
		}
		byte[] transformedData = serialize(data);
		getClient().createEphemeral(zkPath, transformedData);
		ZKActionMonitor.triggerAction(ZKActionType.CreateEphemeral, this,
				zkPath, transformedData);
	}

	/**
	 * 创建临时节点
	 * 
	 * @param path
	 * @param data
	 * @param overwrite
	 *            当节点已存在时是否覆盖
	 * @param createParent
	 *            父节点不存在时是否创建
	 */
	public <T> void createEphemeral(String path, T data, boolean overwrite,
			boolean createParent) {
		Validate.notNull(data, "Data can't be null.");
		String zkPath = getRealPath(path);
		// With overwrite false an existing node is left in place, yet createEphemeral below is
		// still attempted on it.
		if (getClient().exists(zkPath) && overwrite) {
			getClient().delete(zkPath);
		}
		byte[] transformedData = serialize(data);
		// An index greater than 0 means the node has a parent other than the root: "/a/b" has '/'
		// at index 2, so "/a" is created with all its ancestors; "/a" has it at index 0, so
		// nothing is created.
		if (createParent && zkPath.lastIndexOf('/') > 0) {
			getClient().createPersistent(zkPath.substring(0, zkPath.lastIndexOf('/')), true);
		}
		getClient().createEphemeral(zkPath, transformedData);
		ZKActionMonitor.triggerAction(ZKActionType.CreateEphemeral, this,
				zkPath, transformedData);
	}

	/**
	 * 创建临时节点
	 * 
	 * @param path
	 * @param data
	 * @return
	 */
	public <T> String createEphemeralSequential(String path, T data) {
		return createEphemeralSequential(path, data, true);
	}

	/**
	 * 创建临时节点
	 * 
	 * @param path
	 * @param data
	 * @param returnFullPath
	 *            返回值是否包含 ZK 前缀的完整路径
	 * @return
	 */
	public <T> String createEphemeralSequential(String path, T data,
			boolean returnFullPath) {
		Validate.notNull(data, "Data can't be null.");
		String zkPath = getRealPath(path);
		byte[] transformedData = serialize(data);
		// zkclient appends a sequence number to zkPath and returns the created path, which
		// includes the prefix.
		String fullPath = getClient().createEphemeralSequential(zkPath,
				transformedData);
		// The monitor receives the requested path, not the sequential one actually created.
		ZKActionMonitor.triggerAction(ZKActionType.CreateEphemeral, this,
				zkPath, transformedData);

		// With a prefix, everything up to its first occurrence is cut off: prefix "/app" and
		// created path "/app/lock/n0000000003" give "/lock/n0000000003"; a blank prefix returns
		// the path unchanged.
		if (!returnFullPath) {
			return StringUtils.isBlank(pathPrefix) ? fullPath
					: StringUtils.substringAfter(fullPath, pathPrefix);
		} else {
			return fullPath;
		}
	}

	public <T> String createPersistentSequential(String path, T data) {
		return createPersistentSequential(path, data, true);
	}
	
	/**
	 * Unlike the ephemeral variants, this does not validate data; a null value fails in serialize
	 * when getClass is called on it.
	 */
	public <T> String createPersistentSequential(String path, T data, boolean returnFullPath) {
		String zkPath = getRealPath(path);
		byte[] transformedData = serialize(data);
		String fullPath = getClient().createPersistentSequential(zkPath, transformedData);
		ZKActionMonitor.triggerAction(ZKActionType.CreatePersistent, this,
				zkPath, null);
		if (!returnFullPath) {
			return StringUtils.isBlank(pathPrefix) ? fullPath
					: StringUtils.substringAfter(fullPath, pathPrefix);
		} else {
			return fullPath;
		}
	}

	/**
	 * 创建持久化节点
	 * 
	 * @param path
	 */
	public void createPersistent(String path) {
		String zkPath = getRealPath(path);
		// Parents are not created, so the parent node must already exist.
		getClient().createPersistent(zkPath, false);
		ZKActionMonitor.triggerAction(ZKActionType.CreatePersistent, this,
				zkPath, null);
	}

	/**
	 * 创建持久化节点
	 * 
	 * @param path
	 * @param createParent
	 *            是否创建父节点
	 */
	public void createPersistent(String path, boolean createParent) {
		String zkPath = getRealPath(path);
		getClient().createPersistent(zkPath, createParent);
		ZKActionMonitor.triggerAction(ZKActionType.CreatePersistent, this,
				zkPath, null);
	}

	/**
	 * 创建持久化节点
	 * 
	 * @param path
	 * @param data
	 */
	public <T> void createPersistent(String path, T data) {
		String zkPath = getRealPath(path);
		byte[] transformedData = serialize(data);
		getClient().createPersistent(zkPath, transformedData);
		ZKActionMonitor.triggerAction(ZKActionType.CreatePersistent, this,
				zkPath, transformedData);
	}

	/**
	 * 创建持久化节点
	 * 
	 * @param path
	 * @param createParent
	 *            是否创建父节点
	 * @param data
	 */
	public <T> void createPersistent(String path, boolean createParent,
			T data) {
		// Creates the node without data, then writes the data through updatePersistent, whose
		// failure is only logged; the monitor therefore sees CreatePersistent (real path),
		// UpdatePersistent, and CreatePersistent again with the unprefixed path and unserialized
		// data.
		createPersistent(path, createParent);
		updatePersistent(path, data);
		ZKActionMonitor.triggerAction(ZKActionType.CreatePersistent, this,
				path, data);
	}

	/**
	 * 更新持久化节点数据
	 * 
	 * @param path
	 * @param data
	 * @return
	 */
	public <T> boolean updatePersistent(String path, T data) {
		// Writes to an existing node without an expected version, or creates it when it is
		// missing, in which case the parent must exist; any failure, including one in
		// serialization, is logged and reported as false instead of being thrown.
		String zkPath = getRealPath(path);
		try {
			byte[] transformedData = serialize(data);
			ZkClient client = getClient();
			if (client.exists(zkPath)) {
				client.writeData(zkPath, transformedData);
			} else {
				client.createPersistent(zkPath, transformedData);
			}
			ZKActionMonitor.triggerAction(ZKActionType.UpdatePersistent, this,
					zkPath, transformedData);
			return true;
		} catch (final Exception e) {
			logger.error("updatePersistent {} failed.", zkPath, e);
			return false;
		}
	}

	/**
	 * 更新节点数据
	 * 
	 * @param path
	 * @param data
	 * @param expectedVersion
	 * @return
	 */
	public <T> boolean writeData(String path, T data, int expectedVersion) {
		// ZooKeeper applies the write only if the node's current version equals expectedVersion:
		// after reading version 4, a concurrent write makes it 5 and this call fails and returns
		// false. The value -1 matches any version.
		String zkPath = getRealPath(path);
		try {
			byte[] transformedData = serialize(data);
			getClient().writeData(zkPath, transformedData, expectedVersion);
			ZKActionMonitor.triggerAction(ZKActionType.WriteData, this, zkPath,
					transformedData);
			return true;
		} catch (final Exception e) {
			logger.error("writeData with version {} failed.", zkPath, e);
			return false;
		}
	}

	/**
	 * ZooKeeper returns child names relative to the parent, not full paths.
	 */
	public List<String> getChildrenNames(String path) {
		return getClient().getChildren(getRealPath(path));
	}

	/**
	 * 注册子节点变化监听器
	 * 
	 * @param parentPath
	 * @param listener
	 */
	public void registerChildChanges(String parentPath,
			final ZKChildListener listener) {
		final String zkPath = getRealPath(parentPath);
		// The wrapper only forwards the event; the caller's listener runs on zkclient's event
		// thread.
		IZkChildListener zkListener = new IZkChildListener() {
			@Override
			public void handleChildChange(String parentPath, List<String> currentChilds)
					throws Exception {
				listener.onChanged(parentPath, currentChilds);
			}
		};
		getClient().subscribeChildChanges(zkPath, zkListener);

		// The pair is recorded after subscribing, so unregisterChildChanges and close can later
		// find this wrapper.
		addListeners(zkPath, listener, zkListener, childListenerMap);

		ZKActionMonitor.triggerAction(ZKActionType.RegisterChildChanges, this,
				parentPath, listener);
	}

	/**
	 * 取消注册子节点变化监听器
	 * 
	 * @param parentPath
	 * @param listener
	 */
	public void unregisterChildChanges(String parentPath,
			ZKChildListener listener) {
		String zkPath = getRealPath(parentPath);
		// Matching is by identity, so a listener registered twice on the same path has both
		// wrappers removed here, while an equal but distinct object is left subscribed.
		List<IZkChildListener> zkListeners = removeListener(zkPath, listener,
				childListenerMap);
		for (IZkChildListener zkListener : zkListeners) {
			getClient().unsubscribeChildChanges(zkPath, zkListener);
		}

		ZKActionMonitor.triggerAction(ZKActionType.UnregisterChildChanges,
				this, parentPath, listener);
	}

	/**
	 * 注册节点删除监听器
	 * 
	 * @param path
	 * @param listener
	 */
	public void registerDataDelete(String path, ZKDataDeleteListener listener) {
		// Passing no class and no change listener means only the delete wrapper is built.
		registerDataListener(null, path, null, listener);
	}

	/**
	 * 取消注册节点删除监听器
	 * 
	 * @param path
	 * @param listener
	 */
	public void unregisterDataDelete(String path, ZKDataDeleteListener listener) {
		unregisterDataListener(path, null, listener);
	}

	/**
	 * 注册节点数据变化监听器
	 * 
	 * @param clazz
	 * @param path
	 * @param listener
	 */
	public <T> void registerDataChanges(final Class<T> clazz, String path,
			final ZKDataChangeListener<T> listener) {
		registerDataListener(clazz, path, listener, null);
	}

	/**
	 * 取消注册节点数据变化监听器
	 * 
	 * @param path
	 * @param listener
	 */
	public <T> void unregisterDataChanges(String path,
			ZKDataChangeListener<T> listener) {
		unregisterDataListener(path, listener, null);
	}

	/**
	 * 注册节点数据变化、删除监听器
	 * 
	 * @param clazz
	 * @param path
	 * @param listener
	 */
	public <T> void registerDataListener(Class<T> clazz, String path,
			final ZKDataListener<T> listener) {
		// One object in both roles gets two independent subscriptions, one recorded in each map,
		// and unregisterDataListerner removes both.
		registerDataListener(clazz, path, listener, listener);
	}

	/**
	 * 取消注册节点数据变化、删除监听器
	 * 
	 * @param path
	 * @param listener
	 */
	public <T> void unregisterDataListerner(String path,
			ZKDataListener<T> listener) {
		unregisterDataListener(path, listener, listener);
	}

	/**
	 * 注册 ZK 状态变化监听器
	 * 
	 * @param listener
	 */
	public void registerStateChangesListener(ZKStateListener listener) {
		// State events come from the connection shared by every ZKClient of this environment, not
		// from a node under this client's prefix.
		final ZKStateListener zkListener = listener;
		IZkStateListener stateListener = new IZkStateListener() {

			@Override
			public void handleStateChanged(Watcher.Event.KeeperState state) throws Exception {
				zkListener.handleStateChanged(state);
			}
			
			@Override
			public void handleNewSession() throws Exception {
				zkListener.handleNewSession();
			}
		};
		getClient().subscribeStateChanges(stateListener);

		addListeners(pathPrefix, listener, stateListener, stateListenerMap);
	}

	/**
	 * 
	 * 取消注册 ZK 状态变化监听器
	 * 
	 * @param listener
	 */
	public void unregisterStateChangesListener(ZKStateListener listener) {
		List<IZkStateListener> stateListeners = removeListener(pathPrefix,
				listener, stateListenerMap);
		for (IZkStateListener zkListener : stateListeners) {
			getClient().unsubscribeStateChanges(zkListener);
		}
	}

	/**
	 * Builds up to two separate zkclient listeners, one for changes and one for deletion;
	 * whichever argument is null is skipped.
	 */
	private <T> void registerDataListener(final Class<T> clazz,
			final String path, final ZKDataChangeListener<T> changeListener,
			final ZKDataDeleteListener deleteListener) {
		final String zkPath = getRealPath(path);

		if (changeListener != null) {
			// The serializer is resolved once at registration and reused for every event.
			final ZKSerializer.Serializer<T> transformer = ZKSerializeHelper
					.find(clazz);
			IZkDataListener listener = new IZkDataListener() {
				// Digest of the last bytes delivered; null turns the duplicate-event check off.
				private byte[] checksum;

				{
					// Runs when the wrapper is constructed, before it is subscribed, so the first
					// event is compared against the data as it was at registration; readData with
					// true yields null for a missing node instead of throwing.
					if (checkingDataChange) {
						byte[] data = getClient().readData(zkPath, true);
						checksum = ZKUtils.calculateDigest(data);
					} else {
						checksum = null;
					}
				}

				// Deletion is ignored here and is reported only by the separate delete wrapper.
				@Override
				public void handleDataDeleted(String dataPath) throws Exception {
					
				}

				@Override
				public void handleDataChange(String dataPath, Object data) throws Exception {
					// If the node is rewritten with identical bytes, the digests match and the
					// event is logged and dropped; otherwise the new digest is stored before the
					// listener runs, so the next event is compared against it.
					if (checksum != null) {
						byte[] newChecksum = ZKUtils.calculateDigest((byte[]) data);
						if (Arrays.equals(newChecksum, checksum)) {
							logger.info("Invalid data change event for " + dataPath);
							return;
						} else {
							checksum = newChecksum;
						}
					}
					// Null bytes reach the listener as null without being deserialized.
					T t = (data == null) ? null : transformer.deserialize((byte[]) data);
					changeListener.onChanged(dataPath, t);
				}
			};
			getClient().subscribeDataChanges(zkPath, listener);

			addListeners(zkPath, changeListener, listener, dataChangeListenerMap);
		}

		if (deleteListener != null) {
			IZkDataListener zkListener = new IZkDataListener() {
				@Override
				public void handleDataDeleted(String dataPath) throws Exception {
					deleteListener.onDeleted(dataPath);
				}

				@Override
				public void handleDataChange(String dataPath, Object data)
						throws Exception {

				}
			};
			getClient().subscribeDataChanges(zkPath, zkListener);

			addListeners(zkPath, deleteListener, zkListener,
					dataDeleteListenerMap);
		}

		// The monitor gets the change listener, which is null for delete-only registrations.
		ZKActionMonitor.triggerAction(ZKActionType.RegisterDataChanges, this,
				path, changeListener);
	}

	/**
	 * A null argument skips that kind of listener, so callers can remove changes and deletes
	 * separately.
	 */
	public void unregisterDataListener(String path,
			ZKDataChangeListener<?> changeListener,
			ZKDataDeleteListener deleteListener) {
		String zkPath = getRealPath(path);

		if (changeListener != null) {
			List<IZkDataListener> zkListeners = removeListener(zkPath,
					changeListener, dataChangeListenerMap);
			for (IZkDataListener zkListener : zkListeners) {
				getClient().unsubscribeDataChanges(zkPath, zkListener);
			}
		}

		if (deleteListener != null) {
			List<IZkDataListener> zkListeners = removeListener(zkPath,
					deleteListener, dataDeleteListenerMap);
			for (IZkDataListener zkListener : zkListeners) {
				getClient().unsubscribeDataChanges(zkPath, zkListener);
			}
		}

		ZKActionMonitor.triggerAction(ZKActionType.UnregisterDataChanges, this,
				path, changeListener);
	}

	/**
	 * ZooKeeper refuses to delete a node that has children; deleteRecursive removes the whole
	 * subtree.
	 */
	public boolean delete(String path) {
		return getClient().delete(getRealPath(path));
	}

	public boolean deleteRecursive(String path) {
		return getClient().deleteRecursive(getRealPath(path));
	}

	/**
	 * With a non-empty prefix the path is joined under it by ZKUtils.buildZkPaths; then one
	 * trailing separator is removed unless the whole result is "/", so "/a/b/" becomes "/a/b" and
	 * the root stays "/".
	 */
	public String getRealPath(String path) {
		if (!StringUtils.isEmpty(pathPrefix)) {
			path = ZKUtils.buildZkPaths(true, pathPrefix, path);
		}
		return path.equals(ZKConstants.PATH_SEPERATOR) ? path : StringUtils
				.removeEnd(path, ZKConstants.PATH_SEPERATOR);
	}

	public void close() {
		// Removes this instance's subscriptions, then releases its reference; the connection closes
		// only when the last ZKClient of the environment closes.
		synchronized (childListenerMap) {
			for (Map.Entry<String, Set<Pair<ZKChildListener, IZkChildListener>>> entry : childListenerMap.entrySet()) {
				for (Pair<ZKChildListener, IZkChildListener> pair : entry.getValue()) {
					getClient().unsubscribeChildChanges(entry.getKey(), pair.getSecond());
				}
			}
			childListenerMap.clear();
		}
		synchronized (dataChangeListenerMap) {
			for (Map.Entry<String, Set<Pair<ZKDataChangeListener<?>, IZkDataListener>>> entry : dataChangeListenerMap.entrySet()) {
				for (Pair<ZKDataChangeListener<?>, IZkDataListener> pair : entry.getValue()) {
					getClient().unsubscribeDataChanges(entry.getKey(), pair.getSecond());
				}
			}
			dataChangeListenerMap.clear();
		}
		synchronized (dataDeleteListenerMap) {
			for (Map.Entry<String, Set<Pair<ZKDataDeleteListener, IZkDataListener>>> entry : dataDeleteListenerMap.entrySet()) {
				for (Pair<ZKDataDeleteListener, IZkDataListener> pair : entry.getValue()) {
					getClient().unsubscribeDataChanges(entry.getKey(), pair.getSecond());
				}
			}
			dataDeleteListenerMap.clear();
		}
		synchronized (stateListenerMap) {
			for (Set<Pair<ZKStateListener, IZkStateListener>> listeners : stateListenerMap.values()) {
				for (Pair<ZKStateListener, IZkStateListener> pair : listeners) {
					getClient().unsubscribeStateChanges(pair.getSecond());
				}
			}
			stateListenerMap.clear();
		}
		// Once the last reference for the environment is closed, its entry is removed and
		// getClient finds nothing, so this instance must not be used again.
		ClientHolder.tryCloseClient(environmentType);
	}

	/**
	 * Locking on the map makes the get-or-create of the set and the add atomic, which the plain
	 * HashSet values rely on; a null path is stored under the key "".
	 */
	private <S, T> void addListeners(String path, S listener, T zkListener,
			Map<String, Set<Pair<S, T>>> listenerMap) {
		synchronized (listenerMap) {
			String pathKey = StringUtils.defaultString(path);
			Set<Pair<S, T>> listeners = listenerMap.get(pathKey);
			if (listeners == null) {
				listeners = new HashSet<>();
				listenerMap.put(pathKey, listeners);
			}
			listeners.add(Pair.create(listener, zkListener));
		}
	}

	/**
	 * Builds a copy without the matching pairs and puts it in place of the old set instead of
	 * removing while iterating; pairs match by identity of the caller listener. An unknown path or
	 * no match returns an empty list, and an emptied set stays in the map.
	 */
	private <S, T> List<T> removeListener(String path, S listener,
			Map<String, Set<Pair<S, T>>> listenerMap) {
		List<T> zkListeners = new ArrayList<>();
		synchronized (listenerMap) {
			String pathKey = StringUtils.defaultString(path);
			Set<Pair<S, T>> listeners = listenerMap.get(pathKey);
			if (listeners != null) {
				Set<Pair<S, T>> otherListeners = new HashSet<>(listeners);
				for (Pair<S, T> pair : listeners) {
					if (pair.getFirst() == listener) {
						zkListeners.add(pair.getSecond());
						otherListeners.remove(pair);
					}
				}
				listenerMap.put(pathKey, otherListeners);
			}
			return zkListeners;
		}
	}

	/**
	 * The serializer is chosen from the runtime class of data, not a declared type, and a null
	 * value fails at getClass.
	 */
	@SuppressWarnings("unchecked")
	private <T> byte[] serialize(T data) {
		Class<T> clazz = (Class<T>) data.getClass();
		ZKSerializer.Serializer<T> transformer = ZKSerializeHelper.find(clazz);
		byte[] result = transformer.serialize(data);
		return result;
	}

	/**
	 * Looked up on every call, so all instances of the same environment always share whatever
	 * connection ClientHolder currently holds.
	 */
	private ZkClient getClient() {
		return ClientHolder.getClient(environmentType);
	}

	/**
	 * Process-wide registry of one ZkClient per EnvironmentType, each paired with the number of
	 * ZKClient instances using it; both mutators synchronize on the class, so creating and closing
	 * for the same environment never interleave.
	 */
	static class ClientHolder {
		private static final ConcurrentMap<EnvironmentType, Pair<ZkClient, AtomicInteger>> clientMap = new ConcurrentHashMap<>();

		private ClientHolder() {
		}

		/**
		 * The first call for an environment opens the connection with BytesPushThroughSerializer,
		 * so byte arrays pass through unchanged and ZKClient does its own serialization; every
		 * call adds one reference, so two clients for the same environment give a count of 2 and
		 * share one ZkClient.
		 */
		static synchronized void tryCreateClient(
				EnvironmentType environmentType, String zkServers) {
			Validate.notNull(environmentType, "EnvironmentType is null");
			Pair<ZkClient, AtomicInteger> pair = clientMap
					.get(environmentType);
			if (pair == null) {
				Validate.notEmpty(zkServers, "Zk servers is empty or null");
				pair = Pair.create(
						new ZkClient(zkServers, SESSION_TIMEOUT,
								CONNECTION_TIMEOUT,
								new BytesPushThroughSerializer()),
						new AtomicInteger(0));
				clientMap.put(environmentType, pair);
			}
			pair.getSecond().incrementAndGet();
		}

		/**
		 * From a count of 2, one close leaves 1 and the connection open; the second reaches 0,
		 * closes it and removes the entry, so a later tryCreateClient opens a new one. Calls for
		 * an environment with no entry do nothing.
		 */
		static synchronized void tryCloseClient(
				EnvironmentType environmentType) {
			Pair<ZkClient, AtomicInteger> pair = clientMap
					.get(environmentType);
			if (pair != null) {
				AtomicInteger refCount = pair.getSecond();
				if (refCount.decrementAndGet() == 0) {
					pair.getFirst().close();
					clientMap.remove(environmentType);
				}
			}
		}

		static ZkClient getClient(EnvironmentType environmentType) {
			return ClientHolder.clientMap.get(environmentType).getFirst();
		}
	}
}
