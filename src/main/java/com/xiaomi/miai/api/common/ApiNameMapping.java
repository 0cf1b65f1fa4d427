/*
 * Looks up the Java class registered for a namespace and name.
 */
package com.xiaomi.miai.api.common;

/**
 * 名称空间、名称到Java类的映射
 *
 */
public interface ApiNameMapping {

    Class<?> findClass(String namespace, String name);

}
