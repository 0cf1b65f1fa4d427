package com.miui.notes.core.util

/**
 * 通用结果封装类
 */
sealed class Result<out T> {
    /** 成功 */
    data class Success<T>(val data: T) : Result<T>()
    
    /** 失败 */
    data class Error(val exception: Throwable, val message: String? = null) : Result<Nothing>()
    
    /** 加载中 */
    object Loading : Result<Nothing>()
    
    /** 获取数据，失败或加载中返回null */
    fun getOrNull(): T? = when (this) {
        is Success -> data
        else -> null
    }
    
    /** 获取异常 */
    fun exceptionOrNull(): Throwable? = when (this) {
        is Error -> exception
        else -> null
    }
    
    /** 是否成功 */
    fun isSuccess(): Boolean = this is Success
    
    /** 是否失败 */
    fun isError(): Boolean = this is Error
    
    /** 是否加载中 */
    fun isLoading(): Boolean = this is Loading
}
