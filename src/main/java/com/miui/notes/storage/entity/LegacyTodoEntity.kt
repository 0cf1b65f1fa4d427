package com.miui.notes.storage.entity

/**
 * The lastModifiedTime default is read from the clock on each construction. Two default instances
 * built in different milliseconds are therefore unequal under the generated equals, while copy()
 * keeps the existing value unless one is passed.
 */
data class LegacyTodoEntity(
    val id: Long = 0,

    val content: String? = null,

    val remindType: Int = 0,

    val expireTime: Long = 0,

    val remindTime: Long = 0,

    val isFinish: Int = 0,

    val markFinishTime: Long = 0,

    val lastModifiedTime: Long = System.currentTimeMillis(),

    val createTime: Long = 0,

    val inputType: Int = 0,

    val audioFileName: String? = null,

    val customSortId: Long = 0,

    val plainText: String? = null,

    // 0: common, 1: hide
    val hideType: Int = 0,

    val priority: Int = 0,

    // 0-once, 1-day, 2-week, 3-MonToFri, 4-SatToSun
    // 5-workingDay, 6-holiday, 7-month, 8-year
    val remindRepeatType: Int = 0,

    val category: Int = 0,

    val label: String? = null,

    val syncId: Long = 0,

    val syncTag: String? = null,

    val remindTag: Int = 0,

    val wordsCount: Int = 0,

    val parentId: Int = 0,

    val sonId: Int = 0,

    val type: Int = 0,

    val sortId: Int = 0,

    val accountId: Int = 0,

    val version: Int = 0,

    val snippet: String? = null,

    val syncEtag: Long = 0,

    val serverStatus: Int = 0,

    val audioFileField: String? = null,

    val firstRemindTime: Long = 0,

    val folderId: Int = 0,

    val localStatus: Int = 0,

    val source: Int = 0,

    val audioFileSize: Long = 0,

    val colorLabel: Int = 0,

    val listType: Int = 0,

    val preInteger1: Int = 0,

    val preInteger2: Int = 0,

    val preInteger3: Int = 0,

    val preInteger4: Int = 0,

    val preInteger5: Int = 0,

    val preInteger6: Int = 0,

    val preInteger7: Int = 0,

    val preInteger8: Int = 0,

    val preText1: String? = null,

    val preText2: String? = null,

    val preText3: String? = null,

    val preText4: String? = null,

    val preText5: String? = null,

    val preText6: String? = null,

    val preText7: String? = null,

    val preText8: String? = null
) {
    // The Int fields accept any number, and nothing here rejects values outside these constants.
    object RemindType {
        const val NO_SET = 0
        const val DATE = 1
        const val ACCURATE_TIME = 2
    }

    object InputType {
        const val CUSTOM = 0
        const val AUDIO = 1
    }

    // Finish state is stored as 0 or 1 rather than as a Boolean, so a default record counts as not
    // finished.
    object FinishType {
        const val NO = 0
        const val YES = 1
    }

    object HideType {
        const val COMMON = 0
        const val HIDE = 1
    }

    // The codes run contiguously from ONCE to YEAR, so a stored value can be range-checked against
    // 0..8.
    object RemindRepeatType {
        const val ONCE = 0
        const val DAY = 1
        const val WEEK = 2
        const val MON_TO_FRI = 3
        const val SAT_TO_SUN = 4
        const val WORKING_DAY = 5
        const val HOLIDAY = 6
        const val MONTH = 7
        const val YEAR = 8
    }

    object Color {
        const val NONE = 0
        const val RED = 1
    }

    object ListType {
        const val COMMON = 0
        const val HAS_SON = 1
    }

    // DELETE is 1 here but 3 in LocalStatus, so these constants must always be qualified by their
    // object.
    object ServerStatus {
        const val NORMAL = 0
        const val DELETE = 1
        const val PURGED = 2
    }

    // A default localStatus of 0 reads as NEW.
    object LocalStatus {
        const val NEW = 0
        const val AFTER_SYNC = 1
        const val NEED_UPDATE = 2
        const val DELETE = 3
        const val JUST_SORT = 4
    }
}
