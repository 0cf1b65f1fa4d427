package com.xiaomi.ai.capability.request.fds

/**
 * Receives the result of an FDS upload: the commit response or the error.
 */
interface FDSUploadCallback {
    fun onUploadSuccess(result: CommitFileChunkResponse)
    fun onUploadFailed(error: Throwable)
}
