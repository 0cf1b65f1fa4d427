/*
 * Annotation kept at runtime and allowed only on types; it attaches a namespace and a name to a
 * class.
 */
package com.xiaomi.miai.api.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface NamespaceName {

    String namespace();

    String name();

}
