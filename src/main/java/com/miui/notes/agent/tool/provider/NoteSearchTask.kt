/*
 * Builds a suspend lambda around a document search; nothing runs until the lambda is invoked.
 */
package com.miui.notes.agent.tool.provider

fun NoteToolService.noteSearchTask(query: String, maxResults: Int) =
        suspend {
            repository.searchDocuments(
                query,
                maxResults
            )
        }
