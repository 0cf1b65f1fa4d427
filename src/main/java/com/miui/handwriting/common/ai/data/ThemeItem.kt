/*
 * Parcelable theme choice with an id, an icon and a mutable default flag, written and read in the
 * same field order. trackValue turns the theme id into a text label.
 */
package com.miui.handwriting.common.ai.data

import android.os.Parcel
import android.os.Parcelable

data class ThemeItem(val theme: String, val themeId: Int, val icon: String, var default: Boolean) :
    Parcelable {

    /**
     * The default flag is stored as 1 or 0, and any nonzero int reads back as true. A null theme
     * or icon string throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(theme)
        parcel.writeInt(themeId)
        parcel.writeString(icon)
        parcel.writeInt(if (default) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Ids 1 through 7 map to fixed labels, and any other id yields an empty string.
     */
    fun trackValue(): String {
        return when (this.themeId) {
            1 -> "传统水彩"
            2 -> "3D卡通"
            3 -> "动漫风格"
            4 -> "新潮国风"
            5 -> "中式水墨"
            6 -> "复古动漫"
            7 -> "赛博朋克"
            else -> ""
        }
    }

    companion object CREATOR : Parcelable.Creator<ThemeItem> {
        override fun createFromParcel(parcel: Parcel): ThemeItem {
            return ThemeItem(parcel)
        }

        override fun newArray(size: Int): Array<ThemeItem?> {
            return arrayOfNulls(size)
        }
    }

}
