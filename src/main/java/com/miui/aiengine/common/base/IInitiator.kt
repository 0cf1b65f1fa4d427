/*
 * Declares the setup hook that BaseApplicationInitiator calls with the Application.
 */
package com.miui.aiengine.common.base

import android.app.Application

/**
 * 类的初始化接口
 */
interface IInitiator {

    fun onAppInit(app: Application)
}
