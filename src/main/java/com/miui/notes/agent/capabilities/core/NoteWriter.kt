/*
 * Writes notes through the repository: create, soft-delete, replace content, rename, and mark a
 * note as AI-generated. createNote stores a child or main note first. It then re-reads the stored
 * note for each later step, so each step sees the previous write: setting the AI tag, deriving a
 * title from the content, and handing long text notes to the folder archive service. The update
 * methods encrypt content and titles with the cipher whenever the stored note is private. Mind-map
 * content is turned from indented markdown or tree-drawn text into a nested JSON node tree before
 * it is stored. Errors come back as result objects with a message; createNote alone rethrows
 * coroutine cancellation.
 */
package com.miui.notes.agent.capabilities.core

import com.miui.notes.core.event.AppEventBus
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.NoteListPreviewEnricher
import logging.AppLogger
import lh.LogLevel
import m7.CoroutineChecks
import m7.TitleCharFilter
import af.Telemetry
import cb.JsonObjects
import fh.NoteLimitReached
import wm.Cipher
import zm.NoteLimitException
import zm.NoteRepository
import lu.LazyProvider
import xe.CreateNoteResult
import xe.DeleteNoteResult
import xe.UpdateNoteResult
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

/**
 * 笔记写入能力
 */
class NoteWriter(
    private val noteRepository: NoteRepository,
    private val folderArchiveService: LazyProvider<FolderArchiveService>,
    private val cipher: Cipher,
    private val appEventBus: AppEventBus
) {
    // ==================== 写操作 ====================

    suspend fun createNote(title: String, content: String, parentId: Long? = null, noteType: String = "main", audioPath: String? = null, latitude: String? = null, longitude: String? = null, skipArchive: Boolean = false, tags: String? = null, eventTime: String? = null, numericUid: Long? = null, isPinned: Boolean = false, noteId: Long? = null): CreateNoteResult {
        // This call sits before the try block, so anything it throws reaches the caller directly
        // instead of becoming a failed CreateNoteResult.
        CoroutineChecks.checkActive()
        // The id is used only to tie together the telemetry reports sent from the catch branches.
        val requestId = UUID.randomUUID().toString()
        return try {
            // A uid of zero or below is treated as absent; for example numericUid = 0 gives
            // validUid = null. The value is only passed on for main notes.
            val validUid = if (numericUid != null && numericUid > 0) numericUid else null

            AppLogger.d("NoteWriter", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            AppLogger.d("NoteWriter", "║ [NoteWriter] createNote 开始")
            AppLogger.d("NoteWriter", "║ titleLen: ${title.length}")
            AppLogger.d("NoteWriter", "║ content length: ${content.length}")
            AppLogger.d("NoteWriter", "║ parentId: $parentId")
            AppLogger.d("NoteWriter", "║ noteType: $noteType")
            AppLogger.d("NoteWriter", "║ audioPath: $audioPath")
            AppLogger.d("NoteWriter", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

            // 是否为新笔记打上 AI 生成标识
            val shouldArchive = !skipArchive &&
                (parentId == null || ColumnDataStrategy.isAiTaggedType(noteType))

            // Only the "mindmap" type is converted. The conversion falls back to the raw text on
            // any error, so the stored content is either the JSON wrapper or the original input.
            val actualContent = if (noteType == "mindmap") {
                toMindMapContent(content)
            } else {
                content
            }

            // A non-null parentId selects the child path. Child notes receive eventTime but none
            // of audioPath, location, tags, uid or pin state; main notes get those values but not
            // eventTime.
            val dbNoteId = if (parentId != null) {
                AppLogger.d("NoteWriter", "→ [NoteWriter] 创建附属笔记")
                noteRepository.createChildNote(parentId, title, actualContent, noteType, eventTime)
            } else {
                AppLogger.d("NoteWriter", "→ [NoteWriter] 创建主笔记")
                // ⚠️ DEBUG: Track createMainDocument elapsed duration
                val dbStartTime = System.currentTimeMillis()
                val result = noteRepository.createMainNote(
                    title = title,
                    content = actualContent,
                    audioPath = audioPath,
                    latitude = latitude,
                    longitude = longitude,
                    tags = tags,
                    numericUid = validUid,
                    isPinned = isPinned
                )
                val dbElapsed = System.currentTimeMillis() - dbStartTime
                AppLogger.d("NoteWriter", "[6.db] createMainDocument 耗时 ${dbElapsed}ms")
                result
            }

            AppLogger.d("NoteWriter", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            AppLogger.d("NoteWriter", "║ [NoteWriter] 笔记创建成功")
            AppLogger.d("NoteWriter", "║ noteId: $dbNoteId")
            AppLogger.d("NoteWriter", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

            // The note is tagged when skipArchive is false and it is either a main note or a child
            // whose type ColumnDataStrategy.isAiTaggedType accepts. The re-read skips the write
            // when the flag is already true.
            if (shouldArchive) {
                val existing = noteRepository.getNote(dbNoteId)
                if (existing != null && !existing.showAiGeneratedTag) {
                    noteRepository.updateNote(existing.copy(
                        showAiGeneratedTag = true
                    ))
                }
            }

            // ⚠️ DEBUG: Track TitleGenerator elapsed duration
            val titleStartTime = System.currentTimeMillis()
            // The decision uses the caller's title and the original content, not actualContent.
            // For a mind map, the title therefore comes from the markdown text rather than the
            // generated JSON.
            if (!TitleGenerator.needsAutoTitle(title) || content.isBlank()) {
                AppLogger.d("NoteWriter", "→ [NoteWriter] 跳过标题提取: needsAutoTitle=${TitleGenerator.needsAutoTitle(title)}, contentBlank=${content.isBlank()}")
            } else {
                AppLogger.d("NoteWriter", "→ [NoteWriter] 需要自动提取标题")
                val extractedTitle = extractTitle(content)
                if (extractedTitle == null) {
                    AppLogger.d("NoteWriter", "→ [NoteWriter] 无法提取标题")
                } else {
                    AppLogger.d("NoteWriter", "→ [NoteWriter] 提取到标题: $extractedTitle")
                    // The note is read again so the copy keeps the AI tag written just above;
                    // updatedAt is refreshed along with the new title.
                    val docForTitle = noteRepository.getNote(dbNoteId)
                    if (docForTitle != null) {
                        noteRepository.updateNote(docForTitle.copy(
                            title = extractedTitle,
                            updatedAt = System.currentTimeMillis()
                        ))
                        AppLogger.d("NoteWriter", "✓ [NoteWriter] 标题已更新")
                    } else {
                        AppLogger.w("NoteWriter", "✗ [NoteWriter] 无法获取文档，跳过标题更新")
                    }
                }
            }
            val titleElapsed = System.currentTimeMillis() - titleStartTime
            AppLogger.d("NoteWriter", "[6.title] 标题处理耗时 ${titleElapsed}ms")

            if (parentId == null && content.isNotBlank()) {
                AppLogger.d("NoteWriter", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                AppLogger.d("NoteWriter", "║ [NoteWriter] 准备触发笔记创建回调")
                AppLogger.d("NoteWriter", "║ noteId: $dbNoteId")
                AppLogger.d("NoteWriter", "║ content length: ${content.length}")
                AppLogger.d("NoteWriter", "║ onNoteCreated 是否设置: false")
                AppLogger.d("NoteWriter", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
                AppLogger.w("NoteWriter", "✗ [NoteWriter] onNoteCreated 未设置，跳过回调")
            } else {
                AppLogger.d("NoteWriter", "→ [NoteWriter] 跳过回调: parentId=$parentId, contentBlank=${content.isBlank()}")
            }

            // 触发自动归档
            if (parentId == null && audioPath == null && content.length > 10) {
                // Archiving needs a main note, no audio and more than 10 characters of content: 11
                // characters qualifies, 10 does not. The stored title is re-read so a title
                // derived above is used, falling back to the argument if the note is gone. The
                // archive service is only resolved from its provider when this branch runs.
                val archiveTitle = noteRepository.getNote(dbNoteId)?.title ?: title
                AppLogger.d("NoteWriter", "→ [NoteWriter] 触发自动归档: noteId=$dbNoteId, title=${AppLogger.anon(archiveTitle)}")
                folderArchiveService.get().archiveNote(dbNoteId, archiveTitle)
            }

            // ⚠️ DEBUG: Log createNote completion
            AppLogger.d("NoteWriter", "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
            AppLogger.d("NoteWriter", "║ [NoteWriter] createNote 完成")
            AppLogger.d("NoteWriter", "║ 返回 success=true, noteId=$dbNoteId")
            AppLogger.d("NoteWriter", "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

            CreateNoteResult(dbNoteId, null, true)
        } catch (e: NoteLimitException) {
            // Hitting the limit publishes NoteLimitReached on the event bus and reports telemetry
            // before returning a failure with a fixed message. This catch must stay ahead of the
            // generic Exception catch.
            AppLogger.w("NoteWriter", "✗ [NoteWriter] 子笔记数量超上限, e:$e")
            appEventBus.emit(NoteLimitReached)
            Telemetry.reportError(requestId, "DerivedDocumentLimitExceeded")
            CreateNoteResult(null, "总结数量超上限", false)
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow the next catch
            // would turn a cancelled coroutine into an ordinary failure result.
            throw e
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "✗ [NoteWriter] 创建笔记失败", e)
            Telemetry.reportError(requestId, e::class.java.simpleName)
            CreateNoteResult(null, e.message, false)
        }
    }

    /**
     * Existence is checked first, so an unknown id returns a "not found" failure instead of
     * calling softDelete. softDelete takes a set, here holding the single id.
     */
    suspend fun deleteNote(noteId: Long): DeleteNoteResult {
        return try {
            AppLogger.d("NoteWriter", "删除笔记: noteId=$noteId")
            val doc = noteRepository.getNote(noteId)
            if (doc == null) {
                AppLogger.w("NoteWriter", "笔记不存在: noteId=$noteId")
                return DeleteNoteResult(null, "笔记不存在", false)
            }
            noteRepository.softDelete(setOf(noteId))
            AppLogger.d("NoteWriter", "笔记软删除成功（移入回收站）")
            DeleteNoteResult(noteId, null, true)
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "删除笔记失败", e)
            DeleteNoteResult(null, e.message, false)
        }
    }

    /**
     * The AI tag is sticky: it stays set if it already was, and becomes set if the caller says the
     * content is AI-generated or the old content was not in normalized form.
     */
    suspend fun updateNoteContent(noteId: Long, content: String, isAiGenerated: Boolean): UpdateNoteResult {
        val requestId = UUID.randomUUID().toString()
        return try {
            AppLogger.d("NoteWriter", "更新笔记内容: noteId=$noteId, length=${content.length}, isAiGenerated=$isAiGenerated")
            val doc = noteRepository.getNote(noteId)
            if (doc == null) {
                AppLogger.w("NoteWriter", "笔记不存在: noteId=$noteId")
                Telemetry.reportError(requestId, "note_not_found")
                return UpdateNoteResult(0, "笔记不存在", false)
            }
            // For a public note this is true when ColumnDataStrategy.normalizeContent changes the
            // stored content. A private note always yields false, since its stored content is
            // ciphertext.
            val wasEncoded = !doc.isPrivate && ColumnDataStrategy.normalizeContent(doc.content) != doc.content
            // Only private notes are encrypted. The plaintext argument is kept for the title and
            // length logic below, so those never see ciphertext.
            val filledContent = if (doc.isPrivate) cipher.encrypt(content) else content
            // The copy passes through NoteListPreviewEnricher.enrich before it is written, so the
            // enriched document is what gets stored and later reused for the title write.
            val updatedDoc = NoteListPreviewEnricher.enrich(doc.copy(
                content = filledContent,
                updatedAt = System.currentTimeMillis(),
                showAiGeneratedTag = doc.showAiGeneratedTag || isAiGenerated || wasEncoded
            ))
            noteRepository.updateNote(updatedDoc)
            AppLogger.d("NoteWriter", "笔记内容更新成功")

            // The second write copies updatedDoc, so the new content, timestamp and AI tag survive
            // the title change. The derived title is encrypted the same way as the content for
            // private notes.
            if (TitleGenerator.needsAutoTitle(doc.title) && content.isNotBlank()) {
                val extractedTitle = extractTitle(content)
                if (extractedTitle != null) {
                    val titleValue = if (doc.isPrivate) cipher.encrypt(extractedTitle) else extractedTitle
                    noteRepository.updateNote(updatedDoc.copy(title = titleValue))
                    AppLogger.d("NoteWriter", "自动提取标题: $extractedTitle")
                }
            }

            if (doc.parentId == null && content.isNotBlank()) {
                val hasTags = doc.tags.isNotBlank() && doc.tags != "[]"
                AppLogger.d("NoteWriter", "触发笔记更新回调: noteId=$noteId, hasTags=$hasTags")
            }

            // The returned count is the plaintext length: "hello" gives 5 even when the stored
            // ciphertext is longer.
            UpdateNoteResult(content.length, null, true)
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "更新笔记内容失败", e)
            Telemetry.reportError(requestId, e::class.java.simpleName)
            UpdateNoteResult(0, e.message, false)
        }
    }

    /**
     * No length or blank check is made, so an empty title is stored as given and returns a count
     * of 0 with success true. The log line uses a truncated title while the full title is saved,
     * encrypted for private notes.
     */
    suspend fun updateNoteTitle(noteId: Long, title: String): UpdateNoteResult {
        return try {
            AppLogger.d("NoteWriter", "更新笔记标题: noteId=$noteId, title=${AppLogger.truncate(title, LogLevel.MEDIUM)}")
            val doc = noteRepository.getNote(noteId)
            if (doc == null) {
                AppLogger.w("NoteWriter", "笔记不存在: noteId=$noteId")
                return UpdateNoteResult(0, "笔记不存在", false)
            }
            noteRepository.updateNote(
                doc.copy(
                    title = if (doc.isPrivate) cipher.encrypt(title) else title,
                    updatedAt = System.currentTimeMillis()
                )
            )
            AppLogger.d("NoteWriter", "笔记标题更新成功")
            UpdateNoteResult(title.length, null, true)
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "更新笔记标题失败", e)
            UpdateNoteResult(0, e.message, false)
        }
    }

    private fun extractTitle(content: String): String? {
        val line = content.lines().firstOrNull { line ->
            line.isNotBlank() && !line.trim().matches(NOTE_LINK_PATTERN) &&
                line.any { c -> !(TitleCharFilter.isIgnorable(c) || c == '\u2062' || c == '\u2063') }
        } ?: return null
        // Surrounding '#', spaces and tabs are stripped and 20 characters kept; "\n## Weekly
        // plan\nbody" yields "Weekly plan". A qualifying line that strips to nothing returns null
        // rather than moving on to the next line.
        return line.trim('#', ' ', '\t').take(20).takeIf { it.isNotBlank() }
    }

    /**
     * 将纯 markdown 思维导图内容转换为 /mind 路由期望的 JSON 格式
     * JSON 格式: {"isMap": true, "title": "...", "thumbnail": "", "content": "{\"currentPage\":\"/mind\",\"data\":{NodeConfig树},\"userInput\":\"\"}"}
     */
    private fun toMindMapContent(content: String): String {
        // Any exception while building the tree or JSON returns the original markdown unchanged,
        // so callers can only learn of the failure from the log. The title is the root label,
        // which is empty for blank input.
        return try {
            val rootConfig = buildMindMapTree(content)
            val title = rootConfig.optString("label", "")

            val innerJson = JSONObject().apply {
                put("currentPage", "/mind")
                put("data", rootConfig)
                put("userInput", "")
            }

            val mapData = JSONObject().apply {
                put("isMap", true)
                put("title", title)
                put("thumbnail", "")
                put("content", innerJson.toString())
            }

            mapData.toString()
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "思维导图 JSON 转换失败，回退为纯 markdown", e)
            content
        }
    }

    /**
     * 从 markdown 列表或树形字符输出构建 NodeConfig 树形 JSON 结构。
     *
     * 支持两种输入格式：
     *  1. 缩进列表（2空格为一层）：
     *     - 根节点
     *       - 子节点
     *  2. 树形字符输出（tree 命令风格）：
     *     根节点
     *     ├── 子节点A
     *     │   └── 孙子节点
     *     └── 子节点B
     *
     * 返回 NodeConfig 格式：
     *  {id, label, parentId, children: [NodeConfig], collapsed: false, type?: "root-node"}
     */
    private fun buildMindMapTree(content: String): JSONObject {
        // Level 0 marks a root-level line. Deeper levels are attached under the nearest shallower
        // node when the tree is assembled.
        data class MindMapNode(val level: Int, val text: String)

        // Each tab becomes two spaces, so one tab counts as one indent level; blank and
        // whitespace-only lines are dropped before parsing.
        val rawLines = content.replace("\t", "  ").split("\n").filter { it.trim().isNotEmpty() }
        // Blank input yields a lone root with an empty label and no children.
        if (rawLines.isEmpty()) {
            return createTreeNode("root", "", "ROOT", "root-node")
        }

        // 检测是否为树形字符格式（包含 ├ 或 └ 字符）
        val isTreeFormat = rawLines.any { it.contains('\u251C') || it.contains('\u2514') }

        val nodes = mutableListOf<MindMapNode>()

        if (isTreeFormat) {
            // 树形字符格式解析：level = 树形字符所在列在所有分支列中的序号 + 1
            val branchColumns = rawLines
                .map { l -> l.indexOfFirst { it == '\u251C' || it == '\u2514' } }
                .filter { it >= 0 }
                .distinct()
                .sorted()
            // branchColumns holds the distinct, sorted columns where lines show their first branch
            // character, and a line's level is its column's rank plus one. Gaps are ignored: if
            // lines branch only at columns 0 and 8, a column-8 line is still level 2.
            for (line in rawLines) {
                val treeCharIdx = line.indexOfFirst { it == '\u251C' || it == '\u2514' }
                if (treeCharIdx < 0) {
                    // 无树形字符 → 根节点行
                    val raw = line.trim()
                    // A leading "-", "*" or "+" marker, or a leading number followed by ".", ")"
                    // or whitespace, is removed; "1) Root" becomes "Root" and "3 Goals" becomes
                    // "Goals".
                    val title = raw.replace(Regex("""^[-*+]\s+|^\d+[.)\s]+"""), "").trim()
                    nodes.add(MindMapNode(level = 0, text = title))
                } else {
                    // 按树形字符所在列确定层级（前缀为 │ 或空格均可）
                    // For example, "│   └── x" has its branch in the second branch column, so it is level 2.
                    val level = branchColumns.indexOf(treeCharIdx) + 1
                    // 剥离树形字符前缀：├── 或 └── 后跟空格
                    val textPart = line.substring(treeCharIdx)
                    // Only a branch character followed by exactly two horizontal bars is stripped;
                    // any other connector shape stays in the label.
                    val title = textPart.replace(Regex("""^[\u251C\u2514]\u2500\u2500\s*"""), "").trim()
                    nodes.add(MindMapNode(level = level, text = title))
                }
            }
        } else {
            // 缩进列表格式解析（2空格为一层）
            for (line in rawLines) {
                // The level is leading spaces divided by 2, rounded down, so 3 spaces give level 1
                // and 5 spaces give level 2.
                val leadingSpaces = line.length - line.trimStart().length
                val indentLevel = leadingSpaces / 2
                val raw = line.trim()
                val title = raw.replace(Regex("""^[-*+]\s+|^\d+[.)\s]+"""), "").trim()
                nodes.add(MindMapNode(level = indentLevel, text = title))
            }
        }

        // 构建 NodeConfig 树
        val rootNode = createTreeNode("root", nodes[0].text, "ROOT", "root-node")
        // The counter is pre-incremented, so the first non-root node is built from 1. The root
        // alone uses the id "root".
        var nodeIdCounter = 0
        // levelIndex: level → (node, nodeId)
        val levelIndex = mutableMapOf<Int, Pair<JSONObject, String>>()
        // The first line always becomes the root, whatever its level. If it is indented to level
        // 2, later level-1 lines find no registered shallower level and fall back to the root.
        levelIndex[nodes[0].level] = rootNode to "root"
        // The parent search runs from node.level - 1 down to 0 and takes the deepest registered
        // level. Levels 0, 1, 3 attach the level-3 node to the level-1 node. A second level-0 line
        // has an empty range and falls back to the root.
        for (i in 1 until nodes.size) {
            val node = nodes[i]
            val nodeId = ha.LogUtil.nodeId(++nodeIdCounter, "n_")

            // 向上查找最近的祖先（最深的已注册、level < node.level）
            val parentEntry = (node.level - 1 downTo 0)
                .firstNotNullOfOrNull { lvl -> levelIndex[lvl] }
                ?: (rootNode to "root")  // fallback: 至少接到根节点

            val (parentNode, parentId) = parentEntry

            // The child stores its parent's id string in parentId, alongside being appended to
            // that parent's children array.
            val child = createTreeNode(nodeId, node.text, parentId)
            parentNode.getJSONArray("children").put(child)
            // Registering replaces any earlier node at the same level, and the removal below drops
            // deeper entries. For levels 0, 1 A, 2 B, 1 C, 3 D, node D then attaches to C instead
            // of the stale B.
            levelIndex[node.level] = child to nodeId
            // 清理 level 大于当前节点的旧条目
            levelIndex.entries.removeIf { it.key > node.level }
        }

        return rootNode
    }

    /**
     * Every node starts collapsed = false with an empty children array that buildMindMapTree
     * appends to; only the root is given a type.
     */
    private fun createTreeNode(id: String, label: String, parentId: String, type: String? = null): JSONObject {
        val node = JsonObjects.of("id", id, "label", label)
        node.put("parentId", parentId)
        node.put("collapsed", false)
        node.put("children", JSONArray())
        if (type != null) node.put("type", type)
        return node
    }

    /**
     * 为笔记追加"AI生成"标识。
     *
     * 幂等操作：如果 [showAiGeneratedTag] 已经为 true，则直接返回。
     *
     * @param noteId 笔记 ID
     */
    suspend fun appendFooter2(noteId: Long) {
        // Failures are only logged, and a missing note returns silently, so the caller gets no
        // signal either way. updatedAt changes only when the flag actually flips.
        try {
            val doc = noteRepository.getNote(noteId)
            if (doc == null) return
            if (doc.showAiGeneratedTag) return

            noteRepository.updateNote(
                doc.copy(
                    updatedAt = System.currentTimeMillis(),
                    showAiGeneratedTag = true
                )
            )

            AppLogger.d("NoteWriter", "appendFooter(→showAiGeneratedTag): noteId=$noteId")
        } catch (e: Exception) {
            AppLogger.e("NoteWriter", "appendFooter 失败", e)
        }
    }

    companion object {
        /**
         * The pattern matches a whole line that is only a markdown link, or an image link with a
         * leading '!', pointing into the app's notes URL prefix, plus optional trailing
         * whitespace. extractTitle skips such lines when choosing a title.
         */
        private val NOTE_LINK_PATTERN = """^!?\[[^]]*]\(https://com\.miui\.notes/[^)]*\)\s*$""".toRegex()
    }
}
