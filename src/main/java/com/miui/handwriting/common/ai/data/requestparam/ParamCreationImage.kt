/*
 * Holds the image string, optional theme fields and prompt, a rate, and a height and width for an
 * image creation request.
 */
package com.miui.handwriting.common.ai.data.requestparam

data class ParamCreationImage(
    val imageData: String,
    val themeId: String?,
    val theme: String?,
    val prompt: String?,
    val rate: Int,
    val height: Int,
    val width: Int
) {
    /**
     * Prints only the length of imageData, so logging this object does not dump the whole image
     * string.
     */
    override fun toString(): String {
        return "imageData:" + imageData.length + " themeId:" + themeId + " theme:" + theme + " prompt:" + prompt + "  rate:" + rate + " height:" + height + " width:" + width
    }
}
