/*
 * Receives the handwriting view's load callbacks for a saved note. onLoadCompleted reapplies the
 * global undo, shape and estimate settings, picks the page to show and sets the PC mode.
 * onPageCount clears the fragment's saveState once the note has pages. The fragment is held
 * weakly, so callbacks that arrive after it is gone do nothing.
 */
package com.miui.pad.feature.notes.multihandwrite

import android.util.Log
import com.miui.handwriting.common.data.dataset.EstimateParamsSet
import com.miui.handwriting.common.data.dataset.HistorySet
import com.miui.handwriting.common.data.dataset.ShapeRecognizeParamsSet
import com.miui.handwriting.common.listener.CommonPageLoadListener
import encrypted.CreationEntityHolder
import java.lang.ref.WeakReference

/**
 * Finishes opening a saved handwriting note: applies the writing settings and returns to the
 * page the note was left on, or the page of the search hit.
 */
class MultiHandWriteLoadCallback(
    fragment: CreationEditFragment,
    val entity: MultiHandWriteEntity,
    val holder: CreationEntityHolder?
) : CommonPageLoadListener {
    private val fragmentRef = WeakReference(fragment)

    override fun onLoadCompleted(isSuccess: Boolean, isEmpty: Boolean, path: String?) {
        val fragment = fragmentRef.get() ?: return
        val view = fragment.handWritingView ?: return
        Log.d(TAG, "onLoadCompleted: $isSuccess, note ${entity.id}, private ${holder != null}")
        // A fragment that is no longer attached gets no settings and no page jump.
        if (!fragment.isAdded) {
            return
        }
        view.setDoubleFingerClickUndo(HistorySet.isIsDoubleClickUndo())
        view.setOneShape(ShapeRecognizeParamsSet.isEnable())
        view.updateEstimateParams(EstimateParamsSet.isEnable())
        // A search hit restores the stored page; otherwise the note's saved page is used, with a
        // negative value clamped to 0 (-1 gives page 0).
        val page = if (fragment.hasSearchText) fragment.pageIndexRestore else Math.max(0, entity.currentPageNum)
        // An index past the end, such as 5 with 3 pages, leaves the view on its current page.
        if (page in 0 until view.pageCount) {
            view.jumpPage(page, false)
        }
        view.setPcMode(fragment.isFromPc)
    }

    override fun onPageCount(count: Int) {
        val fragment = fragmentRef.get() ?: return
        // A count of 0 leaves saveState unchanged.
        if (count != 0) {
            fragment.saveState = 0
        }
    }

    override fun onPdfError(errorCode: Int) {
        Log.e(TAG, "onPdfError: $errorCode")
    }

    companion object {
        private const val TAG = "MultiHandWriteLoadCallback"
    }
}
