/*
 * Turns each upstream list of JSON-array tag strings into one sorted list of distinct, trimmed,
 * non-blank tags and emits that list downstream.
 */
package com.miui.notes.storage.repository

import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONArray

class NoteRepositoryImplGetAllTagsMapCollector<T>(
    private val downstream: FlowCollector<List<String>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val tagsJsonList = value as List<String>
        // 每条 tagsJson（形如 ["a","b"]）拆成标签并展开，无法解析的条目忽略
        val allTags = tagsJsonList.flatMap { tagsJson ->
            try {
                val tagsArray = JSONArray(tagsJson)
                (0 until tagsArray.length())
                    .map { tagsArray.getString(it).trim() }
                    .filter { it.isNotEmpty() }
            } catch (_: Exception) {
                // A malformed entry contributes nothing: entries ["b"," a"] and x emit [a, b]
                // after trim, distinct and sort.
                emptyList()
            }
        }.distinct().sorted()
        downstream.emit(allTags)
    }
}
