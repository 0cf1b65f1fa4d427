package com.google.android.appfunctions.schema.browser.v1

import android.net.Uri

import androidx.appfunctions.AppFunctionSerializable

import java.util.Objects

/**
 * Input parameters for createBookmark.
 *
 * @param url URI the bookmark is linking to.
 * @param title Human-readable title describing the webpage the bookmark is linked to.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class CreateBookmarkParams(
    val url: Uri,
    val title: String?,
) {
    /**
     * Both fields are compared. A null title equals only another null title.
     */
    override fun equals(other: Any?): Boolean {
        return other is CreateBookmarkParams &&
            title == other.title &&
            url == other.url
    }

    /**
     * Hashes the same fields as equals, so equal params share a hash code.
     */
    override fun hashCode(): Int {
        return Objects.hash(title, url)
    }
}
