/*
 * Forwards an incoming create-or-edit intent to the right screen and finishes at once, with no
 * visible transition. onCreate asks detectExistingNoteId whether the intent points at a stored
 * note and isSplitPaneEnabled whether the window is at least 600dp wide in its smallest dimension.
 * computeBridgeTarget turns those two flags into a BridgeTarget. The open and split-new targets go
 * to NotesListActivity with the incoming type, data and extras. The phone target goes to
 * EditActivity in a cleared task, and a failed start falls back to the plain list screen.
 */
package com.miui.notes.ui.activity

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import android.content.Context
import com.miui.common.tool.LiteUtils
import com.miui.notes.ui.NotesListActivity
import logging.AppLogger

/**
 * 中转Activity：按 Intent 判断打开已有笔记、分栏新建或手机新建，转发后立即 finish。
 */
class CreateTextNoteBridgeActivity : Activity() {

    /**
     * No layout is ever set. The target is decided by the companion helpers, then the forwarding
     * intent is built, the decision is logged, and the target is started before finishing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 透传桥 Activity 立刻 finish，无内容可显示，关闭进出场动画
        overridePendingTransition(0, 0)

        val data = intent.data
        // A content URI with authority "notes", or a positive long under android.intent.extra.UID,
        // counts as an existing note. A missing extra reads as 0.
        val hasExistingNoteId = detectExistingNoteId(
            data?.scheme,
            data?.authority,
            intent.getLongExtra("android.intent.extra.UID", 0L),
        )
        val isSplitPaneEnabled = isSplitPaneEnabled(this)
        val bridgeTarget = computeBridgeTarget(hasExistingNoteId, isSplitPaneEnabled)
        val targetIntent = when (bridgeTarget) {
            BridgeTarget.OPEN_EXISTING_NOTE,
            BridgeTarget.SPLIT_NEW_NOTE -> {
                // Both list-bound targets use ACTION_INSERT_OR_EDIT and copy the incoming type,
                // and also the data and extras when present.
                Intent(this, NotesListActivity::class.java).apply {
                    action = Intent.ACTION_INSERT_OR_EDIT
                    type = intent.type
                    data?.let { setData(it) }
                    intent.extras?.let { putExtras(it) }
                    // Only the split new-note case adds FLAG_ACTIVITY_TASK_ON_HOME, which puts the
                    // new task above the home screen so Back returns there.
                    flags = if (bridgeTarget == BridgeTarget.SPLIT_NEW_NOTE) {
                        LIST_FORWARD_FLAGS or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                    } else {
                        LIST_FORWARD_FLAGS
                    }
                }
            }

            BridgeTarget.PHONE_NEW_NOTE -> {
                // On lite or middle devices the whole incoming intent is retargeted to
                // EditActivity, keeping its action, data and extras. Otherwise a fresh intent
                // carries none of them. Both variants make EditActivity the root of a cleared
                // task.
                if (LiteUtils.isNewLiteOrMiddle()) {
                    Intent(intent).apply {
                        setClass(this@CreateTextNoteBridgeActivity, EditActivity::class.java)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                } else {
                    Intent(this, EditActivity::class.java).apply {
                        // INSERT_OR_EDIT with no note id makes the editor open a blank note.
                        action = Intent.ACTION_INSERT_OR_EDIT
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    }
                }
            }
        }

        AppLogger.info(
            "CreateTextNoteBridge",
            "onCreate: action=${intent.action}, type=${intent.type}, " +
                "hasExistingNoteId=$hasExistingNoteId, useSplitPane=$isSplitPaneEnabled, " +
                "isNewLiteOrMiddle=${LiteUtils.isNewLiteOrMiddle()}, " +
                "bridgeTarget=$bridgeTarget, target=${targetIntent.component?.className}",
        )
        // 启动失败时退回到列表页
        try {
            startActivity(targetIntent)
        } catch (e: Exception) {
            // The fallback opens the list screen with the same reuse flags but no action, data or
            // extras.
            AppLogger.error("CreateTextNoteBridge", "onCreate: startActivity failed, fallback to list", e)
            startActivity(
                Intent(this, NotesListActivity::class.java).apply {
                    flags = LIST_FORWARD_FLAGS
                },
            )
        }
        // finish runs after startActivity so the target is already launched. The second
        // overridePendingTransition suppresses the exit animation of this finish.
        finish()
        overridePendingTransition(0, 0)
    }

    /** Where the bridge sends the intent. */
    enum class BridgeTarget { OPEN_EXISTING_NOTE, SPLIT_NEW_NOTE, PHONE_NEW_NOTE }

    companion object {
        /** List and note side by side: a window of tablet width (600dp and more). */
        internal fun isSplitPaneEnabled(context: Context): Boolean =
            context.resources.configuration.smallestScreenWidthDp >= 600

        /**
         * CLEAR_TOP together with SINGLE_TOP brings an existing list instance in the task to the
         * top and delivers the intent to its onNewIntent, instead of creating a second copy.
         */
        internal val LIST_FORWARD_FLAGS =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP

        @VisibleForTesting
        internal fun detectExistingNoteId(
            scheme: String?,
            authority: String?,
            existingNoteId: Long,
        ): Boolean {
            val isNotesUri = scheme == ContentResolver.SCHEME_CONTENT && authority == "notes"
            return isNotesUri || existingNoteId > 0
        }

        @VisibleForTesting
        internal fun computeBridgeTarget(
            hasExistingNoteId: Boolean,
            useSplitPane: Boolean,
        ): BridgeTarget = when {
            // An existing note wins over split pane. For example, (true, true) gives
            // OPEN_EXISTING_NOTE, (false, true) gives SPLIT_NEW_NOTE, and (false, false) gives
            // PHONE_NEW_NOTE.
            hasExistingNoteId -> BridgeTarget.OPEN_EXISTING_NOTE
            useSplitPane -> BridgeTarget.SPLIT_NEW_NOTE
            else -> BridgeTarget.PHONE_NEW_NOTE
        }
    }
}
