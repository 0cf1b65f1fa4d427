package com.miui.notes.storage.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * NoteRepositoryImpl.getAllTags() 中 Flow 的 map 包装：
 * 每条 tagsJson 经 [NoteRepositoryImplGetAllTagsMapCollector] 解析展开后再向下游发射。
 */
class NoteRepositoryImplGetAllTagsMap(
    private val upstream: Flow<List<String>>
) : Flow<List<String>> {
    /**
     * Each collect wraps the downstream, so one upstream list gives one tag list.
     */
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(NoteRepositoryImplGetAllTagsMapCollector<List<String>>(collector))
    }
}
