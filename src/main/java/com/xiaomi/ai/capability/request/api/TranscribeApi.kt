/*
 * Each method maps to a path resolved against Url.getBaseUrl and emits its reply as an RxJava
 * Observable. The uploads send a multipart body, the result fetches send only query parameters,
 * and the polish and share calls send an object body.
 */
package com.xiaomi.ai.capability.request.api

import com.xiaomi.ai.capability.request.model.LlmPolishRequest
import com.xiaomi.ai.capability.request.model.LlmPolishResponse
import com.xiaomi.ai.capability.request.model.ShareResponse
import com.xiaomi.ai.capability.request.model.TransReqResponse
import com.xiaomi.ai.capability.request.model.TransResResponse
import com.xiaomi.ai.capability.request.model.TranscribeShareRequest
import io.reactivex.rxjava3.core.Observable
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The transcribe, polish and share service; every call carries the engine's token.
 */
interface TranscribeApi {

    @POST("fast_transcribe")
    fun fastTranscribeRequest(
        @Header("Authorization") token: String,
        @Body body: MultipartBody
    ): Observable<TransReqResponse>

    /**
     * Both upload paths take the same multipart body and answer with TransReqResponse; only the
     * path differs.
     */
    @POST("fast_transcribe_v2")
    fun fastTranscribeRequestV2(
        @Header("Authorization") token: String,
        @Body body: MultipartBody
    ): Observable<TransReqResponse>

    /**
     * The ids go as snake_case query parameters; taskId is the one from the upload's
     * TransReqResponse.
     */
    @GET("transcribe_result")
    fun fetchTranscribeResult(
        @Header("Authorization") token: String,
        @Query("request_id") requestId: String,
        @Query("device_id") deviceId: String,
        @Query("task_id") taskId: String,
        @Query("app_id") appId: String,
        @Query("request_origin") requestOrigin: String
    ): Observable<TransResResponse>

    /**
     * Takes the same parameters as transcribe_result; only the path differs.
     */
    @GET("polish_result")
    fun fetchPolishResult(
        @Header("Authorization") token: String,
        @Query("request_id") requestId: String,
        @Query("device_id") deviceId: String,
        @Query("task_id") taskId: String,
        @Query("app_id") appId: String,
        @Query("request_origin") requestOrigin: String
    ): Observable<TransResResponse>

    @POST("llm_polish")
    fun llmPolish(
        @Header("Authorization") token: String,
        @Body request: LlmPolishRequest
    ): Observable<LlmPolishResponse>

    /**
     * Posts a TranscribeShareRequest and answers with a ShareResponse, whose url the share yields.
     */
    @POST("transcribe_share")
    fun transcribeShareRequest(
        @Header("Authorization") token: String,
        @Body request: TranscribeShareRequest
    ): Observable<ShareResponse>

    object Url {
        /**
         * The maker's service hosts are not part of this tree: every environment points at this
         * machine.
         */
        fun getBaseUrl(isGlobal: Boolean, env: Int, useInnerHost: Boolean): String {
            // None of the three arguments is read, so the result never varies.
            return LOCAL_HOST
        }
    }
}

/**
 * Also used by TextCheckApi.Url. Retrofit requires a base url that ends in a slash, so the
 * relative paths above resolve under it.
 */
internal const val LOCAL_HOST = "http://localhost/"
