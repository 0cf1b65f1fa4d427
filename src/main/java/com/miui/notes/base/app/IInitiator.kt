package com.miui.notes.base.app

import android.app.Application

/**
 * 用于对application看不到的地方进行application初始化
 *
 */
interface IInitiator {
    /**
     * 填充满application
     * @param app
     */
    fun onAppInit(app: Application)
}
