package com.miui.notes.notesui.feature.note.presentation.deeplink

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope

import base.NotesBaseActivity

import com.miui.notes.storage.entity.NoteEntity

import routing.HostRouter

import java.net.URI

import logging.AppLogger

import errors.ErrorReasons

import metrics.DeeplinkMetrics

import importing.ShareDelegate
import importing.ImportProcessingFragment

import resolution.NoteFlow
import resolution.NoteUuids
import resolution.ResolvedNote
import resolution.StaleHandle

import parsing.ParseError
import parsing.ParsedDeeplink

import zx.B0

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteDeeplinkRouterActivity : NotesBaseActivity(2) {
    /**
     * Must be assigned before onCreate, because resolveByUuid reads it from the launched coroutine
     * and would otherwise throw UninitializedPropertyAccessException.
     */
    lateinit var noteFlow: NoteFlow

    /** 宿主路由表，用于获取各功能 Activity 的 Intent */
    lateinit var hostRouter: HostRouter

    lateinit var noteStore: ShareDelegate

    lateinit var pendingRouter: ImportProcessingFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val data = intent?.data
        val action = intent?.action
        AppLogger.info(TAG, "onCreate: uri=$data, action=$action")

        if (data == null) {
            AppLogger.warn(TAG, "Intent data URI is null, fallback to list")
            openNoteList()
            return
        }

        // 解析 URI
        val uriString = data.toString()
        // java.net.URI throws on malformed input; that case becomes null here, so the next line
        // turns it into a ParseError instead of crashing.
        val uri = try {
            URI(uriString)
        } catch (e: Exception) {
            null
        }
        val parseResult = uri?.let { parseUri(it) } ?: ParseError("Invalid URI: $uriString")

        AppLogger.debug(TAG, "parse result: $parseResult")

        when (parseResult) {
            is ParsedDeeplink -> {
                // An index of 0 with no positive noteId names no specific note, so the list is
                // opened. Because parseUri defaults a missing index to 1, a link with no index
                // query parameter still goes on to uuid resolution.
                if (parseResult.index == DEFAULT_INDEX && parseResult.noteId <= 0) {
                    AppLogger.debug(TAG, "index=0 and no noteId, navigate to list")
                    openNoteList()
                    return
                }

                // 有 noteId 或 index != 0，执行路由
                val handleNoteId = parseResult.noteId
                // runCatching turns a throwing getQueryParameter call into null, so
                // NoteUuids.normalize receives null rather than an exception.
                val uuid = NoteUuids.normalize(runCatching { data.getQueryParameter("uuid") }.getOrNull())
                lifecycleScope.launch {
                    resolveByUuid(uuid, handleNoteId)
                }
            }
            is ParseError -> {
                AppLogger.warn(TAG, "URI parse failed: ${parseResult.message}")
                DeeplinkMetrics.report("deeplink", DEFAULT_INDEX, "parse", "uri_parse_failed")
                openNoteList()
            }
        }


    }

    /**
     * 解析 URI
     *  minote://data/notes/0/{syncId}?index=1&folder=-1&noteId=-1
     */
    private fun parseUri(uri: URI): Any {
        // Returns either a ParseError or a ParsedDeeplink, so callers must branch on the runtime
        // type.
        if (uri.scheme != "minote" || uri.host != "data") {
            return ParseError("Invalid scheme or host: ${uri.scheme}://${uri.host}")
        }

        val path = uri.path?.B0('/') ?: ""
        // Empty pieces are dropped, so repeated or trailing slashes do not shift indexes. For
        // segments [notes, 0, 123], folderName is "0" and syncId is 123.
        val segments = path.split("/").filter { it.isNotEmpty() }
        if (segments.isEmpty() || segments[0] != "notes") {
            return ParseError("Missing 'notes' path segment")
        }
        if (segments.size < 3) {
            return ParseError("Missing syncId in path, segments=$segments")
        }

        val syncIdStr = segments[2]
        // A non-numeric syncId, such as "abc", is rejected rather than defaulted.
        val syncId = syncIdStr.toLongOrNull()
            ?: return ParseError("Invalid syncId: $syncIdStr")

        val params = uri.query?.takeIf { it.isNotEmpty() }
            ?.split("&")
            ?.mapNotNull { part ->
                val kv = part.split("=", limit = 2)
                // A pair is split only at its first '=', so "a=b=c" gives a -> "b=c". Pieces with
                // no '=' are dropped, and toMap keeps the last value of a duplicated key.
                if (kv.size == 2) kv[0] to kv[1] else null
            }?.toMap() ?: emptyMap()

        // Absent or unparsable values fall back to index 1, folder -1 and noteId -1. For example,
        // "noteId=" yields "" and toLongOrNull gives null, so noteId is -1.
        return ParsedDeeplink(
            syncId = syncId,
            index = params["index"]?.toIntOrNull() ?: 1,
            folderId = params["folder"]?.toLongOrNull() ?: -1L,
            folderName = segments[1],
            noteId = params["noteId"]?.toLongOrNull() ?: -1L,
        )
    }

    /**
     * 导航到笔记编辑界面。
     */
    private fun openNoteEditor(note: NoteEntity) {
        // Only the exact type "mindmap" uses the host router; every other type, including unknown
        // ones, opens the list activity by class name with extras asking it to show the note in
        // its detail pane.
        when (note.noteType) {
            "mindmap" -> {
                val intent = hostRouter.createMindmapIntent(this, note.id)
                AppLogger.info(TAG, "Navigate to mindmap editor, noteId=${note.id}")
                startActivity(intent)
            }
            else     -> {
                AppLogger.info(TAG,"Navigate to NoteEditor via detail pane, noteId=${note.id}, isPrivate=${note.isPrivate}")
                val intent = Intent().apply {
                    component = ComponentName(
                        this@NoteDeeplinkRouterActivity,
                        NOTE_LIST_CLASS
                    )
                    putExtra(EXTRA_OPEN_NOTE_ID, note.id)
                    putExtra(EXTRA_OPEN_NOTE_IN_DETAIL_PANE, true)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra(EXTRA_IS_PRIVATE, note.isPrivate)
                }
                startActivity(intent)
            }
        }
        // Runs after either branch, so the router never stays on the back stack.
        finish()
    }

    /**
     * Fallback：跳转到笔记列表页。
     */
    private fun openNoteList() {
        AppLogger.debug(TAG, "Fallback: navigate to AINoteListActivity")
        val intent = Intent().apply {
            component = ComponentName(this@NoteDeeplinkRouterActivity, NOTE_LIST_CLASS)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finish()
    }

    private companion object {
        const val TAG = "NoteDeeplinkRouter"
        const val DEFAULT_INDEX = 0
        const val NOTE_LIST_CLASS = "com.miui.notes.notesui.feature.note.presentation.list.AINoteListActivity"
        const val EXTRA_OPEN_NOTE_ID = "extra_open_note_id"
        const val EXTRA_OPEN_NOTE_IN_DETAIL_PANE = "extra_open_note_in_detail_pane"
        const val EXTRA_IS_PRIVATE = "extra_is_private"
    }

    private suspend fun resolveByUuid(uuid: String, handleNoteId: Long) {
        try {
            // The lookup runs on the IO dispatcher, and execution resumes on lifecycleScope's main
            // dispatcher, where starting activities is done.
            when (val result = withContext(Dispatchers.IO) {
                noteFlow.findByUuid(uuid)
            }) {
                is ResolvedNote -> {
                    AppLogger.info(TAG, "resolved by uuid: localId=${result.payload.id}, handleNoteId=$handleNoteId")
                    openNoteEditor(result.payload)
                }
                else -> {
                    val msg = "uuid 无法解析($result), handleNoteId=$handleNoteId"
                    Log.w("AgenticNote", "[AgenticNote][NoteDeeplinkRouter] $msg")
                    // Only StaleHandle is reported as stale_handle; every other non-ResolvedNote
                    // result counts as target_missing.
                    val reason = if (result is StaleHandle) "stale_handle" else "target_missing"
                    DeeplinkMetrics.report("deeplink", DEFAULT_INDEX, "resolve", reason)
                    openNoteList()
                }
            }
        } catch (e: CancellationException) {
            // Rethrowing lets lifecycleScope's cancellation finish normally, instead of the
            // generic catch below reporting it and opening the list.
            throw e
        } catch (e: Exception) {
            AppLogger.error(TAG, "Database query failed by uuid, handleNoteId=$handleNoteId", e)
            DeeplinkMetrics.report("deeplink", DEFAULT_INDEX, "resolve", ErrorReasons.reasonOf(e))
            openNoteList()
        }
    }
}
