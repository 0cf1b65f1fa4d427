/*
 * Names, on a field, the Properties key that ConfigUtils.fill reads into it at runtime.
 */
package com.xiaomi.utils.conf;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldName {
  String value();
}
