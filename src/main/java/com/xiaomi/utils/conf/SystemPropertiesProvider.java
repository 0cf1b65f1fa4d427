/*
 * Keeps an annotated settings object in step with the JVM system properties. fill loads it at
 * once, then schedules repeat loads on a shared single-thread scheduler at the class's
 * SystemPropertiesConfig period.
 */
package com.xiaomi.utils.conf;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.Validate;

public class SystemPropertiesProvider implements IConfigProvider {
  @Override
  public <T> void fill(final Class<T> clazz,
                       final T propObject) {
    SystemPropertiesConfig annotation = clazz.getAnnotation(SystemPropertiesConfig.class);
    Validate.notNull(annotation, "No annotation SystemPropertiesConfig is defined.");
    int reloadPeriod = annotation.reloadPeriod();
    TimeUnit unit = annotation.unit();

    // Only the first call for a class fills and schedules; later calls for that class, even with
    // another object, do nothing, and the lock stops two threads from both scheduling.
    synchronized (Cache.classSet) {
      if (!Cache.classSet.contains(clazz)) {
        ConfigUtils.fill(propObject, System.getProperties());
        Cache.scheduler.scheduleAtFixedRate(new Runnable() {
          @Override
          public void run() {
            ConfigUtils.fill(propObject, System.getProperties());
          }
        }, 0, reloadPeriod, unit);
        Cache.classSet.add(clazz);
      }
    }
  }

  static class Cache {
    static ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    static Set<Class<?>> classSet = new HashSet<>();
  }
}
