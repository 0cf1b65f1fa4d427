/*
 * Reports whether the device supports OCR, paragraph-level OCR and image summary. Each answer is
 * computed once, on first access, through a lazy property and then kept for the life of the
 * process.
 */
package com.miui.aimodel.miai

import android.content.Context
import com.miui.aimodel.AiNoteApplication
import com.miui.aimodel.miai.ocr.OcrManager.TYPE_TEXT_PARAGRAPH
import com.xiaomi.aicr.vision.VisionManager

object MiAiUtils {
    fun isSupportOcr(): Boolean = SUPPORT_OCR
    fun isSupportAttrOcr(): Boolean = SUPPORT_ATTR_OCR
    fun isSupportImageSummary(): Boolean = SUPPORT_IMAGE_SUMMARY

    private val context: Context by lazy {
        AiNoteApplication.context
    }

    private val SUPPORT_OCR by lazy {
        VisionManager.isSupport(context)
    }

    private val SUPPORT_ATTR_OCR by lazy {
        VisionManager.isSupportAttr(context, TYPE_TEXT_PARAGRAPH)
    }

    /**
     * Image summary needs both checks to be true, and the && skips the paragraph check when basic
     * OCR is unsupported.
     */
    private val SUPPORT_IMAGE_SUMMARY by lazy {
        isSupportOcr() && isSupportAttrOcr()
    }
}
