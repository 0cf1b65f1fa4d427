/*
 * Holds selection and insertion state in a process-wide singleton: rectangles, span image data,
 * bitmaps, offsets and details of a target page. One caller sets these values and a later caller
 * reads them. resetReactF clears only the rectangles and span data, and leaves the bitmaps, flags,
 * offsets and page fields as they were.
 */
package com.miui.handwriting.common.engine.export

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity
import java.io.File
import java.util.UUID
import xc.richtext.data.SpannedData

object BitmapHolder {
    /**
     * This exposes the private mReactF backing field, so resetReactF can clear it together with
     * the other rectangles.
     */
    var bitmapReactF: RectF?
        get() = mReactF
        set(bitmapReactF) {
            mReactF = bitmapReactF
        }

    var transactRect: RectF?
        get() = mTransactRectF
        set(transactRect) {
            mTransactRectF = transactRect
        }

    fun setSelectedSpanImageData(spannedData: SpannedData) {
        mSelectedSpanImageData = spannedData
    }

    fun getSelectedSpanImageData(): SpannedData? {
        return mSelectedSpanImageData
    }

    private var mIsFromText: Boolean = false

    fun getIsFromText(): Boolean {
        return mIsFromText
    }

    fun setIsFromText(isFromText: Boolean) {
        mIsFromText = isFromText
    }

    var bitmapByAllSelect: Bitmap? = null

    var allDateByAllSelect: Bitmap? = null

    var currentPathFile: File? = null

    var canvasBitmapsBySelect: CanvasMaskEntity? = null

    var offsetX: Int = 0

    var offsetY: Int = 0

    private var mIsNeedNewPage: Boolean = false

    fun getIsNeedNewPage(): Boolean {
        return mIsNeedNewPage
    }

    fun setIsNeedNewPage(isNeedNewPage: Boolean) {
        mIsNeedNewPage = isNeedNewPage
    }

    private var mIsOverLimitPageNum: Boolean = false

    fun getIsOverLimitPageNum(): Boolean {
        return mIsOverLimitPageNum
    }

    fun setIsOverLimitPageNum(isOverLimitPageNum: Boolean) {
        mIsOverLimitPageNum = isOverLimitPageNum
    }

    /**
     * Starts at -1 until a caller assigns it, and resetReactF does not restore that value.
     */
    var newPageIndex: Int = -1

    var newPageWidth: Int = 0

    var newPageHeight: Int = 0

    var imageWidth: Float = 0F;

    var imageHeight: Float = 0F;


    var insertRectFForLimit: RectF? = null

    /**
     * Builds a path in the app's private files directory named with a random UUID, so repeated
     * calls give distinct names. It does not create the file on disk.
     */
    fun getFilePath(context: Context): File {
        val filename = UUID.randomUUID().toString()
        val filesDirectory = File(context.filesDir.toURI())
        return File(filesDirectory, filename)
    }


    private var mReactF: RectF? = null
    private var mTransactRectF: RectF? = null
    private var mSelectedSpanImageData: SpannedData? = null


    fun resetReactF() {
        mReactF = null
        mTransactRectF = null
        mSelectedSpanImageData = null
        insertRectFForLimit = null
    }
}
