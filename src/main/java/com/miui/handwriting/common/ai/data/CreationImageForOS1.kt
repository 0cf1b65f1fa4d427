/*
 * Holds one image's data as a string; toString prints only its length.
 */
package com.miui.handwriting.common.ai.data

data class CreationImageForOS1(
    var imageData: String
) {
    override fun toString(): String {
        return "imageData size:" +  imageData.length
    }
}
