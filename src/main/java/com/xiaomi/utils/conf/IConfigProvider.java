/*
 * Fills a settings object of the given class from some configuration source.
 */
package com.xiaomi.utils.conf;

public interface IConfigProvider {
  public <T> void fill(Class<T> clazz, T propObject);
}
