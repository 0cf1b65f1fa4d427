/*
 * Tracks the AI floating window's panel and flow state and turns panel changes into calls on a
 * registered callback. Each setter ignores a state equal to the one already held, so a repeated
 * state triggers no duplicate UI work. Flow changes set public boolean flags instead, two of which
 * are cleared later by runnables posted on the given handler. Without a callback, or after
 * release, states are still recorded but nothing is shown.
 */
package com.miui.notes.ai.floatingwindow

import android.os.Handler
import android.text.TextUtils
import android.util.Log

class GlobalAiStateManager(handler: Handler) {
    private val mHandler: Handler = handler

    /**
     * Posted 1500 ms after an Interrupt with a non-empty tip, so the stop flag clears by itself.
     */
    private val mResetStopRunnable = Runnable { mHasStopGenerating = false }

    /**
     * Posted 3000 ms after FlowDone, so mOnFlowDone stays true only for that long.
     */
    private val mResetFlowDoneRunnable = Runnable { mOnFlowDone = false }

    /**
     * Null until setAiPanelStateCallback and again after release; every call on it is null-safe,
     * so in that case states are only recorded.
     */
    private var mAiPanelStateCallback: AiPanelStateCallback? = null

    var mCurrentPanelState: PanelState? = null
        private set
    var mCurrentRequestState: RequestState? = null
        private set
    var mCurrentFlowState: FlowState? = null
        private set
    var mHasStopGenerating: Boolean = false
        private set
    var mFirstInvokeFlow: Boolean = false
        private set
    var mFinishFlow: Boolean = false
        private set
    var mOnFlowDone: Boolean = false
        private set

    fun setPanelState(panelState: PanelState) {
        Log.i(TAG, "setPanelState:" + panelState)
        if (panelState is PanelState.Loading) {
            // Loading is a data class, so a repeat is skipped only when both flags match;
            // Loading(true, false) after Loading(true, true) still calls showLoadingPanel.
            if (mCurrentPanelState is PanelState.Loading && mCurrentPanelState == panelState) {
                return
            }
            mAiPanelStateCallback?.showLoadingPanel(
                panelState.isAiEditorPrepared,
                panelState.isFirstStart
            )
        } else if (panelState is PanelState.Generating) {
            if (mCurrentPanelState is PanelState.Generating) {
                return
            }
            mAiPanelStateCallback?.showGeneratingPanel()
        } else {
            setPanelState2(panelState)
        }
        // Also runs after setPanelState2, even when that skipped its callback for a repeated
        // Complete.
        mCurrentPanelState = panelState
    }

    // Does not update mCurrentPanelState; setPanelState does that after calling this.
    fun setPanelState2(panelState: PanelState) {
        Log.i(TAG, "setPanelState2:" + panelState)
        if (panelState is PanelState.InInput) {
            mAiPanelStateCallback?.showInputPanel(panelState.imeHeight)
        } else if (panelState is PanelState.Complete) {
            // A repeated Complete is skipped only if both resCode and isShowEmpty are unchanged.
            if ((mCurrentPanelState is PanelState.Complete && (mCurrentPanelState as PanelState.Complete).resCode == panelState.resCode && (mCurrentPanelState as PanelState.Complete).isShowEmpty == panelState.isShowEmpty)) {
                return
            }
            // Leaving the input panel uses a separate transition that takes no result code.
            if (mCurrentPanelState is PanelState.InInput) {
                mAiPanelStateCallback?.showCompletePanelFromInput()
            } else {
                mAiPanelStateCallback?.showCompletePanel(
                    panelState.resCode,
                    panelState.isShowEmpty
                )
            }
        }
    }

    fun setFlowState(flowState: FlowState) {
        // FirstFlow starts a new run: it sets the first-invoke flag and clears every other flag.
        if (flowState == FlowState.FirstFlow) {
            if (mCurrentFlowState == FlowState.FirstFlow) {
                return
            }
            mFirstInvokeFlow = true
            mHasStopGenerating = false
            mFinishFlow = false
            mOnFlowDone = false
        } else if (flowState == FlowState.Generating) {
            if (mCurrentFlowState == FlowState.Generating) {
                return
            }
            mFirstInvokeFlow = false
            mFinishFlow = false
            mOnFlowDone = false
        } else if (flowState is FlowState.Interrupt) {
            // Equality compares endTip, so an Interrupt with a different tip restarts the timer
            // below, while the same tip changes nothing.
            if (mCurrentFlowState is FlowState.Interrupt && mCurrentFlowState == flowState) {
                return
            }
            mFirstInvokeFlow = false
            // An empty tip clears the flag and, through the removeCallbacks below, cancels any
            // pending reset; a non-empty tip keeps it true for 1500 ms.
            mHasStopGenerating = !TextUtils.isEmpty(flowState.endTip)
            // The stop flag is only kept briefly
            mHandler.removeCallbacks(mResetStopRunnable)
            if (mHasStopGenerating) {
                mHandler.postDelayed(mResetStopRunnable, 1500L)
            }
        } else {
            setFlowState2(flowState)
        }
        mCurrentFlowState = flowState
    }

    /**
     * Handles the flow states setFlowState does not; it runs before mCurrentFlowState is updated,
     * so its repeat checks see the previous state.
     */
    private fun setFlowState2(flowState: FlowState) {
        if (flowState == FlowState.DataFinish) {
            if (mCurrentFlowState == FlowState.DataFinish) {
                return
            }
            mFirstInvokeFlow = false
            mFinishFlow = true
        } else if (flowState == FlowState.FlowDone) {
            if (mCurrentFlowState == FlowState.FlowDone) {
                return
            }
            mFirstInvokeFlow = false
            mHasStopGenerating = false
            mOnFlowDone = true
            // Removing first keeps only one pending reset, so a new FlowDone restarts the 3000 ms
            // count.
            mHandler.removeCallbacks(mResetFlowDoneRunnable)
            mHandler.postDelayed(mResetFlowDoneRunnable, 3000L)
        } else if (flowState == FlowState.StartRefresh) {
            if (mCurrentFlowState == FlowState.StartRefresh) {
                return
            }
            mFirstInvokeFlow = false
            mHasStopGenerating = false
            mOnFlowDone = false
        } else if (flowState == FlowState.RefreshComplete) {
            if (mCurrentFlowState == FlowState.RefreshComplete) {
                return
            }
            mFirstInvokeFlow = false
            mHasStopGenerating = false
            mOnFlowDone = false
        }
    }

    fun setAiPanelStateCallback(callback: AiPanelStateCallback) {
        mAiPanelStateCallback = callback
    }

    fun release() {
        mAiPanelStateCallback = null
    }

    interface AiPanelStateCallback {
        fun showLoadingPanel(isAiEditorPrepared: Boolean, isFirstStart: Boolean)

        fun showGeneratingPanel()

        fun showInputPanel(imeHeight: Int)

        fun showCompletePanelFromInput()

        fun showCompletePanel(resCode: Int, isShowEmpty: Boolean)
    }

    enum class RequestState {
        STATE_GENERATING, STATE_COMPLETE, STATE_ERROR
    }

    sealed class FlowState {
        object FirstFlow : FlowState()

        object DataFinish : FlowState()

        object FlowDone : FlowState()

        object StartRefresh : FlowState()

        object RefreshComplete : FlowState()

        object Generating : FlowState()

        data class Interrupt(val endTip: String) : FlowState()
    }

    sealed class PanelState {
        data class Loading(val isAiEditorPrepared: Boolean, val isFirstStart: Boolean) :
            PanelState()

        data class InInput(val imeHeight: Int) : PanelState()
        data class Complete(val resCode: Int, val isShowEmpty: Boolean) : PanelState()
        object Generating : PanelState()
    }

    companion object {
        const val TAG = "GlobalAiStateManager"
    }
}
