/*
 * Room table of photos attached to bookmarks, one row per photo, linked to its parent bookmark
 * through markId.
 */
package com.miui.notes.storage.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a bookmark row also deletes its photos, and the markId index serves that cascade and
 * per-bookmark lookups.
 */
@Entity(
    tableName = "bookmark_photos",
    foreignKeys = [
        ForeignKey(
            entity = BookmarkEntity::class,
            parentColumns = ["id"],
            childColumns = ["markId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["markId"])]
)
data class BookmarkPhotoEntity(
    @PrimaryKey val photoId: String,
    val markId: String, // 关联的Bookmark ID
    val localUri: String, // 本地缓存路径
    val cloudUrl: String? = null, // 云端路径
    val sortOrder: Int, // 保证序列
    val createdAt: Long = System.currentTimeMillis()
)
