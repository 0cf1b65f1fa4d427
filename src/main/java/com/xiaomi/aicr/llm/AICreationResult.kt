/*
 * Carries a text-creation result across process boundaries as a Parcelable. writeToParcel writes
 * the three strings and then the code, in field order, and CREATOR reads them back in that same
 * order.
 */
package com.xiaomi.aicr.llm

import android.os.Parcel
import android.os.Parcelable

data class AICreationResult(
    val contentResult: String,
    val contentStreamResult: String,
    val theme: String,
    val code: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentResult)
        dest.writeString(contentStreamResult)
        dest.writeString(theme)
        dest.writeInt(code)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AICreationResult> {
        /**
         * Reads must mirror the write order exactly, and a null string in the parcel throws here.
         */
        override fun createFromParcel(parcel: Parcel): AICreationResult {
            return AICreationResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AICreationResult?> {
            return arrayOfNulls(size)
        }
    }
}
