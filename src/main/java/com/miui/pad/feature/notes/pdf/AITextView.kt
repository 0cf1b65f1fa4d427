/*
 * A selectable TextView that also implements SmartAction, with most SmartAction members returning
 * fixed empty values and only getSelectedText reading the real selection. The selection menu goes
 * through a SelectionActionModeCallback bound to this view at construction. Each setActionMode
 * call hides the platform selection and insertion handles and queues a runnable that shows them
 * again 300 ms later, but only if a selection remains. Handle control uses reflection on
 * TextView's private editor field, and failures are only logged. The pending runnable and
 * documentInsertListener are both cleared when the view leaves the window.
 */
package com.miui.pad.feature.notes.pdf

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Selection
import android.util.AttributeSet
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.widget.TextView
import com.miui.notes.R
import miuix.smartaction.SmartAction
import pdfui.DocumentInsertListener
import pdfui.SelectionActionModeCallback

/**
 * 支持 HandleController 持续显示和 SmartAction 文档插入的 AITextView
 */
class AITextView : TextView, SmartAction {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var documentInsertListener: DocumentInsertListener? = null

    /**
     * Main-looper handler, so the delayed handle show runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds before the handles reappear. Each new setActionMode call restarts it.
     */
    private val SCROLL_STOP_DELAY = 300L
    var actionMode: ActionMode? = null

    /**
     * Runs after handler and SCROLL_STOP_DELAY are set but before scrollStoppedRunnable, so init()
     * must not touch that runnable.
     */
    init {
        init()
    }

    private fun init() {
        setTextIsSelectable(true)
        customSelectionActionModeCallback = SelectionActionModeCallback(this)
        includeFontPadding = true
        setHighlightColor(context.getColor(R.color.ai_sidebar_text_highlight))
    }

    // ================= SmartAction 接口 =================
    override fun getContextData(): String = ""
    override fun clearState() { }
    override fun insertContentToView(content: String?) { }
    override fun update() { }
    override fun isPasswordInputType(): Boolean = false
    override fun getSelectData(): String = ""
    override fun selectCurrentWord(): Boolean = false
    override fun selectAllText(): Boolean = false
    override fun getObjectForClassify(): Any? = null
    /**
     * Returns "" when there is no selection (-1), when the selection collapses to a caret, when it
     * is reversed (start > end) or when it runs past the text. For example, with "hello" selected
     * from 1 to 3 it returns "el".
     */
    override fun getSelectedText(): String {
        val start = Selection.getSelectionStart(text)
        val end = Selection.getSelectionEnd(text)
        val len = text?.length ?: 0

        return if (start < 0 || end < 0 || start == end || end > len || start >= end) {
            ""
        } else {
            text.subSequence(start, end).toString()
        }
    }
    override fun getView(): View = this
    override fun isSupportFeature(featureName: String?): Boolean = false
    override fun isSmartAction() { }

    /** 通过反射调用 TextView.mEditor 的 HandleController 方法 */
    private fun invokeHandleController(getterName: String, methodName: String) {
        try {
            val editorField = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val editor = editorField.get(this)
            if (editor != null) {
                val getter = editor.javaClass.getDeclaredMethod(getterName)
                getter.isAccessible = true
                val controller = getter.invoke(editor)
                if (controller != null) {
                    val method = controller.javaClass.getDeclaredMethod(methodName)
                    method.isAccessible = true
                    method.invoke(controller)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "invokeHandleController($getterName, $methodName) failed", e)
        }
    }

    /**
     * Repeated calls, for example while scrolling, keep the handles hidden. The handles come back
     * only once 300 ms pass without another call.
     */
    fun setActionMode(actionMode: Int) {
        // 先隐藏选择与插入手柄
        invokeHandleController("getSelectionController", "hide")
        invokeHandleController("getInsertionController", "hide")

        // 滚动停止后显示手柄
        handler.removeCallbacks(scrollStoppedRunnable)
        handler.postDelayed(scrollStoppedRunnable, SCROLL_STOP_DELAY)
    }

    /**
     * Declared after the init block, so this is still null during construction. It can only be
     * used once the object is fully built.
     */
    private val scrollStoppedRunnable = Runnable {
        // 如果有选区，显示手柄
        if (selectionStart != selectionEnd) {
            invokeHandleController("getSelectionController", "show")
            invokeHandleController("getInsertionController", "show")
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清除回调与监听
        handler.removeCallbacks(scrollStoppedRunnable)
        documentInsertListener = null
    }

    fun setOnDocumentInsertListener(listener: DocumentInsertListener?) {
        documentInsertListener = listener
    }

    companion object {
        private const val TAG = "AITextView"

        private const val MENU_GROUP_NONE = Menu.NONE
        private const val MENU_ORDER_DEFAULT = Menu.NONE
        private const val MENU_ITEM_INSERT_DOC = 1001
    }
}
