/*
 * Holds one note row as mutable fields and moves it between forms: buildValues turns it into
 * ContentValues for provider writes, the Parcel constructor and writeToParcel carry it across
 * components, and the copy constructor duplicates it field by field. Secondary constructors run
 * the primary one first, so every field gets its default before being overwritten. equals and
 * hashCode compare only layout and content fields, ignoring ids and dates.
 */
package com.miui.notes.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

open class NoteInfo() : Parcelable {

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<NoteInfo> {
        override fun createFromParcel(parcel: Parcel): NoteInfo {
            return NoteInfo(parcel)
        }

        override fun newArray(size: Int): Array<NoteInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side alone
     * shifts every later value.
     */
    private constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        parentId = parcel.readLong()
        alertDate = parcel.readLong()
        bgColorId = parcel.readInt()
        themeId = parcel.readInt()
        widgetId = parcel.readInt()
        widgetType = parcel.readInt()
        createdDate = parcel.readLong()
        modifiedDate = parcel.readLong()
        content = parcel.readString()
        sourceName = parcel.readString()
        sourcePackage = parcel.readString()
        sourceIntent = parcel.readString()
        localModified = parcel.readByte() != 0.toByte()
        title = parcel.readString()
        noteType = parcel.readString()
        mindContent = parcel.readString()
        mindContentPlainText = parcel.readString()
    }

    constructor(noteInfo: NoteInfo) : this() {
        id = noteInfo.id
        parentId = noteInfo.parentId
        alertDate = noteInfo.alertDate
        bgColorId = noteInfo.bgColorId
        themeId = noteInfo.themeId
        widgetId = noteInfo.widgetId
        widgetType = noteInfo.widgetType
        createdDate = noteInfo.createdDate
        modifiedDate = noteInfo.modifiedDate
        localModified = noteInfo.localModified
        content = noteInfo.content
        sourceName = noteInfo.sourceName
        sourcePackage = noteInfo.sourcePackage
        sourceIntent = noteInfo.sourceIntent
        title = noteInfo.title
        noteType = noteInfo.noteType
        mindContent = noteInfo.mindContent
        mindContentPlainText = noteInfo.mindContentPlainText
        syncId = noteInfo.syncId
        noteTextCount = noteInfo.noteTextCount
        aiTextUsed = noteInfo.aiTextUsed
        aigcDataId = noteInfo.aigcDataId
    }

    /**
     * Default -2 is the value the helper loaders reject without querying; buildValues never writes
     * the id.
     */
    var id: Long = -2L

    var syncId: Long = -1L

    var aigcDataId: String? = ""

    var parentId: Long = 0

    var alertDate: Long = 0

    var bgColorId: Int = 0

    var themeId: Int = 0

    var widgetId: Int = 0

    var widgetType: Int = -1

    /**
     * Set at construction; modifiedDate is declared after it, so its initializer reads this same
     * timestamp.
     */
    var createdDate = System.currentTimeMillis()

    var modifiedDate = createdDate

    var content: String? = ""

    /**
     * Stored as 1 or 0 by buildValues and as a byte by writeToParcel.
     */
    var localModified = true

    var title: String? = ""

    var noteType: String? = "common"

    var mindContent: String? = ""

    var mindContentPlainText: String? = ""

    var sourceName: String? = null

    var sourcePackage: String? = null

    var sourceIntent: String? = null

    var noteTextCount = 0

    var aiTextUsed = 0

    /**
     * Keys are provider column names; content goes to snippet, type is always 0 so the row passes
     * the type=0 filter used when loading, and id and syncId are left out.
     */
    fun buildValues(): ContentValues {
        val values = ContentValues()
        values.put("parent_id", parentId)
        values.put("alert_date", alertDate)
        values.put("bg_color_id", bgColorId)
        values.put("theme_id", themeId)
        values.put("widget_id", widgetId)
        values.put("widget_type", widgetType)
        values.put("created_date", createdDate)
        values.put("modified_date", modifiedDate)
        values.put("snippet", content)
        values.put("source_name", sourceName)
        values.put("source_package", sourcePackage)
        values.put("source_intent", sourceIntent)
        values.put("local_modified", if (localModified) 1 else 0)
        values.put("type", 0)
        values.put("title", title)
        values.put("note_content_type", noteType)
        values.put("mind_content", mindContent)
        values.put("mind_content_plain_text", mindContentPlainText)
        values.put("note_text_count", noteTextCount)
        values.put("ai_text_used", aiTextUsed)
        values.put("aigc_data_id", aigcDataId)
        return values
    }

    /**
     * Uses the same fields as equals, so equal objects hash alike; each Long is folded to an Int
     * by xoring its high half into its low half, e.g. parentId 4294967297 (2^32+1) gives
     * 0x100000001 xor 1 = 0x100000000, which toInt makes 0.
     */
    override fun hashCode(): Int {
        val prime = 31
        var result = 1
        result = prime * result + (parentId xor (parentId ushr 32)).toInt()
        result = prime * result + (alertDate xor (alertDate ushr 32)).toInt()
        result = prime * result + bgColorId
        result = prime * result + themeId
        result = prime * result + widgetId
        result = prime * result + widgetType
        result = prime * result + (content?.hashCode() ?: 0)
        result = prime * result + (title?.hashCode() ?: 0)
        result = prime * result + (noteType?.hashCode() ?: 0)
        result = prime * result + (mindContent?.hashCode() ?: 0)
        result = prime * result + (mindContentPlainText?.hashCode() ?: 0)
        return result
    }

    /**
     * TextUtils.equals treats two nulls as equal, and the is check also accepts subclasses.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (this === other) {
            return true
        }
        if (other !is NoteInfo) {
            return false
        }
        return parentId == other.parentId && alertDate == other.alertDate && bgColorId == other.bgColorId && themeId == other.themeId && widgetId == other.widgetId && widgetType == other.widgetType && TextUtils.equals(
            content,
            other.content
        ) && TextUtils.equals(title, other.title) && TextUtils.equals(
            noteType,
            other.noteType
        ) && TextUtils.equals(mindContent, other.mindContent) && TextUtils.equals(
            mindContentPlainText,
            other.mindContentPlainText
        )
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeLong(parentId)
        dest.writeLong(alertDate)
        dest.writeInt(bgColorId)
        dest.writeInt(themeId)
        dest.writeInt(widgetId)
        dest.writeInt(widgetType)
        dest.writeLong(createdDate)
        dest.writeLong(modifiedDate)
        dest.writeString(content)
        dest.writeString(sourceName)
        dest.writeString(sourcePackage)
        dest.writeString(sourceIntent)
        dest.writeByte((if (localModified) 1 else 0).toByte())
        dest.writeString(title)
        dest.writeString(noteType)
        dest.writeString(mindContent)
        dest.writeString(mindContentPlainText)
    }

    /**
     * Zero, since no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }
}
