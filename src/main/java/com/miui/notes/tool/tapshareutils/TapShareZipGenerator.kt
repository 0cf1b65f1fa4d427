/*
 * Packs one note into a zip file in the given output directory and returns a FileProvider URI for
 * it. generateZipUri opens one ZipOutputStream, and the helpers write into it in a fixed order.
 * First comes a plain-text entry of title and content, then a protobuf SyncRoot holding the note
 * entity, then each distinct attachment file found for the note. If any step throws, the partly
 * written zip is deleted and the failure is rethrown as an IOException. Attachments that cannot be
 * resolved, found or added are skipped instead of failing the whole zip.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.LogUtils
import com.miui.notes.backup.NoteProtos
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.provider.NoteDataContract
import com.miui.notes.provider.NotesProvider
import com.xiaomi.onetrack.a_2
import noterestore.RestoreResult
import noteutils.AttachmentPathResolver
import applog.AppLog
import datastrategy.ColumnDataStrategy
import entitystrategy.ColumnEntityStrategy
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.HashSet
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** ZIP 文件生成器 负责将笔记及其附件打包为 ZIP 文件 */
object TapShareZipGenerator {

    private const val TAG = "TapShareZipGenerator"

    /**
     * 为笔记生成 ZIP URI
     *
     * @param context Android 上下文
     * @param restoreResult 恢复结果包含笔记信息
     * @param outputDir 输出目录
     * @return ZIP 文件的 FileProvider URI
     * @throws IOException 如果 ZIP 创建失败
     */
    @JvmStatic
    @Throws(IOException::class)
    fun generateZipUri(context: Context?, restoreResult: RestoreResult?, outputDir: File?): Uri? {
        // Returns null rather than throwing when an argument is missing, so callers must handle
        // both a null result and an IOException.
        if (context == null || restoreResult == null || outputDir == null) {
            return null
        }

        // FileOutputStream truncates an existing file, so a zip with the same generated name in
        // outputDir is overwritten.
        val zipFileName =
                TapShareFileUtils.generateZipFileName(restoreResult.title, restoreResult.noteId)
        val zipFile = File(outputDir, zipFileName)

        try {
            // The return inside use is non-local, but use still closes the stream first, which
            // finishes the zip file before the URI reaches the caller.
            ZipOutputStream(FileOutputStream(zipFile)).use { zipStream ->
                // 1. 添加笔记文本文件
                addTextFileToZip(zipStream, restoreResult)

                // 2. 添加笔记准备用于还原的protobuf文件
                addNoteEntityToZip(
                        context,
                        zipStream,
                        restoreResult.noteId,
                        outputDir,
                        restoreResult.folderId
                )

                // 3. 添加附件
                addAttachmentsToZip(context, zipStream, restoreResult.noteId)

                // 4. 生成 FileProvider URI
                return FileProvider.d(context, zipFile, "com.miui.notes")
            }
        } catch (e: Exception) {
            AppLog.e(TAG, "Error creating ZIP file: ${e.message}")

            // A failed delete is only logged; the original error is still rethrown.
            if (!zipFile.delete()) {
                AppLog.w(TAG, "Failed to delete zip file: ${zipFile.absolutePath}")
            }

            throw IOException("Failed to create ZIP file", e)
        }
    }

    /**
     * Writes an entry named id<noteId>_note.txt holding the title, a newline, then the plain text
     * extracted from the content, all as UTF-8. Example: noteId 42, title "Shop" and content
     * extracting to "milk" give id42_note.txt containing "Shop\nmilk". No entry is written when
     * both title and content are empty. If the content extracts to empty text and there is no
     * title, an empty entry is still written.
     */
    private fun addTextFileToZip(zipStream: ZipOutputStream, restoreResult: RestoreResult) {
        val title = restoreResult.title
        val content = restoreResult.content

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return
        }

        val textFileName = "id" + restoreResult.noteId + "_note.txt"
        val textEntry = ZipEntry(textFileName)
        textEntry.setTime(System.currentTimeMillis())
        zipStream.putNextEntry(textEntry)

        val plainTextContent = TapShareDataModel.extractPlainText(content)
        if (!TextUtils.isEmpty(title)) {
            zipStream.write(title.toByteArray(StandardCharsets.UTF_8))
            zipStream.write("\n".toByteArray(StandardCharsets.UTF_8))
        }
        if (!TextUtils.isEmpty(plainTextContent)) {
            zipStream.write(plainTextContent.toByteArray(StandardCharsets.UTF_8))
        }
        zipStream.closeEntry()
    }

    /**
     * 添加笔记实体文件到 ZIP
     *
     * @param context Android 上下文
     * @param zipStream ZIP 输出流
     * @param noteId 笔记 ID
     * @param outputDir 输出目录
     */
    private fun addNoteEntityToZip(
            context: Context,
            zipStream: ZipOutputStream,
            noteId: Long,
            outputDir: File,
            folderId: Long
    ) {
        // 加载笔记实体
        var note: NoteProtos.NoteEntity? = TapShareNoteLoader.loadWorkingNote(context, noteId)
        // A note that cannot be loaded is skipped, so the zip is still produced, with text and
        // attachments only.
        if (note == null) {
            AppLog.i(TAG, "addNoteEntityToZip: note is null return")
            return
        }

        // 如果是私密笔记，将其标记为无文件夹（作为未分类笔记分享）
        if (folderId == -4L) {
            AppLog.i(TAG, "Converting private note to unclassified note for sharing: noteId=$noteId")
            // 创建新的NoteEntity，清除文件夹信息
            val noteBuilder = note.toBuilder()
            noteBuilder.clearFolderType()
            noteBuilder.clearFolderTitle()
            note = noteBuilder.build()
        }

        // 构建 Protobuf 结构
        val notesBuilder = NoteProtos.Notes.newBuilder()
        notesBuilder.addNote(note)
        val syncRoot =
                SyncRootProtos.SyncRoot.newBuilder().setNote(notesBuilder.build()).build()

        // 写入临时文件
        val noteFileName = ColumnEntityStrategy.buildFileName(noteId, ".", ".note")
        val noteFile = File(outputDir, noteFileName)

        // The protobuf goes to a temporary file in outputDir first because addFileToZip takes a
        // File; the temporary is deleted once it has been added.
        FileOutputStream(noteFile).use { fos -> syncRoot.writeTo(fos) }

        TapShareFileUtils.addFileToZip(zipStream, noteFile, noteFileName)

        if (!noteFile.delete()) {
            AppLog.w(TAG, "Failed to delete temp note file: ${noteFile.absolutePath}")
        }
    }

    /**
     * 添加附件到 ZIP
     *
     * @param context Android 上下文
     * @param zipStream ZIP 输出流
     * @param noteId 笔记 ID
     */
    @Throws(IOException::class)
    private fun addAttachmentsToZip(context: Context, zipStream: ZipOutputStream, noteId: Long) {
        // No cursor means no attachments, and the zip is finished without them. The finally closes
        // the cursor even when processing throws.
        val cursor = queryAttachmentsCursor(context, noteId) ?: return

        try {
            processAttachmentsCursor(context, zipStream, cursor)
        } finally {
            cursor.close()
        }
    }

    /** 查询附件游标（支持私密笔记） */
    private fun queryAttachmentsCursor(context: Context, noteId: Long): Cursor? {
        val contentResolver = context.contentResolver
        // Every data row of the note except the one whose mime type is
        // vnd.android.cursor.item/text_note is treated as an attachment.
        val args = arrayOf(noteId.toString(), "vnd.android.cursor.item/text_note")

        var cursor =
                contentResolver.query(
                        NoteDataContract.CONTENT_URI,
                        arrayOf("content", "mime_type"),
                        "note_id=? AND mime_type!=?",
                        args,
                        null
                )

        // A null or empty result is closed and replaced by the same query on the URI tagged
        // caller_is_privacy. Whatever that second query returns, null included, is returned.
        if (cursor == null || cursor.count == 0) {
            AppLog.i(
                    TAG,
                    "Normal query failed for attachments, trying privacy query for note: $noteId"
            )
            cursor?.close()
            cursor =
                    contentResolver.query(
                            NotesProvider.withCallerFlag(
                                    NoteDataContract.CONTENT_URI,
                                    "caller_is_privacy"
                            ),
                            arrayOf("content", "mime_type"),
                            "note_id=? AND mime_type!=?",
                            args,
                            null
                    )
        }

        ColumnDataStrategy.logWithCount(
                StringBuilder("queryAttachmentsCursor: cursor=").append(cursor).append(", count="),
                cursor?.count ?: 0,
                "msg",
                TAG
        )
        return cursor
    }

    /** 处理附件游标，将所有附件添加到 ZIP */
    @Throws(IOException::class)
    private fun processAttachmentsCursor(
            context: Context,
            zipStream: ZipOutputStream,
            cursor: Cursor?
    ) {
        if (cursor == null || cursor.count == 0) {
            return
        }

        val contentIndex = cursor.getColumnIndex("content")
        if (contentIndex == -1) {
            AppLog.e(TAG, "Invalid content column index")
            return
        }

        // Each content value is added at most once. ZipOutputStream rejects a second entry with
        // the same name, and a repeated row would produce exactly that.
        val addedContents = HashSet<String>()

        while (cursor.moveToNext()) {
            val contentValue = cursor.getString(contentIndex)

            if (TextUtils.isEmpty(contentValue)) {
                continue
            }

            if (addedContents.contains(contentValue)) {
                ColumnEntityStrategy.logSkip(
                        "Skipping duplicate attachment: ",
                        contentValue,
                        "msg",
                        TAG
                )
                continue
            }

            addedContents.add(contentValue)
            // processAttachment reads the content column from the cursor's current row again, so
            // it must run before the next moveToNext.
            processAttachment(context, zipStream, cursor, contentIndex)
        }
    }

    /** 处理单个附件 */
    private fun processAttachment(
            context: Context,
            zipStream: ZipOutputStream,
            cursor: Cursor,
            contentIndex: Int
    ) {
        val joinedName = cursor.getString(contentIndex)
        if (TextUtils.isEmpty(joinedName)) {
            return
        }

        // The stored content value is turned into a file path by AttachmentPathResolver. An empty
        // path or a missing file skips the row without failing the zip.
        val resolvedPath = AttachmentPathResolver.resolvePath(context, joinedName)
        if (TextUtils.isEmpty(resolvedPath)) {
            return
        }

        val attachmentFile = File(resolvedPath)
        if (!attachmentFile.exists()) {
            AppLog.w(TAG, "Attachment file does not exist: $resolvedPath")
            return
        }

        try {
            // ZIP 内路径: attachment/joinedName
            val zipEntryName = "attachment/" + joinedName
            TapShareFileUtils.addFileToZip(zipStream, attachmentFile, zipEntryName)
        } catch (e: Exception) {
            LogUtils.logErrorMessage(e, a_2.g("Failed to add attachment to ZIP: ", joinedName, ", error: "), "msg", TAG)
        }
    }
}
