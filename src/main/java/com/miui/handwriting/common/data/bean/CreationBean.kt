/*
 * A Parcelable holder for one creation item: its resource id, type code, demo drawable, optional
 * wrapped data, bitmap and previous resource id. writeToParcel and the nested Creator must keep
 * the same field order. A nullable WrapData gets a 1/0 presence marker before it, while the bitmap
 * and preResourceId rely on Parcel's own null handling.
 */
package com.miui.handwriting.common.data.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.miui.notes.R

import model.WrapData

data class CreationBean(
    var isCenter: Boolean = false,
    var resourceId: String = "",
    val type: Int = 0,
    val demoImage: Int = R.drawable.ai_thing,
    var wrapData: WrapData? = null,
    var bitmap: Bitmap? = null,
    var preResourceId: String? = null
) :
    Parcelable {
    /**
     * True only when type is 3.
     */
    fun isThanking(): Boolean {
        return type == 3
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0, and the reader treats any nonzero value as true.
        dest.writeInt(if (isCenter) 1 else 0)
        dest.writeString(resourceId)
        dest.writeInt(type)
        dest.writeInt(demoImage)
        if (wrapData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            wrapData!!.writeToParcel(dest, flags)
        }
        dest.writeParcelable(bitmap, flags)
        dest.writeString(preResourceId)
    }

    class Creator : Parcelable.Creator<CreationBean> {
        override fun createFromParcel(parcel: Parcel): CreationBean {
            // Reads fields in the exact order they were written. The !! on resourceId holds
            // because the writer always writes a non-null String there.
            return CreationBean(
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else WrapData.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(CreationBean::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CreationBean?> {
            return arrayOfNulls(size)
        }
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CreationBean> = Creator()
    }
}
