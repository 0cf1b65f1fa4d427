package com.miui.aiengine.common.utils

object PrivacyLogFilter {
    private val PRIVATE_VALUE = Regex("(serviceToken|cUserId|userId|security|authToken)=([^;&\\s]+)")

    /**
     * Masks the token and user id values that request texts and stack traces can carry.
     */
    fun filterPrivacyLog(log: String?): String = log?.replace(PRIVATE_VALUE, "$1=***") ?: ""
}
