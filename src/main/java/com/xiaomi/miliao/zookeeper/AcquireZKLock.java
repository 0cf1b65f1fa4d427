/*
 * Competes for a ZooKeeper lock. Each participant creates an ephemeral sequential child under
 * lockParentPath, and the child with the lowest numeric suffix holds the lock. start creates this
 * process's node and runs a background thread. When its node is not the lowest, the thread sets a
 * deletion watch on the current lowest node and waits on a private monitor. It rechecks when the
 * watch fires, when stop or tryGetLock notifies it, or after 30 s. Acquired and Lost changes reach
 * the listener on fresh threads. A connection listener recreates the node after reconnect and
 * reports Lost on disconnect.
 */
package com.xiaomi.miliao.zookeeper;

import com.xiaomi.miliao.common.DataUpdateListener;
import com.xiaomi.miliao.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.zookeeper.Watcher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AcquireZKLock {
	/**
	 * Child names are this prefix plus the ZooKeeper sequence suffix, which getLowestNodeName
	 * parses as a long.
	 */
	private static final String LOCK_PREFIX = "lock-guid-";

	private final String lockParentPath;

	private String currentNodePath;

	private String currentNodeName;

	/**
	 * Name of the lowest node currently being watched; getLowestNodePath builds the watched path
	 * from it.
	 */
	private String currentLowestNodeName;

	private ZKClient client;

	private AtomicBoolean running = new AtomicBoolean(false);

	private AtomicBoolean acquiredLock = new AtomicBoolean(false);

	/**
	 * Holds the one acquisition thread, if any; it is cleared once the lock is taken or the loop
	 * ends.
	 */
	private AtomicReference<Thread> acquireThread = new AtomicReference<Thread>();

	private DataUpdateListener<AcquireLockState> listener;

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Non-null exactly while a deletion watch is registered, so register and unregister use it as
	 * their guard.
	 */
	private NodeDeleteListener currentLowestNodeDeleteListener;

	private int sleepMilliSecsOnLockAcquired;

	/**
	 * Separate monitor used only by waitNextTry and notifyNextTry, so waiting does not hold the
	 * object lock that tryGetLock needs.
	 */
	private Object lock = new Object();

	public AcquireZKLock(String lockParentPath,
			DataUpdateListener<AcquireLockState> lockListener) {
		this(lockParentPath, ZKFacade.getClient(), true, lockListener);
	}

	public AcquireZKLock(String lockParentPath, ZKClient client, boolean stopOnShutdown,
			DataUpdateListener<AcquireLockState> lockListener) {
		this(lockParentPath, client, stopOnShutdown, 0, lockListener);
	}

	/**
	 * AcquireZKLock
	 *
	 * @param lockParentPath
	 * @param client
	 * @param stopOnShutdown
	 * @param sleepMilliSecsOnLockAcquired
	 * @param lockListener  锁获得或丢失时的监听类
	 */
	public AcquireZKLock(String lockParentPath, ZKClient client, boolean stopOnShutdown,
			int sleepMilliSecsOnLockAcquired, DataUpdateListener<AcquireLockState> lockListener) {
		Validate.notEmpty(lockParentPath, "Lock parent path is empty or null.");

		this.listener = null == lockListener ? new DataUpdateListener.DefaultDataUpdateListener<AcquireLockState>()
				: lockListener;
		this.lockParentPath = lockParentPath;
		this.client = client;
		this.sleepMilliSecsOnLockAcquired = sleepMilliSecsOnLockAcquired;
		// The parent must exist before createLockNode can add sequential children under it.
		this.client.createPersistent(this.lockParentPath, true);
		this.client.registerStateChangesListener(new StateChangeListener());
		if (stopOnShutdown) {
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					AcquireZKLock.this.stop();
				}
			});
		}
	}
	
	public void start() {
		logger.info("Start getting the lock.");

		synchronized (this) {
			Validate.isTrue(!this.running.get(), "Already running.");
			currentNodePath = null;
			createLockNode();
			// createLockNode swallows creation errors and leaves currentNodePath null, so this
			// check turns that failure into an exception before running is set.
			Validate.notNull(currentNodePath, "Failed to create the lock node.");
			running.set(true);
		}
		tryGetLock();
	}

	public void stop() {
		// Deleting the node first lets the next participant take the lock. Clearing running before
		// notifyNextTry makes the woken thread leave its loop.
		deleteLockNode();
		unregisterDeleteListener(this.getLowestNodePath());
		running.set(false);
		if (acquiredLock.getAndSet(false)) {
			updateState(AcquireLockState.Lost);
		}
		notifyNextTry();
		logger.info("Stopped getting the lock {}", this.currentNodePath);
	}

	private void updateState(final AcquireLockState state) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The delay runs on the new thread, so the acquisition thread is not held back
					// before it records the lock.
					if (state == AcquireLockState.Acquired && sleepMilliSecsOnLockAcquired > 0) {
						Thread.sleep(sleepMilliSecsOnLockAcquired);
					}
					AcquireZKLock.this.listener.onUpdated(state);
				} catch (Exception e) {
					AcquireZKLock.this.logger.error("Error in listener when updating state {}",
							state, e);
				}
			}

		}).start();
	}

	private synchronized void tryGetLock() {
		logger.info("tryGetLock");
		// An acquisition thread already exists, so it is woken for an immediate recheck instead of
		// starting a second one.
		if (null != acquireThread.get()) {
			notifyNextTry();
			return;
		}

		final Thread thread = new Thread(new Runnable() {
			public void run() {
				while (running.get()) {
					try {
						String lowestNodeName = getLowestNodeName();
						// Once this node is the lowest, the thread records the lock and exits.
						// Nothing polls again until a reconnect or a later start.
						if (currentNodeName.equals(lowestNodeName)) {
							updateState(AcquireLockState.Acquired);

							logger.info("Got the lock: {}", currentNodeName);
							unregisterDeleteListener(getLowestNodePath());
							acquiredLock.set(true);
							acquireThread.set(null);
							return;
						}

						// A new watch is set only when none is active; the deletion callback
						// clears it, so the next pass watches whichever node is then lowest.
						if (null == currentLowestNodeDeleteListener) {
							currentLowestNodeName = lowestNodeName;
							logger.info("The next lowest node name is {}.", currentLowestNodeName);

							String lowestNodePath = getLowestNodePath();
							registerDeleteListener(lowestNodePath);
							// The node may vanish between listing and watch registration. The
							// watch is then dropped and continue skips the wait.
							if (!client.exists(lowestNodePath)) {
								unregisterDeleteListener(lowestNodePath);
								continue;
							}
						}

					} catch (Exception e) {
						logger.error("Error in getting lock thread.", e);
					}
					waitNextTry(30 * 1000);
					logger.info("Try to get the lock in next time");
				}
				// The thread clears the reference only if it still holds it. If running was set
				// again meanwhile, it hands over to a new thread.
				synchronized (AcquireZKLock.this) {
					acquireThread.compareAndSet(Thread.currentThread(), null);
					if (running.get()) {
						tryGetLock();
					}
				}
			}
		});
		acquireThread.set(thread);
		thread.start();
	}

	private void waitNextTry(int timeout) {
		synchronized (lock) {
			try {
				lock.wait(timeout);
			} catch (InterruptedException e) {
				logger.error("Exception when waiting for the deletion of the next lowest node.", e);
			}
		}
	}

	private void notifyNextTry() {
		synchronized (lock) {
			lock.notify();
		}
	}

	private synchronized void registerDeleteListener(String path) {
		if (null == currentLowestNodeDeleteListener) {
			currentLowestNodeDeleteListener = new NodeDeleteListener();
			client.registerDataDelete(path, currentLowestNodeDeleteListener);
		}
	}

	private synchronized void unregisterDeleteListener(String path) {
		if (null != currentLowestNodeDeleteListener) {
			client.unregisterDataDelete(path, currentLowestNodeDeleteListener);
			currentLowestNodeDeleteListener = null;
		}
	}

	private String getLowestNodePath() {
		return lockParentPath + "/" + currentLowestNodeName;
	}

	/**
	 * Chooses the child with the smallest numeric suffix: of lock-guid-0000000007 and
	 * lock-guid-0000000003 it returns the latter. It returns null when there are no children.
	 */
	private String getLowestNodeName() {
		String lowestNodeName = null;
		long lowestSequence = Long.MAX_VALUE;
		List<String> allNodes = client.getChildrenNames(lockParentPath);

		for (String node : allNodes) {
			long currentSequence = Long.parseLong(StringUtils.removeStart(node, LOCK_PREFIX));
			if (currentSequence < lowestSequence) {
				lowestSequence = currentSequence;
				lowestNodeName = node;
			}
		}
		return lowestNodeName;
	}

	private void createLockNode() {
		try {
			// ZooKeeper appends an increasing sequence number to the prefix. The node is
			// ephemeral, so it disappears when the session ends.
			currentNodePath = client.createEphemeralSequential(lockParentPath + "/" + LOCK_PREFIX,
					NetworkUtil.getLocalHostIp(), false);
			logger.info("Created lock node: {}", currentNodePath);
		} catch (Exception e) {
			logger.error("Error when creating node {}", currentNodePath, e);
		}
		// Only the last path segment is kept, because getLowestNodeName compares bare child names.
		currentNodeName = StringUtils.substringAfterLast(currentNodePath, "/");
	}

	private void deleteLockNode() {
		try {
			logger.info("Deleting lock node: {}", currentNodePath);
			client.delete(currentNodePath);
		} catch (Exception e) {
			logger.error("Error when deleting node {}", currentNodePath, e);
		}
	}

	private boolean lockNodeExist() {
		boolean ret = false;
		try {
			ret = client.exists(currentNodePath);
		} catch (Exception e) {
			logger.error("Error when checking node {}", currentNodePath, e);
		}
		return ret;
	}

	private class NodeDeleteListener implements ZKDataDeleteListener {
		@Override
		public void onDeleted(String path) {
			// Dropping the watch before notifying lets the woken loop register a fresh watch on
			// the new lowest node.
			unregisterDeleteListener(getLowestNodePath());
			notifyNextTry();
		}
	}

	private class StateChangeListener implements ZKStateListener {

		@Override
		public void handleStateChanged(Watcher.Event.KeeperState state) {
			logger.info("State changed to {}", state);
			switch (state) {
			case SyncConnected:
				if (!running.get()) {
					return;
				}
				if (acquiredLock.get()) {
					logger.info("The process has a lock already, skip.");
					return;
				}

				// After a session loss the ephemeral node may be gone. The node is recreated, and
				// the new one gets a higher sequence number.
				if (!lockNodeExist()) {
					logger.info("The lock node '{}' doesn't exist, try to create a new one.",
							currentNodePath);
					deleteLockNode();
					createLockNode();
				}

				tryGetLock();
				break;
			case Disconnected:
				// On disconnect a holder reports Lost at once, without waiting for its node to
				// expire.
				if (!acquiredLock.get()) {
					logger.info("The process doesn't have a lock. skip.");
					return;
				}

				acquiredLock.set(false);
				updateState(AcquireLockState.Lost);
				break;
			default:
				return;
			}
		}

		@Override
		public void handleNewSession() throws Exception {
			return;
		}
	}

	public enum AcquireLockState {
		Acquired, Lost
	}
}
