/*
 * Runtime class annotation giving the ZooKeeper path a config class loads from and whether it
 * reloads.
 */
package com.xiaomi.utils.conf.zookeeper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ZookeeperProviderConfig {
    String path();

    boolean autoReload() default false;
}
