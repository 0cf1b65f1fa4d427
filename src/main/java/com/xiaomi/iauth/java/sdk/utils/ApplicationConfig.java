/*
 * Holds one process-wide Typesafe Config, built lazily by the nested holder class on the first
 * getInstance or getGlobalConfig call. Loading layers the standard application config over an
 * optional fallback resource, named by a system property or an environment variable. Building the
 * instance copies one configured subtree into Java system properties. main prints chosen keys from
 * a freshly loaded config.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValue;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.Validate;

public class ApplicationConfig {

    public static ApplicationConfig getInstance() {
        return ApplicationConfig.Holder._config;
    }

    public static Config getGlobalConfig() {
        return ApplicationConfig.getInstance().getConfig();
    }

    /**
     * Values under the system-properties key are flattened and copied into System properties.
     * Typesafe's caches are then cleared so later ConfigFactory loads pick them up.
     */
    public static void putSysProps(Config config) {
        if (config.hasPath(SYS_PROPERTIES_KEY)) {
            Properties properties = ApplicationConfig.tryConvertToProperties(config.getConfig(SYS_PROPERTIES_KEY));
            System.getProperties().putAll(properties);
            ConfigFactory.invalidateCaches();
        }
    }


    private static class Holder {
        static final ApplicationConfig _config = new ApplicationConfig(ApplicationConfig.loadUnderlyingConfig());
    }

    /**
     * entrySet yields flattened leaf paths, so {a {b = 1}} becomes a.b=1. Lists and other values
     * are stored in their toString form.
     */
    public static Properties tryConvertToProperties(Config config) {
        Validate.notNull(config, "config is null");
        Properties properties = new Properties();
        for (Map.Entry<String, ConfigValue> entry : config.entrySet()) {
            properties.put(entry.getKey(), entry.getValue().unwrapped().toString());
        }
        return properties;
    }

    static Config loadUnderlyingConfig() {
        Config fallback = getFallback();
        Config fallbackApplication = ConfigFactory.defaultApplication().withFallback(fallback);
        // ConfigFactory.load puts system-property overrides above the given config and
        // reference.conf below it, so the fallback resource ranks below application.conf.
        return ConfigFactory.load(ApplicationConfig.class.getClassLoader(), fallbackApplication);
    }

    private static Config getFallback() {
        // The system property wins over an environment variable of the same name; with neither
        // set, no fallback is used.
        String resourceName = System.getProperty(CONFIG_FALLBACK);
        if (resourceName == null || resourceName.isEmpty()) {
            resourceName = System.getenv(CONFIG_FALLBACK);
        }
        if (resourceName == null || resourceName.isEmpty()) {
            return ConfigFactory.empty();
        }
        else {
            return ConfigFactory.parseResources(resourceName);
        }
    }

    private final Config conf;
    private static final String SYS_PROPERTIES_KEY = "xiaomi.sys";
    private static final String CONFIG_FALLBACK = "config.resource.fallback";

    ApplicationConfig(Config config) {
        this.conf = config;
        putSysProps(config);
    }

    public Config getConfig() {
        return this.conf;
    }


    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("Please specify keys ");
            return;
        }
        // Loads without the singleton, so no system properties are set.
        Config conf = ApplicationConfig.loadUnderlyingConfig();
        for (String k : args) {
            if (!conf.hasPath(k)) {
                System.err.println("No such value for key: " + k);
            } else {
                System.out.println(conf.getValue(k).render());
            }
        }
    }
}
