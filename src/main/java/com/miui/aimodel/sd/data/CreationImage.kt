/*
 * Holds one image as a mutable string field.
 */
package com.miui.aimodel.sd.data

data class CreationImage(var imageData: String)  {
    /**
     * Reports only the string's length, so printing never shows the image content.
     */
    override fun toString(): String {
        return "imageData size:${imageData.length}"
    }
}
