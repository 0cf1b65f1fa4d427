/*
 * Static factory that creates ZKClient and ZKFlatClient instances and caches them per environment
 * in plain HashMaps, guarded by synchronizing on the class. Methods without an environment
 * argument read the current environment, or the independent one, from the static ZKSettings and
 * delegate to the variant that takes one. getClient(env) chooses a prefix (an IP for ONEBOX, none
 * otherwise), obtains the prefixed client through getClient(prefix, env) and caches that result
 * again. Entries are never removed from these caches, so a client that a caller has closed is
 * still handed out.
 */
package com.xiaomi.miliao.zookeeper;

import com.xiaomi.miliao.utils.NetworkUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZKFacade {
	/**
	 * Host name resolved to choose the path prefix in the ONEBOX environment.
	 */
	private static final String ONEBOXHOST = "oneboxhost";
	
	private static Logger logger = LoggerFactory.getLogger(ZKFacade.class);
	/**
	 * Every client created here takes its servers, and where applied its checkingDataChange flag,
	 * from these settings at the moment it is created.
	 */
	private static ZKSettings settings = new ZKSettings();
	/**
	 * Keyed by environment and then parent path; a later request for the same path returns the
	 * first instance, whatever suffix or class it asks for.
	 */
	private static Map<EnvironmentType, Map<String, ZKFlatClient<?>>> envToFlatClientsMap = new HashMap<>();
	private static Map<EnvironmentType, Map<String, ZKClient>> envToPrefixClientsMap = new HashMap<>();
	private static Map<EnvironmentType, ZKClient> envToAbsolutePathClientMap = new HashMap<>();
	/**
	 * Holds the same instance that the prefix map stores under the chosen prefix, so the IP lookup
	 * runs only once per environment.
	 */
	private static Map<EnvironmentType, ZKClient> envToClientWithIpPrefixMap = new HashMap<>();

	public static ZKSettings getZKSettings() {
		Validate.notNull(settings);
		return settings;
	}

	/**
	 * 获取不含路径前缀的 ZK 客户端
	 * 
	 * @return
	 */
	public synchronized static ZKClient getAbsolutePathClient() {
		return getAbsolutePathClient(getZKSettings().getEnvironmentType());
	}

	public synchronized static ZKClient getAbsolutePathClient(
			EnvironmentType env) {
		ZKClient zkClient = envToAbsolutePathClientMap.get(env);
		if (zkClient == null) {
			// A null prefix means paths pass through getRealPath unchanged except for a trailing
			// separator.
			zkClient = new ZKClient(null, env, getZKSettings().getZKServers(
					env));
			zkClient.setCheckingDataChange(getZKSettings()
					.checkingDataChange());
			envToAbsolutePathClientMap.put(env, zkClient);
		}
		return zkClient;
	}

	/**
	 * 获取以 pathPrefix 为根目录的 ZK 客户端
	 * 
	 * @param pathPrefix
	 * @return
	 */
	public synchronized static ZKClient getClient(String pathPrefix) {
		return getClient(pathPrefix, getZKSettings().getEnvironmentType());
	}

	/**
	 * HashMap accepts a null key, so for a non-ONEBOX environment getClient(null, env) and
	 * getClient(env) return one shared instance, while getAbsolutePathClient keeps its own
	 * separate one.
	 */
	public synchronized static ZKClient getClient(String pathPrefix,
			EnvironmentType env) {
		Map<String, ZKClient> clientMap = envToPrefixClientsMap.get(env);
		if (clientMap == null) {
			clientMap = new HashMap<>();
			envToPrefixClientsMap.put(env, clientMap);
		}
		ZKClient zkClient = clientMap.get(pathPrefix);
		if (zkClient == null) {
			// Each new ZKClient adds a reference to the environment's shared connection; the
			// servers are used only if that connection does not exist yet.
			zkClient = new ZKClient(pathPrefix, env, getZKSettings()
					.getZKServers(env));
			zkClient.setCheckingDataChange(getZKSettings()
					.checkingDataChange());
			clientMap.put(pathPrefix, zkClient);
		}
		return zkClient;
	}

	/**
	 * 获取扁平结构的 ZK 客户端
	 * 
	 * @param zkPath
	 * @param nodeSuffix
	 * @param clazz
	 * @return
	 */
	public synchronized static <T> ZKFlatClient<T> getFlatClient(String zkPath,
			String nodeSuffix, Class<T> clazz) {
		return getFlatClient(zkPath, nodeSuffix, clazz, getZKSettings()
				.getEnvironmentType());
	}

	public synchronized static <T> ZKFlatClient<T> getFlatClient(String zkPath,
			String nodeSuffix, Class<T> clazz, EnvironmentType env) {
		Map<String, ZKFlatClient<?>> clientMap = envToFlatClientsMap.get(env);
		if (clientMap == null) {
			clientMap = new HashMap<>();
			envToFlatClientsMap.put(env, clientMap);
		}
		@SuppressWarnings("unchecked")
		ZKFlatClient<T> zkClient = (ZKFlatClient<T>) clientMap.get(zkPath);
		if (zkClient == null) {
			// The checkingDataChange setting is not passed on here, so flat clients keep its
			// default of false.
			zkClient = new ZKFlatClient<>(zkPath, nodeSuffix, clazz, env,
					getZKSettings().getZKServers(env));
			clientMap.put(zkPath, zkClient);
		}
		return zkClient;
	}

	/**
	 * 获取 XCONFIG Properties 配置 ZK 客户端
	 * 
	 * @return
	 */
	public static ZKFlatClient<Properties> getPropertiesClient() {
		return getFlatClient(ZKConstants.XCONFIG_PROPERTIES_PATH,
				ZKConstants.XCONFIG_PROPERTIES_SUFFIX, Properties.class);
	}
	
	public static ZKFlatClient<Properties> getPropertiesClient(EnvironmentType env) {
		return getFlatClient(ZKConstants.XCONFIG_PROPERTIES_PATH,
				ZKConstants.XCONFIG_PROPERTIES_SUFFIX, Properties.class, env);
	}

	/**
	 * 获取 XCONFIG XML 配置 ZK 客户端
	 * 
	 * @return
	 */
	public static ZKFlatClient<String> getXmlClient() {
		return getFlatClient(ZKConstants.XCONFIG_XML_PATH,
				ZKConstants.XCONFIG_XML_SUFFIX, String.class);
	}
	
	public static ZKFlatClient<String> getXmlClient(EnvironmentType env) {
		return getFlatClient(ZKConstants.XCONFIG_XML_PATH,
				ZKConstants.XCONFIG_XML_SUFFIX, String.class, env);
	}

	/**
	 * 获取当前环境的 ZK 客户端
	 * 
	 * @return
	 */
	public synchronized static ZKClient getClient() {
		return getClient(getZKSettings().getEnvironmentType());
	}

	/**
	 * 获取独立机房环境的 ZK 客户端
	 * 
	 * @return
	 */
	public synchronized static ZKClient getIndependentClient() {
		return getClient(getZKSettings().getIndependentEnvironmentType());
	}

	/**
	 * 获取不含路径前缀的独立机房 ZK 客户端
	 * 
	 * @return
	 */
	public synchronized static ZKClient getAbsolutePathIndependentClient() {
		return getAbsolutePathClient(getZKSettings()
				.getIndependentEnvironmentType());
	}

	/**
	 * 获取独立机房 XCONFIG XML 配置 ZK 客户端
	 * 
	 * @return
	 */
	public static synchronized ZKFlatClient<String> getXmlIndependentClient() {
		return getXmlClient(getZKSettings().getIndependentEnvironmentType());
	}

	/**
	 * 获取独立机房 XCONFIG Properties 配置 ZK 客户端
	 * 
	 * @return
	 */
	public static synchronized ZKFlatClient<Properties> getPropertiesIndependentClient() {
		return getPropertiesClient(getZKSettings()
				.getIndependentEnvironmentType());
	}

	/**
	 * 获取 ZK 客户端，如果当前为 onebox 环境，路径前缀为 oneboxhost 解析出的 ip 地址（解析为回环地址或解析失败时取本机 ip）
	 * 
	 * @param env
	 * @return
	 */
	public synchronized static ZKClient getClient(EnvironmentType env) {
		ZKClient client = envToClientWithIpPrefixMap.get(env);
		if (client == null) {
			client = getClient(getIpPrefix(env), env);
			envToClientWithIpPrefixMap.put(env, client);
		}
		return client;
	}

	/**
	 * Returns null, meaning no prefix, outside ONEBOX. In ONEBOX, a loopback result for the host
	 * name or a failure to resolve it falls back to the local IP from NetworkUtil, and any other
	 * result uses the resolved address text as the prefix.
	 */
	private static String getIpPrefix(EnvironmentType env) {
		if (env != EnvironmentType.ONEBOX) {
			return null;
		}
		String ip;
		try {
			InetAddress address = InetAddress.getByName(ONEBOXHOST);
			if (address.isLoopbackAddress()) {
				ip = NetworkUtil.getLocalHostIp();
			} else {
				ip = address.getHostAddress();
			}
		} catch (final UnknownHostException e) {
			logger.warn("{} ip config not found", ONEBOXHOST, e);
			ip = NetworkUtil.getLocalHostIp();
		}
		return ip;
	}

	/**
	 * Throws even when reached through reflection, so the class stays purely static.
	 */
	private ZKFacade() {
		throw new IllegalStateException("Shouldn't be instantiated.");
	}
}
