package com.miui.notes.agent.capabilities.core

import com.miui.notes.storage.entity.NoteEntity
import crypto.Cipher
import indexing.SearchIndexSync
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import mindmap.MindMapUtils
import repository.NoteRepository
import results.ContentResult
import results.ListResult
import results.NoteResult
import results.SearchResult
import tracing.SearchTrace
import util.AppLogger
import util.ContentMatcher
import util.MaskLevel
import java.util.concurrent.CancellationException

/**
 * Holds no mutable state of its own, so each call reads fresh data from the repository and calls
 * do not depend on each other's order.
 */
class NoteReader(
    private val noteRepository: NoteRepository,
    private val cipher: Cipher,
    private val aiEngineSearchService: AiEngineSearchService
) {
    companion object {
        private const val TAG = "NoteReader"

        /**
         * Matches a note against a query case-insensitively, checking the title first and then the
         * content by note type. For example, query "Plan" against title "Weekly plan" gives "plan"
         * contained in "weekly plan", so the result is true without looking at the content. The
         * content matchers receive the already lowercased query.
         */
        private fun matchesNote(note: NoteEntity, query: String): Boolean {
            val lowerQuery = query.lowercase()
            val titleMatch = note.title.lowercase().contains(lowerQuery)
            if (titleMatch) return true

            return when (note.noteType) {
                "mindmap" -> MindMapUtils.containsText(note.content, lowerQuery)
                "handwrite" -> {
                    // A handwrite note whose content starts with "ent_" is never matched on
                    // content, only on its title.
                    if (!note.content.startsWith("ent_")) {
                        ContentMatcher.matches(note.content, lowerQuery)
                    } else {
                        false
                    }
                }
                else -> {
                    // Notes of any other type are still checked for mind map content, so a mind
                    // map stored under another type is searched the same way as the "mindmap"
                    // type.
                    if (MindMapUtils.isMindMap(note.content)) {
                        MindMapUtils.containsText(note.content, lowerQuery)
                    } else {
                        ContentMatcher.matches(note.content, lowerQuery)
                    }
                }
            }
        }

        /**
         * Logs only the query length and masked titles, never the query or title text. The
         * result's count always equals notes.size and success is always true.
         */
        private fun buildResult(query: String, notes: List<NoteEntity>): SearchResult {
            AppLogger.debug(TAG, "search result: count=${notes.size}, queryLen=${query.length}")
            notes.forEachIndexed { index, note ->
                AppLogger.debug(TAG, "  [$index] id=${note.id}, title=${AppLogger.mask(note.title, MaskLevel.MEDIUM)}, contentLen=${note.content.length}, parentId=${note.parentId}")
            }
            return SearchResult(notes = notes, count = notes.size, success = true)
        }

        /**
         * The source label tells which path produced the result: "PRIVATE_MEMORY", "AI_ENGINE" or
         * "LOCAL_SEARCH".
         */
        private fun logResult(source: String, query: String, result: SearchResult) {
            AppLogger.info(TAG, "SEARCH RESULT [$source] queryLen=${query.length} count=${result.count}")
            result.notes.forEachIndexed { index, note ->
                AppLogger.info(TAG, "  [$index] id=${note.id} title=${AppLogger.mask(note.title, MaskLevel.MEDIUM)}")
            }
        }
    }

    /**
     * Splits [notes] into direct matches, notes whose keywords match [query], and the rest.
     */
    private fun partitionByMatch(
        notes: List<NoteEntity>,
        query: String,
        keywordsById: Map<Long, List<String>>
    ): MatchPartition {
        val matched = ArrayList<NoteEntity>()
        val keywordMatched = ArrayList<NoteEntity>()
        val unmatched = ArrayList<NoteEntity>()
        for (note in notes) {
            // A direct match wins, so a note lands in only one bucket even if its keywords would
            // also hit.
            if (matchesNote(note, query)) {
                matched.add(note)
                continue
            }
            val keywords = keywordsById[note.id]
            // A note with no keyword entry or an empty keyword list falls through to unmatched.
            if (!keywords.isNullOrEmpty()) {
                val lowerQuery = query.lowercase()
                val keywordHit = keywords.any { keyword ->
                    val lowerKeyword = keyword.lowercase()
                    // Containment is checked both ways. Keyword "meeting" with query "meet" hits,
                    // and keyword "ai" with query "ai tools" hits. An empty keyword string counts
                    // as a hit for any query.
                    lowerKeyword.contains(lowerQuery) || lowerQuery.contains(lowerKeyword)
                }
                if (keywordHit) {
                    keywordMatched.add(note)
                    continue
                }
            }
            unmatched.add(note)
        }
        return MatchPartition(matched, keywordMatched, unmatched)
    }

    /**
     * Notes not already in [primary] are deduplicated, sorted and placed before [primary];
     * the result is cut to [limit].
     */
    private fun mergeResults(
        primary: List<NoteEntity>,
        matched: ArrayList<NoteEntity>,
        keywordMatched: ArrayList<NoteEntity>,
        limit: Int
    ): List<NoteEntity> {
        // Ids already in primary are excluded from the extras, so no note appears twice in the
        // merged list.
        val primaryIds = primary.map { it.id }.toSet()
        // distinctBy keeps the first occurrence, so a note present in both lists keeps its
        // keywordMatched entity. The sort puts the newest updatedAt first and breaks ties with the
        // larger id: (updatedAt 5, id 1), (5, 2), (9, 3) becomes id 3, 2, 1.
        val extras = (keywordMatched + matched)
            .filter { it.id !in primaryIds }
            .distinctBy { it.id }
            .sortedWith(compareByDescending<NoteEntity> { it.updatedAt }.thenByDescending { it.id })
        // Extras come before primary, so when the list is over the limit, take cuts primary
        // entries first. A negative limit makes take throw IllegalArgumentException.
        return (extras + primary).take(limit)
    }

    suspend fun readNote(noteId: Long): NoteResult {
        return try {
            AppLogger.debug(TAG, "获取笔记: noteId=$noteId")
            var note = noteRepository.getNote(noteId)
            if (note != null) {
                AppLogger.debug(TAG, "笔记获取成功: titleLen=${note.title.length}")
                if (note.isPrivate) {
                    // Private notes are returned as a decrypted copy. The entity object obtained
                    // from the repository is not modified.
                    note = note.copy(title = cipher.decrypt(note.title), content = cipher.decrypt(note.content))
                }
                NoteResult(success = true, note = note)
            } else {
                AppLogger.warn(TAG, "笔记不存在: noteId=$noteId")
                NoteResult(success = false, error = "笔记不存在")
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.error(TAG, "获取笔记失败", e)
            NoteResult(success = false, error = e.message)
        }
    }

    /**
     * Decrypts private notes, then cleans the content with ContentCleaner. contentLength reports
     * the cleaned length, not the raw one.
     */
    suspend fun readNoteContent(noteId: Long): ContentResult {
        return try {
            AppLogger.debug(TAG, "获取笔记内容: noteId=$noteId")
            val note = noteRepository.getNote(noteId)
            if (note != null) {
                val title = if (note.isPrivate) cipher.decrypt(note.title) else note.title
                val rawContent = if (note.isPrivate) cipher.decrypt(note.content) else note.content
                val cleanedContent = ContentCleaner.clean(rawContent)
                AppLogger.debug(TAG, "笔记内容获取成功: rawLen=${rawContent.length}, cleanLen=${cleanedContent.length}")
                ContentResult(
                    contentLength = cleanedContent.length,
                    success = true,
                    title = title,
                    content = cleanedContent
                )
            } else {
                AppLogger.warn(TAG, "笔记不存在: noteId=$noteId")
                // Both the missing-note case and the exception case return an empty title and
                // content with contentLength 0.
                ContentResult(contentLength = 0, success = false, title = "", content = "", error = "笔记不存在")
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, "获取笔记内容失败", e)
            ContentResult(contentLength = 0, success = false, title = "", content = "", error = e.message)
        }
    }

    /**
     * Child notes are returned exactly as the DAO gives them, with no decryption or filtering.
     */
    suspend fun readChildNotes(parentId: Long): ListResult {
        return try {
            AppLogger.debug(TAG, "获取子笔记列表: parentId=$parentId")
            val noteDao = noteRepository.getDao()
            val childNotes = noteDao.getChildNotes(parentId)
            AppLogger.debug(TAG, "子笔记列表获取成功: count=${childNotes.size}")
            ListResult(
                notes = childNotes,
                count = childNotes.size,
                success = true
            )
        } catch (e: Exception) {
            AppLogger.error(TAG, "获取子笔记列表失败", e)
            ListResult(
                notes = emptyList(),
                count = 0,
                success = false,
                error = e.message
            )
        }
    }

    /**
     * Returns the first emission of the selected flow. With isPrivate set it reads observeAll,
     * otherwise the documents flow, and in both cases the notes are returned without decryption.
     */
    suspend fun readMainNotes(isPrivate: Boolean): ListResult {
        return try {
            AppLogger.debug(TAG, "获取主笔记列表: isPrivate=$isPrivate")
            val notes = if (isPrivate) {
                noteRepository.observeAll().first()
            } else {
                noteRepository.getDao().observeDocuments().first()
            }
            AppLogger.debug(TAG, "主笔记列表获取成功: count=${notes.size}")
            ListResult(
                notes = notes,
                count = notes.size,
                success = true
            )
        } catch (e: Exception) {
            AppLogger.error(TAG, "获取主笔记列表失败", e)
            ListResult(
                notes = emptyList(),
                count = 0,
                success = false,
                error = e.message
            )
        }
    }

    suspend fun searchByType(noteType: String, limit: Int, isPrivate: Boolean): SearchResult {
        return try {
            AppLogger.debug(TAG, "按类型搜索: noteType=$noteType, limit=$limit, isPrivate=$isPrivate")
            // The return inside try leaves the whole function, so the private path skips the DAO
            // query. Its exceptions are still caught below.
            if (isPrivate) {
                val result = privateNotesByType(noteType, limit)
                logResult("PRIVATE_MEMORY", "noteType=$noteType", result)
                return result
            }
            val noteDao = noteRepository.getDao()
            // The DAO applies both the type filter and the limit.
            val notes = noteDao.getByNoteType(noteType, limit)
            AppLogger.debug(TAG, "类型搜索成功: count=${notes.size}")
            SearchResult(
                notes = notes,
                count = notes.size,
                success = true
            )
        } catch (e: Exception) {
            AppLogger.error(TAG, "按类型搜索失败", e)
            SearchResult(
                notes = emptyList(),
                count = 0,
                success = false,
                error = e.message
            )
        }
    }

    suspend fun searchByTag(tag: String, limit: Int, isPrivate: Boolean): SearchResult {
        return try {
            AppLogger.debug(TAG, "按标签搜索: tag=$tag, limit=$limit, isPrivate=$isPrivate")
            if (isPrivate) {
                // The private path matches tags as a substring, while the DAO path uses getByTag's
                // own matching.
                val result = privateNotesByTag(tag, limit)
                logResult("PRIVATE_MEMORY", "tag=$tag", result)
                return result
            }
            val noteDao = noteRepository.getDao()
            val notes = noteDao.getByTag(tag, limit)
            AppLogger.debug(TAG, "标签搜索成功: count=${notes.size}")
            SearchResult(
                notes = notes,
                count = notes.size,
                success = true
            )
        } catch (e: Exception) {
            AppLogger.error(TAG, "按标签搜索失败", e)
            SearchResult(
                notes = emptyList(),
                count = 0,
                success = false,
                error = e.message
            )
        }
    }

    suspend fun searchByTimeRange(startTime: Long, endTime: Long, limit: Int, isPrivate: Boolean): SearchResult {
        return try {
            AppLogger.debug(TAG, "按时间搜索: start=$startTime, end=$endTime, limit=$limit, isPrivate=$isPrivate")
            if (isPrivate) {
                // The private path keeps a note if either its created or its updated time falls in
                // the inclusive range.
                val result = privateNotesByTimeRange(startTime, endTime, limit)
                logResult("PRIVATE_MEMORY", "timeRange[$startTime,$endTime]", result)
                return result
            }
            val noteDao = noteRepository.getDao()
            val notes = noteDao.getByTimeRange(startTime, endTime, limit)
            AppLogger.debug(TAG, "时间搜索成功: count=${notes.size}")
            SearchResult(
                notes = notes,
                count = notes.size,
                success = true
            )
        } catch (e: Exception) {
            AppLogger.error(TAG, "按时间搜索失败", e)
            SearchResult(
                notes = emptyList(),
                count = 0,
                success = false,
                error = e.message
            )
        }
    }

    suspend fun searchNotes(
        query: String,
        limit: Int,
        isPrivate: Boolean
    ): SearchResult {
        return try {
            AppLogger.debug(TAG, "search notes: queryLen=${query.length}, limit=$limit, isPrivate=$isPrivate")
            // Private search never calls the AI engine. It filters decrypted notes in memory.
            if (isPrivate) {
                val result = privateNotesByQuery(query, limit)
                logResult("PRIVATE_MEMORY", query, result)
                return result
            }
            val sourceAndResult = coroutineScope {
                // A null result means the AI path gave a fallback, an error or an exception. A
                // successful AI search with zero hits is non-null, so it is returned as is and
                // local search does not run.
                val aiResult = searchWithAi(query, limit).result
                if (aiResult != null) {
                    "AI_ENGINE" to aiResult
                } else {
                    val documents = noteRepository.getDao().observeDocuments().first()
                    // mergeResults is called with empty primary and keyword lists, so it just
                    // sorts and trims. With limit 2 and matches updated at 3, 7 and 5, the result
                    // is the notes updated at 7 and 5.
                    val localMatches = ArrayList(documents.filter { matchesNote(it, query) })
                    "LOCAL_SEARCH" to buildResult(query, mergeResults(emptyList(), localMatches, ArrayList(), limit))
                }
            }
            logResult(sourceAndResult.first, query, sourceAndResult.second)
            sourceAndResult.second
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.error(TAG, "search notes failed", e)
            SearchResult(notes = emptyList(), count = 0, success = false, error = e.message)
        }
    }

    private suspend fun searchWithAi(query: String, limit: Int): SearchOutcome {
        return try {
            when (val result = aiEngineSearchService.search(query)) {
                is AiSearchResult.Success -> {
                    // Duplicate noteIds keep their first hit, and the limit is applied before
                    // ranking, so the final list can only shrink from here.
                    val aiHits = result.notes.distinctBy { it.noteId }.take(limit)
                    AppLogger.info(TAG, "AI engine search success: ${aiHits.size} notes")
                    aiHits.forEachIndexed { i, h ->
                        AppLogger.info(TAG, "  AI[$i] noteId=${h.noteId}, score=${h.score}, type=${h.noteType}, keywords=${h.keywords}")
                        SearchTrace.record(i, h, query)
                    }
                    if (aiHits.isEmpty()) {
                        SearchOutcome(SearchResult(success = true, count = 0, notes = emptyList()), emptyMap(), emptyMap())
                    } else {
                        // AiRanker resolves hit ids through the repository and may load documents
                        // and call partitionByMatch with this query. What it does with them is
                        // decided inside AiRanker.
                        val ranked = AiRanker.rank(
                            aiHits,
                            resolveNote = { noteId -> noteRepository.getNote(noteId) },
                            loadDocuments = { noteRepository.getDao().observeDocuments().first() },
                            partition = { notes, keywords -> partitionByMatch(notes, query, keywords) }
                        )
                        val docsOnly = ranked.notes.distinctBy { it.id }
                            .filter { it.parentId == null && it.deletedAt == null && !it.isPrivate && it.noteType != "todo" }
                        AppLogger.info(TAG, "[SearchType] resolved=${ranked.notes.size}, kept=${docsOnly.size}")
                        // A non-zero missCount from the ranker triggers a search index sync
                        // request.
                        if (ranked.missCount > 0) {
                            SearchIndexSync.requestSync()
                        }
                        val searchResult = buildResult(query, docsOnly)
                        // searchNotes reads only the result field, so typeIds and
                        // highlightKeywords are carried here but not used by it.
                        SearchOutcome(searchResult, ranked.typeIds, ranked.highlightKeywords)
                    }
                }
                is AiSearchResult.Fallback -> {
                    AppLogger.info(TAG, "AI engine fallback: ${result.reason}")
                    // An empty SearchOutcome leaves result null, which sends searchNotes to local
                    // search.
                    SearchOutcome()
                }
                is AiSearchResult.Error -> {
                    AppLogger.warn(TAG, "AI engine error: ${result.message}")
                    SearchOutcome()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.warn(TAG, "AI engine search exception, fallback to local${e.message}")
            SearchOutcome()
        }
    }

    private suspend fun privateNotesByType(noteType: String, limit: Int): SearchResult {
        val allNotes = noteRepository.observeAll().first()
        // The limit is applied before decryption, so only the kept notes are decrypted, in the
        // order observeAll emits them.
        val filtered = allNotes
            .filter { it.noteType == noteType }
            .take(limit)
            .map { note ->
                note.copy(title = cipher.decrypt(note.title), content = cipher.decrypt(note.content))
            }
        return buildResult("noteType=$noteType", filtered)
    }

    private suspend fun privateNotesByTag(tag: String, limit: Int): SearchResult {
        val lowerTag = tag.lowercase()
        val allNotes = noteRepository.observeAll().first()
        val filtered = allNotes
            .filter { it.tags.lowercase().contains(lowerTag) }
            .take(limit)
            .map { note ->
                note.copy(title = cipher.decrypt(note.title), content = cipher.decrypt(note.content))
            }
        return buildResult("tag=$tag", filtered)
    }

    private suspend fun privateNotesByTimeRange(startTime: Long, endTime: Long, limit: Int): SearchResult {
        val allNotes = noteRepository.observeAll().first()
        val filtered = allNotes
            .filter { note ->
                note.createdAt in startTime..endTime || note.updatedAt in startTime..endTime
            }
            .sortedWith(compareByDescending { it.updatedAt })
            .take(limit)
            .map { note ->
                note.copy(title = cipher.decrypt(note.title), content = cipher.decrypt(note.content))
            }
        return buildResult("timeRange[$startTime,$endTime]", filtered)
    }

    private suspend fun privateNotesByQuery(query: String, limit: Int): SearchResult {
        val lowerQuery = query.lowercase()
        val allNotes = noteRepository.observeAll().first()
        // Every note is decrypted before filtering, since matching needs plaintext titles and
        // content. Decryption cost therefore grows with the total note count, not with the limit.
        val filtered = allNotes
            .map { note ->
                note.copy(title = cipher.decrypt(note.title), content = cipher.decrypt(note.content))
            }
            .filter { note ->
                val titleMatch = note.title.lowercase().contains(lowerQuery)
                // The labelled return exits only the filter lambda, accepting a note on a title
                // hit.
                if (titleMatch) return@filter true
                when (note.noteType) {
                    "mindmap" -> MindMapUtils.containsText(note.content, lowerQuery)
                    "handwrite" -> if (!note.content.startsWith("ent_")) {
                        ContentMatcher.matches(note.content, lowerQuery)
                    } else false
                    else -> ContentMatcher.matches(note.content, lowerQuery)
                }
            }
            .take(limit)
        return buildResult(query, filtered)
    }
}
