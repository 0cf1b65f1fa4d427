/*
 * Holds a request's mId, requestId, serverKey, iv and optional creationType, and makes them
 * Parcelable by writing and reading the five strings in one fixed order.
 */
package com.miui.handwriting.common.ai.viewmodel.cache

import android.os.Parcel
import android.os.Parcelable

data class RecreateInfo(
    val mId: String, val requestId: String, val serverKey: String, val iv: String,
    var creationType: String? = "1"
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<RecreateInfo> {
        override fun createFromParcel(parcel: Parcel): RecreateInfo {
            // Reads the strings in exactly the writeToParcel order. The first four must be
            // non-null or !! throws, while creationType may come back null.
            return RecreateInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RecreateInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "mId:$mId," + "requestId:$requestId," + "serverKey:$serverKey," +
                "iv:$iv,creationType:$creationType,"
    }

    override fun describeContents(): Int {
        // No file descriptors are written, so no special content flags are reported.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mId)
        dest.writeString(requestId)
        dest.writeString(serverKey)
        dest.writeString(iv)
        dest.writeString(creationType)
    }
}
