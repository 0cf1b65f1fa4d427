package com.google.android.appfunctions.schema.browser.v1

import android.net.Uri

import androidx.appfunctions.AppFunctionSerializable

import java.util.Objects

/**
 * Input parameters for showSite.
 *
 * @param url URL to show in a new tab or the current tab based on the shouldShowInNewTab arguments.
 * @param shouldShowInNewTab Whether the page should be opened in a new tab.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class ShowSiteParams(
    val url: Uri,
    val shouldShowInNewTab: Boolean,
) {
    /**
     * The same url shown in a new tab and in the current tab gives two different params.
     */
    override fun equals(other: Any?): Boolean {
        return other is ShowSiteParams &&
            url == other.url &&
            shouldShowInNewTab == other.shouldShowInNewTab
    }

    /**
     * Same two fields as equals. The Boolean is boxed for Objects.hash.
     */
    override fun hashCode(): Int {
        return Objects.hash(url, shouldShowInNewTab)
    }
}
