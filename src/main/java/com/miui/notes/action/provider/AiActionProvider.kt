package com.miui.notes.action.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.text.TextUtils

import com.miui.common.tool.RomUtils
import com.miui.notes.NoteApp
import com.miui.notes.provider.Notes
import com.miui.notes.ui.activity.EditActivity

import miuix.device.DeviceUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList

import logging.AppLog

import org.json.JSONException
import org.json.JSONObject

import aiaction.AiActionState

class AiActionProvider : ContentProvider() {
    companion object {
    }

    /**
     * Does nothing when the bundle is null or its type is empty; an "in" string that is not valid
     * JSON throws JSONException, which the signature passes on to call().
     */
    @Throws(JSONException::class)
    fun executeAiAction(bundle: Bundle?) {
        val type: String?
        if (bundle != null) {
            // These fields are reset before any branch runs, so a request that exits early shows
            // status 0 and insertIndex 0 from this call rather than values left by the previous
            // one; lastBundle keeps the request bundle.
            AiActionState.insertIndex = 0
            AiActionState.status = 0
            AiActionState.lastBundle = bundle
            type = bundle.getString("type")
            // optString on this object yields an empty string for absent keys, so any missing
            // insert field counts as empty in the checks below.
            val input = JSONObject(bundle.getString("in"))
            AppLog.info("NotesAiAction", "type :$type")
            if (!TextUtils.isEmpty(type)) {
                val title = input.optString("extra_insert_title")
                // number of non-empty insert fields minus one
                var i = if (TextUtils.isEmpty(title)) -1 else 0
                val content = input.optString("extra_insert_content")
                if (!TextUtils.isEmpty(content)) i++
                val image = input.optString("extra_insert_image")
                // Example: an empty title with content and image present gives -1 + 1 + 1 = 1; all
                // three empty gives -1.
                if (!TextUtils.isEmpty(image)) i++
                when (type) {
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/search_note]:0:1.0", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/search_todo]:0:1.0" -> {
                        // This covers search_note and search_todo; without a context, the request
                        // records -1 before any intent is built.
                        val ctx = context ?: run {
                            AiActionState.setResult(-1)
                            return
                        }
                        val intent = Intent()
                        intent.setClassName(ctx, "com.miui.notes.ui.NotesListActivity")
                        // In compat mode the list screen opens with no search action or extras and
                        // the result is -103; otherwise the existing task is cleared and the
                        // search term goes into an extra specific to the action.
                        if (DeviceUtils.isCompatMode(ctx)) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                            ctx.startActivity(intent)
                            AiActionState.setResult(-103)
                        } else {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            if ("urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/search_note]:0:1.0" == type) {
                                intent.putExtra("com.miui.text.search",
                                    input.optString("extra_search_note"))
                                intent.action = "com.miui.notes.action.SEARCH"
                            } else {
                                intent.putExtra("extra_todo_search", input.optString("extra_todo_search"))
                                intent.action = "com.miui.todo.action.SEARCH"
                            }
                            ctx.startActivity(intent)
                            AiActionState.setResult(0)
                        }
                        return
                    }
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/create_new_note]:0:1.0" -> {
                        // This covers create_new_note; without a context, the request records -1
                        // and starts nothing.
                        val ctx = context ?: run {
                            AiActionState.setResult(-1)
                            return
                        }
                        // Phones open EditActivity directly, while tablets go through the list
                        // activity with an insert action specific to tablets.
                        val intent = if (!RomUtils.isPadDevice()) {
                            Intent(ctx, EditActivity::class.java).apply {
                                action = "android.intent.action.INSERT_OR_EDIT"
                            }
                        } else {
                            Intent().apply {
                                setClassName(ctx, "com.miui.notes.ui.NotesListActivity")
                                action = "com.miui.pad.notes.action.INSERT_OR_EDIT"
                            }
                        }
                        // Any content or image switches the action to SEND, so a request with only
                        // a title keeps the insert-or-edit action.
                        if (!TextUtils.isEmpty(content) || !TextUtils.isEmpty(image)) {
                            intent.action = "android.intent.action.SEND"
                        }
                        intent.type = "com.miui.notes.action.create_note"
                        // On tablets the existing task is also cleared before the screen opens.
                        intent.flags = if (!RomUtils.isPadDevice()) {
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        } else {
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        }
                        // Compat mode starts the screen without the title, text or image extras
                        // and records -103; otherwise the extras are attached and insertIndex
                        // receives i, with no setResult call on that path.
                        if (DeviceUtils.isCompatMode(ctx)) {
                            ctx.startActivity(intent)
                            AiActionState.setResult(-103)
                        } else {
                            intent.putExtra("extra_insert_title", title)
                            intent.putExtra("android.intent.extra.TEXT", content)
                            intent.putExtra("extra_insert_image", image)
                            ctx.startActivity(intent)
                            AiActionState.insertIndex = i
                        }
                        return
                    }
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/done_todo]:0:1.0" -> {
                        // With a context present this action records -1 and starts nothing;
                        // without one it returns with status still at its reset value.
                        if (context == null) {
                            return
                        }
                        Intent()
                        AiActionState.setResult(-1)
                        return
                    }
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/share_text]:0:1.0", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/share_image]:0:1.0", "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/insert_info]:0:1.0" -> {
                        // This covers share_text, share_image and insert_info; without a context
                        // these return without recording a result.
                        if (context == null) {
                            return
                        }
                        // These actions need the app instance up; otherwise status is -1
                        // and nothing is sent.
                        if (NoteApp.getInstance() == null) {
                            AiActionState.setResult(-1)
                            return
                        }
                        val intent = Intent()
                        // share_text and share_image send only an action with no extras;
                        // insert_info also carries title, image and content and stores i as
                        // insertIndex.
                        if ("urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/share_text]:0:1.0" == type) {
                            intent.action = "com.miui.notes.action.share_text"
                        } else if ("urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/share_image]:0:1.0" == type) {
                            intent.action = "com.miui.notes.action.share_image"
                        } else {
                            intent.action = "com.miui.notes.action.insert_image"
                            intent.putExtra("extra_insert_title", title)
                            intent.putExtra("extra_insert_image", image)
                            intent.putExtra("extra_insert_content", content)
                            AiActionState.insertIndex = i
                        }
                        // setPackage limits delivery to receivers inside this app's own package.
                        context?.let { ctx ->
                            intent.setPackage(ctx.packageName)
                            ctx.sendBroadcast(intent)
                        }
                        return
                    }
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/insert_note]:0:1.0" -> {
                        // The note text is written both as the note's snippet and as one text_note
                        // data row attached to the note values, then inserted through the atomic
                        // note URI.
                        val note = input.optString("extra_insert_note")
                        val noteContentUri = Notes.Note.CONTENT_URI_ATOMIC
                        val noteValues = ContentValues().apply {
                            put("snippet", note)
                        }
                        val dataList = ArrayList<ContentValues>()
                        val dataValues = ContentValues().apply {
                            put("content", note)
                            put("mime_type", "vnd.android.cursor.item/text_note")
                        }
                        dataList.add(dataValues)
                        Notes.Utils.addDataValuesToNoteValues(noteValues, dataList)
                        // An empty note skips the insert and records -1; a null Uri returned by
                        // the resolver also records -1, and any other Uri records 0.
                        val insertedUri = if (!TextUtils.isEmpty(note))
                            NoteApp.getInstance().contentResolver.insert(
                                noteContentUri, noteValues) else null
                        AiActionState.setResult(if (insertedUri == null) -1 else 0)
                        return
                    }
                    "urn:aiot-spec-v3:com.mi.phones:action:[com.miui.notes/notes/insert_todo]:0:1.0" -> {
                        val todoContent = input.optString("extra_insert_todo_content")
                        // optInt returns 0 when the key is absent, which leads to the path below
                        // with no reminder.
                        val repeatType = input.optInt("extra_insert_todo_type")
                        val todoTime = input.optString("extra_insert_todo_time")
                        // Times are parsed in the device's default time zone; a non-empty time
                        // that cannot be parsed is rethrown as RuntimeException out of the
                        // provider call.
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        var remindTime = 0L
                        if (!TextUtils.isEmpty(todoTime)) {
                            try {
                                remindTime = dateFormat.parse(todoTime)?.time ?: 0L
                            } catch (e: ParseException) {
                                throw RuntimeException(e)
                            }
                        }
                        val todoValues = ContentValues()
                        todoValues.put("create_time", System.currentTimeMillis())
                        todoValues.put("remind_repeat_type", repeatType)
                        // A positive repeat type sets remind type 2 and uses the parsed time for
                        // the remind, first-remind and expire times, falling back to the current
                        // time when none was given; zero or a negative value clears all three.
                        // Example: type 1 with no time gives remindTime equal to now.
                        if (repeatType > 0) {
                            todoValues.put("remind_type", 2)
                            if (remindTime <= 0) {
                                remindTime = System.currentTimeMillis()
                            }
                            todoValues.put("remind_time", remindTime)
                            todoValues.put("first_remind_time", remindTime)
                            todoValues.put("expire_time", remindTime)
                        } else {
                            todoValues.put("remind_type", 0)
                            todoValues.put("expire_time", 0)
                            todoValues.put("remind_time", 0)
                        }
                        val todoUri = if (TextUtils.isEmpty(todoContent)) null else {
                            todoValues.put("content", todoContent)
                            NoteApp.getInstance()
                                .contentResolver
                                .insert(Uri.parse("content://com.miui.todo.provider/todo/out_insert"), todoValues)
                        }
                        AiActionState.setResult(if (todoUri == null) -1 else 0)
                        return
                    }
                }
            }
        }
    }

    /**
     * Logs creation and returns false; no setup is done here.
     */
    override fun onCreate(): Boolean {
        AppLog.warn("NotesAiAction", "onCreate")
        return false
    }

    /**
     * Always returns an empty Bundle; any outcome of the action is carried only through
     * AiActionState.
     */
    override fun call(authority: String, method: String, arg: String?, extras: Bundle?): Bundle {
        AppLog.info("NotesAiAction", "call ai action provider")
        val result = Bundle()
        // The caller is identified by the first package listed for the Binder calling UID; a null
        // context, an empty package list or any other first package leads only to a warning.
        val packagesForUid =
            context?.packageManager?.getPackagesForUid(Binder.getCallingUid())
        val callerPackage = if (packagesForUid?.isNotEmpty() == true) packagesForUid[0] else null
        if (callerPackage == null || callerPackage != "com.xiaomi.aicr") {
            AppLog.warn("NotesAiAction", "Unauthorized calling package")
        } else {
            AppLog.info("NotesAiAction", "method: $method")
            if ("execute_action" == method) {
                try {
                    // The calling identity is cleared before the action runs, so the activity
                    // starts, broadcasts and inserts run under this process's own identity.
                    Binder.clearCallingIdentity()
                    executeAiAction(extras)
                } catch (e: JSONException) {
                    // JSON errors from the payload are rethrown as an unchecked exception.
                    throw RuntimeException(e)
                }
            } else {
                AppLog.warn("NotesAiAction", "Invalid action")
            }
        }
        return result
    }

    /**
     * These data-access methods do no work: insert and query return null, update and delete report
     * 0 rows, and getType returns an empty string.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? =
        null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? = ""
}
