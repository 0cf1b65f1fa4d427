package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.notes.storage.entity.TodoMappingEntity

/**
 * Todo 映射关系 DAO
 */
@Dao
interface TodoMappingDao {

    /**
     * 根据便签 ID 获取映射关系
     */
    @Query("SELECT * FROM todo_mapping WHERE note_id = :noteId")
    suspend fun getMappingByNoteId(noteId: Long): TodoMappingEntity?

    /**
     * 根据待办 ID 获取映射关系
     */
    @Query("SELECT * FROM todo_mapping WHERE xiaoai_todo_id = :todoId")
    suspend fun getMappingByTodoId(todoId: Long): TodoMappingEntity?

    /**
     * 插入映射关系
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMapping(mapping: TodoMappingEntity): Long

    /**
     * 更新便签的待办 ID
     */
    @Query("""
        UPDATE todo_mapping 
        SET xiaoai_todo_id = :todoSyncId 
        WHERE note_id = :noteId
    """)
    /**
     * Changes every row with this note_id and returns nothing; a note without a mapping stays
     * unmapped, so insertMapping must create the row first.
     */
    suspend fun updateTodoSyncId(noteId: Long, todoSyncId: Long)

    /**
     * 获取所有映射关系
     */
    @Query("SELECT * FROM todo_mapping")
    suspend fun getAllMappings(): List<TodoMappingEntity>

    /**
     * 获取所有已同步的待办ID
     */
    @Query("SELECT xiaoai_todo_id FROM todo_mapping WHERE xiaoai_todo_id IS NOT NULL")
    suspend fun getAllMappedTodoIds(): List<Long>

    /**
     * 删除便签的映射关系
     */
    @Query("DELETE FROM todo_mapping WHERE note_id = :noteId")
    suspend fun deleteMappingsByNoteId(noteId: Long)

    /**
     * 更新便签的最后同步内容
     */
    @Query("""
        UPDATE todo_mapping 
        SET last_synced_content = :lastSyncedContent 
        WHERE note_id = :noteId
    """)
    /**
     * Like updateTodoSyncId, this changes only existing rows for the note and never creates one.
     */
    suspend fun updateLastSyncedContent(noteId: Long, lastSyncedContent: String)

    /**
     * 获取映射关系数量
     */
    @Query("SELECT COUNT(*) FROM todo_mapping")
    suspend fun getCount(): Int
}
