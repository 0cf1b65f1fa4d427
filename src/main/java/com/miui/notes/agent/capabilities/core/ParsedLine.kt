package com.miui.notes.agent.capabilities.core

/** 解析后的思维导图行：[depth]层级，[label]节点文本 */
data class ParsedLine(val depth: Int, val label: String)
