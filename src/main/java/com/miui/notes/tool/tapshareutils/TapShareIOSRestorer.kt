/*
 * Restores one note from a zip shared from iOS. The zip is copied from a URI to a temp file and
 * every non-directory entry is walked. Text entries become text segments. Image and .m4a entries
 * are saved as attachment files, and their markdown references go into one shared list in entry
 * order. buildMarkdownContent then matches placeholder characters to those references by position,
 * and the resulting markdown is inserted as a single Room row, giving the row id or -1.
 */
package com.miui.notes.tool.tapshareutils

import android.content.Context
import android.net.Uri
import com.miui.notes.backup.modern.RestoreHelper
import com.miui.notes.model.WorkingNote
import ziplib.ZipReader
import logging.AppLog
import ziplib.model.ZipEntry
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.UUID

class TapShareIOSRestorer {
    companion object {
        private const val TAG = "TapShareIOSRestorer"

        /** 附件占位符，按出现顺序与附件清单一一对应 */
        private const val OBJ_PLACEHOLDER = '\uFFFC'

        /**
         * Appends each reference from startIndex onward, with a blank line before each one unless
         * the builder is still empty; e.g. with three references and startIndex 1, the second and
         * third are appended.
         */
        private fun appendRemainingRefs(out: StringBuilder, images: List<String>?, startIndex: Int) {
            images?.let { list ->
                for (i in startIndex until list.size) {
                    if (out.isNotEmpty()) {
                        out.append("\n\n")
                    }
                    out.append(list[i])
                }
            }
        }

        /**
         * 组合 .txt 片段与附件（图片/语音 markdown）为最终 markdown 正文。
         * 占位符处按顺序插入附件引用，未用到的附件追加到末尾。
         */
        fun buildMarkdownContent(textSegments: List<String>?, images: List<String>?): String {
            // Segments are separated by a blank line; a null or empty list yields an empty string.
            val joinedText = if (textSegments.isNullOrEmpty()) "" else textSegments.joinToString("\n\n")
            val text = normalizeLineBreaks(joinedText)
            val imageCount = images?.size ?: 0
            // An empty result is treated by restoreNoteFromIOSToRoom as nothing to insert, and it
            // returns -1.
            if (text.isEmpty() && imageCount == 0) {
                return ""
            }
            // The builder capacity assumes about 64 characters per reference; it is only a sizing
            // hint.
            val result = StringBuilder(text.length + imageCount * 64)
            // The returned count marks the first reference no placeholder used, so leftovers are
            // appended after the text.
            val usedCount = replaceInlinePlaceholders(result, text, images)
            appendRemainingRefs(result, images, usedCount)
            return result.toString()
        }

        private fun replaceInlinePlaceholders(
            out: StringBuilder,
            text: String,
            images: List<String>?
        ): Int {
            var imageIndex = 0
            var i = 0
            while (i < text.length) {
                val c = text[i]
                if (c != OBJ_PLACEHOLDER) {
                    out.append(c)
                } else if (images != null && imageIndex < images.size) {
                    out.append('\n').append(images[imageIndex]).append('\n')
                    imageIndex++
                }
                i++
            }
            return imageIndex
        }

        /**
         * Matching is case-insensitive, unlike the .txt check in processZipEntry.
         */
        private fun isImageEntry(name: String): Boolean {
            val lower = name.lowercase()
            return lower.endsWith(".png") ||
                lower.endsWith(".jpg") ||
                lower.endsWith(".jpeg") ||
                lower.endsWith(".heic")
        }

        /** 统一换行符，并将每个换行变为双换行 */
        private fun normalizeLineBreaks(text: String): String {
            if (text.isEmpty()) {
                return text
            }
            // Order matters: CRLF is collapsed first so it does not turn into two line breaks,
            // then lone CRs, then every newline is doubled. For example, "a\r\nb" becomes "a\nb"
            // and then "a\n\nb".
            return text.replace("\r\n", "\n").replace('\r', '\n').replace("\n", "\n\n")
        }

        /**
         * 处理语音条目
         */
        fun processAudioEntry(reader: ZipReader, zipEntry: ZipEntry, context: Context): String? {
            try {
                val entryName = zipEntry.name
                val lastDotIndex = entryName.lastIndexOf('.')
                // The suffix keeps its dot ("rec.m4a" gives ".m4a"). A name whose only dot is its
                // first character gets no suffix.
                val suffix = if (lastDotIndex > 0) entryName.substring(lastDotIndex) else ""
                val savedAudio = saveAttachmentWithUUID(reader, zipEntry, context, suffix)
                // The audio link has no leading '!', unlike the image reference; any failure
                // yields null, so the entry is left out.
                return if (savedAudio != null) {
                    "[](https://com.miui.notes/audio/${savedAudio})"
                } else null
            } catch (e: Exception) {
                AppLog.e(TAG, "Error processing audio: ${zipEntry.name}, ${e.message}")
                return null
            }
        }

        /**
         * 处理图片条目
         */
        fun processImageEntry(reader: ZipReader, zipEntry: ZipEntry, context: Context): String? {
            try {
                val entryName = zipEntry.name
                val lastDotIndex = entryName.lastIndexOf('.')
                val suffix = if (lastDotIndex > 0) entryName.substring(lastDotIndex) else ""
                val savedImage = saveAttachmentWithUUID(reader, zipEntry, context, suffix)
                return if (savedImage != null) {
                    "![](https://com.miui.notes/image/${savedImage}?size=full)"
                } else null
            } catch (e: Exception) {
                AppLog.e(TAG, "Error processing image: ${zipEntry.name}, ${e.message}")
                return null
            }
        }

        /**
         * 处理文本条目
         */
        fun processTextEntry(reader: ZipReader, zipEntry: ZipEntry): String? {
            try {
                // The whole entry is buffered in memory and decoded as UTF-8. Returning inside
                // both use blocks still closes both streams.
                reader.openStream(zipEntry).use { stream ->
                    ByteArrayOutputStream().use { baos ->
                        val buffer = ByteArray(1024)
                        var bytesRead: Int
                        while (stream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                            baos.write(buffer, 0, bytesRead)
                        }
                        return String(baos.toByteArray(), StandardCharsets.UTF_8)
                    }
                }
            } catch (e: Exception) {
                AppLog.e(TAG, "Error processing text: ${zipEntry.name}, ${e.message}")
                return null
            }
        }

        /**
         * 处理Zip条目
         */
        fun processZipEntry(
            reader: ZipReader,
            zipEntry: ZipEntry,
            textSegments: MutableList<String>,
            images: MutableList<String>,
            context: Context
        ) {
            val entryName = zipEntry.name
            when {
                // The .txt test runs first and is case-sensitive; entries matching no branch are
                // ignored.
                entryName.endsWith(".txt") -> {
                    processTextEntry(reader, zipEntry)?.let { textSegments.add(it) }
                }
                isImageEntry(entryName) -> {
                    processImageEntry(reader, zipEntry, context)?.let { images.add(it) }
                }
                entryName.lowercase().endsWith(".m4a") -> {
                    // Audio references share the image list, so they take part in the same
                    // placeholder ordering.
                    processAudioEntry(reader, zipEntry, context)?.let { images.add(it) }
                }
            }
        }

        /**
         * 处理Zip文件
         */
        @Throws(IOException::class)
        fun processZipFile(
            zipFile: File?,
            textSegments: MutableList<String>,
            images: MutableList<String>,
            context: Context
        ) {
            val reader = ZipReader()
            // A null file throws before open; restoreNoteFromIOSToRoom's catch turns this into -1.
            reader.file = zipFile ?: throw IllegalArgumentException("input zip file parameter is null")
            reader.open()

            try {
                // A missing content or entry list is handled as an archive with no entries.
                val entries = reader.content?.entryList?.entries ?: emptyList()
                for (zipEntry in entries) {
                    if (zipEntry.isDirectory) continue
                    processZipEntry(reader, zipEntry, textSegments, images, context)
                }
            } finally {
                // The reader is closed even if an entry throws; the per-entry methods already
                // catch their own exceptions.
                reader.close()
            }
        }

        /**
         * 从iOS zip还原笔记到 Room 数据库，始终返回 null
         */
        fun restoreNoteFromIOS(context: Context?, zipUri: Uri?): WorkingNote? {
            // The Room id is discarded.
            restoreNoteFromIOSToRoom(context, zipUri)
            return null
        }

        /**
         * 从iOS zip还原笔记到 Room 数据库，返回 Room ID，失败返回 -1
         */
        fun restoreNoteFromIOSToRoom(context: Context?, zipUri: Uri?): Long {
            // -1 is the failure value used throughout this method.
            if (context == null || zipUri == null) {
                AppLog.w(TAG, "Invalid context or zipUri")
                return -1L
            }

            var inputZip: File? = null
            val tempFiles = mutableListOf<File?>()

            return try {
                // The URI content is copied into a file in the cache directory because ZipReader
                // reads from a File.
                inputZip = File.createTempFile("ios_note_", ".zip", context.cacheDir)
                TapShareFileUtils.copyUriToFile(context, zipUri, inputZip)

                val textSegments = mutableListOf<String>()
                val images = mutableListOf<String>()
                processZipFile(inputZip, textSegments, images, context)

                val content = buildMarkdownContent(textSegments, images)

                // When nothing was extracted, no database row is opened or inserted.
                val roomId = if (content.isEmpty()) {
                    -1L
                } else {
                    // The handle is closed in the finally block before the also block runs, so the
                    // list refresh happens after closing.
                    val handle = RestoreHelper.openRoomDb(context)
                    try {
                        // The note is inserted with an empty first field, the content, "main", the
                        // current time twice, and a fresh random UUID.
                        RestoreHelper.insertTapShareNote(
                            handle.db, "", content, "main",
                            System.currentTimeMillis(), System.currentTimeMillis(),
                            UUID.randomUUID().toString(), null
                        )
                    } finally {
                        handle.closeIfNeeded()
                    }.also { id ->
                        if (id > 0L) {
                            TapShareRestorer.notifyNoteListRefresh(context)
                        } else {
                            AppLog.e(TAG, "insertTapShareNote failed, roomId=$id")
                        }
                    }
                }
                roomId
            } catch (e: Exception) {
                // Any exception, including the null-file IllegalArgumentException, yields -1, and
                // the temp zip is still handed to cleanupTempFiles.
                AppLog.e(TAG, "restoreNoteFromIOSToRoom failed: ${e.message}")
                -1L
            } finally {
                TapShareFileUtils.cleanupTempFiles(inputZip, tempFiles)
            }
        }

        /**
         * 使用UUID保存附件
         */
        fun saveAttachmentWithUUID(reader: ZipReader, zipEntry: ZipEntry, context: Context, suffix: String): String? {
            return try {
                // A random name keeps different archives' attachments from colliding; this bare
                // name is what the markdown URLs embed.
                val newFileName = "${UUID.randomUUID()}${suffix}"
                // TapShareRestorer picks the directory based on the new file name.
                val attachmentDir = TapShareRestorer.resolveAttachmentDir(context, newFileName)
                if (!attachmentDir.exists()) {
                    attachmentDir.mkdirs()
                }
                val attachmentFile = File(attachmentDir, newFileName)
                reader.openStream(zipEntry).use { stream ->
                    FileOutputStream(attachmentFile).use { fos ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        // The copy streams in 8 KB chunks rather than buffering the whole
                        // attachment.
                        while (stream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                            fos.write(buffer, 0, bytesRead)
                        }
                        fos.flush()
                    }
                }
                newFileName
            } catch (e: Exception) {
                // Returning null tells the callers to drop the reference instead of linking a
                // missing file.
                AppLog.e(TAG, "Error saving attachment: ${zipEntry.name}, ${e.message}")
                null
            }
        }
    }
}
