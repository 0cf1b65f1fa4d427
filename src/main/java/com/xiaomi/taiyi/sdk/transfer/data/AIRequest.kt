/*
 * Builds AI request objects whose ID combines a scheme, an optional API name, a sequence number
 * and a random UUID. The ID and API are stored in the headers inherited from AITransfer. All
 * constructors are private, so instances come only from the companion factories or from a parcel
 * through CREATOR.
 */
package com.xiaomi.taiyi.sdk.transfer.data

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import sequence.Zion
import java.util.UUID

/**
 * 描述：AI请求体
 * {
 *     id: //  请求ID
 *     headers: //  客户端的信息数据
 *     body: //    客户端的请求任务
 * }
 */
class AIRequest : AITransfer {
    private constructor()

    private constructor(context: Context) : super(context) {
    }

    /**
     * With no api, scheme service and a sequence value of 7, the ID is service:7:<uuid>. With api
     * scan it becomes service:scan:7:<uuid>, and abilityApi is set to scan. An empty api is
     * treated like null, so abilityApi stays unset.
     */
    private constructor(context: Context, scheme: String, api: String? = null) : this(context) {
        val requestId: String = if (api.isNullOrEmpty()) {
            "$scheme:${Zion.sequence.value.toInt()}:${UUID.randomUUID()}"
        } else {
            headers.abilityApi = api
            "$scheme:$api:${Zion.sequence.value.toInt()}:${UUID.randomUUID()}"
        }
        setRequestId(requestId)
    }

    /**
     * Used only by CREATOR, to rebuild a request through the superclass parcel constructor.
     */
    private constructor(parcel: Parcel) : super(parcel)

    fun getApi(): String? {
        return headers.abilityApi
    }

    /**
     * 请求ID
     * @return requestId
     */
    val requestId: String?
        get() = headers.requestId
    /**
     * Joins the header uid and pid with a colon, for example 1000:42.
     */
    fun getUidPid(): String {
        return "${headers.uid}:${headers.pid}"
    }

    private fun setRequestId(value: String?) {
        headers.requestId = value
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "AIRequest{" +
                "\nid = " + requestId +
                ", \nheaders = " + headers +
                ", \nbody = " + body +
                "\n}"
    }

    companion object CREATOR : Parcelable.Creator<AIRequest?> {
        override fun createFromParcel(parcel: Parcel): AIRequest {
            return AIRequest(parcel)
        }

        override fun newArray(size: Int): Array<AIRequest?> {
            return arrayOfNulls(size)
        }
        @JvmStatic
        @JvmOverloads
        fun createActivityRequest(context: Context,api: String?=null): AIRequest {
            return create(context, "activity",api)
        }
        @JvmStatic
        @JvmOverloads
        fun createProviderRequest(context: Context,api: String?=null): AIRequest {
            return create(context, "provider",api)
        }
        @JvmStatic
        fun createAbilityRequest(context: Context,api: String): AIRequest {
            return create(context, "ability",api)
        }
        @JvmStatic
        @JvmOverloads
        fun createServiceRequest(context: Context,api: String?=null): AIRequest {
            return create(context, "service",api)
        }
        @JvmStatic
        @JvmOverloads
        fun createDownloadRequest(context: Context,api: String?=null): AIRequest {
            return create(context, "download",api)
        }
        @JvmStatic
        fun create(context: Context, scheme: String,api: String?=null): AIRequest {
            return AIRequest(context,scheme,api)
        }
    }
}
