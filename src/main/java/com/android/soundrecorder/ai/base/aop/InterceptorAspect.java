package com.android.soundrecorder.ai.base.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 拦截器标注，标注需要拦截的方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface InterceptorAspect {
    /**
     * 该切面接收的拦截器
     */
    Class<? extends BaseInterceptor>[] interceptors();
}
