/*
 * Resolves ZooKeeper connection settings. It reads each setting first from a system property, then
 * from a zookeeper.properties classpath resource, and loads them lazily once under the instance
 * lock. The configured host is mapped to an EnvironmentType, and server strings are looked up per
 * environment through a lazily built provider. That provider reads a servers resource file and
 * otherwise falls back to the environment name plus the static domain suffix, which all instances
 * share. reset clears the loaded state and the provider, so the next getter loads the settings
 * again and the next server lookup rereads the servers file.
 */
package com.xiaomi.miliao.zookeeper;

import com.xiaomi.miliao.utils.PropertyUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ZKSettings {
    /**
     * Each of these keys is looked up as a system property before the properties resource, except
     * the servers file key, which is read only from system properties.
     */
    private static final String ZOOKEEPER_SERVERS_FILE_KEY = "zookeeper.servers.resourcefile";
    private static final String ZOOKEEPER_SERVERS_DEFAULT_KEY = "zookeeper.host";
    private static final String ZOOKEEPER_DOMAIN_SUFFIX_KEY = "zookeeper.domain.suffix";
    private static final String ZOOKEEPER_CHECKING_DATACHANGE_KEY = "zookeeper.checking.datachange";
    private static final String ZOOKEEPER_PROPERTIES_FILE_KEY = "zookeeper.properties";
    private static final String DEFAULT_ZOOKEEPER_SERVERS_FILE = "zookeeper_servers.properties";

    /**
     * Static, so every instance shares it: loadSettings overwrites it with any non-blank
     * configured suffix, reset restores this value, and both isValidDomain and the provider's
     * fallback read it.
     */
    public static String zkDomainSuffix = ".zk.hadoop.srv:11000";

    private static final Logger logger = LoggerFactory.getLogger(ZKSettings.class);

    private EnvironmentType environmentType;
    private EnvironmentType independentEnvironmentType;

    private ZookeeperServerProvider serverProvider;

    private boolean checkingDataChange = false;

    private String defaultHost = null;

    private Properties properties = null;

    /**
     * Volatile so the unlocked checks in checkingDataChange and getDefaultHost see the flag once
     * another thread sets it; loadSettings rechecks it under the lock, so only the first caller
     * does the loading.
     */
    private volatile boolean loaded = false;

    public synchronized void loadSettings() {
        if (loaded) return;

        // If the resource cannot be loaded, properties stays null and only system properties are
        // consulted; a later reset sets it to null again so the load is retried.
        if (properties == null) {
            try {
                properties = loadProperties(ZOOKEEPER_PROPERTIES_FILE_KEY);
            } catch (Exception e) {
                logger.warn("Failed to load properties file " + ZOOKEEPER_PROPERTIES_FILE_KEY);
            }
        }

        // A blank or absent system property falls through to the resource value.
        defaultHost = System.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY);
        if (properties != null && StringUtils.isBlank(defaultHost))
            defaultHost = properties.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY);

        String zkSuffix = System.getProperty(ZOOKEEPER_DOMAIN_SUFFIX_KEY);
        if (properties != null && StringUtils.isBlank(zkSuffix))
            zkSuffix = properties.getProperty(ZOOKEEPER_DOMAIN_SUFFIX_KEY);

        // A blank suffix leaves the current static value, which is either the default or the one
        // left by an earlier load.
        if (StringUtils.isNotBlank(zkSuffix)) zkDomainSuffix = zkSuffix;

        String check = System.getProperty(ZOOKEEPER_CHECKING_DATACHANGE_KEY);

        if (properties != null && StringUtils.isBlank(check))
            check = properties.getProperty(ZOOKEEPER_CHECKING_DATACHANGE_KEY);

        // parseBoolean yields true only for "true" in any case, so a non-blank value such as "yes"
        // sets the flag to false.
        if (StringUtils.isNotBlank(check)) checkingDataChange = Boolean.parseBoolean(check);

        loaded = true;
    }

    public boolean checkingDataChange() {
        // The lock is only taken while settings are not yet loaded; after that the read needs no
        // locking.
        if (!loaded) loadSettings();
        return checkingDataChange;
    }

    public String getDefaultHost() {
        if (!loaded) loadSettings();
        return defaultHost;
    }

    public static boolean isValidDomain(String zkDomain) {
        // The suffix carries the port, so the domain "foo" is resolved as
        // "foo.zk.hadoop.srv:11000"; it is valid only if resolution yields at least one address.
        String zkservers = ZkServerUtils.getZkServers(zkDomain + zkDomainSuffix);

        if (StringUtils.isNotBlank(zkservers)) return true;
        else return false;
    }

    public synchronized EnvironmentType getEnvironmentType() {
        if (environmentType == null) {
            // default to zk.host value
            try {
                // The host value must equal an enum constant name apart from case; on no match the
                // error is logged, the field stays null, and the next call tries again.
                environmentType = EnvironmentType.valueOf(getDefaultHost().toUpperCase());    // setting environment type base on zk host
            } catch (IllegalArgumentException e) {
                logger.error("No ZK servers defined for " + defaultHost);
            }
        }

        return environmentType;
    }

    public synchronized EnvironmentType getIndependentEnvironmentType() {
        if (independentEnvironmentType == null) {
            // Reads system properties directly instead of the cached loadSettings values, and the
            // result is cached in its own field, which reset does not clear.
            String defaultHost = System.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY);
            String zkHostIndependent = System.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY + ".independent");
            if (StringUtils.isNotBlank(defaultHost)) {
                independentEnvironmentType = getIndependentEnvironmentType(defaultHost, zkHostIndependent);
            } else {
                Properties properties = loadProperties(ZOOKEEPER_PROPERTIES_FILE_KEY);
                independentEnvironmentType = getIndependentEnvironmentType(properties.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY),
                        properties.getProperty(ZOOKEEPER_SERVERS_DEFAULT_KEY + ".independent"));
            }
        }
        return independentEnvironmentType;
    }

    private EnvironmentType getIndependentEnvironmentType(String defaultHost, String zkHostIndependent) {
        String environmentEnv = defaultHost.toUpperCase();
        if (StringUtils.isNotBlank(zkHostIndependent)) {
            // For example, host "abc" with independent value "d" gives the constant name ABC_D;
            // valueOf throws IllegalArgumentException if no such constant exists.
            environmentEnv = defaultHost.toUpperCase() + "_" + zkHostIndependent.toUpperCase();    // setting environment OFFLINE_X type base on zk host & zkHostIndependent
        }

        return EnvironmentType.valueOf(environmentEnv);
    }

    public synchronized void setEnviromentType(EnvironmentType environmentType) {
        this.environmentType = environmentType;
    }

    public synchronized String getZKServers() {
        return getZKServers(getEnvironmentType());
    }

    public synchronized String getZKServers(EnvironmentType etype) {
        EnvironmentType currentEnvType = getEnvironmentType();
        // A non-production process may not obtain production servers, while a production process
        // may ask for any environment.
        if (!currentEnvType.isProduction() && etype.isProduction()) {
            throw new IllegalArgumentException("it is not allowed to connect " + etype + " zkServers at " + currentEnvType);
        }

        // The provider is created once per instance, or again after reset; a blank system property
        // for the file name also falls back to the default file.
        if (serverProvider == null) {
            // zookeeper_servers.properties包含了各个环境zookeeper配置
            String resName =
                    System.getProperty(ZOOKEEPER_SERVERS_FILE_KEY, DEFAULT_ZOOKEEPER_SERVERS_FILE);
            if (StringUtils.isBlank(resName)) {
                resName = DEFAULT_ZOOKEEPER_SERVERS_FILE;
            }

            // The constructor only stores the name; the file is read on the provider's first
            // lookup.
            serverProvider = new ZookeeperServerProvider(resName);
        }

        String zkservers = serverProvider.getZKServers(etype);

        return zkservers;
    }

    /**
     * 与getZKServers(EnvironmentType)相同，但不检查当前环境
     */
    @Deprecated
    public synchronized String getZKServersWithNoLocalCheck(EnvironmentType etype) {
        // Builds the provider exactly as getZKServers does, so both methods share one provider and
        // its cached map.
        if (serverProvider == null) {
            // zookeeper_servers.properties包含了各个环境zookeeper配置
            String resName =
                    System.getProperty(ZOOKEEPER_SERVERS_FILE_KEY, DEFAULT_ZOOKEEPER_SERVERS_FILE);
            if (StringUtils.isBlank(resName)) {
                resName = DEFAULT_ZOOKEEPER_SERVERS_FILE;
            }

            serverProvider = new ZookeeperServerProvider(resName);
        }

        String zkservers = serverProvider.getZKServers(etype);

        return zkservers;
    }

    private static Properties loadProperties(String name) {
        Validate.notNull(name, "name cannot be null.");

        PropertyUtil propertyUtil = new PropertyUtil();
        String resourceName = name;
        // A name without a leading slash is prefixed, so "zookeeper.properties" is requested as
        // "/zookeeper.properties".
        if (!resourceName.startsWith("/")) resourceName = "/" + resourceName;

        Properties properties = propertyUtil.getPropertiesFromResource(ZKSettings.class, resourceName);
        // Validate.notNull throws IllegalArgumentException when no properties were loaded;
        // loadSettings catches that, but the other callers let it propagate.
        Validate.notNull(properties, "load properties from resources failed: " + name);

        return properties;
    }

    public synchronized void reset() {
        // The map is cleared before the provider is dropped, so a lookup that still holds the old
        // provider rebuilds from the file.
        if (serverProvider != null) {
            serverProvider.resetServersMap();
            serverProvider = null;
        }

        zkDomainSuffix = ".zk.hadoop.srv:11000";
        environmentType = null;
        checkingDataChange = false;
        defaultHost = null;
        properties = null;
        loaded = false;
    }

    /**
     * Caches one server string per environment, filled from the servers resource on the first
     * lookup and extended by fallbacks on later lookups.
     */
    static class ZookeeperServerProvider {
        ZookeeperServerProvider(String resourceName) {
            Validate.notNull(resourceName, "zookeeper server resource name");
            this.resourceName = resourceName;
        }

        private Map<EnvironmentType, String> environmentToServersMap;
        private String resourceName;

        public synchronized String getZKServers(EnvironmentType etype) {
            if (environmentToServersMap == null) {
                environmentToServersMap = new HashMap<EnvironmentType, String>();

                Properties serversProps = loadProperties(resourceName);

                // (线上 or 测上 or 独立环境) * domain
                for (EnvironmentType tmpEnvType : EnvironmentType.values()) {
                    // NONE never gets a file entry, although a lookup for it still reaches the
                    // suffix fallback below.
                    if (tmpEnvType.equals(EnvironmentType.NONE)) continue;

                    // A constant named FOO is read from the key "foo.zookeeper.domain".
                    String propName = tmpEnvType.name().toLowerCase() + ".zookeeper.domain";
                    String zkServers = serversProps.getProperty(propName);

                    // 如果在配置文件中设置了某个环境的zk servers 则覆盖原有值
                    if (!StringUtils.isBlank(zkServers)) {
                        // Blank entries are not stored, so those environments use the fallback
                        // below.
                        environmentToServersMap.put(tmpEnvType, zkServers);
                    }
                }
            }

            String zkServers = environmentToServersMap.get(etype);
            if (StringUtils.isBlank(zkServers)) {
                // For a constant named FOO this gives "FOO" plus the current suffix; the value is
                // cached, so a later change to the suffix affects this environment only after
                // resetServersMap.
                zkServers = etype.name() + zkDomainSuffix;
                environmentToServersMap.put(etype, zkServers);
            }

            Validate.notEmpty(zkServers, "ZK servers not found for " + etype);

            return zkServers;
        }

        /**
         * Setting the map to null makes the next getZKServers reload the resource file.
         */
        public synchronized void resetServersMap() {
            if (environmentToServersMap != null) {
                environmentToServersMap.clear();
                environmentToServersMap = null;
            }
        }
    }
}
