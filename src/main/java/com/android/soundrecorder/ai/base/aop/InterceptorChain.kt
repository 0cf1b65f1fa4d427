package com.android.soundrecorder.ai.base.aop

/**
 * Default interceptor chain.
 */
class InterceptorChain {
    /**
     * The head of the interceptor chain.
     */
    private var head: Class<out BaseInterceptor?>? = null

    /**
     * The next of the interceptor chain.
     */
    private var next: Class<out BaseInterceptor?>? = null

    /**
     * The interceptors that follow the head, in order.
     */
    private val chain = mutableListOf<Class<out BaseInterceptor?>?>()

    /**
     * Build interceptors chain.
     *
     * @param interceptors Add all interceptors in sequence.
     * @return Interceptor chain.
     */
    fun buildChain(interceptors: Array<Class<out BaseInterceptor?>?>): InterceptorChain {
        // An empty array leaves head null. process then returns false and interceptReturnValue
        // returns null.
        if (interceptors.isEmpty()) {
            return this
        }
        for (clazz in interceptors) {
            if (head == null) {
                head = clazz
            } else {
                chain.add(clazz)
            }
        }
        return this
    }

    /**
     * Intercept return value.
     *
     * @return method return value decided by interceptors.
     */
    fun interceptReturnValue(): Any? {
        var result: Any? = null
        // Only the head interceptor decides the return value. Later interceptors are never asked.
        head?.getDeclaredConstructor()
            ?.newInstance()?.run {
                result = interceptReturnValue()
            }
        return result
    }

    /**
     * Default interceptors chain processing.
     */
    fun process(): Boolean {
        var temp = head
        var index = 0
        var result = false
        while (temp != null) {
            // Each class is built through its no-argument constructor, so every interceptor class
            // needs one or this call throws.
            val baseInterceptor = temp.getDeclaredConstructor()
                ?.newInstance()
            // The first interceptor that returns true ends the walk, and the whole chain returns
            // true.
            if (baseInterceptor != null && baseInterceptor.process()) {
                result = true
                return result
            }
            temp = chain.getOrNull(index++)
        }
        return result
    }
}
