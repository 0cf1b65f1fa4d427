package com.google.android.appfunctions.schema.browser.v1

import android.net.Uri

import androidx.appfunctions.AppFunctionSerializable

import java.util.Objects

/**
 * Represents a user's bookmark in a browser.
 *
 * @param id Optional identifier of the bookmark.
 * @param name Optional human-readable name describing the webpage the bookmark is linked to.
 * @param url URI the bookmark is linking to.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class Bookmark(
    val id: String?,
    val name: String?,
    val url: Uri,
) {
    /**
     * Equal only when id, name and url all match. Two null ids or two null names count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Bookmark &&
            id == other.id &&
            name == other.name &&
            url == other.url
    }

    override fun hashCode(): Int {
        return Objects.hash(id, name, url)
    }

    /**
     * An empty companion lets extension functions be declared on Bookmark.Companion.
     */
    companion object
}
