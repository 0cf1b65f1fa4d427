package com.xiaomi.ai.capability.online.processor

import com.xiaomi.ai.capability.request.scenarioTypeToRequestOrigin

/**
 * A processor builds the events of one kind of task.
 */
interface IProcessor {
    /**
     * The scenario as the cloud names it (see scenarioTypeToRequestOrigin).
     */
    fun covertTranslationScenarioType(scenarioType: Int): String {
        return scenarioTypeToRequestOrigin(scenarioType)
    }
}
