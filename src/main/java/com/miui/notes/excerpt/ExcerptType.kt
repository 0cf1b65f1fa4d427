/*
 * Integer codes that mark an excerpt as text (0) or picture (1).
 */
package com.miui.notes.excerpt

object ExcerptType {
    /**
     * 文本
     */
    const val TYPE_TEXT = 0

    /**
     * 图片
     */
    const val TYPE_PIC = 1
}
