package com.xiaomi.ai.capability.request

/**
 * 聚合各类请求接口
 */
interface IRequestFactory : IRequest, IManager, IAsrRequest,
    ITranscribeRequest, IPolishRequest {

    /**
     * 刷新url
     */
    fun refreshFileUrl(userId: Long, filePath: String, callback: (String) -> Unit): String
}
