/*
 * Put on a settings class to say how often SystemPropertiesProvider refills it from system
 * properties; by default once every minute.
 */
package com.xiaomi.utils.conf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface SystemPropertiesConfig {
  int reloadPeriod() default 1;

  TimeUnit unit() default TimeUnit.MINUTES;
}
