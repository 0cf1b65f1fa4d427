package com.miui.doodle.base

import android.os.Parcel
import android.os.Parcelable

class DoodleParams() : Parcelable {
    var imagePath: String? = null
    var savePath: String? = null
    var savePathIsDir: Boolean = false
    var isDrawableOutside: Boolean = false
    var changePanelVisibilityDelay: Long = 200
    var isFullScreen: Boolean = false
    /** The handwriting document (.ent) a doodle reopens; empty for a new one. */
    var entPath: String? = null

    /**
     * Fields must be read in exactly the order writeToParcel writes them: two strings, two bytes,
     * a long, a byte, a string.
     */
    constructor(parcel: Parcel) : this() {
        imagePath = parcel.readString()
        savePath = parcel.readString()
        // Booleans travel as bytes 1 or 0. Any non-zero byte reads back as true.
        savePathIsDir = parcel.readByte() != 0.toByte()
        isDrawableOutside = parcel.readByte() != 0.toByte()
        changePanelVisibilityDelay = parcel.readLong()
        isFullScreen = parcel.readByte() != 0.toByte()
        entPath = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imagePath)
        parcel.writeString(savePath)
        parcel.writeByte(if (savePathIsDir) 1 else 0)
        parcel.writeByte(if (isDrawableOutside) 1 else 0)
        parcel.writeLong(changePanelVisibilityDelay)
        parcel.writeByte(if (isFullScreen) 1 else 0)
        parcel.writeString(entPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android unparcels through a static field with that name.
     */
    companion object CREATOR : Parcelable.Creator<DoodleParams> {
        override fun createFromParcel(parcel: Parcel): DoodleParams {
            return DoodleParams(parcel)
        }

        override fun newArray(size: Int): Array<DoodleParams?> {
            return arrayOfNulls(size)
        }
    }
}
