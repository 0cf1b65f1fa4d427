package com.miui.notes.ai.provider

import com.miui.notes.R

/**
 * Fills the handwriting-correction support lists of the provider from the device-list resources.
 */
fun loadDeviceList(provider: AiTextWidgetBlockProvider) {
    val resources = provider.context?.resources ?: return
    resources.getStringArray(R.array.calc_hand_white_support_list).forEach {
        provider.handWhiteSupportList.add(it.trim())
    }
    resources.getStringArray(R.array.global_calc_hand_white_support_list).forEach {
        provider.globalHandWhiteSupportList.add(it.trim())
    }
}
