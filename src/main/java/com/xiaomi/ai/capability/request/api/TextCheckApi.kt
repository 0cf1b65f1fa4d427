/*
 * Retrofit interface for the text check. Its one call posts a CheckTextInputRequest with the token
 * as the Authorization header and emits the CheckTextInputResponse.
 */
package com.xiaomi.ai.capability.request.api

import com.xiaomi.ai.capability.request.model.CheckTextInputRequest
import com.xiaomi.ai.capability.request.model.CheckTextInputResponse
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The text check service.
 */
interface TextCheckApi {

    @POST("check_text_input")
    fun checkTextInput(
        @Header("Authorization") token: String,
        @Body request: CheckTextInputRequest
    ): Observable<CheckTextInputResponse>

    object Url {
        /**
         * Points at this machine, as TranscribeApi.Url does.
         */
        fun getBaseUrl(env: Int): String {
            // env is not read, so every environment gets LOCAL_HOST from TranscribeApi.kt.
            return LOCAL_HOST
        }
    }
}
