/*
 * Wraps every method annotated with InterceptorAspect in an around advice that builds an
 * InterceptorChain from the annotation's interceptor classes. If the chain's process call returns
 * true, the method body is skipped and the chain's interceptReturnValue is returned instead;
 * otherwise the original method runs.
 */
package com.android.soundrecorder.ai.base.aop;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class InterceptorPointHandler {

    @Pointcut("execution(@InterceptorAspect * *(..))")
    public void interceptPointcut() {
    }

    @Around("interceptPointcut()")
    public Object intercept(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();
        // The annotation is read from the method in the join point's signature; if it is not found
        // there, the method simply proceeds.
        InterceptorAspect interceptorAspect = method.getAnnotation(InterceptorAspect.class);
        if (interceptorAspect != null) {
            // A new chain object is built on each call.
            InterceptorChain interceptorChain = new InterceptorChain().buildChain(
                    interceptorAspect.interceptors());
            if (interceptorChain.process()) {
                return interceptorChain.interceptReturnValue();
            }
        }
        return joinPoint.proceed();
    }
}
