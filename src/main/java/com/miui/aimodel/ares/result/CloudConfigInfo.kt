/*
 * Device, OS and package fields; isSupport defaults to true, and isActiveAres takes
 * NetConstant.aresDirect as read when each instance is built.
 */
package com.miui.aimodel.ares.result

import com.miui.aimodel.ares.NetConstant

data class CloudConfigInfo(
    val deviceType: String,
    val osVersion: String,
    val packageName: String,
    val isSupport: Boolean = true,
    val isActiveAres: Boolean=NetConstant.aresDirect,
)
