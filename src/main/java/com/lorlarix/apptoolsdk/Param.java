/*
 * Marks one tool-method parameter with a name, an optional description and a required flag; CLASS
 * retention keeps it in class files but hides it from runtime reflection.
 */
package com.lorlarix.apptoolsdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述工具方法的一个参数；apptoolsdk-compiler 据此生成 app_tools.json 中的 params。
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface Param {
    String name();

    String description() default "";

    boolean required() default false;
}
