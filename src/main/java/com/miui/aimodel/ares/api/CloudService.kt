/*
 * Retrofit endpoint that fetches a CloudConfigResult from the config path, chosen by the
 * configType query value.
 */
package com.miui.aimodel.ares.api

import com.miui.aimodel.ares.result.CloudConfigResult

import retrofit2.http.GET
import retrofit2.http.Query

interface CloudService {

    @GET("/quickapp/config/getConfig")
    suspend fun getEnterConfig(
        @Query("configType") configType: String
    ): CloudConfigResult
}
