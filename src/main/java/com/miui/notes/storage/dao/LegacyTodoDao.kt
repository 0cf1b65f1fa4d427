package com.miui.notes.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.miui.notes.storage.entity.LegacyTodoEntity
import kotlinx.coroutines.flow.Flow

/**
 * 遗留旧版待办数据访问接口
 * 对应旧版 LegacyTodoEntity 数据的 CRUD 操作
 */
@Dao
interface LegacyTodoDao {

    // ====================================================================================
    // 插入操作 (Create)
    // ====================================================================================

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(todo: LegacyTodoEntity): Long

    /**
     * Applies the same REPLACE rule as insert to each element, so an element that clashes with a
     * stored row on a unique key replaces that whole row. No row ids are returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(todos: List<LegacyTodoEntity>)

    /**
     * 同步插入方法
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllSync(entities: List<LegacyTodoEntity>)

    /**
     * 插入时自动计算并设置 customSortId
     * 在事务中查询当前最大 customSortId（无记录时按 0 处理），
     * 并将新待办的 customSortId 设置为 maxSortId + 1。
     *
     * @param todo 待插入的待办（customSortId 字段将被忽略，由此方法计算）
     * @return 插入后的行 ID
     */
    @Transaction
    suspend fun insertWithNextSortId(todo: LegacyTodoEntity): Long {
        val maxSortId = getMaxSortId() ?: 0L
        // The customSortId on the passed entity is discarded and a copy carries the computed
        // value, so the caller's object keeps its old one.
        val todoWithSortId = todo.copy(customSortId = maxSortId + 1)
        return insert(todoWithSortId)
    }

    /**
     * 获取当前最大 customSortId
     */
    @Query("SELECT MAX(custom_sort_id) FROM ${DatabaseConstants.Table.LEGACY_TODOS}")
    suspend fun getMaxSortId(): Long?

    // ====================================================================================
    // 更新操作 (Update)
    // ====================================================================================

    @Update
    suspend fun update(todo: LegacyTodoEntity)

    /**
     * 重置所有 localStatus 为 NEW
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.NEW}")
    suspend fun resetAllToNew()

    /**
     * 同步版本：重置所有 localStatus 为 NEW
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.NEW}")
    fun resetAllToNewSync()

    /**
     * 同步版本：清空所有 syncId
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_SYNC_ID} = 0")
    fun resetAllSyncIdSync()

    /**
     * 重置标记：完成状态变化
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.TABLE_UPDATE}, ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = :finishStatus, ${DatabaseConstants.Col.LEGACY_TODO_MARK_FINISH_TIME} = :markFinishTime, ${DatabaseConstants.Col.LEGACY_TODO_LAST_MODIFIED_TIME} = :lastModifiedTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun updateFinishStatus(
        id: Long,
        finishStatus: Int,
        markFinishTime: Long,
        lastModifiedTime: Long = System.currentTimeMillis()
    )

    /**
     * 重置标记：隐藏属性变化
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.HIDDEN}, ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} = :hideType, ${DatabaseConstants.Col.LEGACY_TODO_LAST_MODIFIED_TIME} = :lastModifiedTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun updateHideType(
        id: Long,
        hideType: Int,
        lastModifiedTime: Long = System.currentTimeMillis()
    )

    /**
     * General form of the two updates above: it stores any localStatus value together with a
     * modified time. The default time is read at each call, and an id with no row changes nothing.
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = :localStatus, ${DatabaseConstants.Col.LEGACY_TODO_LAST_MODIFIED_TIME} = :lastModifiedTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun updateLocalStatus(
        id: Long,
        localStatus: Int,
        lastModifiedTime: Long = System.currentTimeMillis()
    )

    /**
     * Changes only the sort position and leaves local_status and last_modified_time as they were,
     * unlike the status updates. A reorder alone is therefore not picked up by getNeedUpdateItems.
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} = :sortId WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun updateSortId(id: Long, sortId: Long)

    /**
     * 同步版本：更新排序字段
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} = :sortId WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    fun updateSortIdSync(id: Long, sortId: Long)

    /**
     * Records the sync id and version and moves the row to SYNCED, which drops it out of
     * getNewItems and getNeedUpdateItems. last_modified_time is not touched.
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_SYNC_ID} = :syncId, ${DatabaseConstants.Col.LEGACY_TODO_VERSION} = :version, ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.SYNCED} WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun markSynced(id: Long, syncId: Long, version: Long)

    // ====================================================================================
    // 删除操作 (Soft Delete - 移入回收站 / 彻底销毁)
    // ====================================================================================

    /**
     * 软删除单个待办（移入回收站）
     * 仅将 local_status 修改为 DELETED
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.DELETED}, ${DatabaseConstants.Col.LEGACY_TODO_LAST_MODIFIED_TIME} = :deletedTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id AND (${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} IS NULL OR ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1)")
    suspend fun softDelete(id: Long, deletedTime: Long = System.currentTimeMillis())

    /**
     * 软删除多个待办（移入回收站）
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.DELETED}, ${DatabaseConstants.Col.LEGACY_TODO_LAST_MODIFIED_TIME} = :deletedTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} IN (:ids) AND (${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} IS NULL OR ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1)")
    suspend fun softDeleteBatch(ids: List<Long>, deletedTime: Long = System.currentTimeMillis())

    /**
     * 同步版本：将指定 ID 列表的待办标记为 DELETED
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.DELETED} WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} IN (:ids)")
    fun localDeleteByIdsSync(ids: List<Long>)

    // ====================================================================================
    // 彻底删除操作 (Hard Delete)
    // ====================================================================================

    /**
     * 彻底删除指定 ID 列表的待办
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} IN (:ids)")
    fun deleteByIdsSync(ids: List<Long>)

    /**
     * Removes every row whose local_status is one of the given values and returns how many rows
     * were removed.
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} IN (:localStatuses)")
    suspend fun hardDeleteByLocalStatuses(localStatuses: List<Int>): Int

    /**
     * Removes the row outright whatever its status or hide type, unlike softDelete, which only
     * relabels it.
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun hardDelete(id: Long)

    /**
     * Empties the table, hidden and DELETED rows included, so a later insertWithNextSortId starts
     * again at sort id 1.
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS}")
    suspend fun deleteAll()

    /**
     * Returns the number of rows removed; rows whose content is set are kept.
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_CONTENT} IS NULL")
    suspend fun hardDeleteNullContent(): Int

    /**
     * 彻底删除已标记为 DELETED 的待办
     */
    @Query("DELETE FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.DELETED}")
    suspend fun purgeServerDeleted()

    // ====================================================================================
    // 查询操作 (Read)
    // ====================================================================================

    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} = :id")
    suspend fun getById(id: Long): LegacyTodoEntity?

    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} IN (:localStatuses) ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    suspend fun getByLocalStatuses(localStatuses: List<Int>): List<LegacyTodoEntity>

    /**
     * Returns at most one entity. resetAllSyncIdSync sets every sync id to 0, after which a lookup
     * by 0 can match many rows while only one of them comes back.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_SYNC_ID} = :syncId")
    suspend fun getBySyncId(syncId: Long): LegacyTodoEntity?

    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_CONTENT} = :content")
    suspend fun getByContent(content: String): List<LegacyTodoEntity>

    /**
     * Exact equality on the plain text column; every matching row is returned, with no fixed
     * order.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_PLAIN_TEXT} = :plainText")
    suspend fun getByPlainText(plainText: String): List<LegacyTodoEntity>

    /**
     * Pairing content with create time narrows the match. LIMIT 1 keeps the first hit, and null
     * means no row has both values.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_CONTENT} = :content AND ${DatabaseConstants.Col.LEGACY_TODO_CREATE_TIME} = :createTime LIMIT 1")
    suspend fun getByContentAndCreateTime(content: String, createTime: Long): LegacyTodoEntity?

    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_CREATE_TIME} = :createTime")
    suspend fun getByCreateTime(createTime: Long): List<LegacyTodoEntity>

    /**
     * Selects rows with hide_type 1 without filtering local_status, so rows marked DELETED by
     * localDeleteByIdsSync still appear. softDelete and softDeleteBatch never touch these rows.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} = 1 ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    suspend fun getHidden(): List<LegacyTodoEntity>

    /**
     * 获取所有可见待办（hideType != 1）
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1 AND ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED} ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    suspend fun getAllActive(): List<LegacyTodoEntity>

    /**
     * 观察所有可见待办（返回 Flow）
     * 表数据变化时自动重新发射
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1 AND ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED} ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    fun observeAllActive(): Flow<List<LegacyTodoEntity>>

    /**
     * 获取所有待办
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    suspend fun getAll(): List<LegacyTodoEntity>

    /**
     * 获取已标记为 DELETED 的待办
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.DELETED}")
    suspend fun getDeletedItems(): List<LegacyTodoEntity>

    /**
     * 统计所有未删除待办数量（不包含 localStatus = DELETED 的记录）
     */
    @Query("SELECT COUNT(*) FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED}")
    suspend fun getActiveCount(): Int

    /**
     * 同步版本：统计所有未删除待办数量
     */
    @Query("SELECT COUNT(*) FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED}")
    fun getActiveCountSync(): Int

    /**
     * 统计未完成的待办数量
     */
    @Query("SELECT COUNT(*) FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED} AND ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = 0")
    suspend fun getUnfinishedCount(): Int

    /**
     * Returns rows still marked NEW and not hidden. A row whose hide_type is NULL fails the != 1
     * test and is left out, as it is in getAllActive.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.NEW} AND ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1")
    suspend fun getNewItems(): List<LegacyTodoEntity>

    /**
     * Picks up rows that updateFinishStatus marked TABLE_UPDATE. Rows changed by updateHideType
     * carry HIDDEN instead and are not returned here.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} = ${DatabaseConstants.LocalStatus.TABLE_UPDATE} AND ${DatabaseConstants.Col.LEGACY_TODO_HIDE_TYPE} != 1")
    suspend fun getNeedUpdateItems(): List<LegacyTodoEntity>

    /**
     * Has no status or hide filter, so DELETED and hidden rows are included, and the order is not
     * fixed.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = :finishStatus")
    suspend fun getByFinishStatus(finishStatus: Int): List<LegacyTodoEntity>

    /**
     * Requires an audio file name, audo_file_field equal to 1 and a positive sync id such as
     * markSynced stores. The IS NOT NULL test is already implied by > 0.
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_AUDIO_FILE_NAME} IS NOT NULL AND ${DatabaseConstants.Col.LEGACY_TODO_AUDO_FILE_FIELD} = 1 AND ${DatabaseConstants.Col.LEGACY_TODO_SYNC_ID} IS NOT NULL AND ${DatabaseConstants.Col.LEGACY_TODO_SYNC_ID} > 0 ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} ASC")
    suspend fun getNeedUploadAccessory(): List<LegacyTodoEntity>

    /**
     * 获取未完成的待办列表
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED} AND ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = 0 ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_REMIND_TIME} ASC LIMIT 30")
    suspend fun getUnfinished(): List<LegacyTodoEntity>

    /**
     * 获取已完成的待办列表
     */
    @Query("SELECT * FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED} AND ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = 1 ORDER BY ${DatabaseConstants.Col.LEGACY_TODO_REMIND_TIME} DESC LIMIT 30")
    suspend fun getFinished(): List<LegacyTodoEntity>

    /**
     * 获取未完成且未删除待办的 id 和 customSortId
     */
    @Query("SELECT ${DatabaseConstants.Col.LEGACY_TODO_ID} AS id, ${DatabaseConstants.Col.LEGACY_TODO_CUSTOM_SORT_ID} AS customSortId FROM ${DatabaseConstants.Table.LEGACY_TODOS} WHERE ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = 0 AND ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED}")
    fun getUnfinishedIdsAndSortSync(): List<IdSortPair>

    /**
     * 只包含 id 和 customSortId 的轻量 POJO
     */
    data class IdSortPair(
        val id: Long,
        val customSortId: Long
    )

    // ====================================================================================
    // remind_time 批量更新操作
    // ====================================================================================

    /**
     * 批量设置未完成且未删除的待办的提醒类型与时间
     */
    @Query("UPDATE ${DatabaseConstants.Table.LEGACY_TODOS} SET ${DatabaseConstants.Col.LEGACY_TODO_REMIND_TYPE} = :type, ${DatabaseConstants.Col.LEGACY_TODO_REMIND_TIME} = :remindTime, ${DatabaseConstants.Col.LEGACY_TODO_EXPIRATE_TIME} = :expireTime WHERE ${DatabaseConstants.Col.LEGACY_TODO_ID} IN (:ids) AND ${DatabaseConstants.Col.LEGACY_TODO_IS_FINISH} = 0 AND ${DatabaseConstants.Col.LEGACY_TODO_LOCAL_STATUS} != ${DatabaseConstants.LocalStatus.DELETED}")
    fun setBatchTimeSync(ids: List<Long>, type: Int, remindTime: Long, expireTime: Long)
}
