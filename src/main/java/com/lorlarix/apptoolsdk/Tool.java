/*
 * Marks a method as a tool by name and optional description; CLASS retention means only build-time
 * processing can read it, not runtime reflection.
 */
package com.lorlarix.apptoolsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个工具方法；apptoolsdk-compiler 据此生成 app_tools.json。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Tool {
    String name();

    String description() default "";
}
