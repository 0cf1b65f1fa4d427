/*
 * Marks a type with the IConfigProvider implementation class meant to fill its settings.
 */
package com.xiaomi.utils.conf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ConfigProvider {
  Class<? extends IConfigProvider> provider();
}
