/*
 * Holds a fixed, in-code list of capability metadata and builds two lookup maps from it when the
 * object is first accessed. BY_ID finds an entry by its id, and BY_CATEGORY groups entries by the
 * top-level segment of their category path. Both maps are derived once from ALL_CAPABILITIES and
 * never change afterwards.
 */
package com.miui.notes.agent.generated

/**
 * 能力注册表
 *
 * 静态列表，包含所有能力元数据，并按 id 和分类建立索引
 */
object GeneratedCapabilityRegistry {

    /**
     * Every entry here is disabled, with empty page and dependency lists and zero priority,
     * concurrency and timeout. Declaration order is kept in the lists inside BY_CATEGORY.
     */
    val ALL_CAPABILITIES: List<CapabilityMeta> = listOf(
        CapabilityMeta(
            id = "utility.capability",
            className = "com.miui.notes.agent.capabilities.core.UtilityCapability",
            description = "通用工具能力，包含时间获取、标签分类",
            category = "utility/tools",
            enabled = false,
            disabledScenarios = "",
            availableInPages = emptyList(),
            dependencies = emptyList(),
            priority = 0,
            maxConcurrency = 0,
            timeoutMs = 0,
            idempotent = true,
            requiresConfirmation = false,
            sensitiveData = false
        ),
        CapabilityMeta(
            id = "folder.capability",
            className = "com.miui.notes.agent.capabilities.core.FolderCapability",
            description = "文件夹管理能力，支持列出文件夹、获取文件夹内笔记",
            category = "folder/manage",
            enabled = false,
            disabledScenarios = "",
            availableInPages = emptyList(),
            dependencies = emptyList(),
            priority = 0,
            maxConcurrency = 0,
            timeoutMs = 0,
            idempotent = true,
            requiresConfirmation = false,
            sensitiveData = false
        ),
        CapabilityMeta(
            id = "note.capability",
            className = "com.miui.notes.agent.capabilities.core.NoteCapability",
            description = "笔记读写能力，支持创建、读取、写入、搜索笔记",
            category = "note/crud",
            enabled = false,
            disabledScenarios = "",
            availableInPages = emptyList(),
            dependencies = emptyList(),
            priority = 0,
            maxConcurrency = 0,
            timeoutMs = 0,
            idempotent = true,
            requiresConfirmation = false,
            sensitiveData = false
        ),
        CapabilityMeta(
            id = "audio.capability",
            className = "com.miui.notes.agent.capabilities.core.AudioCapability",
            description = "音频管理能力，支持查询笔记关联的音频文件、列出带音频的笔记",
            category = "audio/manage",
            enabled = false,
            disabledScenarios = "",
            availableInPages = emptyList(),
            dependencies = emptyList(),
            priority = 0,
            maxConcurrency = 0,
            timeoutMs = 0,
            idempotent = true,
            requiresConfirmation = false,
            sensitiveData = false
        )
    )

    /**
     * This must stay below ALL_CAPABILITIES, because object properties initialize top to bottom.
     * If two entries shared an id, associateBy would keep only the later one.
     */
    val BY_ID: Map<String, CapabilityMeta> = ALL_CAPABILITIES.associateBy { it.id }

    /**
     * The key is the text before the first slash, so "note/crud" goes under "note". A category
     * without a slash becomes its own key. The four current prefixes differ, so each list holds
     * one entry.
     */
    val BY_CATEGORY: Map<String, List<CapabilityMeta>> = ALL_CAPABILITIES.groupBy { it.category.substringBefore("/") }
}
