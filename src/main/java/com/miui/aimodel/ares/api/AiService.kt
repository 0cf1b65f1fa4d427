/*
 * Retrofit endpoint that posts an AiBodyParams body to a URL given on each call and returns the
 * wrapped AiResult response.
 */
package com.miui.aimodel.ares.api

import com.miui.aimodel.ares.params.AiBodyParams
import com.miui.aimodel.ares.result.AiResult

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface AiService {
    @POST
    suspend fun getAiAnswer(
        @Url url: String,
        @Body bodyParams: AiBodyParams
    ): Response<AiResult>
}
