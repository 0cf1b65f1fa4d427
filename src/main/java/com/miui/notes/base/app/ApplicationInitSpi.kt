package com.miui.notes.base.app

import android.content.Context

/**
 * application初始化的 Service Provider Interface，让IInitiator的实现类实现这个接口来指定application初始化调用逻辑
 *
 */
fun interface ApplicationInitSpi {

    /**
     * 应用初始化
     * @param context app context
     * @param isMainProcess 当前是否处在主进程
     */
    fun onInit(context: Context, isMainProcess: Boolean)
}
