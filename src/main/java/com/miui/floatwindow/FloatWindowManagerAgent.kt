package com.miui.floatwindow

import android.content.res.Configuration
import com.miui.notes.excerpt.ExcerptInfo
import java.util.UUID

object FloatWindowManagerAgent {
    fun onServiceConfigChanged(newConfig: Configuration?) {
        FloatWindowManager.getInstance().onServiceConfigChanged(newConfig)
    }

    fun startFloatWindowService() {
        FloatWindowManager.getInstance().createFloatTodoWindow()
    }

    fun stopFloatWindowService() {
        FloatWindowManager.getInstance().removeFloatTodoWindow()
    }

    @JvmStatic
    fun changeFullLayoutToGuideService() {
        FloatWindowManager.getInstance().changeFullLayoutToGuide()
    }

    fun updateScreenOn(keepScreenOn: Boolean) {
        FloatWindowManager.getInstance().updateScreenOn(keepScreenOn)
    }

    fun showQuickNoteUI(show: Boolean) {
        FloatWindowManager.getInstance().showQuickNoteUI(show)
    }

    @JvmStatic
    fun updateDockMode() {
        FloatWindowManager.getInstance().updateDockMode()
    }

    fun onDockModeChanged(enterDock: Boolean) {
        FloatWindowManager.getInstance().onDockModeChanged(enterDock)
    }

    @JvmStatic
    fun changeGuideVisible(visible: Boolean) {
        FloatWindowManager.getInstance().changeGuideVisible(visible)
    }

    @JvmStatic
    fun showToast(content: String?, time: Long) {
        FloatWindowManager.getInstance().showToast(content, time)
    }

    fun excerptInfoChange(info: ExcerptInfo) {
        FloatWindowManager.getInstance().excerptInfoChange(info)
    }

    @JvmStatic
    fun startContinuousExcerpt() {
        FloatWindowManager.getInstance().startContinuousExcerpt()
    }

    @JvmStatic
    fun stopContinuousExcerpt() {
        FloatWindowManager.getInstance().stopContinuousExcerpt()
    }

    @JvmStatic
    val excerptId: Long
        get() = FloatWindowManager.getInstance().excerptId

    @JvmStatic
    fun pauseContinuousExcerpt() {
        FloatWindowManager.getInstance().pauseContinuousExcerpt()
    }

    @JvmStatic
    fun setRecordState(isInRecord: Boolean) {
        FloatWindowManager.getInstance().setRecordState(isInRecord)
    }

    @JvmStatic
    fun resumeContinuousExcerpt() {
        FloatWindowManager.getInstance().resumeContinuousExcerpt()
    }

    @JvmStatic
    val isContinuousExcerpt: Boolean
        get() = FloatWindowManager.getInstance().isContinuousExcerpt

    @JvmStatic
    fun clickExcerptNote(): Boolean {
        return FloatWindowManager.getInstance().clickExcerptNote()
    }

    @JvmStatic
    fun resetClickExcerptNote() {
        FloatWindowManager.getInstance().resetClickExcerptNote()
    }

    @JvmStatic
    fun saveSingleExcerpt(uuid: UUID?, isFromCardClick: Boolean) {
        // A null uuid is passed through as is; any handling of it happens in the manager.
        FloatWindowManager.getInstance().saveSingleExcerpt(uuid, isFromCardClick)
    }

    @JvmStatic
    fun notifyDataChanged() {
        FloatWindowManager.getInstance().notifyDataChanged()
    }

    fun hideOrShowCoverView(isShow: Boolean) {
        FloatWindowManager.getInstance().hideOrShowCoverView(isShow)
    }


}
