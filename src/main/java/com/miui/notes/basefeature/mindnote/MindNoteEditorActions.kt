/*
 * Shared editor actions that fragments call from Java (`@JvmStatic`) and Kotlin. Each fragment
 * entry point checks, in turn, that the fragment is added, that the note id is positive and that
 * an activity exists. It then resolves its dependencies through the Hilt `MindNoteEntryPoint` on
 * the application context. Finally it launches a block function in the fragment's view lifecycle
 * scope, which is cancelled when the view is destroyed. Alongside these are suspend helpers
 * (unique folder naming, the desktop-widget check) and synchronous checks for an empty mind note
 * and for elderly mode.
 */
package com.miui.notes.basefeature.mindnote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.miui.notes.storage.entity.NoteEntity
import dagger.hilt.android.EntryPointAccessors
import entrypoint.MindNoteEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import repository.FolderRepository
import repository.NoteRepository
import res.R
import ui.ElevationHelper

/**
 * 思维笔记 / 笔记编辑器的通用动作集合。
 *
 * 这里的方法主要用于承载编辑器复用逻辑：
 * 1. 通过仓库读取必要数据
 * 2. 统一处理桌面入口、文件夹选择等行为
 */
object MindNoteEditorActions {

    /**
     * Tag shared by every log call in this object.
     */
    private const val TAG = "MindNoteActions"

    // 已存在同名文件夹时，在名称后追加递增的数字后缀
    suspend fun generateUniqueFolderName(
        folderRepository: FolderRepository,
        baseName: String,
    ): String {
        // Takes only the first emission of the folder flow as a snapshot. A folder created after
        // this read is not seen.
        val currentFolders = folderRepository.folderWithNoteCounts().first()
        // A null folder list is treated as no folders, so baseName is returned unchanged.
        val existingNames = currentFolders?.map { it.name }?.toSet() ?: emptySet()
        if (!existingNames.contains(baseName)) {
            return baseName
        }

        // The counter starts at 1 and the first free suffix is used. Example: "Work" and "Work 1"
        // exist, so "Work 2" is returned.
        var counter = 1
        while (existingNames.contains("$baseName $counter")) {
            counter++
        }
        return "$baseName $counter"
    }

    private fun isElderlyModeEnabled(context: Context): Boolean {
        return try {
            // A missing setting reads as 0, meaning disabled. Any exception from the resolver is
            // also treated as disabled.
            Settings.System.getInt(context.contentResolver, "elderly_mode", 0) == 1
        } catch (_: Exception) {
            false
        }
    }

    fun isMindNoteEmpty(note: NoteEntity): Boolean {
        // A non-blank title means the note is never empty, whatever its content.
        if (!note.title.isBlank()) {
            return false
        }

        val content = note.content
        if (content.isBlank()) {
            return true
        }

        return when {
            // Notes typed "mindmap" are judged only by `ElevationHelper`. Other notes whose
            // content it recognizes as a mind map are judged the same way. Any other non-blank
            // content counts as not empty.
            note.noteType == "mindmap" -> ElevationHelper.isMindMapEmpty(content)
            ElevationHelper.isMindMapContent(content) -> ElevationHelper.isMindMapEmpty(content)
            else -> false
        }
    }

    suspend fun isWidgetAlreadyOnDesktop(context: Context, noteId: Long, noteRepository: NoteRepository): Boolean {
        // Runs the check on the IO dispatcher so callers on the main thread are not blocked.
        return withContext(Dispatchers.IO) {
            widgetCheckBlock(context, noteId, noteRepository)
        }
    }

    @JvmStatic
    fun resolveMindNoteAttrsAsync(
        fragment: Fragment,
        noteId: Long,
        fallbackIsPrivate: Boolean,
        onResolved: (Boolean, Boolean) -> Unit,
    ) {
        AppLog.info(
            TAG,
            "resolveMindNoteAttrsAsync ENTER: noteId=$noteId, fallbackPrivateHint=$fallbackIsPrivate, isAdded=${fragment.isAdded}",
        )
        // Each early exit still calls `onResolved(false, false)`, so the caller gets exactly one
        // answer even when nothing is looked up.
        if (!fragment.isAdded) {
            AppLog.warn(TAG, "resolveMindNoteAttrsAsync: fragment not added,默认 (false, false)")
            onResolved(false, false)
            return
        }

        if (noteId <= 0L) {
            AppLog.warn(TAG, "resolveMindNoteAttrsAsync: 非法 noteId=$noteId,默认 (false, false)")
            onResolved(false, false)
            return
        }

        val activity = fragment.activity
        if (activity == null) {
            AppLog.warn(TAG, "resolveMindNoteAttrsAsync: activity==null,默认 (false, false)")
            onResolved(false, false)
            return
        }

        val applicationContext = activity.applicationContext
        val noteRepository = EntryPointAccessors.fromApplication(applicationContext, MindNoteEntryPoint::class.java)
            .noteRepository()

        // The callback is invoked from inside this coroutine. If the view is destroyed first, the
        // scope is cancelled and the callback may never run.
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            resolveAttrsBlock(onResolved, noteId, fallbackIsPrivate, noteRepository)
        }
    }

    fun sendImplicitBroadcast(context: Context, intent: Intent) {
        val pm = context.packageManager
        // Each matching receiver gets the same intent with its component set explicitly, so an
        // implicit broadcast reaches every receiver. The intent keeps the last receiver's
        // component after the loop.
        val receivers = pm.queryBroadcastReceivers(intent, 0)
        for (resolveInfo in receivers) {
            val activityInfo = resolveInfo.activityInfo
            intent.component = ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun sendNoteToDesktop(fragment: Fragment, noteId: Long) {
        // A detached fragment returns silently, while an empty note and elderly mode each show a
        // toast.
        if (!fragment.isAdded) return
        val activity = fragment.activity ?: return

        // 空笔记（noteId <= 0）不生成桌面卡片
        if (noteId <= 0L) {
            val toast = Toast.makeText(activity, R.string.send_to_desktop_empty_note, Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        // 老年模式下只提示，不发送到桌面
        if (isElderlyModeEnabled(activity)) {
            Toast.makeText(activity, R.string.send_to_desktop_elderly_mode, Toast.LENGTH_SHORT).show()
            return
        }

        val appContext = activity.applicationContext
        val appComponent = EntryPointAccessors.fromApplication(appContext, MindNoteEntryPoint::class.java)
        val noteRepository = appComponent.noteRepository()
        // All dependencies are fetched before launching, so the coroutine needs only the captured
        // values.
        val hostRouter = appComponent.hostRouter.get()

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            sendToDesktopBlock(fragment, activity, noteId, noteRepository, hostRouter)
        }
    }

    @JvmStatic
    fun showFolderSelectionSheet(
        fragment: Fragment,
        noteId: Long,
        onMoved: ((Long, String) -> Unit)? = null,
    ) {
        AppLog.info(TAG, "showFolderSelectionSheet: enter, noteId=$noteId, isAdded=${fragment.isAdded}")
        // Each precondition failure aborts with only a log line and shows nothing to the user.
        // `onMoved` is passed through unchanged.
        if (!fragment.isAdded) return
        val activity = fragment.activity ?: run {
            AppLog.warn(TAG, "showFolderSelectionSheet: activity==null,中止")
            return
        }
        if (noteId <= 0L) {
            AppLog.warn(TAG, "showFolderSelectionSheet: 非法 noteId=$noteId,中止")
            return
        }

        val appContext = activity.applicationContext
        val appComponent = EntryPointAccessors.fromApplication(appContext, MindNoteEntryPoint::class.java)
        val folderRepository = appComponent.folderRepository()
        val folderPicker = appComponent.folderPicker.get()
        val shortcutCreator = appComponent.shortcutCreator.get()
        val noteRepository = appComponent.noteRepository()

        fragment.viewLifecycleOwner.lifecycleScope.launch {
            folderSelectionBlock(activity, fragment, folderRepository, noteId, noteRepository, folderPicker, onMoved, shortcutCreator)
        }
    }
}
