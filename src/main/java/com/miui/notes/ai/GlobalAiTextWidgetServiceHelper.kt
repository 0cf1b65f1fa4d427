/*
 * Handles start commands for a service that shows a global AI text floating window.
 * showAiTextWidgetServiceHelper creates the window. Until it runs, the window stays null and the
 * nullable calls in startFloatWindow do nothing. onStartCommand reads a query id, package name,
 * page type and numeric options from the intent extras. When the three strings are present, it
 * opens the window for one of two panel types, and closing the window stops the service.
 */
package com.miui.notes.ai

import android.app.Service
import android.content.Intent
import android.util.Log
import com.miui.notes.ai.floatingwindow.GlobalAiTextWidgetWindow
import com.miui.notes.ai.utils.ContextWrapperUtil

/**
 * service回调通过该类处理
 */
class GlobalAiTextWidgetServiceHelper(service: Service) : AiTextWidgetServiceHelper(service) {

    /**
     * Keys of the extras expected in the start intent.
     */
    companion object {
        const val TAG = "GlobalAiTextWidgetServiceHelper"
        const val KEY_QUERY_ID = "queryID"
        const val KEY_PAGE_TYPE = "pageType"
        const val KEY_STYLE = "style"
        const val KEY_WORD_NUM = "wordNums"
        const val KEY_EMOTICONS_NUM = "emoticonsNums"
        const val KEY_COMMENT = "comment"
        const val KEY_PACKAGE_NAME = "packageName"

        const val KEY_TITLE = "title"

        const val KEY_CONTENT = "content"

        const val KEY_COMMAND_METHOD = "key_command_method"
    }

    var mGlobalAiTextWidgetWindow: GlobalAiTextWidgetWindow? = null

    override fun showAiTextWidgetServiceHelper(hasPassPermissionCheck: Boolean) {
        mHasPassPermissionCheck = hasPassPermissionCheck
        // The !! on the next line throws NullPointerException if this returns null.
        wrapperContext = ContextWrapperUtil.wrapperWindowContext(mAiTextWidgetService)
        // The cast throws ClassCastException unless the service is a GlobalAiTextWidgetService.
        mGlobalAiTextWidgetWindow =
            GlobalAiTextWidgetWindow(wrapperContext!!, mAiTextWidgetService as GlobalAiTextWidgetService)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            val queryID = extras.getString(KEY_QUERY_ID)
            val packageName = extras.getString(KEY_PACKAGE_NAME)
            val pageType = extras.getString(KEY_PAGE_TYPE)
            // getInt returns 0 for an absent key, so missing numeric extras arrive as 0.
            val style = extras.getInt(KEY_STYLE)
            val wordNum = extras.getInt(KEY_WORD_NUM)
            val emoticonsNum = extras.getInt(KEY_EMOTICONS_NUM)
            val comment = extras.getInt(KEY_COMMENT)
            Log.d(TAG,
                "onStartCommand: queryID $queryID, " +
                        " packageName $packageName, " +
                        "panelType $pageType, " +
                        "style $style, " +
                        "wordNum $wordNum, " +
                        "emoticonsNum $emoticonsNum, " +
                        "comment $comment"
            )
            // Only the three string extras are required. Without any one of them, no window is
            // shown.
            if (queryID != null
                && packageName != null
                && pageType != null
            ) {
                startFloatWindow(
                    queryID, packageName, pageType, style, wordNum, emoticonsNum, comment, this
                )
            }
        }
        // START_NOT_STICKY asks the system not to recreate the service after it is killed.
        return Service.START_NOT_STICKY
    }

    private fun startFloatWindow(
        queryID: String, packageName: String, panelType: String, style: Int, wordNum: Int,
        emoticonsNum: Int, comment: Int, aiTextWidgetServiceHelper: AiTextWidgetServiceHelper?
    ) {
        // The helper passed in is always this, so the listener is always set, and closing the
        // window calls the parent's stopService.
        if (aiTextWidgetServiceHelper != null) {
            mGlobalAiTextWidgetWindow?.setWindowCloseListener { this.stopService() }
        }
        // copy_publish passes style and emoticon count. product_comment passes the comment value
        // and word count only. Any other panel type shows nothing.
        if (panelType == "copy_publish") {
            mGlobalAiTextWidgetWindow?.showAiFloatingWindow(
                queryID, packageName, panelType, style, wordNum, emoticonsNum
            )
        } else if (panelType == "product_comment") {
            mGlobalAiTextWidgetWindow?.showAiFloatingWindow(
                queryID, packageName, panelType, comment, wordNum
            )
        }
    }
}
