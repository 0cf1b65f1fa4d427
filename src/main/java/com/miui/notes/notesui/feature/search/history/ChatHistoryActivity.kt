/*
 * Hosts ChatHistoryFragment in a fragment container and mirrors the fragment's selection count
 * into the action bar, switching between a selected-count title and the history title.
 */
package com.miui.notes.notesui.feature.search.history

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.commit


import callback.SelectionListener

import com.miui.notes.R

import logging.AppLogger

/**
 * AI 聊天历史 Activity
 * 职责：承载 ChatHistoryFragment
 */
class ChatHistoryActivity : Hilt_ChatHistoryActivity() {

    companion object {
        private const val TAG = "ChatHistoryActivity"

        fun start(context: Context) {
            context.startActivity(Intent(context, ChatHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.i(TAG, "║ [ChatHistoryActivity] onCreate, savedInstanceState=${savedInstanceState != null}")
        setContentView(R.layout.activity_chat_history)
        appCompatActionBar?.h()

        // The fragment is created and given its selection listener only on first creation; after
        // recreation the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            val fragment = ChatHistoryFragment.Factory.newInstance().apply {
                this.selectionListener = SelectionListener { count ->
                    updateActionBarCount(count)
                }
            }
            
            supportFragmentManager.commit {
                replace(R.id.fragment_container, fragment)
            }
            AppLogger.i(TAG, "║ [ChatHistoryActivity] ChatHistoryFragment 已添加")
        }
    }

    /**
     * A count of 3 gives the title "已选择 3 项" and passes 99 to X, while a count of 0 gives "AI
     * 搜索历史" and passes 0.
     */
    private fun updateActionBarCount(count: Int) {
        // 根据选中数量格式化标题
        val title = if (count > 0) {
            "已选择 $count 项"
        } else {
            "AI 搜索历史"
        }
        
        appCompatActionBar?.let {
            it.A(title)
            if (count > 0) {
                it.X(99)
            } else {
                it.X(0)
            }
        }
    }

}
