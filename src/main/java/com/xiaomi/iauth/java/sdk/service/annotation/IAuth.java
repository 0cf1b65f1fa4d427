package com.xiaomi.iauth.java.sdk.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于实现Rose框架的用于身份验证的注解, 使用方法如下:
 *
 * 用户仅需要在<code>@Get</code>或者<code>@Post</code>后面加上此注解
 * 并把其中的scopeList改为需要做授权校验的scope的列表即可。(从最底层的业务方法上加起)。
 * <pre>
 * {@code
 *     @Get("")
 *     @IAuth(scopeList="[9001]")
 *     public Map<String, Object> test() {
 *         return null;
 *     }
 * }
 * </pre>
 */

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface IAuth {
    String scopeList();
}
