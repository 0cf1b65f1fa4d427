/*
 * Parcelable reference option holding a type, content text, an icon and a mutable selection flag.
 * The Parcel constructor reads the fields in the same order writeToParcel writes them.
 */
package com.miui.handwriting.common.ai.data

import android.os.Parcel
import android.os.Parcelable

data class ReferenceItemData(var type: Int, val content: String, val icon: String, var isSelect: Boolean = false) : Parcelable {

    /**
     * The selection flag travels as an int, so any nonzero value reads back as selected, matching
     * the 1 or 0 written below. A null content or icon string throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(content)
        parcel.writeString(icon)
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ReferenceItemData> {
        override fun createFromParcel(parcel: Parcel): ReferenceItemData {
            return ReferenceItemData(parcel)
        }

        override fun newArray(size: Int): Array<ReferenceItemData?> {
            return arrayOfNulls(size)
        }
    }
}
