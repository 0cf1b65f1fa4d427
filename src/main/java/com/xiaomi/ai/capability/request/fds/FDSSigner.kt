/*
 * Signs FDS HTTP requests. The string to sign is built from the upper-cased method, the
 * Content-MD5, Content-Type and Date header values, the sorted x-xiaomi- headers, and the path
 * with its sorted query. It is then signed with HMAC-SHA1 using the secret, Base64-encoded and
 * prefixed with the key id. The Date line comes from the passed header map, not from
 * generateDateHeader, so the Date actually sent must be the one in that map.
 */
package com.xiaomi.ai.capability.request.fds

import android.util.Log
import com.xiaomi.ai.capability.utils.Base64Util
import java.net.URI
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class FDSSigner(private val accessKeyId: String, private val accessKeySecret: String) {

    companion object {
        private const val TAG = "FDSSigner"

        // FDS签名算法
        private const val SIGN_ALGORITHM = "HmacSHA1"

        // FDS鉴权前缀
        private const val AUTH_PREFIX = "Galaxy-V2 "

        // 核心头部字段
        private const val HEADER_DATE = "Date"
        private const val HEADER_CONTENT_TYPE = "Content-Type"
        private const val HEADER_CONTENT_MD5 = "Content-MD5"
        private const val HEADER_AUTHORIZATION = "Authorization"
    }

    /**
     * 生成Date头 (RFC 1123 格式)
     */
    fun generateDateHeader(): String {
        // Locale.US and GMT keep day and month names in English and the zone fixed whatever the
        // device settings are. A new formatter per call avoids sharing a SimpleDateFormat across
        // threads.
        val sdf = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        return sdf.format(Date())
    }

    /**
     * 构建标准化头部
     */
    private fun buildCanonicalizedHeaders(headers: Map<String, String>): String {
        val canonicalizedHeaders = mutableMapOf<String, MutableList<String>>()

        // 收集需参与签名的扩展头部
        for ((key, value) in headers) {
            // Names match without regard to case, so X-Xiaomi-Meta and x-xiaomi-meta share one
            // list and are emitted as x-xiaomi-meta:v1,v2 in iteration order.
            val lowerKey = key.lowercase(Locale.ROOT)
            if (lowerKey.startsWith("x-xiaomi-")) {
                canonicalizedHeaders.getOrPut(lowerKey) { mutableListOf() }.add(value)
            }
        }

        // 如果没有扩展头部，返回空字符串
        if (canonicalizedHeaders.isEmpty()) {
            // An empty result adds nothing between the Date line and the resource.
            return ""
        }

        // 按key字典序排序
        val sortedKeys = canonicalizedHeaders.keys.sorted()

        // 构建标准化字符串
        val builder = StringBuilder()
        for (key in sortedKeys) {
            val values = canonicalizedHeaders[key]
            val joinedValues = values?.joinToString(",") ?: ""
            builder.append(key).append(":").append(joinedValues).append("\n")
        }

        return builder.toString()
    }

    /**
     * 构建标准化URI
     */
    private fun buildCanonicalizedResource(uri: String): String {
        // A malformed uri throws here, and generateAuthorizationHeader turns that into null. path
        // and query are the decoded forms.
        val uriObj = URI(uri)
        val path = uriObj.path
        val query = uriObj.query

        val resource = StringBuilder().append(path)

        // 处理查询参数
        if (!query.isNullOrEmpty()) {
            // 解析并排序查询参数
            val queryParams = query.split("&").associate {
                val eqIndex = it.indexOf("=")
                // For "a=1&b&c=" this gives a to 1, b to "" and c to "". A repeated key keeps its
                // last value, and a part starting with "=" is kept whole as the key.
                val key = if (eqIndex > 0) it.substring(0, eqIndex) else it
                val value = if (eqIndex > 0 && it.length > eqIndex + 1) it.substring(eqIndex + 1) else ""
                key to value
            }

            // 按key字典序排序
            val sortedKeys = queryParams.keys.sorted()

            // 构建标准化查询字符串
            sortedKeys.mapIndexed { index, key ->
                if (index == 0) {
                    resource.append("?")
                } else {
                    resource.append("&")
                }
                val value = queryParams[key]
                resource.append(key).also {
                    // Empty values drop the "=", so the query "z=2&b=" becomes "?b&z=2".
                    if (!value.isNullOrEmpty()) {
                        it.append("=").append(value)
                    }
                }
            }
        }

        return resource.toString()
    }

    /**
     * 构建待签名字符串
     */
    private fun buildStringToSign(method: String, uri: String, headers: Map<String, String>): String {
        val builder = StringBuilder()

        // HTTP方法
        builder.append(method.uppercase(Locale.ROOT)).append("\n")

        // Content-MD5
        val contentMD5 = headers[HEADER_CONTENT_MD5]
            ?: headers[HEADER_CONTENT_MD5.lowercase(Locale.ROOT)]
            ?: ""
        builder.append(contentMD5).append("\n")

        // Content-Type
        val contentType = headers[HEADER_CONTENT_TYPE]
            ?: headers[HEADER_CONTENT_TYPE.lowercase(Locale.ROOT)]
            ?: ""
        builder.append(contentType).append("\n")

        // Date
        val date = headers[HEADER_DATE]
            ?: headers[HEADER_DATE.lowercase(Locale.ROOT)]
            ?: ""
        builder.append(date).append("\n")

        // 标准化头部
        builder.append(buildCanonicalizedHeaders(headers))

        // 标准化URI
        builder.append(buildCanonicalizedResource(uri))

        return builder.toString()
    }

    /**
     * 生成签名
     */
    private fun generateSignature(method: String, uri: String, headers: Map<String, String>): String {
        // 构建待签名字符串
        val stringToSign = buildStringToSign(method, uri, headers)

        // 记录待签名字符串(调试用)
        Log.d(TAG, "StringToSign: \n$stringToSign")

        // 使用HMAC-SHA1签名并Base64编码
        val mac = Mac.getInstance(SIGN_ALGORITHM)
        // A new Mac is made on each call, so no signing state is shared between calls.
        val secretKey = SecretKeySpec(accessKeySecret.toByteArray(StandardCharsets.UTF_8), SIGN_ALGORITHM)
        mac.init(secretKey)

        val signedBytes = mac.doFinal(stringToSign.toByteArray(StandardCharsets.UTF_8))
        return Base64Util.encode(signedBytes)
    }

    /**
     * 生成Authorization头部
     */
    fun generateAuthorizationHeader(method: String, uri: String, headers: Map<String, String>): String? {
        // Any exception, such as a malformed URI, is logged and returned as null, so callers must
        // handle null.
        return try {
            // 生成签名
            val signature = generateSignature(method, uri, headers)

            // 构建Authorization头部
            AUTH_PREFIX + accessKeyId + ":" + signature
        } catch (e: Exception) {
            Log.e(TAG, "生成Authorization头部失败", e)
            null
        }
    }

    /**
     * List转String
     */
    private fun join(list: List<String>, delimiter: String): String {
        return list.joinToString(delimiter)
    }
}
