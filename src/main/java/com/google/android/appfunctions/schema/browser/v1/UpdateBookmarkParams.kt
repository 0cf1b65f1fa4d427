package com.google.android.appfunctions.schema.browser.v1

import androidx.appfunctions.AppFunctionSerializable

import com.google.android.appfunctions.schema.types.v1.SetField

import java.util.Objects

/**
 * Input parameters for updateBookmark.
 *
 * @param bookmarkId Unique identifier of the bookmark to be updated.
 * @param name New human-readable name describing the webpage the bookmark is linked to.
 * @param url New URI the bookmark is linking to.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateBookmarkParams(
    val bookmarkId: String?,
    val name: SetField<*>?,
    val url: SetField<*>?,
) {
    /**
     * SetField values are compared with their own equals. A null field never equals a non-null
     * SetField.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateBookmarkParams &&
            bookmarkId == other.bookmarkId &&
            name == other.name &&
            url == other.url
    }

    /**
     * Same three fields as equals, so equal params keep the same hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(bookmarkId, name, url)
    }
}
