/*
 * deleteFile removes a file or a whole directory tree depth-first, and reports failures only in
 * the log. getAudioDuration reads an audio file's length from its metadata and returns zero when
 * it cannot.
 */
package com.xiaomi.ai.capability.utils

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.IOException

object FileUtils {
    private const val TAG = "FileUtils"
    // 删除文件或目录（含子文件）
    fun deleteFile(path: String?) {
        if (TextUtils.isEmpty(path)) {
            Log.w(TAG, "path is empty")
            return
        }
        val file = File(path)
        if (!file.exists()) {
            Log.i(TAG, "file is not exist")
            return
        }
        if (file.isFile) {
            if (!file.delete()) {
                Log.w(TAG, "deleteFile fail,file name is " + file.name)
                return
            }
        }

        // A file deleted above no longer exists, so this branch is skipped for it.
        if (file.isDirectory) {

            val childFiles: Array<File>? = file.listFiles()
            if (childFiles == null || childFiles.size == 0) {
                if (!file.delete()) {
                    Log.w(TAG, "deleteFile fail without child,file name is " + file.name)
                    return
                }
            } else {
                // Children go first because only an empty directory can be deleted; if any child
                // fails, the parent's delete fails too and is logged.
                for (child in childFiles) {
                    deleteFile(child.path)
                }
                if (!file.delete()) {
                    Log.w(TAG, "deleteFile fail with child,file name is " + file.name)
                    return
                }
            }
        }
    }

    // 获取本地音频的时长
    @Throws(IOException::class)
    fun getAudioDuration(path: String):Long{
        val retriever = MediaMetadataRetriever()

          // The value is in milliseconds. A missing or non-numeric value, or any exception, gives
          // 0, and finally releases the retriever on every path.
          return try {

            retriever.setDataSource(path)

            val duration = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )

            (duration?.toLongOrNull() ?: 0L)

        } catch (e: Exception) {

            0L

        } finally {

            retriever.release()

        }
    }

}
