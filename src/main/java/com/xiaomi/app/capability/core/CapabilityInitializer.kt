package com.xiaomi.app.capability.core

import android.content.Context
import registry.CapabilityRegistry

/**
 * 能力初始化接口
 * 各模块实现此接口进行能力注册
 */
interface CapabilityInitializer {
    /**
     * 初始化能力并注册到 Registry
     *
     * @param context Android 上下文
     * @param registry 能力注册表
     */
    fun initialize(context: Context, registry: CapabilityRegistry)
}
