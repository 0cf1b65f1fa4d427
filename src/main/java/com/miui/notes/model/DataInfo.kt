/*
 * Carries one note data row (content, call date and number, text id, and a string-to-string
 * attachment type map) across a Parcel. A copy constructor builds an independent copy.
 */
package com.miui.notes.model

import android.os.Parcel
import android.os.Parcelable

class DataInfo() : Parcelable {
    var callDate: Long = 0
    var content: String? = null
    val attachmentTypeMap: HashMap<String, String> = HashMap()
    var textId: Long = 0
    var callNumber: String? = null

    fun cloneAttachmentTypeMap(): HashMap<String, String> {
        return HashMap(attachmentTypeMap)
    }

    /**
     * Throws IllegalArgumentException on null. The attachment map is copied entry by entry, so the
     * new object never shares the source's map.
     */
    constructor(other: DataInfo?) : this() {
        requireNotNull(other) { "Copy error,DataInfo should not be null!" }
        this.content = other.content
        this.callDate = other.callDate
        this.callNumber = other.callNumber
        this.textId = other.textId
        attachmentTypeMap.putAll(other.cloneAttachmentTypeMap())
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    private constructor(data: Parcel) : this() {
        content = data.readString()
        callDate = data.readLong()
        callNumber = data.readString()
        textId = data.readLong()
        data.readMap(attachmentTypeMap, null)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(content)
        dest.writeLong(callDate)
        dest.writeString(callNumber)
        dest.writeLong(textId)
        dest.writeMap(attachmentTypeMap)
    }

    companion object CREATOR : Parcelable.Creator<DataInfo> {
        override fun createFromParcel(parcel: Parcel): DataInfo {
            return DataInfo(parcel)
        }

        override fun newArray(size: Int): Array<DataInfo?> {
            return arrayOfNulls(size)
        }
    }
}
