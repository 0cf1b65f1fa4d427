/*
 * Turns agent tool calls about notes, cards, folders, search, snapshots, calendar sync and
 * podcasts into repository work, and returns every answer as an AppResult that usually wraps a
 * JSON string. Each public tool merges its camelCase and snake_case parameter aliases, validates
 * them, runs a task or query object through runBlocking so the binder thread waits for it, and
 * then builds the JSON reply. Dependencies come lazily through entryPoint, and the first property
 * touched runs CapabilityInitializer. All list tools share executeNoteListQuery. Append,
 * insert-image and write calls on the same note share one lock from the companion map. Most tools
 * catch exceptions and return them as errors instead of throwing.
 */
package com.miui.notes.agent.tool.provider

import android.content.Intent
import android.net.Uri
import android.os.Binder
import cards.CardTemplates
import cards.CardType
import com.lorlarix.apptoolsdk.AppResult
import com.lorlarix.apptoolsdk.Param
import com.lorlarix.apptoolsdk.Tool
import com.miui.notes.agent.capabilities.core.CalendarSyncService
import com.miui.notes.agent.capabilities.core.CapabilityInitializer
import com.miui.notes.agent.capabilities.core.CurrentTimeProvider
import com.miui.notes.agent.capabilities.core.MindmapNode
import com.miui.notes.agent.capabilities.core.NoteReadFormatter
import com.miui.notes.agent.capabilities.core.NoteWriter
import com.miui.notes.safeguard.Destructive
import com.miui.notes.storage.entity.FolderEntity
import com.miui.notes.storage.entity.NoteEntity
import crypto.NoteContentCipher
import feature.LiteFeatureGate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import links.NoteLinks
import listing.ListTitleResolver
import logging.AgentLog
import logging.MaskLevel
import m7.x8_2
import media.ImageImporter
import notetasks.AllNotesQuery
import notetasks.AppendNoteTask
import notetasks.BatchMoveNotesTask
import notetasks.ChildNotesQuery
import notetasks.CreateCardTask
import notetasks.CreateFolderTask
import notetasks.CreateNoteTask
import notetasks.CreateTodoTask
import notetasks.FolderNotesQuery
import notetasks.InsertImageTask
import notetasks.ListSnapshotsTask
import notetasks.LoadCreatedNoteTask
import notetasks.LoadCreatedNoteUuidTask
import notetasks.LoadFolderTask
import notetasks.LoadFoldersTask
import notetasks.LoadNoteForMoveTask
import notetasks.LoadNoteForPinTask
import notetasks.LoadNoteForReadTask
import notetasks.LoadNoteForUpdateTask
import notetasks.LoadNoteSnapshotsTask
import notetasks.MoveNoteToFolderTask
import notetasks.NotesByTagQuery
import notetasks.NotesByTimeQuery
import notetasks.NotesByTypeQuery
import notetasks.PodcastSearchQuery
import notetasks.RemoveFromFolderTask
import notetasks.RepositoryDataProvider
import notetasks.ResolveNoteUuidTask
import notetasks.RestoreSnapshotEntryTask
import notetasks.RestoreSnapshotTask
import notetasks.SaveNoteContentTask
import notetasks.SearchNotesQuery
import notetasks.SetNotePinnedTask
import notetasks.SyncScheduleTask
import notetasks.UncategorizedNotesQuery
import notetasks.UpdateNoteTask
import notetasks.WriteNoteTask
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import repository.FolderRepository
import repository.NoteRepository
import telemetry.ToolFailureReporter
import toolbase.AgentToolService
import toolbase.DataProvider
import toolbase.SnapshotManager
import writeguard.AiMarkerFilter
import writeguard.ContentSanitizer
import writeguard.NoteReadCache
import writeguard.TextNormalizer
import writeguard.WriteInterceptor

/**
 * AIDL 工具服务：把笔记相关的工具调用转成对仓库 / 写入组件的调用，并返回 [AppResult]。
 */
class NoteToolService : AgentToolService() {

    // ── Hilt EntryPoint（通过 Android Service 上下文手动获取）──────────────

    interface ServiceEntryPoint {
        fun noteRepository(): NoteRepository
        fun folderRepository(): FolderRepository
        fun noteWriter(): NoteWriter
        fun writeInterceptor(): WriteInterceptor
        fun noteReadCache(): NoteReadCache
        fun calendarSyncService(): CalendarSyncService
        fun noteSnapshotManager(): SnapshotManager
        fun noteContentCipher(): NoteContentCipher
        fun liteFeatureGate(): LiteFeatureGate
    }

    /**
     * CapabilityInitializer.initialize runs inside this lazy block, so it always runs once before
     * x8_2.c is asked for the entry point. Every dependency property below reads through here, so
     * whichever one is touched first pays that setup cost. The default lazy is synchronized, so
     * concurrent binder threads still see a single initialization.
     */
    private val entryPoint: ServiceEntryPoint by lazy {
        CapabilityInitializer.initialize(applicationContext)
        x8_2.c(applicationContext, ServiceEntryPoint::class.java)
    }
    /**
     * Each dependency is resolved on first use and then cached for the life of the service. All of
     * them except liteFeatureGate are public; every task class below is constructed with this
     * service as an argument.
     */
    val repository by lazy { entryPoint.noteRepository() }
    val folderRepository by lazy { entryPoint.folderRepository() }
    val noteWriter by lazy { entryPoint.noteWriter() }
    val writeInterceptor by lazy { entryPoint.writeInterceptor() }
    val noteReadCache by lazy { entryPoint.noteReadCache() }
    val calendarSyncService by lazy { entryPoint.calendarSyncService() }
    val snapshotManager by lazy { entryPoint.noteSnapshotManager() }
    val cipher by lazy { entryPoint.noteContentCipher() }
    private val liteFeatureGate by lazy { entryPoint.liteFeatureGate() }

    /**
     * Building the data provider reads repository, which triggers the entryPoint initialization if
     * nothing else has yet.
     */
    override fun provideDataProvider(): DataProvider =
        RepositoryDataProvider(repository)

    /**
     * The declared return type is nullable, but the value is always whatever the lazily resolved
     * entry point supplies.
     */
    override fun provideSnapshotManager(): SnapshotManager? = snapshotManager

    /**
     * The companion state is shared by every instance of the service. In particular, noteLocks
     * keys one lock per note ID for the whole process.
     */
    companion object {
        /** 合法卡片类型 */
        private val cardTypes = setOf("todo", "schedule", "mindmap", "meeting", "classroom", "interview", "brainstorm")

        /** 笔记列表查询的通用扩展字段：只附加 tags。 */
        private val EXTRA_TAGS: (NoteEntity, JSONObject) -> Unit = { note, json ->
            json.put("tags", note.tags)
        }

        /** 播客搜索专用扩展字段：播客元数据与各资源的 content:// 地址。 */
        internal val PODCAST_EXTRA_FIELDS: (NoteEntity, JSONObject) -> Unit = { note, json ->
            json.put("parentId", note.parentId ?: JSONObject.NULL)
            json.put("podcastId", note.podcastId ?: JSONObject.NULL)
            json.put("durationMs", note.durationMs ?: JSONObject.NULL)
            json.put("category", note.category ?: JSONObject.NULL)
            json.put("source", note.source ?: "MiClaw")
            json.remove("createdAt")
            json.put("created_at", note.createdAt)
            json.put("summary", note.content)
            val playState = when (note.podcastPlayState) {
                // A podcastPlayState of 1 maps to "in_progress" and 2 to "completed"; anything
                // else, including null, reports "unplayed". This lambda runs after
                // executeNoteListQuery has written the base fields. Removing createdAt and then
                // putting created_at therefore renames that key. Every resource URL is derived
                // from podcastId, and each becomes JSON null when podcastId is null. noteUrl comes
                // from parentId instead.
                1 -> "in_progress"
                2 -> "completed"
                else -> "unplayed"
            }
            json.put("playState", playState)
            json.put("audioUrl", note.podcastId?.let { "content://notes/podcast/$it/audio.mp3" } ?: JSONObject.NULL)
            json.put("coverThumbUrl", note.podcastId?.let { "content://notes/podcast/$it/cover_thumb.png" } ?: JSONObject.NULL)
            json.put("transcriptUrl", note.podcastId?.let { "content://notes/podcast/$it/transcript.txt" } ?: JSONObject.NULL)
            json.put("", note.podcastId?.let { "content://notes/podcast/$it/subtitle.lrc" } ?: JSONObject.NULL)
            json.put("noteUrl", note.parentId?.let { "content://notes/note/$it" } ?: JSONObject.NULL)
        }

        // 每个 noteId 一把锁，用于串行化 note_append / note_insert_image / note_write；
        // 锁不回收。
        private val noteLocks = ConcurrentHashMap<Long, my.a_2>()

        /** 获取笔记 ID 对应的锁；懒惰分配、线程安全。 */
        internal fun acquireNoteLock(noteId: Long): my.a_2 =
            noteLocks.computeIfAbsent(noteId) { my.e_2() }

        /**
         * 按 [maxChars] 截断 [content]，只在整行边界处切，总长度不超过 [maxChars]。
         * 若第一行本身就超出预算，则退化为按字符截断。
         */
        internal fun truncateAtLineBoundary(content: String, maxChars: Int): String {
            // Content already within budget is returned as is, so short notes are never rebuilt
            // line by line.
            if (content.length <= maxChars) return content
            val out = StringBuilder()
            for (line in content.lineSequence()) {
                // The extra 1 counts the '\n' that will join this line to the builder. Example
                // with maxChars 5 and "ab\ncd\nefg": "ab" gives 2, "cd" gives 2+1+2=5 and is kept,
                // and "efg" would give 5+1+3=9, so the loop stops with "ab\ncd".
                val nextLen = if (out.isEmpty()) line.length else out.length + 1 + line.length
                if (nextLen > maxChars) break
                if (out.isNotEmpty()) out.append('\n')
                out.append(line)
            }
            // An empty builder means not even the first line fit. For example, "abcdef\nx" with
            // maxChars 3 falls back to a plain character cut, "abc".
            return if (out.isNotEmpty()) out.toString()
            else content.take(maxChars)
        }

        /** 按时间搜索的扩展字段：tags + changeType（createdAt 不早于起始时间视为新建）。 */
        private fun changeTypeExtraFields(startMs: Long): (NoteEntity, JSONObject) -> Unit =
            { note, json ->
                json.put("tags", note.tags)
                json.put("changeType", if (note.createdAt >= startMs) "created" else "modified")
            }
    }

    // ─── 笔记创建 ──────────────────────────────────────────────────────

    /**
     * AI 创建笔记。`title` 为笔记标题，`content` 为笔记正文。
     */
    @Destructive
    fun noteCreate(title: String?, content: String?): AppResult =
        doCreateNote(title, content, imageUri = null, source = "MiClaw")

    /**
     * AI 创建笔记（带可选图片）。
     *
     * @param title 笔记标题
     * @param content 笔记正文
     * @param imageUri 可选图片来源：http/https URL、content:// URI 或本地路径
     * @param image_uri 同 imageUri（下划线别名）
     */
    @Destructive
    fun noteCreate(title: String?, content: String?, imageUri: String?, image_uri: String? = null): AppResult {
        // When both spellings are passed, imageUri wins over the image_uri alias.
        val resolvedImageUri = imageUri ?: image_uri
        // Only a masked first 20 characters of the title reach the log; the content is logged by
        // length alone.
        AgentLog.i("NoteToolService", "noteCreate(3) ENTER: title=${AgentLog.mask(title?.take(20), MaskLevel.MEDIUM)}, contentLen=${content?.length}, hasImage=${resolvedImageUri != null}")
        return doCreateNote(title, content, resolvedImageUri, "MiClaw")
    }

    private fun doCreateNote(title: String?, content: String?, imageUri: String?, source: String): AppResult {
        // The device gate is checked before any argument validation, so on a lite device even a
        // call with missing arguments gets the unsupported-device error.
        if (liteFeatureGate.isLiteDevice()) {
            AgentLog.i("NoteToolService", "doCreateNote: blocked on lite/middle device")
            return AppResult.error("当前机型不支持该操作")
        }
        // Both title and content must be non-null, but either may be blank at this point; the
        // title is only screened later by isPlaceholderTitle.
        if (title == null) return AppResult.error("")
        if (content == null) return AppResult.error("")

        // Only the content is normalized. The title goes to the placeholder check and to
        // CreateNoteTask exactly as received.
        val normalized = TextNormalizer.normalize(content)

        // 占位符标题直接拒绝，要求 AI 重新生成有意义的标题
        if (isPlaceholderTitle(title)) {
            return AppResult.error(
                "title=\"$title\" 是占位符,不允许使用。" +
                "请基于笔记内容生成一个 6-18 字的有意义中文标题(可包含主题或核心关键词)。"
            )
        }

        return try {
            // With no dispatcher given, runBlocking runs the create task on the calling binder
            // thread and holds that thread until the task finishes.
            val result = runBlocking(block = CreateNoteTask(this, title, normalized, source, null))
            // A failed task result ends the call here, before any image is fetched or saved.
            if (!result.success) return AppResult.error("" + result.error)
            val noteId = result.noteId
            // A successful result without a noteId is still reported as an error, since nothing
            // after this point can run without the ID.
            if (noteId != null) {
                // 有图片时先保存图片，再把图片引用追加到正文末尾
                val insertedImage: String? = if (imageUri != null && !imageUri.isBlank()) {
                    // Image saving happens only after the note exists. A null fileId from
                    // saveImageFromSource leaves the note created, with no image reference and no
                    // imageFileId in the reply.
                    val fileId = saveImageFromSource(imageUri)
                    if (fileId != null) {
                        // The saved image is referenced from the body as a markdown image whose
                        // path ends with the returned fileId.
                        val f2 = "![](https://com.miui.notes/image/$fileId)"
                        // The note is reloaded rather than reusing the content sent by the caller,
                        // so the reference is appended to whatever CreateNoteTask actually stored.
                        val createdNote = runBlocking(block = LoadCreatedNoteTask(noteId, this, null))
                        if (createdNote != null) {
                            // A blank stored body gets the image reference alone. Otherwise the
                            // reference follows a blank line: "Hello" becomes
                            // "Hello\n\n![](…/image/<fileId>)".
                            val updatedContent = if (!createdNote.content.isBlank()) "${createdNote.content}\n\n$f2" else f2
                            runBlocking(block = SaveNoteContentTask(this, createdNote, updatedContent, null))
                            // The entry for this noteId is dropped from noteReadCache right after
                            // the body is rewritten, so the cached copy from before the image was
                            // appended is not kept.
                            noteReadCache.entries.remove(noteId)
                        }
                    } else {
                        AgentLog.w("NoteToolService", "")
                    }
                    // imageFileId is reported whenever the image was saved, even when the reload
                    // returned null and no reference was appended to the body.
                    fileId
                } else {
                    null
                }
                // When no UUID comes back, the reply leaves out both uuid and noteUrl, because
                // NoteLinks.noteUrl needs both the ID and the UUID.
                val uuid = runBlocking(block = LoadCreatedNoteUuidTask(noteId, this, null))
                val obj = JSONObject().apply {
                    put("success", true)
                    put("noteId", noteId)
                    if (uuid != null) {
                        put("uuid", uuid)
                        put("noteUrl", NoteLinks.noteUrl(noteId, uuid))
                    }
                    if (insertedImage != null) {
                        put("imageFileId", insertedImage)
                    }
                    // The _context_hint field gives the agent the new note's ID in plain text,
                    // alongside the structured noteId field.
                    put("_context_hint", "新笔记已创建，ID 为 $noteId")
                }
                AppResult.success(obj.toString())
            } else {
                AppResult.error("创建笔记失败: noteId 为空")
            }
        } catch (e: Exception) {
            // Any exception from the create, image or reload steps is logged with its stack trace
            // and returned as an error carrying only the exception message.
            AgentLog.e("NoteToolService", "note_create 失败", e)
            AppResult.error("${e.message}")
        }
    }

    // ─── 笔记列表查询通用模板 ─────────────────────────────────────────────

    /**
     * 通用笔记列表查询执行器：执行查询，逐条编码为 JSON 并返回。
     *
     * @param tag            日志前缀，如 "note_list" / "folder_notes"
     * @param emptyMessage   查询失败时错误信息的前缀
     * @param extraFields    每条笔记附加 JSON 字段的填充函数，不需要时传 null
     * @param query          返回笔记列表的查询
     */
    private fun executeNoteListQuery(
        tag: String,
        emptyMessage: String,
        extraFields: ((NoteEntity, JSONObject) -> Unit)? = null,
        query: suspend () -> List<NoteEntity>,
    ): AppResult {
        return try {
            // query is a suspend function. The query objects passed in by callers are invoked here
            // on the calling thread, and any limit or filtering happens inside them rather than in
            // this method.
            val notes = runBlocking { query() }
            AgentLog.i(
                "NoteToolService",
                "[$tag] 查询完成: 结果数=${notes.size}"
            )
            val array = JSONArray()
            for (note in notes) {
                // Private notes are decrypted before the title is resolved, so both the title and
                // any preview built from the content are plaintext in the reply.
                val displayTitle = if (note.isPrivate) cipher.decrypt(note.title) else note.title
                val displayContent = if (note.isPrivate) cipher.decrypt(note.content) else note.content
                // The listed title comes from ListTitleResolver, which is given the decrypted
                // title, the content and the note type, so a note with a blank stored title can
                // still show a derived one.
                val previewTitle = ListTitleResolver.resolve(displayTitle, displayContent, note.noteType)
                // The base fields are written first and extraFields runs afterwards. An
                // extra-field lambda can therefore add, overwrite or remove base keys, as
                // PODCAST_EXTRA_FIELDS does with createdAt.
                val obj = JSONObject().apply {
                    put("", note.id)
                    put("title", previewTitle)
                    put("noteType", note.noteType)
                    put("createdAt", note.createdAt)
                    put("updatedAt", note.updatedAt)
                }
                extraFields?.invoke(note, obj)
                array.put(obj)
            }
            val obj = JSONObject().apply {
                put("success", true)
                // count always equals the number of notes encoded. Nothing is dropped or truncated
                // between the query and the reply.
                put("count", notes.size)
                put("notes", array)
            }
            val json = obj.toString()
            AgentLog.i("NoteToolService", "[" + tag + "" + notes.size + ", resultLen=" + json.length)
            AppResult.success(json)
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", tag + "", e)
            // The error text is the caller-supplied emptyMessage followed by the exception
            // message, so each tool can label its own failures.
            AppResult.error("$emptyMessage: ${e.message}")
        }
    }

    // --- Private helpers ---------------------------------------------------

    /**
     * 把图片 URI 的读权限授予调用方，以及固定的系统读取方。
     */
    private fun grantImageUriToCallers(uri: Uri) {
        try {
            // Binder.getCallingUid identifies the process behind the current IPC call.
            // getNameForUid can return null for an unknown uid, and in that case only the fixed
            // packages below are granted access.
            val callingUid = Binder.getCallingUid()
            val callerPkg = packageManager.getNameForUid(callingUid)
            if (callerPkg != null) {
                // A read-only grant on this one URI lets the caller open the image without the
                // service exposing anything wider.
                grantUriPermission(callerPkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val SYSTEM_READER_PACKAGES = listOf(
                "com.miui.voiceassist",
                ""
            )
            // Each fixed package gets its own try, so a failed grant to one of them does not stop
            // the others or the caller's grant.
            for (pkg in SYSTEM_READER_PACKAGES) {
                try { grantUriPermission(pkg, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION) } catch (_: Exception) {}
            }
        } catch (e: Exception) {
            // Every failure is logged as a warning only. noteRead still returns the firstImageUri
            // even if no grant succeeded.
            AgentLog.w("NoteToolService", "grantImageUriToCallers failed: ${e.message}")
        }
    }

    /**
     * 思维导图 JSON 节点上是否至少有一个常见显示字段非空。
     */
    private fun hasAnyMindNodeLabelField(node: JSONObject): Boolean {
        // These are the same five keys that walkMindmapNode reads as labels. optString returns an
        // empty string for a missing key, so a missing key and an empty value both count as
        // absent.
        val candidateFields = listOf("label", "name", "title", "text", "value")
        return candidateFields.any { key ->
            node.optString(key).isNotEmpty()
        }
    }

    /**
     * 占位符标题判定：空白、命中黑名单，或以黑名单项（长度 ≥ 3）开头且其后紧跟分隔字符或数字。
     */
    private fun isPlaceholderTitle(title: String): Boolean {
        // Trimming and lowercasing first means a mixed-case, space-padded form of a blocked entry
        // matches the same way as the entry itself.
        val lower = title.trim().lowercase()
        if (lower.isEmpty()) return true

        val exactBlocklist = setOf(
            "", "", "", "",
            "", "", "", "",
            "", "", "", "", "",
            "", "---", "...",
        )
        // An exact match against the blocklist rejects the title at once. For example, "..." is
        // rejected.
        if (lower in exactBlocklist) return true

        // This set is empty, so in the prefix scan below only a digit after the blocked prefix, or
        // a title equal to it, marks the title as a placeholder.
        val separatorChars = setOf<Char>()
        for (prefix in exactBlocklist) {
            // Entries shorter than 3 characters are never used as prefixes. Of the written
            // entries, "---" and "..." qualify: "---2" is rejected because '2' follows, and
            // "...notes" is kept.
            if (prefix.length < 3 || !lower.startsWith(prefix)) continue
            // This equal-length check also guards the index read on the next line, which would
            // otherwise be past the end.
            if (lower.length == prefix.length) return true
            val next = lower[prefix.length]
            if (next in separatorChars || next.isDigit()) return true
        }
        return false
    }

    private fun isScheduleContentValid(content: String): Boolean =
        content.contains("") && content.contains("")

    /**
     * A null, zero or negative limit falls back to the default. For example, -5 becomes 50, or 20
     * where noteSearch passes its own default.
     */
    private fun normalizeLimit(limit: Int?, default: Int = 50): Int =
        if (limit != null && limit > 0) limit else default

    private fun normalizeMindmapContent(content: String): String {
        // JSON 形式的思维导图先转换为 markdown 列表
        val trimmed = content.trim()
        // JSON conversion is tried only when the trimmed text starts with a brace or a bracket. If
        // conversion returns null, the content falls through to the text handling below.
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            val converted = tryConvertMindmapJsonToMarkdown(trimmed)
            if (converted != null) {
                AgentLog.i(
                    "NoteToolService",
                    "normalizeMindmapContent: JSON → markdown (" + trimmed.length + "" + converted.length + " chars)"
                )
                return converted
            }
        }

        // Any box-drawing tree character sends the content to the tree branch. Without one, the
        // content is converted only if a heading or numbered pattern matches, and otherwise it
        // reaches the unchanged return at the end.
        if (!content.contains('├') && !content.contains('└') && !content.contains('│')) {
            // 混合 markdown（标题 / 编号列表）
            val hasHeadingSyntax = Regex("").containsMatchIn(content)
            val hasNumberedSyntax = Regex("").containsMatchIn(content)
            if (hasHeadingSyntax || hasNumberedSyntax) {
                val convertedLines = normalizeMindmapMixed(content)
                AgentLog.i(
                    "NoteToolService",
                    "normalizeMindmapContent: mixed-md → markdown (" + content.length + "" + convertedLines.length +
                        " chars, hasHeading=" + hasHeadingSyntax + ", hasNumbered=" + hasNumberedSyntax + ")"
                )
                return convertedLines
            }
        } else {
            // 树形字符：按前缀中的层级单元计算缩进
            val lines = content.split(*charArrayOf()).filter { !it.isBlank() }
            if (lines.isNotEmpty()) {
                // Each line's depth is the number of tree units found in its leading prefix, two
                // spaces per unit. A name at depth 2 becomes "    - name". Lines whose name is
                // empty map to null.
                val items = lines.mapIndexed { index, line ->
                    val treePrefix = Regex("").find(line)?.value ?: ""
                    val indent = Regex("").findAll(treePrefix).count()
                    val name = Regex("").replace(line, "").trim()
                    if (name.isEmpty()) {
                        null
                    } else {
                        val prefix = "  ".repeat(indent)
                        // Only the first line is checked for an existing "- ", so a depth-0 first
                        // line that already starts with a bullet is not bulleted twice. Every
                        // later line is always given a new "- ".
                        if (index == 0 && indent == 0 && !name.startsWith("- ")) "- " + name
                        else prefix + "- " + name
                    }
                }
                // Dropping the nulls removes lines that held only tree characters, so the output
                // has no empty bullets.
                val result = items.filterNotNull().joinToString("\n")
                AgentLog.i(
                    "NoteToolService",
                    "normalizeMindmapContent: tree-chars → markdown (" + content.length + "" + result.length + " chars)"
                )
                return result
            }
        }

        // Content that matched no route is returned byte for byte, including the original line
        // breaks and indentation.
        return content
    }

    /**
     * 将含标题、编号列表与纯文本的混合内容转换为 markdown 列表树。
     */
    private fun normalizeMindmapMixed(content: String): String {
        val numberedPattern = Regex("")
        val lines = content.split(*charArrayOf()).filter { !it.isBlank() }
        // lastIndent carries the most recent heading depth from line to line. Numbered, list and
        // plain lines are placed relative to the last heading seen above them.
        var lastIndent = 0
        val convertedLines = lines.map { line ->
            val name = line.trim()
            val headingMatch = Regex("").find(name)
            if (headingMatch != null) {
                // The length of group 1 is taken as the heading level. Level 1 gives depth 0 and
                // level 3 gives depth 2, so "### Topic" becomes "    - Topic" and later lines nest
                // under it.
                val level = headingMatch.groupValues[1].length
                val title = headingMatch.groupValues[2].trim()
                lastIndent = level - 1
                return@map "  ".repeat(if (lastIndent < 0) 0 else lastIndent) + "- " + title
            }
            if (numberedPattern.find(line) != null) {
                val leading = line.takeWhile { it == ' ' || it == '\t' }
                // Tabs count as two spaces. With 4 leading spaces under a level-2 heading
                // (lastIndent 1), the depth is 4/2 + 2 = 4, which is 8 spaces before the bullet.
                val leadingWidth = leading.replace("\t", "  ").length
                val text = Regex("").replaceFirst(line, "").trim()
                // A numbered line whose text is empty after the marker is stripped is not emitted
                // here. It falls through to the list and plain-text checks below.
                if (text.isNotEmpty()) {
                    return@map "  ".repeat(leadingWidth / 2 + (lastIndent + 1)) + "- " + text
                }
            }
            val listMatch = Regex("").find(line.replace("\t", "  "))
            if (listMatch != null) {
                // The same rule applies as for numbered lines: the leading width is halved and
                // placed one level below the current heading.
                val indentChars = listMatch.groupValues[1].length
                val title = listMatch.groupValues[2].trim()
                "  ".repeat(indentChars / 2 + (lastIndent + 1)) + "- " + title
            } else {
                "  ".repeat(if (lastIndent > 0) lastIndent + 1 else 0) + "- " + name
            }
        }
        return convertedLines.joinToString("\n")
    }

    /**
     * 待办内容规范化：去掉空行，未带任务标记的行补成 "- [ ] " 条目。
     */
    private fun normalizeTodoContent(content: String): String {
        val taskLinePattern = Regex("")
        // Every line is trimmed, so indentation in the input is lost and all task lines end up at
        // the same level.
        val lines = content.split(*charArrayOf())
            .map { it.trim() }
            .filter { it.isNotEmpty() }
        // Input made only of blank lines is returned as it came instead of becoming an empty
        // string.
        if (lines.isEmpty()) return content

        // Lines that already match the task pattern are kept, and every other line is turned into
        // an open task: "buy milk" becomes "- [ ] buy milk".
        return lines.joinToString("\n") { line ->
            if (taskLinePattern.containsMatchIn(line)) line else "- [ ] $line"
        }
    }

    private fun resolveAttachmentType(note: NoteEntity): String? {
        // The first matching rule wins. A mindmap note that also has an audio path reports
        // "mindmap", and a note in folder -2 reports "call" even if it carries images.
        return when {
            note.noteType == "mindmap" -> "mindmap"
            note.noteType == "handwrite" -> "handwrite"
            note.folderId == -2L -> "call"
            !note.audioPath.isNullOrEmpty() -> "audio"
            note.source.isNullOrBlank().not() -> ""
            note.firstImageUri != null -> "image"
            else -> null
        }
    }

    /**
     * 把 JSON 形式的思维导图转换为 markdown 列表；无法转换时返回 null。
     */
    private fun tryConvertMindmapJsonToMarkdown(jsonStr: String): String? {
        try {
            // nextValue can also return a string, a number or another scalar. Such roots reach the
            // JSONArray check below and produce null.
            var root: Any = JSONTokener(jsonStr).nextValue()
            // 外层只是 {"data": {...}} 包装时取内层
            if (root is JSONObject && root.opt("data") is JSONObject &&
                !hasAnyMindNodeLabelField(root) && !root.has("nodes")
            ) {
                root = root.getJSONObject("data")
            }
            val out = StringBuilder()
            if (root is JSONObject) {
                // Each element of a top-level nodes array becomes its own depth-0 root, and the
                // outer object's own label is ignored.
                if (root.has("nodes")) {
                    val nodes = root.getJSONArray("nodes")
                    for (i in 0 until nodes.length()) {
                        walkMindmapNode(nodes.getJSONObject(i), 0, out)
                    }
                } else {
                    walkMindmapNode(root, 0, out)
                }
            } else {
                if (root !is JSONArray) return null
                // getJSONObject throws when an array element is not an object. The throw is caught
                // below, so the whole conversion returns null and the caller keeps the raw text.
                for (i in 0 until root.length()) {
                    walkMindmapNode(root.getJSONObject(i), 0, out)
                }
            }
            // A tree in which no node had a usable label produces empty markdown and therefore
            // null.
            val markdown = out.toString().trimEnd()
            if (markdown.isNotEmpty()) return markdown
        } catch (e: Exception) {
            AgentLog.w("NoteToolService", "tryConvertMindmapJsonToMarkdown failed: ${e.message}")
        }
        return null
    }

    private fun walkMindmapNode(node: JSONObject, depth: Int, out: StringBuilder) {
        // A node with no non-empty label is skipped together with its entire subtree, because the
        // method returns before it reaches the children.
        val label = listOf("label", "name", "title", "text", "value").firstNotNullOfOrNull { key ->
            node.optString(key).takeIf { it.isNotEmpty() }
        } ?: return
        out.append("  ".repeat(depth))
        out.append("- ")
        out.append(label)
        out.append("\n")
        // The first of these keys that holds an array is used, and any other child keys on the
        // same node are ignored. runCatching turns a missing or non-array key into null.
        val children = listOf("children", "nodes", "items", "subnodes", "sub").firstNotNullOfOrNull { key ->
            runCatching { node.getJSONArray(key) }.getOrNull()
        } ?: return
        // Each level adds two spaces of indent. {"text":"A","children":[{"name":"B"}]} becomes "-
        // A\n  - B\n". Children that are not objects are skipped.
        for (i in 0 until children.length()) {
            val child = runCatching { children.getJSONObject(i) }.getOrNull()
            if (child != null) {
                walkMindmapNode(child, depth + 1, out)
            }
        }
    }

    // ══════════════════════════════════════════════════════════════
    //  回退操作（Rollback Operation）
    // ══════════════════════════════════════════════════════════════

    /**
     * 回退 AI 笔记操作。
     *
     * 支持三种操作：
     * - list: 列出笔记的修改历史
     * - restore: 恢复到指定版本
     * - restore_latest: 恢复到最近一次修改之前的状态
     *
     * @param action 操作类型：list / restore / restore_latest
     * @param noteId 笔记 ID（restore_latest 必需）
     * @param snapshotId 快照 ID（restore 必需）
     */
    @Tool(
        description = "查看或恢复 AI 之前对笔记的修改历史。action=list 列出版本,action=restore 恢复指定版本,action=restore_latest 恢复最近一次。【触发场景】用户想撤销 AI 的改动(如\"撤销刚才的修改\"\"回到上一版\"\"恢复之前那版笔记\")。【不适用场景】编辑/重写正文用 note_write;本工具只能恢复 AI 的修改历史,用户手动编辑的不在范围内。",
        name = "rollback_operation"
    )
    fun rollbackOperation(
        @Param(description = "list = 列出可恢复的历史版本；restore = 恢复到指定版本；restore_latest = 直接恢复最近一次修改", name = "action", required = true)
        action: String?,
        @Param(description = "笔记 ID，传入则只返回/恢复该笔记的历史版本", name = "note_id")
        noteId: Long?,
        @Param(description = "要恢复的版本 ID，action 为 restore 时必填", name = "snapshot_id")
        snapshotId: String?
    ): AppResult {
        AgentLog.i("NoteToolService", "rollbackOperation: action=$action, noteId=$noteId, snapshotId=$snapshotId")
        // A missing action fails before dispatch. The when below matches action names exactly, so
        // an action in the wrong case gets the unknown-action error.
        if (action == null) return AppResult.error("")
        return when (action) {
            "list" -> rollbackList(noteId)
            "restore" -> rollbackRestore(snapshotId)
            "restore_latest" -> rollbackRestoreLatest(noteId)
            else -> AppResult.error("未知 action，请使用 list、restore 或 restore_latest")
        }
    }

    private fun rollbackList(noteId: Long?): AppResult {
        // A null noteId is passed through unchanged, and ListSnapshotsTask decides what to list in
        // that case. The resulting JSON is returned as success either way.
        val json = runBlocking(Dispatchers.IO, ListSnapshotsTask(this, noteId, null))
        return AppResult.success(json.toString())
    }

    private fun rollbackRestore(snapshotId: String?): AppResult {
        if (snapshotId == null) return AppResult.error("")
        // Snapshot IDs arrive as strings and must parse as a Long. For example, "abc" fails here
        // before any database work.
        val snapshotDbId = snapshotId.toLongOrNull() ?: return AppResult.error("")
        val success = runBlocking(Dispatchers.IO, RestoreSnapshotTask(snapshotDbId, this, null))
        return if (success) {
            AppResult.success("{\"success\":true,\"message\":\"已恢复成功\"}")
        } else {
            AppResult.error("恢复失败：快照不存在或已过期")
        }
    }

    private fun rollbackRestoreLatest(noteId: Long?): AppResult {
        // Zero and negative IDs are rejected along with null.
        if (noteId == null || noteId <= 0L) return AppResult.error("缺少参数: noteId(笔记 ID)。请从「## 当前场景」中获取当前笔记 ID 后重试,别名 note_id 也接受")
        val snapshots = runBlocking(Dispatchers.IO, LoadNoteSnapshotsTask(this, noteId, null))
        // The first entry is treated as the latest, so this relies on LoadNoteSnapshotsTask
        // returning snapshots newest first.
        val latest = snapshots.firstOrNull() ?: run {
            // Having no snapshots is returned as a successful call whose JSON says success:false,
            // not as an error.
            return AppResult.success("{\"success\":false,\"message\":\"该笔记没有可恢复的操作记录\"}")
        }
        val success = runBlocking(Dispatchers.IO, RestoreSnapshotEntryTask(this, latest, null))
        return if (success) {
            AppResult.success("{\"success\":true,\"message\":\"已恢复到最近一次修改前的状态\",\"noteId\":$noteId}")
        } else {
            AppResult.error("")
        }
    }

    /** 保存图片：支持 http/https URL、content:// URI 与本地路径，返回图片文件 ID。 */
    fun saveImageFromSource(imageSource: String): String? {
        return when {
            imageSource.startsWith("http://") || imageSource.startsWith("https://") ->
                ImageImporter.fromUrl(applicationContext, imageSource)
            imageSource.startsWith("content://") ->
                ImageImporter.fromContentUri(applicationContext, Uri.parse(imageSource))
            else ->
                ImageImporter.fromPath(applicationContext, imageSource)
        }
    }

    // ─── 卡片创建（在现有笔记中追加卡片）────────────────────────────────

    /**
     * 在现有笔记中创建卡片。
     *
     * 校验卡片类型、schedule 内容格式，超长内容按行边界截断，并按类型规范化内容。
     */
    @Destructive
    fun cardCreate(
        parentId: Long?,
        title: String?,
        content: String?,
        noteType: String?,
        skip: Boolean? = null,
        contentMismatch: Boolean? = null,
        noteId: Long? = null,
        cardType: String? = null,
        note_id: Long? = null,
        card_type: String? = null,
        parent_id: Long? = null,
        note_type: String? = null,
    ): AppResult {
        AgentLog.i("NoteToolService", "cardCreate ENTER: parentId=$parentId, noteId=$noteId, parent_id=$parent_id, note_id=$note_id, noteType=$noteType, cardType=$cardType, note_type=$note_type, card_type=$card_type, title=${title?.take(20)}, contentLen=${content?.length}, skip=$skip, contentMismatch=$contentMismatch")

        // -- 参数归一：各别名取第一个非空值，类型优先取合法值 --
        val resolvedParentId: Long? = listOfNotNull(parentId, noteId, parent_id, note_id).firstOrNull()
        val candidates = listOfNotNull(noteType, cardType, note_type, card_type)
        val rawNoteType = candidates.firstOrNull { it in cardTypes } ?: candidates.firstOrNull()
        val normalizedNoteType = rawNoteType
        AgentLog.i("NoteToolService", "cardCreate RESOLVED: parentId=$resolvedParentId, noteType=$normalizedNoteType, candidates=$candidates")

        // The parent ID is checked before the type, so a call missing both reports only the parent
        // ID.
        if (resolvedParentId == null) return AppResult.error("缺少参数: parentId(父笔记 ID,从当前场景的目标笔记 ID 取;别名 noteId/parent_id/note_id 任一即可)")
        if (normalizedNoteType == null) {
            return AppResult.error("" + cardTypes.joinToString("/") + ";别名 cardType/note_type/card_type 任一即可)")
        }
        if (normalizedNoteType !in cardTypes) {
            return AppResult.error(
                "noteType=\"$normalizedNoteType\" 不是合法卡片类型,必须是: ${cardTypes.joinToString("/")}。" +
                "如果你想生成待办,请用 noteType=\"todo\"(不要用 \"main\")。" +
                "如果你想插入图片,请用工具 notes__note_insert_image(noteId, imageSource),不要用 card_create。"
            )
        }

        // skip=true returns success after the type checks alone. Title and content are not
        // required in that case, and no card is created.
        if (skip == true) {
            val obj = JSONObject().apply { put("success", true); put("skip", true); put("noteType", normalizedNoteType) }
            return AppResult.success(obj.toString())
        }

        // -- 必填参数校验 --
        if (title == null) return AppResult.error("")
        if (content == null) return AppResult.error("")
        // Blank content is rejected here with guidance on the title/content split. This check
        // covers whitespace-only content that passed the null check.
        if (content.isBlank()) {
            return AppResult.error(
                "缺少参数: content(空白不算)。title 是卡片整体标题(如\"待办事项\")," +
                "content 是卡片内容(待办举例: \"- [ ] 买菜\")。不要把单个 item 当 title 而留空 content。"
            )
        }

        // -- 超长内容按行边界截断 --
        val contentTruncated = content.length > 2000
        // For example, 2500 characters of content is cut to at most 2000 at the last whole line
        // that fits. The reply then reports truncated and originalLength 2500.
        val effectiveContent = if (contentTruncated) {
            AgentLog.w("NoteToolService",
                "cardCreate: content 超长 ${content.length} > 2000,truncating at line boundary. preview=${AgentLog.mask(content.take(80), MaskLevel.MEDIUM)}")
            truncateAtLineBoundary(content, 2000)
        } else content

        // -- schedule 内容格式校验 --
        if (normalizedNoteType == "schedule") {
            // Validation runs on the truncated text, so the required markers must still appear
            // within the first 2000 characters.
            if (!isScheduleContentValid(effectiveContent)) {
                AgentLog.w("NoteToolService",
                    "cardCreate: schedule content missing 📅, rejecting and asking mimo to retry. contentPreview=" +
                    effectiveContent.take(100))
                return AppResult.error(
                    "schedule 内容格式不符\n\n" +
                    "schedule 卡片 content 必须用以下格式(每行独占):\n" +
                    "📅 日期或时间\n" +
                    "📌 事项标题\n" +
                    "📝 描述(可选,可省略)\n\n" +
                    "示例:\n" +
                    "📅 9:00\n" +
                    "📌 出发去书店\n" +
                    "📝 提前查路线\n\n" +
                    "📅 9:30\n" +
                    "📌 选购专业书籍\n\n" +
                    "请按此格式重新调用 card_create,把所有日程事项串成 content。"
                )
            }
        }

        // -- 按类型规范化 content --
        val normalizedContent = when (normalizedNoteType) {
            "todo" -> normalizeTodoContent(effectiveContent)
            "mindmap" -> normalizeMindmapContent(effectiveContent)
            else -> effectiveContent
        }

        // The log compares raw, truncated and normalized lengths, which shows where shortening or
        // expansion happened.
        AgentLog.i("NoteToolService", "cardCreate: noteType=$normalizedNoteType, contentLen=${content.length}, effectiveLen=${effectiveContent.length}, normalizedLen=${normalizedContent.length}, truncated=$contentTruncated")

        // 卡片标题取卡片类型的本地化标题，缺失时回退到传入的 title
        val cardTitle = CardType.fromNoteType(normalizedNoteType)?.let { entry ->
            val resId = entry.titleResId
            // A known card type always supplies its own title: a localized string when both a
            // resource ID and an app context exist, otherwise its default title. The caller's
            // title is used only when CardType has no entry for the type.
            val context = CardType.appContext
            if (resId != null && context != null) context.getString(resId) else entry.defaultTitle
        } ?: title

        return try {
            // The card is created under resolvedParentId using the derived title and the
            // normalized content.
            val result = runBlocking(
                block = CreateCardTask(this, cardTitle, normalizedContent, resolvedParentId, normalizedNoteType, null)
            )
            if (!result.success) return AppResult.error("" + result.error)
            val obj = JSONObject().apply {
                put("success", true)
                put("noteId", result.noteId)
                put("noteType", normalizedNoteType)
                put("_context_hint", "卡片已创建在笔记 " + resolvedParentId + "" + result.noteId)
                // contentMismatch is only echoed back to the caller and has no effect on what is
                // created.
                if (contentMismatch == true) put("contentMismatch", true)
                if (contentTruncated) {
                    put("truncated", true)
                    put("originalLength", content.length)
                }
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "card_create 失败", e)
            AppResult.error("${e.message}")
        }
    }

    /**
     * 返回指定卡片类型的标准内容模板。
     *
     * @param noteType 卡片类型: todo/schedule/mindmap/meeting/classroom/interview/brainstorm
     * @param cardType 同 noteType
     * @param note_type 同 noteType
     * @param card_type 同 noteType
     */
    fun cardTemplate(
        noteType: String?,
        cardType: String? = null,
        note_type: String? = null,
        card_type: String? = null,
    ): AppResult {
        val candidates = listOfNotNull(noteType, cardType, note_type, card_type)
        // Resolution follows the same order and valid-first rule as cardCreate, so both tools
        // accept the same aliases.
        val rawNoteType = candidates.firstOrNull {
            it in cardTypes
        } ?: candidates.firstOrNull()
        AgentLog.i("NoteToolService", "cardTemplate ENTER: noteType=$rawNoteType, candidates=$candidates")
        // An empty string is rejected just like null.
        if (rawNoteType.isNullOrEmpty()) {
            return AppResult.error("" + cardTypes.joinToString("/") + ";别名 cardType/note_type/card_type 任一即可)")
        }
        if (rawNoteType !in cardTypes) {
            return AppResult.error("noteType=\"$rawNoteType\" 不是合法卡片类型,必须是: ${cardTypes.joinToString("/")}")
        }
        // Each step can come back empty: no CardType entry, an empty templateKey, no template
        // found, or a null body. Any of these gives the unsupported-type error. On success the
        // template body is returned as plain text, not JSON.
        val content = CardType.fromNoteType(rawNoteType)?.templateKey
            ?.takeIf { it.isNotEmpty() }
            ?.let { key -> CardTemplates.find(key)?.body?.trimStart() }
            ?: return AppResult.error("不支持的卡片类型: $rawNoteType")
        return AppResult.success(content)
    }

    // ─── 文件夹管理 ─────────────────────────────────────────────────────

    /**
     * 创建文件夹
     */
    fun folderCreate(name: String?): AppResult {
        // Whitespace-only names are rejected. The task builds the AppResult itself, and the method
        // returns it unchanged.
        if (name == null || name.isBlank()) return AppResult.error("")
        return try {
            runBlocking(Dispatchers.IO, CreateFolderTask(this, name, null))
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "folder_create 失败", e)
            AppResult.error("创建文件夹失败: ${e.message}")
        }
    }

    /**
     * 获取所有文件夹列表
     */
    fun folderList(): AppResult {
        return try {
            // Unlike folderCreate, the folder load runs without Dispatchers.IO, on the calling
            // thread.
            val folders = runBlocking(block = LoadFoldersTask(this, null))
            val array = JSONArray()
            for (folder in folders) {
                array.put(JSONObject().apply { put("", folder.id); put("name", folder.name) })
            }
            val obj = JSONObject().apply { put("success", true); put("count", folders.size); put("folders", array) }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "folder_list 失败", e)
            AppResult.error("${e.message}")
        }
    }

    /**
     * 获取指定文件夹内的笔记列表
     */
    fun folderNotes(folderId: Long?, folder_id: Long? = null): AppResult {
        // folderId takes precedence over folder_id.
        val resolvedFolderId = folderId ?: folder_id
        AgentLog.i("NoteToolService", "folderNotes ENTER: folderId=$resolvedFolderId (resolved from folderId/folder_id)")
        if (resolvedFolderId == null) return AppResult.error("缺少参数: folderId(文件夹 ID,别名 folder_id 也接受)")

        return executeNoteListQuery(
            tag = "folder_notes",
            emptyMessage = "",
            extraFields = EXTRA_TAGS,
            query = FolderNotesQuery(this, resolvedFolderId, null),
        )
    }

    /**
     * 获取"未分类"笔记列表
     */
    fun folderUncategorized(): AppResult =
        executeNoteListQuery(
            tag = "folder_uncategorized",
            emptyMessage = "",
            extraFields = EXTRA_TAGS,
            query = UncategorizedNotesQuery(this, null),
        )

    /**
     * 批量移动笔记到指定文件夹。noteIds 为逗号分隔的笔记 ID 列表。
     */
    fun noteBatchMoveToFolder(noteIds: String?, folderId: Long?, note_ids: String? = null, folder_id: Long? = null): AppResult {
        val resolvedNoteIds: String? = noteIds ?: note_ids
        val resolvedFolderId: Long? = folderId ?: folder_id
        AgentLog.i("NoteToolService", "noteBatchMoveToFolder ENTER: noteIds=$resolvedNoteIds, folderId=$resolvedFolderId")
        if (resolvedNoteIds.isNullOrBlank()) return AppResult.error("")
        if (resolvedFolderId == null) return AppResult.error("缺少参数: folderId(目标文件夹 ID;别名 folder_id 也接受)")

        val rawNoteIds = resolvedNoteIds
        // Tokens that do not parse are silently dropped: "1, 2,x,3" yields [1, 2, 3]. Duplicates
        // are kept, and only a list with no valid IDs at all is rejected.
        val parsed: List<Long> = rawNoteIds
            .split(",")
            .mapNotNull { it.trim().toLongOrNull() }
        if (parsed.isEmpty()) return AppResult.error("noteIds 格式错误，需要逗号分隔的整数列表")

        return try {
            // BatchMoveNotesTask returns the AppResult itself, so per-note outcomes are reported
            // by the task and not by this method.
            runBlocking(Dispatchers.IO, BatchMoveNotesTask(this, resolvedFolderId, parsed, null))
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_batch_move_to_folder 失败", e)
            AppResult.error("批量移动笔记失败: ${e.message}")
        }
    }

    // ─── 笔记编辑 ───────────────────────────────────────────────────────

    /**
     * 更新笔记标题或内容
     */
    @Destructive
    fun noteUpdate(noteId: Long?, title: String?, content: String?): AppResult {
        if (noteId == null) return AppResult.error("")
        // Either field may be omitted, and whichever is absent keeps its stored value in the copy
        // below.
        if (title == null && content == null) return AppResult.error("缺少参数: title 或 content 至少传入一个")
        // The 50000-character limit applies to the raw content, before normalization and
        // sanitizing can change its length.
        if (content != null && content.length > 50000) {
            return AppResult.error("内容超过单篇笔记字数上限（50000 字符），当前长度 ${content.length}。请精简内容或拆分为多篇笔记。")
        }
        return try {
            // The existing row is needed to know whether the note is private, and also to keep any
            // field the caller did not send.
            val existing = runBlocking(block = LoadNoteForUpdateTask(this, noteId, null))
                ?: return AppResult.error("${noteId}")
            // Content is normalized and then sanitized with the app context. The title gets
            // neither step.
            val normalized = content?.let { TextNormalizer.normalize(it) }
            val safeContent = normalized?.let {
                val ctx = applicationContext
                ContentSanitizer.sanitize(ctx, it)
            }
            // 私密笔记写入前加密
            val storedTitle = if (title != null) {
                if (existing.isPrivate) cipher.encrypt(title) else title
            } else null
            val storedContent = if (safeContent != null) {
                if (existing.isPrivate) cipher.encrypt(safeContent) else safeContent
            } else null
            // updatedAt is set to the current time on every successful update, even one that
            // changes only the title.
            val updated = existing.copy(
                title = storedTitle ?: existing.title,
                content = storedContent ?: existing.content,
                updatedAt = System.currentTimeMillis(),
            )
            runBlocking(block = UpdateNoteTask(this, updated, null))
            // The cached entry for this note is evicted only after UpdateNoteTask returns. If the
            // update throws, the cache is left as it was.
            noteReadCache.entries.remove(noteId)
            val obj = JSONObject().apply {
                put("success", true)
                put("noteId", noteId)
                if (title != null) put("titleUpdated", true)
                // updatedLength is the length of the sanitized plaintext, not of the encrypted
                // value that was stored.
                if (safeContent != null) { put("contentUpdated", true); put("updatedLength", safeContent.length) }
                put("_context_hint", "当前操作的笔记 ID 为 $noteId")
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_update 失败", e)
            AppResult.error("${e.message}")
        }
    }

    /**
     * AI 写入笔记正文（替换模式）：`content` 作为笔记的新正文整体替换原正文。
     * 追加内容请用 `note_append`。
     *
     * @param noteId 目标笔记 ID(别名 note_id 也接受)
     * @param content 笔记的新正文
     */
    @Destructive
    fun noteWrite(noteId: Long?, content: String?, note_id: Long? = null): AppResult {
        val resolvedNoteId = noteId ?: note_id
        AgentLog.i("NoteToolService", "noteWrite ENTER: noteId=$resolvedNoteId (resolved from noteId/note_id), contentLen=${content?.length}")
        if (resolvedNoteId == null) return AppResult.error("")
        if (content == null) return AppResult.error("")

        // Normalization runs before marker stripping, so the markers are matched in normalized
        // text.
        val normalized = TextNormalizer.normalize(content)
        // 去掉 LLM 输出中的 AI 标识与免责声明
        val stripped = AiMarkerFilter.stripAiMarkers(normalized)
        // removed is measured against the raw content, so it also counts characters that
        // normalization dropped. For example, normalization shortening the text by 3 with no
        // markers stripped still logs 3.
        val removed = content.length - stripped.length
        if (removed > 0) {
            AgentLog.i("NoteToolService",
                "note_write: stripped $removed chars of AI markers/disclaimers from LLM content")
        }
        // Here the limit applies to the stripped text, unlike noteUpdate, which measures the raw
        // input.
        if (stripped.length > 50000) {
            return AppResult.error("内容超过单篇笔记字数上限（50000 字符），当前长度 ${stripped.length}。请精简内容或拆分为多篇笔记。")
        }
        return try {
            // Holding the same per-note lock as note_append and note_insert_image serializes these
            // writes on one note. WriteNoteTask receives the lock and returns the final AppResult.
            val keyedLock = acquireNoteLock(resolvedNoteId)
            runBlocking(block = WriteNoteTask(keyedLock, this, resolvedNoteId, stripped, null))
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_write 失败", e)
            AppResult.error("${e.message}")
        }
    }

    // ─── 笔记搜索 ───────────────────────────────────────────────────────

    /**
     * 按关键词搜索笔记
     */
    fun noteSearch(query: String?, limit: Int?): AppResult {
        val callerUid = Binder.getCallingUid()
        // The package name is used only in the log line. An unknown uid is shown as "uid=N"
        // instead.
        val callerPkg = packageManager.getNameForUid(callerUid) ?: "uid=$callerUid"
        AgentLog.i("NoteToolService", "[note_search] 被调用: query='${AgentLog.mask(query ?: "", MaskLevel.MEDIUM)}', limit=$limit, caller=$callerPkg")
        // An empty query is rejected, but a query made only of spaces is passed on to
        // SearchNotesQuery.
        if (query == null || query.isEmpty()) return AppResult.error("")

        // Keyword search defaults to 20 results. The tag, time and type searches default to 50.
        val safeLimit = normalizeLimit(limit, 20)

        return executeNoteListQuery(
            tag = "note_search",
            emptyMessage = "",
            extraFields = { note, json ->
                val noteContent = if (note.isPrivate) cipher.decrypt(note.content) else note.content
                json.put("contentPreview", noteContent.take(200))
            },
            query = SearchNotesQuery(this, query, safeLimit, null),
        )
    }

    /**
     * 按标签搜索笔记
     */
    fun noteSearchByTag(tag: String?, limit: Int?): AppResult {
        if (tag == null || tag.isEmpty()) return AppResult.error("")
        val safeLimit = normalizeLimit(limit)
        return executeNoteListQuery(
            tag = "note_search_by_tag",
            emptyMessage = "",
            extraFields = EXTRA_TAGS,
            query = NotesByTagQuery(this, tag, safeLimit, null),
        )
    }

    /**
     * 按时间范围搜索笔记
     */
    fun noteSearchByTime(startTime: Long?, endTime: Long?, limit: Int?, start_time: Long? = null, end_time: Long? = null): AppResult {
        val resolvedStartTime = startTime ?: start_time
        val resolvedEndTime = endTime ?: end_time
        AgentLog.i("NoteToolService", "noteSearchByTime ENTER: startTime=$resolvedStartTime, endTime=$resolvedEndTime, limit=$limit")
        // Both bounds are required, but there is no check that the start comes before the end. The
        // query decides what an inverted range returns.
        if (resolvedStartTime == null) return AppResult.error("缺少参数: startTime(开始时间戳;别名 start_time 也接受)")
        if (resolvedEndTime == null) return AppResult.error("缺少参数: endTime(结束时间戳;别名 end_time 也接受)")
        val safeLimit = normalizeLimit(limit)
        // changeType compares each note's createdAt with the start. With start 1000, a note
        // created at 900 and edited inside the range reports "modified", and one created at 1500
        // reports "created".
        return executeNoteListQuery(
            tag = "note_search_by_time",
            emptyMessage = "按时间搜索失败",
            extraFields = changeTypeExtraFields(resolvedStartTime),
            query = NotesByTimeQuery(this, resolvedStartTime, resolvedEndTime, safeLimit, null),
        )
    }

    /**
     * 按类型搜索笔记
     *
     * @param noteType 笔记类型(别名 note_type 也接受)
     * @param limit 返回数量,默认 50
     * @param note_type 笔记类型别名 (下划线风格)
     */
    fun noteSearchByType(noteType: String?, limit: Int?, note_type: String? = null): AppResult {
        val resolvedNoteType = noteType ?: note_type
        AgentLog.i("NoteToolService", "noteSearchByType ENTER: noteType=$resolvedNoteType, limit=$limit")
        // An empty type string is rejected along with null.
        if (resolvedNoteType.isNullOrEmpty()) return AppResult.error("")

        val safeLimit = normalizeLimit(limit)
        return executeNoteListQuery(
            tag = "note_search_by_type",
            emptyMessage = "",
            extraFields = EXTRA_TAGS,
            query = NotesByTypeQuery(this, resolvedNoteType, safeLimit, null),
        )
    }

    // ─── 时间 ──────────────────────────────────────────────────────

    /**
     * 获取当前时间
     */
    fun timeNow(): AppResult {
        AgentLog.i("NoteToolService", "timeNow ENTER")
        return try {
            val result = CurrentTimeProvider.now()
            val obj = JSONObject().apply {
                // success mirrors what CurrentTimeProvider reported. The AppResult itself is still
                // a success, so a provider-side failure shows up only through these fields and the
                // optional error key.
                put("success", result.success)
                put("datetime", result.datetime)
                put("date", result.date)
                put("time", result.time)
                put("year", result.year)
                put("month", result.month)
                put("day", result.day)
                put("hour", result.hour)
                put("minute", result.minute)
                put("second", result.second)
                put("", result.detail)
                put("timestamp", result.timestamp)
                result.error?.let { put("error", it) }
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "time_now 失败", e)
            AppResult.error("获取当前时间失败: ${e.message}")
        }
    }

    /**
     * 追加笔记内容：把追加内容写到笔记尾部，不替换原文。
     *
     * @param noteId 目标笔记 ID(别名 note_id 也接受)
     * @param append_content 要追加的内容
     * @param appendContent 同 append_content
     */
    @Destructive
    fun noteAppend(noteId: Long?, append_content: String?, note_id: Long? = null, appendContent: String? = null): AppResult {
        // append_content takes precedence over appendContent, and noteId over note_id.
        val resolvedAppendContent: String? = append_content ?: appendContent
        val resolvedNoteId: Long? = noteId ?: note_id
        AgentLog.i("NoteToolService", "noteAppend ENTER: noteId=$resolvedNoteId, appendLen=${resolvedAppendContent?.length}")
        // The request ID is generated before validation. It is used only to label the failure
        // report if the append throws.
        val requestId = UUID.randomUUID().toString()

        if (resolvedNoteId == null) return AppResult.error("")
        if (resolvedAppendContent == null) return AppResult.error("")
        // Whitespace-only text is rejected so that an append never adds only blank space.
        if (resolvedAppendContent.isBlank()) return AppResult.error("")

        val safeAppend = TextNormalizer.normalize(resolvedAppendContent)

        // 同一 noteId 的追加 / 插图 / 覆盖写串行执行
        return try {
            // The same per-note lock as note_write and note_insert_image is held by
            // AppendNoteTask, so concurrent appends to one note are applied one after another.
            // AppendNoteTask also builds the reply.
            val keyedLock = acquireNoteLock(resolvedNoteId)
            runBlocking(block = AppendNoteTask(keyedLock, this, resolvedNoteId, requestId, safeAppend, null))
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_append 失败", e)
            // Only thrown exceptions are reported, by class name and requestId. A failure that the
            // task returns as an AppResult error is not reported here.
            ToolFailureReporter.report(requestId, e.javaClass.simpleName)
            AppResult.error("${e.message}")
        }
    }

    /**
     * 向笔记插入图片。
     *
     * @param noteId 目标笔记 ID(别名 note_id 也接受)
     * @param imageSource 图片 URL 或本地路径(别名 image_source 也接受)
     */
    fun noteInsertImage(noteId: Long?, imageSource: String?, note_id: Long? = null, image_source: String? = null): AppResult {
        val resolvedNoteId: Long? = noteId ?: note_id
        val resolvedImageSource: String? = imageSource ?: image_source
        AgentLog.i("NoteToolService", "noteInsertImage ENTER: noteId=$resolvedNoteId, imageSourceLen=${resolvedImageSource?.length}")

        if (resolvedNoteId == null) return AppResult.error("")
        if (resolvedImageSource == null || resolvedImageSource.isBlank()) return AppResult.error("")
        return try {
            // The download or import and the body edit run inside InsertImageTask while it holds
            // this note's lock, so they cannot interleave with an append or a write to the same
            // note.
            val keyedLock = acquireNoteLock(resolvedNoteId)
            runBlocking(block = InsertImageTask(keyedLock, this, resolvedNoteId, resolvedImageSource, null))
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_insert_image 失败", e)
            AppResult.error("${e.message}")
        }
    }

    /**
     * 设置/取消笔记的置顶状态。
     *
     * @param noteId 笔记 ID(必填,别名 note_id 也接受)
     * @param isPinned 是否置顶: true=置顶, false=取消置顶(必填,别名 is_pinned 也接受)
     */
    fun notePin(noteId: Long?, isPinned: Boolean?, note_id: Long? = null, is_pinned: Boolean? = null): AppResult {
        val resolvedNoteId: Long? = noteId ?: note_id
        val resolvedIsPinned: Boolean? = isPinned ?: is_pinned
        AgentLog.i("NoteToolService", "notePin ENTER: noteId=$resolvedNoteId, isPinned=$resolvedIsPinned")
        if (resolvedNoteId == null) return AppResult.error("")
        if (resolvedIsPinned == null) return AppResult.error("")

        return try {
            // The note's existence is checked first, so a missing ID returns an error instead of
            // calling SetNotePinnedTask.
            runBlocking(block = LoadNoteForPinTask(this, resolvedNoteId, null))
                ?: return AppResult.error("${resolvedNoteId}")
            runBlocking(block = SetNotePinnedTask(this, resolvedNoteId, resolvedIsPinned, null))
            val obj = JSONObject().apply {
                put("success", true)
                put("noteId", resolvedNoteId)
                // The reply repeats the requested state rather than reading it back after the
                // update.
                put("isPinned", resolvedIsPinned)
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_pin 失败", e)
            AppResult.error("置顶操作失败: ${e.message}")
        }
    }

    // ─── 笔记列表 ───────────────────────────────────────────────────────

    /**
     * 列出笔记摘要。
     */
    fun noteList(): AppResult =
        executeNoteListQuery(
            tag = "note_list",
            emptyMessage = "",
            query = AllNotesQuery(this, null),
        )

    // ─── 笔记移动 ───────────────────────────────────────────────────────

    /**
     * 移动笔记到指定文件夹（folderId=null 表示移到"未分类"）
     *
     * @param noteId 笔记 ID(必填,别名 note_id 也接受)
     * @param folderId 目标文件夹 ID(null 表示移到未分类,别名 folder_id 也接受)
     */
    fun noteMoveToFolder(noteId: Long?, folderId: Long?, note_id: Long? = null, folder_id: Long? = null): AppResult {
        val resolvedNoteId: Long? = noteId ?: note_id
        val resolvedFolderId: Long? = folderId ?: folder_id
        AgentLog.i("NoteToolService", "noteMoveToFolder ENTER: noteId=$resolvedNoteId, folderId=$resolvedFolderId (resolved from noteId/note_id and folderId/folder_id)")
        if (resolvedNoteId == null) return AppResult.error("")

        return try {
            // The note is confirmed to exist before either branch runs, so both moves fail the
            // same way for an unknown note.
            runBlocking(block = LoadNoteForMoveTask(this, resolvedNoteId, null))
                ?: return AppResult.error("${resolvedNoteId}")

            // A missing folder ID is not an error; it means removing the note from its folder.
            if (resolvedFolderId == null) {
                runBlocking(block = RemoveFromFolderTask(this, resolvedNoteId, null))
                val obj = JSONObject().apply {
                    put("success", true)
                    put("noteId", resolvedNoteId)
                    put("message", "已从文件夹移出，放到未分类")
                }
                AppResult.success(obj.toString())
            } else {
                // The target folder is loaded before moving, both to reject unknown folders and to
                // return the folder's name.
                val folder = runBlocking(block = LoadFolderTask(this, resolvedFolderId, null))
                    ?: return AppResult.error("文件夹不存在: $resolvedFolderId")
                runBlocking(block = MoveNoteToFolderTask(this, resolvedNoteId, resolvedFolderId, null))
                val obj = JSONObject().apply {
                    put("success", true)
                    put("noteId", resolvedNoteId)
                    put("folderId", resolvedFolderId)
                    put("folderName", folder.name)
                }
                AppResult.success(obj.toString())
            }
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_move_to_folder 失败", e)
            AppResult.error("移动笔记失败: ${e.message}")
        }
    }

    /**
     * 获取笔记的子笔记列表(含卡片)。
     *
     * @param parentId 父笔记 ID(必填,别名 parent_id/noteId/note_id 也接受)
     * @param parent_id 父笔记 ID(下划线别名)
     * @param noteId 同 parentId
     * @param note_id 同 parentId
     */
    fun noteChildrenList(parentId: Long?, parent_id: Long? = null, noteId: Long? = null, note_id: Long? = null): AppResult {
        // The order here is parentId, parent_id, noteId, note_id, which differs from cardCreate's
        // parentId, noteId, parent_id, note_id when several are passed.
        val resolvedParentId: Long? = parentId ?: parent_id ?: noteId ?: note_id
        AgentLog.i("NoteToolService", "noteChildrenList ENTER: parentId=$resolvedParentId (resolved from parentId/parent_id/noteId/note_id)")
        if (resolvedParentId == null) return AppResult.error("")

        return executeNoteListQuery(
            tag = "note_children_list",
            emptyMessage = "",
            query = ChildNotesQuery(this, resolvedParentId, null),
        )
    }

    /**
     * 获取笔记的完整信息。
     *
     * @param noteId 笔记 ID
     * @param note_id 同 noteId(下划线别名)
     */
    fun noteRead(noteId: Long?, note_id: Long? = null): AppResult {
        val resolvedNoteId: Long? = noteId ?: note_id
        AgentLog.i("NoteToolService", "noteRead ENTER: noteId=$resolvedNoteId (resolved from noteId/note_id)")
        if (resolvedNoteId == null) return AppResult.error("")

        return try {
            val note = runBlocking(block = LoadNoteForReadTask(this, resolvedNoteId, null))
                ?: return AppResult.error("${resolvedNoteId}")
            // 私密笔记先解密
            val decryptedTitle = if (note.isPrivate) cipher.decrypt(note.title) else note.title
            val decryptedContent = if (note.isPrivate) cipher.decrypt(note.content) else note.content
            // resolveTitle may derive a title from the content when the stored title is blank. The
            // titleFromContent flag on the next line records that case for the preview below.
            val finalTitle = NoteReadFormatter.resolveTitle(decryptedTitle, decryptedContent, note.noteType)
            // 标题取自正文时，预览去掉第一行
            val titleFromContent = decryptedTitle.isBlank() && !finalTitle.isBlank()

            val noteType = note.noteType
            val contentPreview: String? = if (noteType == "mindmap") {
                NoteReadFormatter.mindmapPreview(note.mindmapSnapshot ?: note.content)
            } else if (noteType != "todo") {
                var listPreview = note.listPreview.takeIf { !it.isBlank() } ?: ""
                if (titleFromContent && !listPreview.isBlank()) {
                    listPreview = listPreview.substringAfter("\n", "")
                }
                listPreview.takeIf { !it.isBlank() }?.let { NoteReadFormatter.formatPreview(it) }
            } else {
                null
            }
            // Mindmap parsing failures are swallowed. The reply then carries nodes as JSON null
            // instead of failing the whole read.
            val parsedNodes: List<MindmapNode>? = try {
                if (note.noteType == "mindmap") {
                    NoteReadFormatter.parseMindmapNodes(note.mindmapSnapshot ?: note.content)
                } else null
            } catch (_: Exception) {
                null
            }
            // A failure to resolve the image URI only removes firstImageUri from the reply.
            val firstImageUri: String? = try {
                NoteReadFormatter.resolveImageUri(this, note.firstImageUri)
            } catch (_: Exception) {
                null
            }

            if (firstImageUri != null) {
                val uri = Uri.parse(firstImageUri)
                // Read access is granted before the URI is returned, so the caller can open what
                // it is given.
                grantImageUriToCallers(uri)
            }

            val attachmentType = resolveAttachmentType(note)
            // A null UUID from the task falls back to the one stored on the note, so noteUrl is
            // always built here.
            val uuid = runBlocking(block = ResolveNoteUuidTask(this, note, null)) ?: note.uuid
            val obj = JSONObject().apply {
                put("success", true)
                put("noteId", note.id)
                put("uuid", uuid)
                put("noteUrl", NoteLinks.noteUrl(note.id, uuid))
                put("title", finalTitle)
                put("content", decryptedContent)
                put("length", decryptedContent.length)
                put("noteType", note.noteType)
                put("createdAt", note.createdAt)
                put("updatedAt", note.updatedAt)
                attachmentType?.let { put("mediaType", it) }
                contentPreview?.let { put("contentPreview", it) }
                // nodes is always present in the reply: an array for a parsed mindmap, and JSON
                // null for other types or failed parses.
                put("nodes", if (parsedNodes != null) buildMindmapNodesJsonArray(parsedNodes) else JSONObject.NULL)
                firstImageUri?.let { put("firstImageUri", it) }
                put("_context_hint", "当前操作的笔记 ID 为 $resolvedNoteId")
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_read 失败", e)
            AppResult.error("${e.message}")
        }
    }

    private fun buildMindmapNodesJsonArray(nodes: List<MindmapNode>): JSONArray {
        // This function and buildMindmapNodeJsonObject call each other, one level per child list,
        // so the JSON mirrors the node tree at any depth.
        val array = JSONArray()
        for (node in nodes) {
            array.put(buildMindmapNodeJsonObject(node))
        }
        return array
    }

    private fun buildMindmapNodeJsonObject(node: MindmapNode): JSONObject = JSONObject().apply {
        node.key?.let { put("", it) }
        put("text", node.text)
        // Null children omit the key entirely, while an empty list produces an empty array.
        node.children?.let { put("children", buildMindmapNodesJsonArray(it)) }
    }

    // ─── 日历 ────────────────────────────────────────────────────────────

    /**
     * 同步笔记中的日程到系统日历。
     *
     * @param noteId 笔记 ID
     * @param cancel 可选，true = 取消已同步的日程
     * @param note_id 同 noteId（下划线别名）
     */
    fun noteSyncSchedule(noteId: Long?, cancel: Boolean?, note_id: Long? = null): AppResult {
        val resolvedNoteId: Long? = noteId ?: note_id
        val resolvedCancel: Boolean? = cancel
        AgentLog.i("NoteToolService", "noteSyncSchedule ENTER: noteId=$resolvedNoteId, cancel=$resolvedCancel")
        if (resolvedNoteId == null) return AppResult.error("")

        // A missing cancel flag means sync, not cancel.
        val cancelParam = resolvedCancel ?: false
        return try {
            val result = runBlocking(block = SyncScheduleTask(cancelParam, this, resolvedNoteId, null))
            val line = result.syncedCount
            if (result.success) {
                val obj = JSONObject().apply {
                    put("success", true)
                    put("syncedCount", line)
                    put("totalCount", result.totalCount)
                    // Four messages are possible: cancel with a count above 0, cancel with nothing
                    // to cancel, sync with a count above 0, and sync when everything is already
                    // synced. In each case the count comes from syncedCount.
                    put(
                        "message",
                        if (cancelParam) {
                            if (line > 0) "" + line + "" else "没有已同步的日程需要取消"
                        } else if (line > 0) {
                            "" + line + " 条日程同步到系统日历"
                        } else {
                            "所有日程已同步，无需重复操作"
                        }
                    )
                }
                AppResult.success(obj.toString())
            } else {
                // A failed result with no error text still returns an error, using an empty
                // fallback message.
                AppResult.error(result.error ?: "")
            }
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "note_sync_schedule 失败", e)
            AppResult.error("${e.message}")
        }
    }

    /**
     * 搜索播客内容，可按关键词与时间范围筛选。
     *
     * @param keyword 搜索关键词(可空)
     * @param startTime 开始时间戳(毫秒，可选)
     * @param endTime 结束时间戳(毫秒，可选)
     * @param limit 返回数量，默认 20，上限 100
     */
    fun podcastSearch(
        keyword: String?,
        startTime: Long?,
        endTime: Long?,
        limit: Int?,
        start_time: Long? = null,
        end_time: Long? = null,
    ): AppResult {
        val resolvedStartTime: Long? = startTime ?: start_time
        val resolvedEndTime: Long? = endTime ?: end_time
        AgentLog.i("NoteToolService", "podcastSearch ENTER: keyword=${AgentLog.mask(keyword ?: "", MaskLevel.MEDIUM)}, startTime=$resolvedStartTime, endTime=$resolvedEndTime, limit=$limit")
        // The limit defaults to 20 and is capped at 100: 0 becomes 20 and 500 becomes 100.
        val safeLimit = normalizeLimit(limit, 20).let { if (it > 100) 100 else it }

        // 空白关键词视为不限关键词
        val effectiveKeyword = keyword?.takeIf { it.isNotBlank() }

        return executeNoteListQuery(
            tag = "podcast_search",
            emptyMessage = "",
            extraFields = PODCAST_EXTRA_FIELDS,
            query = PodcastSearchQuery(this, effectiveKeyword, resolvedStartTime, resolvedEndTime, safeLimit, null),
        )
    }

    /**
     * 创建独立待办，内容按待办格式规范化。
     */
    fun todoCreate(title: String?, content: String?): AppResult {
        // Unlike note creation, this path has no lite-device gate and no placeholder-title check.
        if (title == null) return AppResult.error("")
        if (content == null) return AppResult.error("")
        // Content that is entirely blank reaches the task unchanged, because normalizeTodoContent
        // returns it as received.
        val normalizedContent = normalizeTodoContent(content)
        AgentLog.i("NoteToolService", "todoCreate ENTER: title=${AgentLog.mask(title.take(20), MaskLevel.MEDIUM)}, contentLen=${content.length}, normalizedLen=${normalizedContent.length}")
        return try {
            // CreateTodoTask returns the new ID directly rather than a result object, so any
            // failure must surface as an exception caught below.
            val noteId = runBlocking(block = CreateTodoTask(this, title, normalizedContent, null))
            val obj = JSONObject().apply {
                put("success", true)
                put("noteId", noteId)
                put("_context_hint", "独立待办已创建，ID 为 $noteId，可在待办页面查看")
            }
            AppResult.success(obj.toString())
        } catch (e: Exception) {
            AgentLog.e("NoteToolService", "todo_create 失败", e)
            AppResult.error("${e.message}")
        }
    }

}
