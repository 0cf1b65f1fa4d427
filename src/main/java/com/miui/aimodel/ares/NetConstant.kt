package com.miui.aimodel.ares

/**
 * Hosts and switches of the AI (ares) cloud calls. The host is a setting (system property
 * "notes.ai.host", this machine by default); aresDirect follows the cloud config.
 */
object NetConstant {
    val aiHost: String = System.getProperty("notes.ai.host", "localhost")

    val aiBaseUrl: String get() = "http://$aiHost/"

    const val AI_ANSWER_PATH = "ai/v1/chat"

    const val SID = "aiservice"

    val APP_ID: Long = System.getProperty("notes.ai.appId", "0").toLong()

    const val SCOPE = "ai"

    const val CONFIG_TYPE = "notesSummaryEnter"

    @Volatile
    var aresDirect: Boolean = false
}
