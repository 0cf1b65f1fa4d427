/*
 * Carries one reference entry across Android Parcels. writeToParcel and the Parcel constructor
 * must use the same field order (path, name, icon, type, uri), or reads would land in the wrong
 * fields.
 */
package com.miui.handwriting.common.ai.data

import android.os.Parcel
import android.os.Parcelable

data class ReferenceItem(
    var path: String,
    val name: String = "",
    val icon: String?,
    val type: Int,
    var uri: String? = ""
) : Parcelable {

    /**
     * Rebuilds an item in the order the fields were written. A null path or name in the parcel
     * throws here, while icon and uri may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(type)
        parcel.writeString(uri)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReferenceItem> = object : Parcelable.Creator<ReferenceItem> {
            override fun createFromParcel(parcel: Parcel): ReferenceItem {
                return ReferenceItem(parcel)
            }

            override fun newArray(size: Int): Array<ReferenceItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Maps type 3 and type 2 to fixed text labels and returns an empty string for every other
     * type.
     */
    fun trackReference():String {
        return when (this.type) {
            Integer.parseInt("3") -> "参考人脸"
            Integer.parseInt("2") -> "参考姿势"
            else -> ""
        }
    }


}
