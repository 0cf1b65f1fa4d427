/*
 * Stands in for a selection-mode listener, relaying every selection, action, copy, limit and
 * canvas callback to the real listener through a weak reference. Arguments pass through unchanged
 * and nothing is cached. Once the listener is garbage-collected, each call becomes a no-op, and
 * holders of the proxy never keep the listener reachable.
 */
package com.miui.libhandwritingpage.view.listenerProxy

import android.graphics.Path

import java.lang.ref.WeakReference

import xc.engine.data.pagedata.DataCurve
import xc.engine.operate.edit.select.OnSelectModelListener
import xc.engine.operate.edit.select.SRectF
import xc.engine.utils.PageSizeConfig

internal class OnSelectModeListenerProxy(listener: OnSelectModelListener) : OnSelectModelListener {
    /**
     * Only reference to the target; the garbage collector clears it once nothing else holds the
     * listener.
     */
    private val ref = WeakReference<OnSelectModelListener>(listener)
    override fun onStepChanged(stepType: Int, pageIndex: Int, dismissLoadingDialog: Boolean) {
        ref.get()?.onStepChanged(stepType, pageIndex, dismissLoadingDialog)
    }

    override fun onPageSizeChanged(pageSizeConfig: PageSizeConfig?) {
        ref.get()?.onPageSizeChanged(pageSizeConfig)
    }

    override fun setSelectStateI(isInSelecting: Boolean) {
        ref.get()?.setSelectStateI(isInSelecting)
    }

    /**
     * Both onObjectSelected overloads are forwarded to their matching overload on the target, so
     * the isFromAI flag is never added or dropped here.
     */
    override fun onObjectSelected(selectRectF: SRectF?, dataCurveList: MutableList<DataCurve?>?) {
        ref.get()?.onObjectSelected(selectRectF, dataCurveList)
    }

    override fun onObjectSelected(
        selectRectF: SRectF?,
        dataCurveList: MutableList<DataCurve?>?,
        isFromAI: Boolean
    ) {
        ref.get()?.onObjectSelected(selectRectF, dataCurveList, isFromAI)
    }

    override fun onDataCopied(selectActionType: Int, dataBuffer: ByteArray?, selectedArea: Int) {
        ref.get()?.onDataCopied(selectActionType, dataBuffer, selectedArea)
    }

    override fun onSelectLimit(limitType: Int, limit: Float) {
        ref.get()?.onSelectLimit(limitType, limit)
    }

    override fun onCancelSelect() {
        ref.get()?.onCancelSelect()
    }

    /**
     * The plain and outline path callbacks go to separate target methods with the same offsets,
     * path and ant-line flag.
     */
    override fun onObjectSelectedPath(
        offX: Float,
        offY: Float,
        path: Path?,
        showAntLine: Boolean
    ) {
        ref.get()?.onObjectSelectedPath(offX, offY, path, showAntLine)
    }

    override fun onObjectSelectedPathForOutLine(
        offX: Float,
        offY: Float,
        path: Path?,
        showAntLine: Boolean
    ) {
        ref.get()?.onObjectSelectedPathForOutLine(offX, offY, path, showAntLine)
    }

    override fun onStartAction(selectActionType: Int) {
        ref.get()?.onStartAction(selectActionType)
    }

    override fun onDoingAction(selectActionType: Int, selectRectF: SRectF?) {
        ref.get()?.onDoingAction(selectActionType, selectRectF)
    }

    override fun onEndAction(selectActionType: Int) {
        ref.get()?.onEndAction(selectActionType)
    }

    override fun onSelectedHashCode(hashCode: Int) {
        ref.get()?.onSelectedHashCode(hashCode)
    }

    override fun onStartPasteFromCopy() {
        ref.get()?.onStartPasteFromCopy()
    }

    /**
     * Despite its name this returns nothing; it only notifies the target.
     */
    override fun isPointLimit() {
        ref.get()?.isPointLimit()
    }

    /**
     * Answers false when the listener is gone, so with no target no page point limit is reported
     * for any count.
     */
    override fun isPagePointLimit(pointCount: Int): Boolean {
        return ref.get()?.isPagePointLimit(pointCount) ?: false
    }

    override fun finishSelect() {
        ref.get()?.finishSelect()
    }

    override fun onCanvasChanged() {
        ref.get()?.onCanvasChanged()
    }

    override fun onSelectedDeletedEnd() {
        ref.get()?.onSelectedDeletedEnd()
    }

}
