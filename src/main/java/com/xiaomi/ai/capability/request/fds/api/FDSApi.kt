package com.xiaomi.ai.capability.request.fds.api

import com.xiaomi.ai.capability.request.fds.CommitFileChunkRequest
import com.xiaomi.ai.capability.request.fds.CommitFileChunkResponse
import com.xiaomi.ai.capability.request.fds.InitFileChunkRequest
import com.xiaomi.ai.capability.request.fds.InitFileChunkResponse
import com.xiaomi.ai.capability.request.fds.PartETag
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url as RequestUrl

/**
 * The chunked file upload: init hands out one presigned url a part, each part is put there, and
 * commit joins them into the file.
 */
interface FDSApi {

    @POST("file_chunk/init")
    fun initFileChunk(
        @Header("Authorization") token: String,
        @Body request: InitFileChunkRequest
    ): Observable<InitFileChunkResponse>

    @PUT
    fun uploadFileChunk(
        @RequestUrl url: String,
        @Body body: RequestBody
    ): Observable<PartETag>

    @POST("file_chunk/commit")
    fun commitFileChunk(
        @Header("Authorization") token: String,
        @Body request: CommitFileChunkRequest
    ): Observable<CommitFileChunkResponse>

    object Url {
        /**
         * The maker's file service is not part of this tree: every environment points at this
         * machine.
         */
        fun getBaseUrl(env: Int): String {
            return "http://localhost/"
        }
    }
}
