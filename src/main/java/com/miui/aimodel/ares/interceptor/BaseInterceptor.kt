package com.miui.aimodel.ares.interceptor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 拦截器的基类，实现了基本的拦截逻辑，异常重试逻辑以及关闭response等关闭资源错误处理
 */
abstract class BaseInterceptor : Interceptor {

    /**
     * 重试次数
     */
    protected var retryCount = 0

    /**
     * 最大重试次数
     */
    protected val maxRetryCount = 3

    /**
     * 是否需要拦截的判断逻辑，子类需要实现具体的判断逻辑
     *
     */
    protected abstract fun needIntercept(request: Request): Boolean

    /**
     * 不拦截处理的响应判断，这里默认只处理异常的响应。子类视情况添加异常码以及其他判断
     */
    protected open fun skipIntercept(response: Response): Boolean {
        return response.isSuccessful
    }

    /**
     * 拦截的实现逻辑，由子类实现，也是拦截器完成自己功能的主要方法
     * @param request 请求体
     * @param response 应答体
     * @param chain 责任链节点
     * @return 处理过的response
     */
    protected abstract fun handleIntercept(
        request: Request,
        response: Response,
        chain: Interceptor.Chain
    ): Response

    /**
     * okhttp拦截方法实现
     *
     * @param chain 责任链节点
     * @return 拦截后处理的response
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        // The request is always sent first; interception only reacts to its result.
        var response: Response = chain.proceed(request)
        if (needIntercept(request)) {
            // Each pass replaces response with the retried one; at most maxRetryCount (3) retries,
            // so up to 4 requests in total.
            // The count is kept per call so concurrent requests do not share it.
            var retries = 0
            while (!skipIntercept(response)) {
                if (retries >= maxRetryCount) {
                    break
                }
                response = handleIntercept(request, response, chain)
                retries++
            }
        }
        return response
    }

    /**
     * 关闭不需要的response数据，防止内存泄露，本方法由其他拦截器调用
     */
    fun tryClose(response: Response) = runCatching {
        // runCatching swallows any failure while closing.
        response.close()
    }
}
