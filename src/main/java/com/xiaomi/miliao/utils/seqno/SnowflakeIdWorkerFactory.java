/*
 * Keeps one process-wide registry of SnowflakeIdWorker instances in a ConcurrentHashMap keyed by a
 * non-blank string id, shared by every caller of these static methods. Callers register a worker
 * under an id and later fetch it by the same id; a lookup for an id that was never registered
 * throws rather than creating one. getProcessWorkerId reads a worker id for a given id from a
 * system property whose key includes the local host IP.
 */
package com.xiaomi.miliao.utils.seqno;

import com.xiaomi.miliao.utils.NetworkUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnowflakeIdWorkerFactory {

	public final static String PROP_KEY_WORKER_ID_PREFIX = "com.xiaomi.miliao.utils.seqno.workerid.";
	
	private static final Logger LOGGER = LoggerFactory.getLogger(SnowflakeIdWorkerFactory.class.getName());
	private static final Map<String, SnowflakeIdWorker> sIdWorkerMap = new ConcurrentHashMap<String, SnowflakeIdWorker>();
	
	private SnowflakeIdWorkerFactory() {}
	
	public static SnowflakeIdWorker registerIdWorker(String id, SnowflakeIdWorker idWorker){
		if(StringUtils.isBlank(id)) throw new IllegalArgumentException("empty id");
		if(idWorker == null) throw new IllegalArgumentException("idWorker is null");
		// Replaces any worker already stored under the same id and returns that previous worker,
		// or null if the id was new.
		return sIdWorkerMap.put(id, idWorker);
	}
	
	/**
	 * sleeps 3ms before the factory is used.<br/>
	 */
	public static void initialize() {
		try {
			// An interrupt ends the 3 ms sleep early and is only logged, so initialize always
			// returns normally.
			Thread.sleep(3L);
		} catch (InterruptedException e) {
			LOGGER.warn("failed to wait a while for SnowflakeIdWorkerFactory", e);
		}
	}

	/**
	 * @param id      
	 * @return the id worker
	 */
	public static SnowflakeIdWorker getIdWorker(String id) {
		if(StringUtils.isBlank(id)) throw new IllegalArgumentException("empty id");
		SnowflakeIdWorker idWorker = sIdWorkerMap.get(id);
		if(idWorker == null){
			throw new IllegalArgumentException("the id worker is not found: " + id);
		}
		return idWorker;
	}
	
	/**
	 * get the (idType, process, IP) relative worker id from the system properties; it must be non-negative, or exception
	 * 
	 * @param id
	 * @return
	 */
	public static long getProcessWorkerId(String id){
		if(StringUtils.isBlank(id)) throw new IllegalArgumentException("empty id");
		// The key is the prefix, then the id, then a dot and the local IP; for id "chat" it ends
		// in "workerid.chat.<ip>".
		String propKey = String.format("%s%s.%s", PROP_KEY_WORKER_ID_PREFIX, id, NetworkUtil.getLocalHostIp());
		// A missing property falls back to -1, which the next check rejects; a non-numeric value
		// makes parseLong throw NumberFormatException first.
		long workerId = Long.parseLong(System.getProperty(propKey, "-1"));		
		// Only the lower bound is checked here; the upper bound set by workerIdBits is enforced
		// later by the SnowflakeIdWorker constructor.
		Validate.isTrue(workerId >= 0, "the worker id is invalid. prop=" + propKey);
		LOGGER.warn("prop=" + propKey + ", value=" + workerId);
		return workerId;
	}
}
