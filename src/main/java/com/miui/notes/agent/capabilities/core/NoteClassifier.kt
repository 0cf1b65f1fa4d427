/*
 * Assigns one or two tags from a fixed five-tag Chinese list to a note's text. classifyNote first
 * tries a one-turn agent engine obtained from the coordinator. If that yields null, it asks the
 * LLM client directly, and both paths send the same user prompt from buildPrompt. The raw reply is
 * normalized and filtered against PRESET_TAGS by parseTags, which falls back to 其他. Blank content
 * returns without any model call, while a failure on the direct LLM path reaches the caller as an
 * exception.
 */
package com.miui.notes.agent.capabilities.core

import com.miui.notes.agent.engine.AgentEngine
import com.miui.notes.agent.engine.AgentResponse
import com.miui.notes.agent.engine.AgentSkill
import com.miui.notes.agent.engine.ExternalEngine
import com.miui.notes.agent.engine.ToolFilter
import com.miui.notes.agent.llm.LLMConfig
import coordinator.AgentCoordinator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import llm.LlmClient
import llm.LlmMessage
import llm.LlmRole
import locale.LanguageConfig
import logging.AppLogger
import prefs.EngineType
import service.FolderArchiveService
import storage.ShareDelegate

/**
 * LLM 自动分类 - 为笔记打 1-2 个预设标签
 */
class NoteClassifier(
    private val llmClient: LlmClient,
    private val noteDao: ShareDelegate,
    private val coordinatorFactory: FolderArchiveService<AgentCoordinator>,
    private val enginePref: EngineType
) {
    private val engineLazy = lazy { AgentEngine() }

    /**
     * On this path the result carries the raw model text, the parsed tags and true. Blank input
     * instead yields the fixed 内容为空 text, no tags and false.
     */
    suspend fun classifyNote(noteId: Long, content: String): ClassificationResult {
        AppLogger.debug("NoteClassifier", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        AppLogger.debug("NoteClassifier", "║ classifyNote 被调用")
        AppLogger.debug("NoteClassifier", "║ noteId: $noteId")
        AppLogger.debug("NoteClassifier", "║ content length: ${content.length}")
        AppLogger.debug("NoteClassifier", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

        if (content.isBlank()) {
            AppLogger.debug("NoteClassifier", "内容为空,跳过分类")
            return ClassificationResult("内容为空", emptyList(), false)
        }

        // Both model calls run on the IO dispatcher, and the caller resumes once a result or
        // exception is ready.
        return withContext(Dispatchers.IO) {
            // A null from the agent path (no engine, wrong engine type, failed response or any
            // exception) triggers the direct LLM call. Example: raw "工作，生活" becomes tags [工作, 生活].
            val raw = tryMiclawClassify(content) ?: classifyWithLlm(content)
            ClassificationResult(raw, parseTags(raw), true)
        }
    }

    private suspend fun classifyWithLlm(content: String): String {
        val prompt = buildPrompt(content)

        // Even the English system prompt demands the Chinese tag literals, because parseTags only
        // accepts exact PRESET_TAGS values.
        val sys: String = if (LanguageConfig.isEnglish) {
            "You are a note classification assistant. The user message gives a fixed list of Chinese tags; pick 1-2 most relevant and output them verbatim (in Chinese), separated by comma. Do not translate, do not add anything else."
        } else "你是一个笔记分类助手，只输出标签名。"
        val result = StringBuilder()
        // 收集过程中记录的错误，收集结束后再抛出
        var error: String? = null
        // Low temperature with streaming off. Text chunks are concatenated in arrival order, and
        // other chunk types are ignored.
        llmClient.chat(
            messages = listOf(
                LlmMessage(LlmRole.SYSTEM, sys),
                LlmMessage(LlmRole.USER, prompt),
            ),
            tools = null,
            config = LLMConfig(temperature = 0.1f, maxTokens = 2048, historyPrompt = sys, stream = false),
        ).collect { chunk ->
            when (chunk) {
                is TextChunk -> result.append(chunk.text)
                is ChatRes -> {
                    // A missing error message becomes "LLM failed"; if several chunks fail, the
                    // last one's message wins.
                    if (!chunk.success) error = chunk.error ?: "LLM failed"
                }
                else -> {}
            }
        }
        // Any recorded failure discards the collected text and propagates out of classifyNote,
        // since only the agent path catches exceptions.
        if (error != null) throw RuntimeException(error)
        return result.toString()
    }

    private fun parseTags(text: String): List<String> {
        AppLogger.debug("NoteClassifier", "LLM 原始返回: '$text'")
        // Full-width and enumeration commas become ASCII commas, and spaces are removed, so "工作、
        // 学习" splits cleanly into two tags.
        val cleaned = text.trim()
            .replace("，", ",")
            .replace("、", ",")
            .replace(" ", "")
            .replace("\n", "")
        val tags = cleaned.split(",").map { it.trim() }
        // Unknown words such as an English "Work" are dropped, and tag order follows the model's
        // output. Example: "工作,学习,生活" keeps [工作, 学习].
        val valid = tags.filter { it in PRESET_TAGS }.take(2)
        // An empty or entirely unrecognized reply still yields exactly one tag, 其他.
        return valid.ifEmpty { listOf("其他") }
    }

    /** 通过 agent 引擎做标签分类，引擎不可用或失败时返回 null。 */
    private suspend fun tryMiclawClassify(content: String): String? {
        // Every Exception raised while building, creating or querying the engine is turned into
        // null, so classifyNote falls back instead of failing.
        return try {
            // The tag names here are written out by hand and must stay in step with PRESET_TAGS.
            val systemPrompt = "你是笔记标签分类助手。任务:从五个预设标签里挑 1-2 个最匹配当前笔记内容的输出。\n\n【预设标签】\n工作、学习、生活、创意、其他\n\n【输出格式】\n- 只输出标签名,多个用英文逗号分隔\n- 不要解释,不要重复笔记内容\n- 至少 1 个,最多 2 个,优先具体标签,实在无法归类才用\"其他\"\n"
            val skill = AgentSkill(
                name = "tag_classify",
                systemPrompt = systemPrompt,
                toolFilter = ToolFilter.Include(emptySet()),
                maxTurn = 1,
                localMode = false,
                maxIter = 1,
                useCase = "tag_classify",
                disableChain = false,
                temperature = 0.1f,
            )
            // A null engine, or one of another type, returns null before any query is made.
            val engine: AgentEngine? = coordinatorFactory.get().createEngine(skill)
            if (engine == null) {
                AppLogger.warn("NoteClassifier", "tryMiclawClassify: engine unavailable,fallback")
                return null
            }
            try {
                // Only an ExternalEngine is queried and released. The finally block still runs on
                // this early return but releases nothing.
                if (engine !is ExternalEngine) {
                    AppLogger.warn("NoteClassifier", "tryMiclawClassify: 创建 ExternalEngine 失败,fallback")
                    return null
                }
                // Reusing buildPrompt gives the agent path the same truncation and language choice
                // as the direct LLM call.
                val r: AgentResponse = engine.query(buildPrompt(content))
                if (!r.success) {
                    AppLogger.warn("NoteClassifier", "tryMiclawClassify: osbot 返回失败 ${r.error}")
                    return null
                }
                AppLogger.debug("NoteClassifier", "tryMiclawClassify: osbot 响应 len=${r.content.length}")
                r.content
            } finally {
                (engine as? ExternalEngine)?.release()
            }
        } catch (e: Exception) {
            AppLogger.warn("NoteClassifier", "tryMiclawClassify 失败: ${e.message}")
            null
        }
    }

    private fun buildPrompt(content: String): String {
        // Example: a 450-character note becomes its first 300 characters plus "...", 303 in total.
        // A note of 300 characters or fewer is unchanged.
        val truncated = if (content.length > 300) content.take(300) + "..." else content
        val zh = """
                |从以下标签中选择1-2个最匹配的：工作、学习、生活、创意、其他
                |
                |笔记内容：$truncated
                |
                |只输出标签名，用逗号分隔。
            """.trimMargin()
        val en = """
                |Pick 1-2 best-matching tags from this fixed list (output the Chinese literal value verbatim):
                |工作 (Work) / 学习 (Study) / 生活 (Life) / 创意 (Creative) / 其他 (Other)
                |
                |Note content: $truncated
                |
                |Output only the Chinese tag name(s), separated by comma. DO NOT translate to English.
            """.trimMargin()
        // Both variants are built, but only the one matching LanguageConfig.isEnglish is sent.
        return if (LanguageConfig.isEnglish) en else zh
    }

    companion object {
        /**
         * This acts as the whitelist for parseTags, and the prompts above hardcode the same five
         * names.
         */
        val PRESET_TAGS = listOf("工作", "学习", "生活", "创意", "其他")
    }
}
