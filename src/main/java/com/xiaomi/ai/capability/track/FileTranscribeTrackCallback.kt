/*
 * Wraps a transcription callback so that each TransCallback method not overridden here goes
 * straight to the wrapped one. The upload, result and failure callbacks forward first and then add
 * timing and id entries to one shared string map. onStart sets the reference time for both elapsed
 * times. The map goes to onTrackRecord from onSuccess, marked true, or from onFail with failure
 * and audio-file details.
 */
package com.xiaomi.ai.capability.track

import com.xiaomi.ai.capability.request.TransCallback
import com.xiaomi.ai.capability.request.model.TransReqResponse
import com.xiaomi.ai.capability.request.model.TransResResponse
import java.io.File
import java.util.Locale

class FileTranscribeTrackCallback(
    requestOrigin: String,
    val filePath: String,
    val audioDuration: Long,
    val callback: TransCallback
) : TransCallback by callback {

    /**
     * Stays zero until onStart runs; without that call, each elapsed time becomes the current
     * epoch milliseconds.
     */
    private var startTime: Long = 0

    private val record = mutableMapOf<String, String>().apply {
        put("activity_type", "recording_transcribe")
        put("scenario_type", requestOrigin)
    }

    fun onStart() {
        startTime = System.currentTimeMillis()
    }

    override fun onUploadFileSuccess(span: Long, response: TransReqResponse) {
        callback.onUploadFileSuccess(span, response)
        record.apply {
            put("upload_time", (System.currentTimeMillis() - startTime).toString())
            put("task_id", response.taskId)
            put("upload_request_id", response.requestId)
        }
    }

    override fun onFetchTranscribeResultSuccess(span: Long, response: TransResResponse) {
        callback.onFetchTranscribeResultSuccess(span, response)
        record.apply {
            // Also measured from onStart rather than from the upload, so this time includes the
            // upload time.
            put("transcribe_time", (System.currentTimeMillis() - startTime).toString())
            put("transcribe_request_id", response.requestId)
        }
    }

    fun onSuccess(result: TransResResponse) {
        record.put("result", "true")
        onTrackRecord(record)
    }

    override fun onFail(requestId: String, code: Int, msg: String?, stage: Int) {
        callback.onFail(requestId, code, msg, stage)
        record.apply {
            put("result", "false")
            // E.g. code 500 with msg "timeout" gives "500, timeout"; a null or empty msg gives
            // just "500".
            put("fail_reason", "$code${if (!msg.isNullOrEmpty()) ", $msg" else ""}")
            put("link_node", getLinkNode(code, stage).toString())
            put("audio_path", filePath)
            put("audio_duration", audioDuration.toString())
            put("audio_file_size", getFileSize(filePath).toString())
            put("audio_format", getAudioFormatByExtension(filePath))
        }
        onTrackRecord(record)
    }

    /**
     * Stages 0, 1 and 2 map to nodes 1, 3 and 4, and any other stage gives -1; e.g. stage 0 with
     * code 4 gives 0, while stage 1 with code 4 gives 3.
     */
    fun getLinkNode(code: Int, stage: Int): Int {
        var linkNode = -1
        when (stage) {
            0 -> linkNode = 1
            1 -> linkNode = 3
            2 -> linkNode = 4
            else -> {}
        }
        // In stage 0, codes 2, 4 and 8 map to link node 0
        if (stage == 0 &&
            (code == 2 || code == 4 || code == 8)
        ) {
            linkNode = 0
        }
        return linkNode
    }

    /**
     * Returns 0 for an empty path or a file that does not exist.
     */
    fun getFileSize(path: String): Long {
        var fileSize: Long = 0
        if (path.isNotEmpty()) {
            val file = File(path)
            if (file.exists()) {
                fileSize = file.length()
            }
        }
        return fileSize
    }

    fun getAudioFormatByExtension(filePath: String): String {
        // With no dot, substringAfterLast returns the whole path, which normally falls to
        // "unknown"; "/x/a.Mp3" gives "MP3".
        return when (filePath.substringAfterLast(".", filePath).lowercase(Locale.ROOT)) {
            "amr" -> "AMR"
            "aac" -> "AAC"
            "m4a" -> "M4A"
            "mp3" -> "MP3"
            "ogg" -> "OGG"
            "flac" -> "FLAC"
            "wav" -> "WAV"
            "wma" -> "WMA"
            else -> "unknown"
        }
    }

}
