/*
 * Retrofit token endpoint in two forms: a suspend call that returns TokenResult, and a Call form
 * usable from blocking code.
 */
package com.miui.aimodel.ares.api

import com.miui.aimodel.ares.result.TokenResult

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface IAuthService {
    @GET("/token/V2/getToken")
    suspend fun getToken(
        @Query("sid") sid: String,
        @Query("nonce") nonce: String,
        @Query("_sign") sign: String,
        @Query("appId") appId: Long,
        @Query("scope") scope: String
    ): TokenResult

    /**
     * Same request as getToken, but it returns a Call that the caller must execute or enqueue.
     */
    @GET("/token/V2/getToken")
    fun getTokenSync(
        @Query("sid") sid: String,
        @Query("nonce") nonce: String,
        @Query("_sign") sign: String,
        @Query("appId") appId: Long,
        @Query("scope") scope: String
    ): Call<TokenResult>
}
