/*
 * Type-level annotation kept at runtime, so code can read its array of classes by reflection while
 * the program runs.
 */
package com.xiaomi.miliao.counter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PerfCounterIgnoreException {
    Class<?> [] value();
}
