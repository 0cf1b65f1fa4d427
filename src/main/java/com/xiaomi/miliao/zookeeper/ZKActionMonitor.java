/*
 * Routes ZooKeeper client actions to subscribed listeners through one singleton. Subscribing,
 * unsubscribing and triggering all synchronize on that instance. Listeners therefore run on the
 * triggering thread, one after another in subscription order, while the monitor is held. Being a
 * list, it allows duplicates: a listener subscribed twice is called twice, and each unsubscribe
 * removes one occurrence.
 */
package com.xiaomi.miliao.zookeeper;

import java.util.ArrayList;
import java.util.List;

public class ZKActionMonitor {
	private static ZKActionMonitor instance = new ZKActionMonitor();
	
	private final List<ZKActionListener> subscribers = new ArrayList<ZKActionListener>();
	
	private ZKActionMonitor() {}

	/**
	 * <p>
	 * Method is thread-safety.
	 * 
	 * @param subscriber
*            允许null, return false always
	 * @return true while operate-succ.
	 */
	public static boolean subscribe(ZKActionListener subscriber) {
	    if (subscriber == null) {
	        return false;
	    }
		return instance.internalSubscribe(subscriber);
	}
	
	public static boolean unsubscribe(ZKActionListener subscriber){
	    if (subscriber == null) {
	        return false;
	    }
	    return instance.internalUnsubscribe(subscriber);
	}
	
	private synchronized boolean internalUnsubscribe(ZKActionListener subscriber){
	    // Removes the first matching entry by equals and returns false if the listener was not
	    // subscribed.
	    return this.subscribers.remove(subscriber);
	}
	
	/**
	 * Trigger a action callback method
	 */
	public static void triggerAction(ZKActionType actionType, ZKClient client, String cnodePath, Object optionalObj) {
		instance.internalTriggerAction(actionType, client, cnodePath, optionalObj);
	}
	
	private synchronized void internalTriggerAction(ZKActionType actionType, ZKClient client, String cnodePath, Object optionalObj) {
		for (ZKActionListener subscriber : this.subscribers) {
		    // An exception thrown by a listener propagates to the caller and skips the listeners
		    // after it.
		    subscriber.onAction(actionType, client, cnodePath, optionalObj);
		}
	}

	private synchronized boolean internalSubscribe(ZKActionListener subscriber){
	    return this.subscribers.add(subscriber);
	}
	
	public static ZKActionMonitor instance()
	{
		return instance;
	}

	public List<ZKActionListener> subscribers() {
		return subscribers;
	}
}
