/*
 * Runs paragraph OCR on a bitmap in a background coroutine and passes the joined text to a
 * callback. getOcrResult sets the shared attribute, then launches on defaultScope with a handler
 * that turns any thrown error into ocrFail. Before detecting, it waits up to 2000 ms for the
 * service connection and reports failure if it never connects.
 */
package com.miui.aimodel.miai.ocr

import android.graphics.Bitmap
import android.util.Log
import com.miui.aimodel.miai.MiAiServiceManager
import com.xiaomi.aicr.vision.VisionAttribute
import com.xiaomi.aicr.vision.VisionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object OcrManager {

    const val TYPE_TEXT_LINE = 0x01000001     //OCR 文本行
    const val TYPE_TEXT_PARAGRAPH = 0x01000002    //OCR 文本段落
    const val TYPE_PRIVATE_INFO = 0x06000001    //隐私检测

    val TAG = OcrManager::class.simpleName

    /**
     * The SupervisorJob keeps one failed OCR job from cancelling the scope, so later requests can
     * still launch.
     */
    val defaultScope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Default + SupervisorJob())
    }
    /**
     * This is shared across calls, and each getOcrResult overwrites it before launching.
     */
    var attribute: VisionAttribute?= null

    fun createOcrAttribute(type: Int) {
        attribute = VisionAttribute(type)
    }

    fun getOcrResult(bitmap: Bitmap, callback: OcrResultCallback){
        createOcrAttribute(TYPE_TEXT_PARAGRAPH)
        var detectResult: VisionResult? = null
        val resultBuilder = StringBuilder()
        try {
            // Errors thrown inside the coroutine never reach the surrounding try/catch;
            // HandleCoroutineException receives them and calls ocrFail.
            defaultScope.launch(HandleCoroutineException(callback)) {
                if (MiAiServiceManager.getVisionManager().isConnected
                    || MiAiServiceManager.getVisionManager().waitForConnection(2000)) {
                        detectResult = MiAiServiceManager.getVisionManager().detect(bitmap, attribute)
                        // Text pieces are appended with no separator, so "Hello" and "World" give
                        // "HelloWorld".
                        detectResult!!.allText?.forEach { result ->
                            resultBuilder.append(result.first)
                        }
                    Log.d(TAG, "getOcrResult: $resultBuilder")
                    callback.resolveAnswer("$resultBuilder")
                } else {
                    callback.ocrFail()
                }
            }
        }catch (e: Exception){
            callback.ocrFail()
        }
    }

    class HandleCoroutineException(val callback: OcrResultCallback? = null) : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.d(TAG, "handleException: OCR exception")
            callback?.ocrFail()
        }
    }

    interface OcrResultCallback{
        fun ocrFail()
        fun resolveAnswer(ans: String)
    }
}
