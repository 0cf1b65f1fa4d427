/*
 * Holds one generated image: its URL, optional prompt and theme details, reference and theme
 * items, recreate info, and an optional big-image URL. It implements Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel must touch fields in exactly the same order. Every
 * nullable non-string field is preceded by an int presence flag, 0 for null and 1 for a value.
 */
package com.miui.handwriting.common.ai.data

import android.os.Parcel
import android.os.Parcelable
import com.miui.handwriting.common.ai.viewmodel.cache.RecreateInfo

data class CreationImage(
    var imageUrl: String,
    var prompt: String? = null,
    var themeId: Int? = null,
    var theme: String? = null,
    var icon: String? = null,
    var referenceItem: ReferenceItem? = null,
    var themeItem: ThemeItem? = null,
    var recreateInfo: RecreateInfo? = null,
    var isBigImage: Boolean? = false,
    var imageUrlBig: String? = null,
): Parcelable {

    /**
     * Leaves out themeId and ends with a trailing comma.
     */
    override fun toString(): String {
        return "imageUrl:" + imageUrl + "," +
                "prompt:" + prompt + "," +
                "theme:" + theme + "," +
                "icon:" + icon + "," +
                "referenceItem:" + referenceItem + "," +
                "themeItem:" + themeItem + "," +
                "reCreateInfo:" + recreateInfo + "," +
                "isBigImage:" + isBigImage + "," +
                "imageUrlBig:" + imageUrlBig + ","
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Any field added or reordered here must change at the same position in createFromParcel, or
     * every later read is shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeString(prompt)
        // A null themeId writes only 0, while themeId 7 writes 1 then 7, so a real 0 is not
        // mistaken for null.
        if (themeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(themeId!!)
        }
        dest.writeString(theme)
        dest.writeString(icon)
        if (referenceItem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Nested items write their fields inline into this same parcel, so their own creators
            // must read them back at this exact point.
            referenceItem!!.writeToParcel(dest, flags)
        }
        if (themeItem == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            themeItem!!.writeToParcel(dest, flags)
        }
        if (recreateInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            recreateInfo!!.writeToParcel(dest, flags)
        }
        // Three states: null writes 0, true writes 1 then 1, and false writes 1 then 0.
        if (isBigImage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(isBigImage!!) 1 else 0)
        }
        dest.writeString(imageUrlBig)
    }

    companion object CREATOR : Parcelable.Creator<CreationImage> {
        override fun createFromParcel(parcel: Parcel): CreationImage {
            // The !! throws if the string at this position is null, which happens when the parcel
            // was not written by writeToParcel above.
            val imageUrl = parcel.readString()!!
            val prompt = parcel.readString()
            // The flag is read first, and the value is read only when the flag is nonzero,
            // matching the writer.
            val themeId = if (parcel.readInt() == 0) null else parcel.readInt()
            val theme = parcel.readString()
            val icon = parcel.readString()
            val referenceItem =
                if (parcel.readInt() == 0) null else ReferenceItem.CREATOR.createFromParcel(parcel)
            val themeItem =
                if (parcel.readInt() == 0) null else ThemeItem.CREATOR.createFromParcel(parcel)
            val recreateInfo =
                if (parcel.readInt() == 0) null else RecreateInfo.CREATOR.createFromParcel(parcel)
            val isBigImage =
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val imageUrlBig = parcel.readString()
            return CreationImage(
                imageUrl = imageUrl,
                prompt = prompt,
                themeId = themeId,
                theme = theme,
                icon = icon,
                referenceItem = referenceItem,
                themeItem = themeItem,
                recreateInfo = recreateInfo,
                isBigImage = isBigImage,
                imageUrlBig = imageUrlBig,
            )
        }

        override fun newArray(size: Int): Array<CreationImage?> {
            return arrayOfNulls(size)
        }
    }
}
