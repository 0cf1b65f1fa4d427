/*
 * Stores handwritten notes through the notes provider. It builds note ContentValues plus a list of
 * data rows for text, .ent files, images and a thumbnail, and sends them to Notes.Utils atomic
 * insert or update. Queries return the first matching note row as a HandWriteNoteInfo, read by
 * column position in NOTE_PROJECTION order. Helper functions name .ent files, rename them by their
 * SHA-1 digest, delete attachments, and pick the sort date from preferences.
 */
package com.miui.pad.feature.notes.handwrite

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import com.google.gson.Gson
import com.miui.common.app.BaseNoteApp
import com.miui.handwritecommon.api.bean.WebImage
import com.miui.notes.R
import com.miui.notes.model.HandWriteEntity
import com.miui.notes.provider.Notes
import com.miui.notes.provider.NotesProvider
import com.miui.notes.store.NoteStore
import com.miui.notes.tool.AttachmentUtils
import com.miui.notes.tool.PreferenceUtils
import java.io.File

object HandWriteDBHelper {
    const val DOWNLOAD_HANDWRITE_ACTION: String = "com.miui.notes.handwrite.download"

    private const val ENT_FILE_TYPE = "ent/file"
    private const val ENT_SUFFIX = ".ent"

    /**
     * The order of these columns must match the fixed indexes read in HandWriteNoteInfo.valueOf.
     */
    private val NOTE_PROJECTION: Array<String> = arrayOf(
        "_id",  //0
        "parent_id",  //1
        "created_date",  //2
        "modified_date",  //3
        "snippet",  //4
        "local_modified",  //5
        "type",  //6
        "note_content_type",  //7
        "mind_content",  //8
        "title",  //9
        "sync_id" // 10
    )

    @JvmStatic
    fun createNewNote(parent_id: Long, entity: HandWriteEntity, time: Long): Long {
        val mindContent = entity.toNoteContent()
        // The same time is passed as both creation and modification date. The text goes into the
        // snippet, while the data text row stays empty and no attachment rows are written.
        val values = getContentValues(entity, mindContent, entity.textContent, parent_id, time, time)
        val dataList = buildDataValuesList("", null, null, null, null, null)
        val uri =
            Notes.Utils.insertNoteAtomic(BaseNoteApp.getInstance(), values, dataList)
        // The new id is parsed from the third path segment of the returned URI. A non-numeric
        // segment throws NumberFormatException.
        return uri.pathSegments[2].toLong()
    }

    @JvmStatic
    fun insertNewNote(parent_id: Long, entity: HandWriteEntity, time: Long): Long {
        val mindContent = entity.toNoteContent()
        val values = getContentValues(entity, mindContent, entity.textContent, parent_id, time, time)
        val dataList = buildDataValuesList("", null, null, null, null, null)
        val uri =
            Notes.Utils.insertNoteAtomic(BaseNoteApp.getInstance(), values, dataList)
        return uri.pathSegments[2].toLong()
    }

    @JvmStatic
    fun updateHandWrite(noteId: Long, parent_id: Long, entity: HandWriteEntity, modifyTime: Long): Boolean {
        val mindContent = entity.toNoteContent()
        var textContent = entity.textContent
        // Picks the snippet text. Empty content gives an empty string, non-empty text is used as
        // it is, and a drawing without text gets the placeholder string resource.
        if (entity.isEmptyContent) {
            textContent = ""
        } else if (!TextUtils.isEmpty(entity.textContent)) {
            textContent = entity.textContent
        } else {
            textContent = BaseNoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub)
        }
        // A creation time of 0 makes getContentValues leave out created_date, so the stored
        // creation date is kept.
        val values = getContentValues(entity, mindContent, textContent, parent_id, 0, modifyTime)
        val dataList = buildDataValuesList(
            textContent,
            entity.thumbnail,
            entity.images,
            entity.entName,
            entity.recognizedFile,
            entity.webImages
        )
        val updateRows = Notes.Utils.updateNoteAtomic(
            BaseNoteApp.getInstance(),
            noteId,
            values,
            dataList,
            null,
            null
        )
        // True only if the atomic update changed at least one row.
        return updateRows > 0
    }

    @JvmStatic
    fun deleteNote(noteId: Long): Boolean {
        return NoteStore.delete(BaseNoteApp.getInstance(), longArrayOf(noteId)) > 0
    }

    fun deleteData(context: Context, noteId: Long, content: String) {
        val noteUri = ContentUris.withAppendedId(
            Notes.Data.CONTENT_URI,
            noteId
        )
        val selectionArgs = arrayOf<String?>(content)
        // Removes only the data rows whose content exactly equals the given value.
        context.contentResolver.delete(noteUri, "content=?", selectionArgs)
    }

    @JvmStatic
    fun query(context: Context, selection: String): HandWriteNoteInfo? {
        // The caller's selection is joined after "type=0 AND " without parentheses, so a selection
        // containing OR must bracket itself. Otherwise "type=0 AND a OR b" matches b on its own.
        var select = "type=0 AND " + selection
        val noteUri = NotesProvider
            .appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy")
        val resolver = context.contentResolver
        val cursor = resolver.query(noteUri, NOTE_PROJECTION, select, null, null)
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Returns the first row only. A null cursor or no rows gives null.
                    return HandWriteNoteInfo.valueOf(cursor)
                }
            } finally {
                cursor.close()
            }
        }
        return null
    }

    private fun getContentValues(
        handWrite: HandWriteEntity?,
        mindContent: String?, textContent: String?,
        parent_id: Long,
        createTime: Long, modifyTime: Long
    ): ContentValues {
        val values = ContentValues()
        values.put("parent_id", parent_id)
        // 0 means "leave unchanged", so updates do not overwrite the creation date.
        if (createTime != 0L) {
            values.put("created_date", createTime)
        }
        values.put("modified_date", modifyTime)
        values.put("mind_content", mindContent)
        values.put("local_modified", 1)
        values.put("type", 0)
        values.put("snippet", textContent)
        values.put(
            "note_content_type",
            "handwrite"
        )
        // The title and the web-image JSON are written only when an entity is supplied.
        if (handWrite != null) {
            values.put("title", handWrite.title)
            values.put("web_images", Gson().toJson(handWrite.webImages))
        }
        return values
    }

    private fun buildDataValuesList(
        textContent: String?,
        thumbnail: String?,
        images: MutableList<String?>?,
        entFile: String?,
        recognizedFile: String?,
        webImages: MutableList<WebImage?>?
    ): ArrayList<ContentValues?> {
        // The text row always comes first, even with null or empty text. Then come the ent file,
        // the recognized file, images, web images and the thumbnail, and empty paths are skipped.
        // For example, text, an ent name and images ["a.jpg", ""] give three rows.
        val list = ArrayList<ContentValues?>()
        val textData = ContentValues()
        textData.put("mime_type", "vnd.android.cursor.item/text_note")
        textData.put("content", textContent)
        list.add(textData)
        if (!TextUtils.isEmpty(entFile)) {
            val entData = ContentValues()
            entData.put("mime_type", ENT_FILE_TYPE)
            entData.put("content", entFile)
            list.add(entData)
        }
        if (!TextUtils.isEmpty(recognizedFile)) {
            val recognizedEntData = ContentValues()
            recognizedEntData.put("mime_type", ENT_FILE_TYPE)
            recognizedEntData.put("content", recognizedFile)
            list.add(recognizedEntData)
        }
        if (images != null) {
            val size = images.size
            for (i in 0..<size) {
                val path = images.get(i)
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                val values = ContentValues()
                values.put("content", path)
                values.put("mime_type", "image/jpeg")
                list.add(values)
            }
        }
        if (webImages != null) {
            val size = webImages.size
            for (i in 0..<size) {
                // Each web-image element must be non-null, or this throws NullPointerException.
                val path = webImages.get(i)!!.image
                if (TextUtils.isEmpty(path)) {
                    continue
                }
                val values = ContentValues()
                values.put("content", path)
                values.put("mime_type", "image/jpeg")
                list.add(values)
            }
        }
        if (!TextUtils.isEmpty(thumbnail)) {
            val values = ContentValues()
            values.put("content", thumbnail)
            values.put("mime_type", "image/jpeg")
            list.add(values)
        }

        // Every row, the text row included, is marked dirty.
        for (values in list) {
            values!!.put("dirty", 1)
        }
        return list
    }

    @JvmStatic
    fun getImages(imagePath: MutableList<String?>?): MutableList<String?>? {
        if (imagePath == null) {
            return null
        }
        val tmp = ArrayList<String?>()
        val size = imagePath.size
        for (i in 0..<size) {
            val path = imagePath.get(i)
            if (TextUtils.isEmpty(path)) {
                continue
            }
            if (imagePath.get(i) != null) {
                val imageFile: File = File(imagePath.get(i))
                tmp.add(imageFile.getName())
            }
        }
        return tmp
    }

    @JvmStatic
    val entFileName: String
        get() = System.currentTimeMillis().toString() + ENT_SUFFIX

    // 计算ent文件的sha1值重命名
    @JvmStatic
    fun reNameEnt(context: Context, entName: String?): String? {
        // Returns the new name only when the digest path differs from the current path and the
        // rename succeeds. A file already named by its digest, a failed rename, or an exception
        // all give null.
        var entSha1Name: String? = null
        val realPath = AttachmentUtils.getAttachmentPath(context, entName)
        try {
            val realFile = File(realPath)
            val sha1Path: String? = AttachmentUtils.getAttachmentPath(
                context,
                AttachmentUtils.getFileSha1Digest(realPath) + ENT_SUFFIX
            )
            if (!TextUtils.equals(sha1Path, realPath)) {
                val entFile: File = File(sha1Path)
                if (realFile.renameTo(entFile)) {
                    // 更改文件是否可读
                    entFile.setReadable(true, false)
                    entSha1Name = entFile.getName()
                    if (!TextUtils.isEmpty(entSha1Name)) {
                        return entSha1Name
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    @JvmStatic
    fun deleteFile(context: Context, fileName: String?) {
        try {
            val fileSha1 = AttachmentUtils.getAttachmentPath(context, fileName)
            val file = File(fileSha1)
            file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class HandWriteNoteInfo {
        /**
         * -2 stays only on an instance not filled by valueOf.
         */
        var id: Long = -2
            private set
        var parentId: Long = 0
            private set
        var createdDate: Long = 0
            private set
        var modifiedDate: Long = 0
            private set
        var snippet: String? = null
            private set
        var localModified: Int = 0
            private set
        var type: Int = 0
            private set
        var contentType: String? = null
            private set
        var handWriteContent: String? = null
            private set
        private var mTitle: String? = null
        var syncId: Long = 0
            private set

        companion object {
            /**
             * Reads columns by position, so it depends on the cursor using NOTE_PROJECTION.
             */
            fun valueOf(cursor: Cursor): HandWriteNoteInfo {
                val uriInfo: HandWriteNoteInfo = HandWriteNoteInfo()
                uriInfo.id = cursor.getLong(0)
                uriInfo.parentId = cursor.getLong(1)
                uriInfo.createdDate = cursor.getLong(2)
                uriInfo.modifiedDate = cursor.getLong(3)
                uriInfo.snippet = cursor.getString(4)
                uriInfo.localModified = cursor.getInt(5)
                uriInfo.type = cursor.getInt(6)
                uriInfo.contentType = cursor.getString(7)
                uriInfo.handWriteContent = cursor.getString(8)
                uriInfo.mTitle = cursor.getString(9)
                uriInfo.syncId = cursor.getLong(10)
                return uriInfo
            }
        }
    }

    fun getSortDate(createTime: Long, modifyTime: Long): Long {
        // The preference defaults to 1. A stored 0 selects the creation time, and any other value
        // selects the modification time.
        return when (PreferenceUtils.getNoteSortWay(BaseNoteApp.getInstance(), 1)) {
            0 -> {
                createTime
            }
            else -> {
                modifyTime
            }
        }
    }
}
