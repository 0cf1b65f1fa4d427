/*
 * Pairs a mutable image string with a mutable package name string.
 */
package com.miui.aimodel.sd.data

data class IconImage(var imageData: String, var pkgname: String) {
    /**
     * Reports only the image length, leaving both strings out of the text.
     */
    override fun toString(): String {
        return "imageData size:${imageData.length}"
    }
}
