package com.miui.notes.agent.generated

/**
 * 能力元数据模型
 */
data class CapabilityMeta(
    val id: String,
    val className: String,
    val description: String,
    val category: String,
    val enabled: Boolean,
    val disabledScenarios: String,
    val availableInPages: List<String>,
    val dependencies: List<String>,
    val priority: Int,
    val maxConcurrency: Int,
    val timeoutMs: Long,
    val idempotent: Boolean,
    val requiresConfirmation: Boolean,
    val sensitiveData: Boolean
)
