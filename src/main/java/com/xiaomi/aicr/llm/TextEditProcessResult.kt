/*
 * Carries a text-edit result, with its status code and error count, across process boundaries as a
 * Parcelable. writeToParcel writes two strings and then two ints, and CREATOR reads them back in
 * that order.
 */
package com.xiaomi.aicr.llm

import android.os.Parcel
import android.os.Parcelable

data class TextEditProcessResult(
    val contentResult: String,
    val contentStreamResult: String,
    val code: Int,
    val errorNum: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contentResult)
        dest.writeString(contentStreamResult)
        dest.writeInt(code)
        dest.writeInt(errorNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextEditProcessResult> {
        override fun createFromParcel(parcel: Parcel): TextEditProcessResult {
            // Any reordering in writeToParcel must be repeated here, and a null string in the
            // parcel throws.
            return TextEditProcessResult(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TextEditProcessResult?> {
            return arrayOfNulls(size)
        }
    }
}
