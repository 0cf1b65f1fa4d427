/*
 * Loads the Typesafe config once per process and shares it as a lazy singleton. The first call to
 * getInstance, getGlobalConfig or init loads Holder, which loads and resolves the default config
 * and runs putSysProps. That copies entries under xiaomi.sys into the JVM system properties before
 * any caller gets the config. main loads a fresh config apart from the singleton and prints the
 * values of the keys given as arguments.
 */
package com.xiaomi.utils.conf;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigRenderOptions;
import com.typesafe.config.ConfigValue;

import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class ApplicationConfig {
  private static final String SYS_PROPERTIES_KEY = "xiaomi.sys";

  private final Config config;

  public static ApplicationConfig getInstance() {
    return Holder._config;
  }

  public static Config getGlobalConfig() {
    return getInstance().getConfig();
  }

  public static void init() {
    getInstance();
  }

  public static void putSysProps(Config config) {
    if (config.hasPath(SYS_PROPERTIES_KEY)) {
      Properties props = tryConvertToProperties(config.getConfig(SYS_PROPERTIES_KEY));

      System.getProperties().putAll(props);
      // Clearing ConfigFactory's caches lets later default loads, which read system properties,
      // see the values just added.
      ConfigFactory.invalidateCaches();

      System.out.printf("Put '%s' in config\n%s to system properties: \n", SYS_PROPERTIES_KEY,
          config.root().render(
              ConfigRenderOptions.concise().setFormatted(true)));

      // The keys go into a TreeSet so they print in sorted order.
      TreeSet<String> keys = new TreeSet<>();
      for (Object i : props.keySet()) {
        keys.add(i.toString());
      }
      for (String key : keys) {
        System.out.printf("    %s = %s\n", key, props.get(key));
      }
    }
  }

  /**
   * entrySet gives each leaf with its full dotted path, so { a { b = 1 } } becomes property a.b =
   * 1; values pass through toString.
   */
  public static Properties tryConvertToProperties(Config config) {
    if (config == null) {
      throw new IllegalArgumentException("config is null");
    }

    Properties props = new Properties();
    for (Map.Entry<String, ConfigValue> entry : config.entrySet()) {
      props.put(entry.getKey(), entry.getValue().unwrapped().toString());
    }

    return props;
  }

  static Config loadUndlyingConfig() {
    return ConfigFactory.load().resolve();
  }

  ApplicationConfig(Config config) {
    this.config = config;
    putSysProps(config);
  }

  public Config getConfig() {
    return this.config;
  }

  /**
   * The JVM initialises Holder only on first access, so the config is built lazily and once.
   */
  private static class Holder {
    final static ApplicationConfig _config =
        new ApplicationConfig(loadUndlyingConfig());
  }

  public static void main(String[] args) {
    if (args.length == 0) {
      System.err.println("Please specify keys ");
      return;
    }

    Config config = loadUndlyingConfig();

    for (String key : args) {
      if (!config.hasPath(key)) {
        System.err.println("No such value for key: " + key);
      } else {
        System.out.println(config.getValue(key).render());
      }
    }
  }

}
