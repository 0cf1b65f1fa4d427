/*
 * Exposes notes to other apps through a content provider: listing visible top-level notes or
 * reading one note by id, and inserts that create voice notes from audio files, park wearable
 * audio in a pending table, or create text notes. Every query and insert first passes
 * checkCallerPermission, which admits this app's own uid and otherwise checks the calling package
 * by region, either through ACCESS_NOTE enforcement with a signature-checked allow list or through
 * a platform-key or signature gate followed by READ_NOTE rules. Voice-note inserts copy the audio
 * into filesDir/audio, derive a readable title from the original file name, create a placeholder
 * note and its record synchronously, then enqueue the import on the orchestrator. Update and
 * delete do nothing and return 0.
 */
package com.miui.notes.notesui.feature.note.provider

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.database.Cursor
import android.database.DatabaseUtils
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Binder
import android.os.Process
import android.system.ErrnoException
import android.system.Os

import androidx.sqlite.db.SupportSQLiteQueryBuilder

import com.android.noteasr.base.NoteAsrConfig
import com.miui.notes.storage.AppDatabase
import com.miui.notes.storage.entity.NoteEntity
import com.miui.notes.storage.entity.PendingWearableSyncEntity

import audioimport.AudioImportOrchestrator
import audioimport.AudioImportRequest
import audioimport.AudioImportSource

import region.RegionConfig

import com.miui.notes.storage.dao.NoteDao

import device.DeviceInfo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import logging.AppLogger

import com.miui.notes.R.string as AppStrings

import com.miui.notes.storage.converter.NoteSchemaToMarkdownV2 as NoteSchemaConverter

import com.miui.notes.provider.SignatureValidator

import voicenote.VoiceNoteAudioHelper

/**
 * Apart from the dependency delegates and one IO coroutine scope, the provider keeps no
 * per-request state, so each binder call works only from its own arguments.
 */
class AgenticNoteProvider : ContentProvider() {

    companion object {
        private const val TAG = "AgenticNoteProvider"
        private const val AUTHORITY = "com.miui.notes.AgenticNoteProvider"
        /**
         * Match codes are not numbered in registration order, and code 5 exists in the matcher
         * only when wearable support held at class initialisation.
         */
        private const val CODE_CREATE_VOICE_NOTE = 1
        private const val CODE_CREATE_VOICE_NOTE_PENDING = 5
        private const val CODE_EXTERNAL_NOTES = 2
        private const val CODE_EXTERNAL_NOTE_SINGLE = 3
        private const val CODE_CREATE_EXTERNAL_NOTE = 4

        /**
         * Built once when the companion initialises, so isWearableSupported is read a single time
         * here; when it is false, voice_note/wearable yields NO_MATCH and insert falls through to
         * the unknown-URI branch. The "#" in note/# matches only a numeric segment.
         */
        private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(AUTHORITY, "voice_note/create", CODE_CREATE_VOICE_NOTE)
            if (isWearableSupported) {
                addURI(AUTHORITY, "voice_note/wearable", CODE_CREATE_VOICE_NOTE_PENDING)
            }
            addURI(AUTHORITY, "note", CODE_EXTERNAL_NOTES)
            addURI(AUTHORITY, "note/#", CODE_EXTERNAL_NOTE_SINGLE)
            addURI(AUTHORITY, "external_note/create", CODE_CREATE_EXTERNAL_NOTE)
        }

        /**
         * Read only by queryLegacyPreference, which runs the lookup under this app's own identity.
         */
        private val LEGACY_PREF_URI: Uri by lazy {
            Uri.parse("content://notes/pref")
        }

        // Markers of rich-text markup that has to be converted before saving
        private val richTextPattern = Regex("<(?:text|bullet|size|mid-size|h3-size|quote|order|new-format|splitline|b)[ >/]|<(?:img|sound) fileid=")

        // Columns exposed to third-party callers; all other columns are hidden
        private val defaultProjection = arrayOf(
            "id",
            "title",
            "content",
            "createdAt",
            "updatedAt",
            "parentId",
            "noteType",
            "tags",
            "audioPath",
            "legacyId",
            "folderId",
            "isPinned",
            "deletedAt",
            "uuid",
            "isPrivate",
            "alertDate",
            "widgetId",
            "transcriptText",
            "transcriptSentencesJson",
        )

        /**
         * Consulted only by enforceAccessPermission; being listed is not enough on its own,
         * because the package's signature must also validate or ACCESS_NOTE is still enforced.
         */
        private val trustedPackages = setOf(
            "com.xiaomi.smarthome",
            "com.android.itransfer",
            "com.miui.cloudservice",
            "com.miui.gallery",
            "com.miui.home",
            "com.miui.personalassistant",
            "com.android.quicksearchbox",
            "com.xiaomi.aiasst.vision",
            "com.miui.accessibility",
            "com.miui.mediaviewer",
            "com.mi.android.globalminusscreen",
            "com.mi.globalminusscreen",
            "com.mi.android.globallauncher",
            "com.miui.securitycenter",
            "com.xiaomi.mihomemanager",
            "com.xiaomi.aicr",
            "com.mi.appfinder",
            "com.xiaomi.app.toolbox",
            "com.android.contacts",
        )

        /**
         * The getter is re-evaluated on each access, so the wearable insert branch rechecks it at
         * call time even though the matcher registration used the value seen at startup.
         */
        internal val isWearableSupported: Boolean
            get() = !NoteAsrConfig.isGlobal() && !DeviceInfo.isTablet() && !DeviceInfo.isFoldable()
    }

    // ---------------------------------------------------------------------------
    // Dependency resolution
    // ---------------------------------------------------------------------------

    // Core data dependencies
    val helper by dependency<ProviderHelper>(0)
    private val session by dependency<Any>(1)
    /**
     * Supplies the readable database for both queries and the pending-wearable DAO for parked
     * audio.
     */
    private val database by dependency<AppDatabase>(2)

    // Audio import queue orchestrator
    private val audioImportOrchestrator by dependency<AudioImportOrchestrator>(3)

    private val modelCache by dependency<Any>(4)
    private val appInitializer by dependency<Any>(5)
    /**
     * SupervisorJob keeps a failure in one launched child, such as the startup task, from
     * cancelling the scope itself.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // ---------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------
    override fun onCreate(): Boolean {
        // The startup task runs asynchronously on IO, so onCreate returns at once and requests can
        // arrive before that task has finished.
        coroutineScope.launch { runStartupTask(this@AgenticNoteProvider) }
        return true
    }

    /**
     * Denial, an unmatched URI and any exception all return null rather than throwing, so the
     * caller cannot tell these three outcomes apart.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        // Permission is checked before URI matching, so even unknown URIs from unauthorised
        // callers are logged as denials.
        if (!checkCallerPermission(uri)) {
            AppLogger.warn("AgenticNoteProvider", "query: permission denied for uri=$uri")
            return null
        }
        // Exceptions from the database or from id parsing are logged and turned into a null
        // cursor.
        return try {
            when (uriMatcher.match(uri)) {
                CODE_EXTERNAL_NOTES -> queryNoteList(uri, projection, selection, selectionArgs, sortOrder)
                CODE_EXTERNAL_NOTE_SINGLE -> querySingleNote(uri, projection)
                else -> {
                    AppLogger.warn("AgenticNoteProvider", "query: unknown URI: $uri")
                    null
                }
            }
        } catch (e: Exception) {
            AppLogger.error("AgenticNoteProvider", "query failed for uri=$uri", e)
            null
        }
    }

    /**
     * Only the two query paths have MIME types; every insert URI returns null here.
     */
    override fun getType(uri: Uri): String? = when (uriMatcher.match(uri)) {
        CODE_EXTERNAL_NOTES -> "vnd.android.cursor.dir/vnd.$AUTHORITY.note"
        CODE_EXTERNAL_NOTE_SINGLE -> "vnd.android.cursor.item/vnd.$AUTHORITY.note"
        else -> null
    }

    /**
     * Each branch runs its own permission check; the CODE_EXTERNAL_NOTES branch additionally
     * requires the caller_is_personal_assistant query flag.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return when (uriMatcher.match(uri)) {
            // Call-note path: it hands activityType -2 to createVoiceNote, while the wearable path
            // hands 0.
            CODE_CREATE_VOICE_NOTE -> {
                if (!checkCallerPermission(uri)) {
                    AppLogger.warn("AgenticNoteProvider", "insertExternalNote: permission denied")
                    return null
                }
                // Null values or a null context make the whole branch return null without logging.
                values?.let {
                    context?.let { ctx ->
                        // 仅在旧版智能通话笔记开关开启时创建通话笔记
                        val smartCallNote = queryLegacyPreference(ctx, "pref_smart_call_note")
                        // Only the stored string "true", in any letter case, enables creation; a
                        // missing row (null) or any other value skips it.
                        if (smartCallNote?.equals("true", ignoreCase = true) == true) {
                            createVoiceNote(-2L, it, ctx)
                        } else {
                            AppLogger.debug("AgenticNoteProvider", "insertCallNote: 智能通话笔记开关未开启，跳过处理")
                            null
                        }
                    }
                }
            }
            // Wearable audio either becomes a voice note straight away, when the per-device switch
            // is on, or is copied and parked in the pending table, followed by a guide
            // notification.
            CODE_CREATE_VOICE_NOTE_PENDING -> {
                if (!checkCallerPermission(uri)) {
                    AppLogger.warn("AgenticNoteProvider", "insertWearableNote: permission denied")
                    return null
                }
                values?.let { cv ->
                    context?.let { ctx ->
                        if (!isWearableSupported) return@let null
                        // A missing or empty source falls back to a fixed default label.
                        val source = cv.getAsString("source")?.takeIf { it.isNotEmpty() } ?: "XiaomiWear"
                        // A missing device_type counts as 0, which selects the general switch
                        // below.
                        val deviceType = cv.getAsInteger("device_type") ?: 0

                        // 按设备类型检查对应的 wearable 开关
                        val prefs = ctx.getSharedPreferences("wearable_sync_prefs", Context.MODE_PRIVATE)
                        // Type 1 and type 2 each have their own switch, and 0 or any other value
                        // uses the general auto-note switch; all three default to false, so with
                        // no stored preferences audio always takes the pending path.
                        val deviceEnabled = when (deviceType) {
                            1 -> prefs.getBoolean("wearable_band_enabled", false)
                            2 -> prefs.getBoolean("wearable_watch_enabled", false)
                            else -> prefs.getBoolean("wearable_auto_note_enabled", false)
                        }
                        // When enabled, this runs the normal voice-note flow and returns its URI
                        // directly, skipping the pending table and the notification.
                        if (deviceEnabled) {
                            return@let createVoiceNote(0L, cv, ctx)
                        }

                        // 开关未开启：写入 pending 表
                        AppLogger.debug(
                            "AgenticNoteProvider",
                            "insertWearableNote: 开关未开启，进入 pending 流程 (source=$source, deviceType=$deviceType)"
                        )

                        // Empty strings count as absent for both fields.
                        val filePath = cv.getAsString("file_path")?.takeIf { it.isNotEmpty() }
                        val audioUri = cv.getAsString("audio_uri")?.takeIf { it.isNotEmpty() }
                        // A request carrying only audio_uri passes this check but returns null at
                        // the copy step below, because copyAudioToPrivatePreservingName returns
                        // null for a null path.
                        if (filePath == null && audioUri == null) {
                            AppLogger.warn(
                                "AgenticNoteProvider",
                                "insertWearablePending: filePath 和 audio_uri 均为空"
                            )
                            return@let null
                        }

                        // An empty sha1 is stored as null.
                        val sha1 = cv.getAsString("sha1")?.takeIf { it.isNotEmpty() }
                        val pendingSource = cv.getAsString("source")?.takeIf { it.isNotEmpty() } ?: "XiaomiWear"
                        val pendingDeviceType = cv.getAsInteger("device_type") ?: 0

                        // 复制音频到私有目录（仅支持 file_path）
                        val newPath = copyAudioToPrivatePreservingName(ctx, filePath) ?: run {
                            AppLogger.error("AgenticNoteProvider", "insertWearablePending: 音频复制失败")
                            return@let null
                        }

                        // 插入 pending 表
                        val pendingDao = database.pendingWearableSyncDao()
                        // The copy keeps the wearable's original file name (suffixed with _n on a
                        // clash) and is recorded together with its source, sha1, device type and
                        // insert time.
                        val id = pendingDao.insertPending(PendingWearableSyncEntity(
                            audioPath = newPath,
                            source = pendingSource,
                            sha1 = sha1,
                            deviceType = pendingDeviceType,
                            createdAt = System.currentTimeMillis(),
                        ))
                        // A row id of -1 is read as a duplicate sha1; this branch only logs, and
                        // execution still continues to the notification and the pending URI.
                        if (id == -1L) {
                            AppLogger.debug("AgenticNoteProvider", "insertWearablePending: sha1 重复，已忽略")
                        } else {
                            AppLogger.debug("AgenticNoteProvider", "insertWearablePending: 已缓存 pending id=$id, path=$newPath")
                        }

                        // 引导未被关闭时，发送可穿戴设备引导通知
                        val guidePrefs = ctx.getSharedPreferences("wearable_sync_prefs", Context.MODE_PRIVATE)
                        // The guide is posted on every pending insert until
                        // wearable_guide_dismissed becomes true in the same preferences file.
                        if (!guidePrefs.getBoolean("wearable_guide_dismissed", false)) {
                            val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
                            // Creating a channel that already exists with this id does not change
                            // its importance, so repeating this call on each insert is harmless.
                            val ch = android.app.NotificationChannel(
                                "wearable_guide", ctx.getString(AppStrings.wearable_guide_channel_name),
                                android.app.NotificationManager.IMPORTANCE_HIGH
                            )
                            nm.createNotificationChannel(ch)
                            // 通知点击 → 打开笔记列表 NotesListActivity（引导弹窗所在的 AINoteListActivity 未构建）
                            val intent = android.content.Intent(ctx, com.miui.notes.ui.NotesListActivity::class.java).apply {
                                // NEW_TASK is needed to start an activity from outside an
                                // activity, and CLEAR_TOP reuses an existing list activity instead
                                // of stacking another.
                                this.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                                putExtra("show_wearable_guide", true)
                                putExtra("wearable_device_type", pendingDeviceType)
                            }
                            // Request codes 0 and 1 keep the two PendingIntents distinct; Intents
                            // that differ only in extras compare as equal, so with the same code
                            // UPDATE_CURRENT would overwrite one intent's extras with the other's.
                            val intent0 = android.app.PendingIntent.getActivity(
                                ctx, 0, intent,
                                android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            // 直接开启按钮 → 同样打开笔记列表 NotesListActivity
                            val directIntent = android.content.Intent(ctx, com.miui.notes.ui.NotesListActivity::class.java).apply {
                                this.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
                                putExtra("wearable_direct_enable", true)
                                putExtra("wearable_device_type", pendingDeviceType)
                            }
                            val directPi = android.app.PendingIntent.getActivity(
                                ctx, 1, directIntent,
                                android.app.PendingIntent.FLAG_IMMUTABLE or android.app.PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            // This uses the same device-type mapping as the switch selection: 1
                            // and 2 get specific titles, and everything else gets the generic one.
                            val guideTitle = when (pendingDeviceType) {
                                1 -> ctx.getString(AppStrings.wearable_guide_notification_title_band)
                                2 -> ctx.getString(AppStrings.wearable_guide_notification_title_watch)
                                else -> ctx.getString(AppStrings.wearable_guide_notification_title)
                            }
                            // A fixed notification id means a later pending insert replaces the
                            // earlier guide instead of adding another.
                            nm.notify(9001,
                                android.app.Notification.Builder(ctx, "wearable_guide")
                                    .setSmallIcon(com.miui.notes.R.drawable.ic_notes_notification)
                                    .setContentTitle(guideTitle)
                                    .setContentText(ctx.getString(AppStrings.wearable_guide_notification_subtitle))
                                    .setContentIntent(intent0)
                                    .addAction(0, ctx.getString(AppStrings.wearable_guide_action_enable), directPi)
                                    .setAutoCancel(true)
                                    .build().apply {
                                        extras.putBoolean("miui.showAction", true)
                                    })
                            AppLogger.debug("AgenticNoteProvider", "insertWearablePending: 引导通知已发送 (deviceType=$pendingDeviceType)")
                        }
                        // The same fixed URI, with no row id, is returned for both new and
                        // duplicate pending rows.
                        Uri.parse("content://$AUTHORITY/voice_note/pending")
                    }
                }
            }
            // Creates a plain note from caller-supplied text, converting recognised rich-text
            // markup first.
            CODE_CREATE_EXTERNAL_NOTE -> {
                if (!checkCallerPermission(uri)) {
                    AppLogger.warn("AgenticNoteProvider", "insertExternalNote: permission denied")
                    return null
                }
                // A missing snippet makes insert return null, but an empty snippet is accepted
                // here, unlike in the CODE_EXTERNAL_NOTES branch.
                values?.let { cv ->
                    val snippet = cv.getAsString("snippet") ?: return null
                    val rawTitle = cv.getAsString("title") ?: ""

                    // Truncation happens before rich-text detection; for example, a
                    // 60,000-character snippet is stored as its first 50,000 characters.
                    val body = if (snippet.length > 50_000) {
                        AppLogger.warn("AgenticNoteProvider", "insertExternalNote: content too large (${snippet.length}), truncated to 50000")
                        snippet.substring(0, 50_000)
                    } else snippet

                    // 检测富文本内容，如果是则转成 NoteSchema
                    val finalContent = if (richTextPattern.containsMatchIn(body)) {
                        // If conversion throws, the unconverted body is stored instead, so the
                        // insert still goes ahead.
                        try { NoteSchemaConverter.convert(body) } catch (e: Exception) {
                            AppLogger.error("AgenticNoteProvider", "insertExternalNote: NoteSchema conversion failed", e)
                            body
                        }
                    } else body

                    AppLogger.debug("AgenticNoteProvider", "insertExternalNote: titleLen=${rawTitle.length}, contentLen=${finalContent.length}")

                    // One timestamp is used for both fields, so a new note starts with createdAt
                    // equal to updatedAt.
                    val now = System.currentTimeMillis()
                    val entity = NoteEntity(
                        title = rawTitle,
                        content = finalContent,
                        createdAt = now,
                        updatedAt = now,
                        noteType = "main",
                    )
                    try {
                        // The insert runs synchronously on the binder thread; any id of 0 or below
                        // counts as failure.
                        val noteId = noteDao.insertDocumentSync(entity)
                        if (noteId > 0) {
                            AppLogger.debug("AgenticNoteProvider", "insertExternalNote: success, id=$noteId")
                            // The returned note/<id> URI matches CODE_EXTERNAL_NOTE_SINGLE, so the
                            // caller can query the new note straight back.
                            ContentUris.withAppendedId(Uri.parse("content://$AUTHORITY/note"), noteId)
                        } else {
                            AppLogger.error("AgenticNoteProvider", "insertExternalNote: insert failed, id=$noteId")
                            null
                        }
                    } catch (e: Exception) {
                        AppLogger.error("AgenticNoteProvider", "insertExternalNote: db insert failed", e)
                        null
                    }
                }
            }
            // All three conditions must hold, or the branch returns null without logging.
            // getBooleanQueryParameter treats a missing flag as false and the values "false" or
            // "0" as false, and any other value as true.
            CODE_EXTERNAL_NOTES -> {
                if (checkCallerPermission(uri) && uri.getBooleanQueryParameter("caller_is_personal_assistant", false) && values != null) {
                    // Unlike the external_note/create branch, an empty snippet is rejected here.
                    val snippet = values.getAsString("snippet")?.takeIf { it.isNotEmpty() } ?: return null
                    val rawTitle = values.getAsString("title") ?: ""

                    AppLogger.debug("AgenticNoteProvider", "insertFromExternalApp: personal_assistant, titleLen=${rawTitle.length}")

                    // runBlocking holds the binder thread until the note has been created on the
                    // IO dispatcher.
                    val noteId = runBlocking(Dispatchers.IO) {
                        createInsertFromExternalNote(this@AgenticNoteProvider, rawTitle, snippet)
                    }

                    if (noteId > 0) {
                        AppLogger.debug("AgenticNoteProvider", "insertFromExternalApp: created noteId=$noteId")
                        Uri.parse("content://$AUTHORITY/note/$noteId")
                    } else {
                        AppLogger.warn("AgenticNoteProvider", "insertFromExternalApp: create failed")
                        null
                    }
                } else null
            }
            else -> {
                AppLogger.warn("AgenticNoteProvider", "insert: 未知 URI: $uri")
                null
            }
        }
    }

    /**
     * There is no permission check because nothing is changed; every call reports 0 rows affected.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0

    /**
     * As with update, nothing is deleted and every caller gets 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    // ---------------------------------------------------------------------------
    // Caller permission checks
    // ---------------------------------------------------------------------------

    fun checkCallerPermission(uri: Uri): Boolean {
        // Binder.getCallingUid returns this process's uid for calls made outside a binder
        // transaction as well as for this app's own calls, so both skip the package checks.
        if (Binder.getCallingUid() == Process.myUid()) {
            return true
        }
        // A null context denies access before any package lookup; this also guarantees a context
        // for the enforce helpers below.
        if (context == null) {
            return false
        }
        // Without a calling package name, neither the allow list nor the signature checks can run,
        // so access is denied.
        val caller = callingPackage
        if (caller.isNullOrEmpty()) {
            AppLogger.error("AgenticNoteProvider", "permission denied: callingPackage is null")
            return false
        }
        return try {
            // International builds rely only on ACCESS_NOTE enforcement, which signals denial by
            // throwing; other builds use checkPrivilegedCaller, which can deny by returning false
            // or by throwing.
            if (RegionConfig.IS_INTERNATIONAL) {
                enforceAccessPermission(uri, caller)
                true
            } else {
                checkPrivilegedCaller(uri, caller)
            }
        } catch (e: SecurityException) {
            AppLogger.error("AgenticNoteProvider", "permission denied: $caller, ${e.message}")
            false
        } catch (e: Exception) {
            // This catches NameNotFoundException from package lookups and NoSuchAlgorithmException
            // from signature validation, so an unknown package is denied rather than crashing the
            // call; only the package name is logged.
            AppLogger.error("AgenticNoteProvider", "permission check failed for $caller")
            false
        }
    }

    /**
     * Trusted packages with a valid signature pass directly; everyone else needs ACCESS_NOTE.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun enforceAccessPermission(uri: Uri, packageName: String) {
        // Returning here skips enforcement, but checkCallerPermission has already denied the call
        // when context is null.
        val ctx = context ?: return
        // enforceCallingPermission throws SecurityException when the calling process lacks the
        // permission; checkCallerPermission turns that into a denial.
        if (!trustedPackages.contains(packageName)) {
            ctx.enforceCallingPermission("com.miui.notes.permission.ACCESS_NOTE", "Opening uri $uri")
            return
        }
        // A listed package with a failing signature is treated like any unlisted package.
        if (!SignatureValidator.validateSignature(ctx, packageName)) {
            ctx.enforceCallingPermission("com.miui.notes.permission.ACCESS_NOTE", "Opening uri $uri")
        }
    }

    @Throws(PackageManager.NameNotFoundException::class, NoSuchAlgorithmException::class)
    fun checkPrivilegedCaller(uri: Uri, packageName: String): Boolean {
        val ctx = context ?: return false
        val packageManager = ctx.packageManager
        // An unknown package throws NameNotFoundException here, and checkCallerPermission maps
        // that to a denial.
        val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_SIGNATURES)
        val platformSigned = try {
            // The method is hidden, so it is reached by reflection; any failure counts as not
            // platform-signed, leaving signature validation as the only way through.
            ApplicationInfo::class.java.getDeclaredMethod("isSignedWithPlatformKey").invoke(applicationInfo) as Boolean
        } catch (e: Exception) {
            AppLogger.warn("AgenticNoteProvider", "isSignedWithPlatformKey reflect failed")
            false
        }
        // Either the platform key or a valid signature is enough to move on to the permission
        // checks.
        if (!platformSigned && !SignatureValidator.validateSignature(ctx, packageName)) {
            AppLogger.warn("AgenticNoteProvider", "permission denied: $packageName not platform-signed and signature invalid")
            return false
        }
        // getPermissionInfo throws when no installed package defines the permission, which is
        // mapped to null here.
        val readNotePermission: PermissionInfo? = try {
            packageManager.getPermissionInfo("com.hyperos.permission.READ_NOTE", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // On devices without READ_NOTE, the ACCESS_NOTE rules decide; reaching the return means
        // enforcement did not throw.
        if (readNotePermission == null) {
            enforceAccessPermission(uri, packageName)
            return true
        }
        // requestedPermissions can be null for a package that requests none, so it is treated as
        // an empty list.
        val requestedPermissions = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions
        if ((requestedPermissions?.toList() ?: emptyList()).contains("com.hyperos.permission.READ_NOTE")) {
            // A caller that declares READ_NOTE must actually hold it at call time, except for the
            // one package exempted by name; a caller that does not declare it is judged by the
            // ACCESS_NOTE rules instead.
            if (packageName != "com.android.quicksearchbox"
                && ctx.checkCallingPermission("com.hyperos.permission.READ_NOTE") != PackageManager.PERMISSION_GRANTED
            ) {
                return false
            }
        } else {
            enforceAccessPermission(uri, packageName)
        }
        return true
    }

    /**
     * Clearing the calling identity makes the legacy preference query run as this app, not as the
     * external caller; the finally block restores the identity even when the query throws. A
     * missing row or a failed query yields null.
     */
    private fun queryLegacyPreference(ctx: Context, key: String): String? {
        val identity = Binder.clearCallingIdentity()
        return try {
            // The key is bound as a selection argument rather than concatenated into the where
            // clause.
            ctx.contentResolver.query(LEGACY_PREF_URI, arrayOf("key", "value"), "key=?", arrayOf(key), null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndexOrThrow("value")) else null
            }
        } catch (e: Exception) {
            AppLogger.error("AgenticNoteProvider", "queryLegacyPreference failed: key=$key", e)
            null
        } finally {
            Binder.restoreCallingIdentity(identity)
        }
    }

    // ---------------------------------------------------------------------------
    // Internal query implementations
    // ---------------------------------------------------------------------------

    fun queryNoteList(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        // Returns only rows that pass the fixed visibility filter, with only whitelisted columns,
        // in a validated sort order.
        val db = database.openHelper.readableDatabase
        // Restrict columns to allowed set to prevent sensitive columns leaking to third parties
        val safeProjection = filterColumns(projection) ?: defaultProjection
        // concatenateWhere wraps both parts in parentheses and joins them with AND, so a caller
        // clause such as "title LIKE ?" becomes "(parentId IS NULL AND deletedAt IS NULL AND
        // isPrivate = 0) AND (title LIKE ?)" and cannot widen the fixed filter; a null selection
        // leaves only the fixed clause.
        val finalSelection = DatabaseUtils.concatenateWhere("parentId IS NULL AND deletedAt IS NULL AND isPrivate = 0", selection)
        // Validate sortOrder: only allow column-like identifiers and ASC/DESC keywords
        val safeSortOrder = sortOrder
            ?.takeIf { s -> !s.isBlank() }
            ?.let { s ->
                val safePattern = Regex("^\\w+(\\s+(ASC|DESC))?(\\s*,\\s*\\w+(\\s+(ASC|DESC))?)*$", RegexOption.IGNORE_CASE)
                // For example, "title asc, updatedAt DESC" passes, while "title; DROP" or
                // "length(title)" yields null and falls back to "updatedAt DESC", as does a blank
                // order.
                if (safePattern.matches(s.trim())) s.trim() else null
                    .also { if (it == null) AppLogger.warn(TAG, "sortOrder rejected (possible injection): $s") }
            }
            ?: "updatedAt DESC"
        AppLogger.debug(TAG, "query note list: selection=$finalSelection, sortOrder=$safeSortOrder")
        // Columns, selection and order are all set on the builder, and the caller's selectionArgs
        // stay bound as parameters.
        val queryOptions = SupportSQLiteQueryBuilder.builder("documents")
            .columns(safeProjection)
            .selection(finalSelection, selectionArgs)
            .orderBy(safeSortOrder)
            .create()
        val cursor = db.query(queryOptions)
        // Ties the cursor to the request URI, so it is told to refresh whenever a change to that
        // URI is notified.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    fun querySingleNote(uri: Uri, projection: Array<out String>?): Cursor {
        // The matcher guarantees a numeric last segment, so parseId yields the note id from it.
        val noteId = ContentUris.parseId(uri)
        val db = database.openHelper.readableDatabase
        val safeProjection = filterColumns(projection) ?: defaultProjection
        AppLogger.debug(TAG, "query single note: id=$noteId")
        // The id is bound as an argument; caller selection and sort order are not used on this
        // path.
        val queryOptions = SupportSQLiteQueryBuilder.builder("documents")
            .columns(safeProjection)
            .selection("id = ?", arrayOf(noteId.toString()))
            .create()
        val cursor = db.query(queryOptions)
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    /**
     * Whitelist of columns exposed to external apps; any other requested column is dropped.
     */
    private val allowedColumns = defaultProjection.toSet()

    /**
     * Used only by the external_note/create branch to insert text notes synchronously.
     */
    private val noteDao by dependency<NoteDao>(6)

    /**
     * Keeps the requested whitelisted columns in the caller's order and drops the rest. For
     * example, ["title","secret"] becomes ["title"], while ["secret"], an empty array or null
     * return null, so callers fall back to all 19 default columns.
     */
    fun filterColumns(projection: Array<out String>?): Array<String>? {
        if (projection != null && projection.isNotEmpty()) {
            val allowed = projection.toList().filter { allowedColumns.contains(it) }
            if (allowed.isNotEmpty()) {
                return allowed.toTypedArray()
            }
        }
        return null
    }

    // ---------------------------------------------------------------------------
    // Voice note import
    // ---------------------------------------------------------------------------

    fun importVoiceNote(
        ctx: Context,
        audioPath: String?,
        audioUri: String?,
        sha1: String?,
        source: String,
        activityType: Long,
    ): Uri? {
        // A path is preferred over a URI, and a path first goes through findActualAudioPath; if
        // the copy fails, the method returns before any note is created.
        val localPath = when {
            audioPath != null -> copyAudioFromPath(ctx, findActualAudioPath(audioPath))
            audioUri != null -> Uri.parse(audioUri)?.let { VoiceNoteAudioHelper.copyAudioFromUri(ctx, it) }
            else -> null
        } ?: return null
        AppLogger.debug("VoiceNoteFlow", "[1/4] 音频复制完成: $localPath")

        // Without a sha1 the transcript is empty, and the note is still created.
        val transcriptText = if (sha1 != null) {
            VoiceNoteAudioHelper.queryTranscriptFromAudioAsrDb(ctx, sha1)
        } else ""
        AppLogger.debug("VoiceNoteFlow", "[2/4] 转写文本查询: length=${transcriptText.length}")

        // fileName is the private copy's name (a timestamp name for path copies) and is used for
        // the placeholder and the record, while the title starts from the caller's original name.
        val fileName = localPath.substringAfterLast("/")
        val originalPath = audioPath ?: audioUri
        var title = originalPath?.substringAfterLast("/") ?: fileName
        // The first run of 14 digits forming a valid yyyyMMddHHmmss is rewritten in place as
        // yyyy/MM/dd HH:mm:ss, and the rest of the name, including its extension, is kept.
        val fullMatch = Regex("(\\d{4})(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])([01]\\d|2[0-3])([0-5]\\d)([0-5]\\d)").find(title, 0)
        if (fullMatch != null) {
            // 完整时间格式 yyyyMMddHHmmss
            val (y, mo, d, h, mi, s) = fullMatch.destructured
            title = title.replaceRange(fullMatch.range, "$y/$mo/$d $h:$mi:$s")
        } else {
            // The short form is 8 date digits, a '_' or '-', then HHmm with optional ss; without
            // seconds the result is yyyy/MM/dd HH:mm.
            val shortMatch = Regex("(\\d{4})(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])[_\\-]([01]\\d|2[0-3])([0-5]\\d)([0-5]\\d)?").find(title, 0)
            if (shortMatch != null) {
                // 兼容简化格式 20260629_100059
                val (y, mo, d, h, mi, sec) = shortMatch.destructured
                val formatted = if (sec.isNotEmpty()) "$y/$mo/$d $h:$mi:$sec" else "$y/$mo/$d $h:$mi"
                title = title.replaceRange(shortMatch.range, formatted)
            } else {
                // 10~13 位纯数字文件名按毫秒时间戳处理
                val baseName = title.substringBeforeLast('.')
                val extension = title.substringAfterLast('.', "")
                // The range's lower bound has 13 digits, so only 13-digit names can fall inside
                // it; 10- to 12-digit names keep the original title unchanged.
                if (baseName.length in 10..13 && baseName.all { it.isDigit() }) {
                    val ts = baseName.toLongOrNull()
                    if (ts != null && ts in 1_577_836_800_000L..System.currentTimeMillis()) {
                        // Date and time are formatted with the provider context's locale settings;
                        // without a context the raw number is used as the title.
                        val providerContext = context
                        title = if (providerContext == null) {
                            ts.toString()
                        } else {
                            val dateFmt = android.text.format.DateFormat.getMediumDateFormat(providerContext)
                            val timeFmt = android.text.format.DateFormat.getTimeFormat(providerContext)
                            val date = Date(ts)
                            "${dateFmt.format(date)} ${timeFmt.format(date)}"
                        }
                        // The extension is re-added only in this timestamp case, because the
                        // rebuilt title replaced the whole file name.
                        if (extension.isNotEmpty()) {
                            title = "$title.$extension"
                        }
                    }
                }
            }
        }

        // The placeholder is created synchronously on IO; an id of 0 or below aborts the import.
        val noteId = runBlocking(Dispatchers.IO) {
            createPlaceholderNote(this@AgenticNoteProvider, activityType, ctx, fileName, source)
        }
        AppLogger.debug("VoiceNoteFlow", "[3/4] 占位笔记创建完成: noteId=$noteId")
        if (noteId <= 0L) {
            AppLogger.error("VoiceNoteFlow", "笔记创建失败")
            return null
        }

        // The duration is in milliseconds from the file metadata; a missing or unparsable value or
        // any exception gives 0, and the retriever is released in finally.
        val duration = try {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(localPath)
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
            } finally {
                retriever.release()
            }
        } catch (_: Exception) {
            0L
        }

        val db = database.noteDao()
        // The note record is written while blocking the binder thread, before the import request
        // is queued.
        runBlocking(Dispatchers.IO) {
            insertNoteRecord(db, fileName, noteId, transcriptText, duration, title)
        }

        // The request carries the private copy's path together with the derived title and
        // duration.
        audioImportOrchestrator.enqueue(
            AudioImportRequest(noteId, localPath, title, duration, AudioImportSource.WEARABLE, source),
        )
        AppLogger.debug("VoiceNoteFlow", "[4/4] 已加入 AudioImportOrchestrator 队列")
        AppLogger.debug("VoiceNoteFlow", "========== insert 同步流程完成: noteId=$noteId ==========")
        return Uri.parse("content://$AUTHORITY/voice_note/$noteId")
    }

    /**
     * audio_path wins over file_path, and empty strings count as absent for all three audio
     * fields.
     */
    fun createVoiceNote(activityType: Long, values: ContentValues, ctx: Context): Uri? {
        // 解析音频路径：空字符串或 null 都视为无有效值
        val audioPath = values.getAsString("audio_path")?.takeIf { it.isNotEmpty() }
            ?: values.getAsString("file_path")?.takeIf { it.isNotEmpty() }
        val audioUri = values.getAsString("audio_uri")?.takeIf { it.isNotEmpty() }

        if (audioPath == null && audioUri == null) {
            AppLogger.warn("AgenticNoteProvider", "doCreateVoiceNote: audioPath/filePath 和 audio_uri 均为空")
            return null
        }

        val sha1 = values.getAsString("sha1")?.takeIf { it.isNotEmpty() }
        // A blank or missing source is replaced by the localised smart-call-note title.
        val callName = values.getAsString("source")
            ?.let { it.takeIf { s -> s.isNotBlank() } }
            ?: ctx.getString(AppStrings.settings_smart_call_note_title)
        AppLogger.debug("VoiceNoteFlow", "========== 语音笔记创建流程开始 ==========")
        AppLogger.debug("VoiceNoteFlow", "入参: audioPath=$audioPath, audioUri=$audioUri, sha1=$sha1, source=$callName")
        // Any exception from the import flow is logged and turned into null.
        return try {
            importVoiceNote(ctx, audioPath, audioUri, sha1, callName, activityType)
        } catch (e: Exception) {
            AppLogger.error("VoiceNoteFlow", "========== 语音笔记创建流程异常 ==========", e)
            null
        }
    }

    /**
     * Returns [path] if the file exists; otherwise looks in the same directory for a file whose
     * name matches after the last '_' and falls back to [path] when none is found.
     */
    private fun findActualAudioPath(path: String): String {
        // This method never fails; every path that finds no match ends by returning the original
        // path.
        val file = File(path)
        if (file.exists()) {
            AppLogger.debug("VoiceNoteFlow", "[findActualAudioPath] 文件直接存在: $path")
            return path
        }
        val parentFile = file.parentFile
        if (parentFile == null || !parentFile.exists()) {
            AppLogger.warn("VoiceNoteFlow", "[findActualAudioPath] 父目录不存在: ${parentFile?.absolutePath}")
            return path
        }
        // For example, a missing "/d/123_rec.m4a" matches an existing "/d/999_rec.m4a"; since
        // File.list order is not specified, the first matching name found wins.
        val suffix = suffixAfterUnderscore(file.name)
        AppLogger.debug(
            "VoiceNoteFlow",
            "[findActualAudioPath] 原文件不存在，按后缀匹配: suffix=$suffix, dir=${parentFile.absolutePath}"
        )
        val names = parentFile.list() ?: return path
        for (name in names) {
            if (suffix == suffixAfterUnderscore(name)) {
                val matched = File(parentFile, name).absolutePath
                AppLogger.debug("VoiceNoteFlow", "[findActualAudioPath] 匹配成功: $matched")
                return matched
            }
        }
        AppLogger.warn("VoiceNoteFlow", "[findActualAudioPath] 未找到匹配文件，返回原路径")
        return path
    }

    /**
     * lastIndexOf gives -1 when there is no underscore, so start is 0 and the whole name is
     * returned. Examples: "a_b_c.wav" gives "c.wav", "abc" gives "abc", and "abc_" gives an empty
     * string.
     */
    private fun suffixAfterUnderscore(name: String): String {
        val start = name.lastIndexOf('_') + 1
        return if (start in 1..name.length) name.substring(start) else name
    }

    /**
     * Copies the audio into the private audio directory under a timestamp name, going through a
     * temporary file that is renamed only when the sizes match.
     */
    private fun copyAudioFromPath(ctx: Context, path: String): String? {
        // Returns the absolute path of the copy, or null when the source is missing or the copy,
        // size check or rename fails; the temporary file is deleted on each failure.
        val source = File(path)
        if (!source.exists()) {
            AppLogger.error("VoiceNoteFlow", "copyAudioFromPath: 源文件不存在: $path")
            return null
        }
        val audioDir = File(ctx.filesDir, "audio")
        audioDir.mkdirs()
        // Files without an extension are saved with "mp3".
        val extension = source.extension.ifEmpty { "mp3" }
        val target = File(audioDir, "${System.currentTimeMillis()}.$extension")
        // The copy goes to a .tmp sibling, so the target name appears only once the copy is
        // complete; rename within the same directory replaces the name in one step.
        val tmp = File(audioDir, target.name + ".tmp")
        try {
            val start = System.currentTimeMillis()
            FileInputStream(source).use { input ->
                FileOutputStream(tmp).use { output -> input.copyTo(output) }
            }
            // A size mismatch means the copy is incomplete, so the temporary file is discarded.
            if (tmp.length() != source.length()) {
                AppLogger.error("VoiceNoteFlow", "copyAudioFromPath: 大小不一致 src=${source.length()} tmp=${tmp.length()}")
                tmp.delete()
                return null
            }
            try {
                Os.rename(tmp.absolutePath, target.absolutePath)
            } catch (e: ErrnoException) {
                AppLogger.error("VoiceNoteFlow", "copyAudioFromPath: rename 失败 errno=${e.errno}", e)
                tmp.delete()
                return null
            }
            val elapsed = System.currentTimeMillis() - start
            AppLogger.debug(
                "VoiceNoteFlow",
                "copyAudioFromPath: ${target.absolutePath}, size=${target.length()} bytes, elapsed=${elapsed}ms"
            )
            return target.absolutePath
        } catch (e: IOException) {
            AppLogger.error("VoiceNoteFlow", "copyAudioFromPath: 复制失败", e)
            tmp.delete()
            return null
        }
    }

    /**
     * Copies the audio into the private audio directory keeping its file name, adding "_n" when
     * the name is already taken.
     */
    private fun copyAudioToPrivatePreservingName(ctx: Context, filePath: String?): String? {
        // A null path returns null at once, which is how an audio_uri-only wearable request ends
        // up here.
        if (filePath == null) return null
        val source = File(filePath)
        if (!source.exists()) {
            AppLogger.error("AgenticNoteProvider", "copyAudioToPrivatePreservingName: 源文件不存在: $filePath")
            return null
        }
        val audioDir = File(ctx.filesDir, "audio")
        audioDir.mkdirs()
        val name = source.name
        var target = File(audioDir, name)
        // Probing starts at _1. For example, if "rec.m4a" and "rec_1.m4a" exist, the copy becomes
        // "rec_2.m4a"; a name without an extension becomes "rec_1".
        if (target.exists()) {
            val baseName = name.substringBeforeLast('.')
            val extension = name.substringAfterLast('.', "")
            var index = 1
            do {
                val candidate = if (extension.isNotEmpty()) {
                    "${baseName}_$index.$extension"
                } else {
                    "${baseName}_$index"
                }
                target = File(audioDir, candidate)
                index++
            } while (target.exists())
        }
        val tmp = File(audioDir, target.name + ".tmp")
        return try {
            FileInputStream(source).use { input ->
                FileOutputStream(tmp).use { output -> input.copyTo(output) }
            }
            // A size mismatch removes the temporary file and returns null without logging.
            if (tmp.length() != source.length()) {
                tmp.delete()
                return null
            }
            // An ErrnoException from the rename is caught by the generic handler below, which
            // deletes the temporary file.
            Os.rename(tmp.absolutePath, target.absolutePath)
            target.absolutePath
        } catch (e: Exception) {
            AppLogger.error("AgenticNoteProvider", "copyAudioToPrivatePreservingName: 复制失败", e)
            tmp.delete()
            null
        }
    }

    /**
     * Marker interface with no members, used as the type of the helper dependency.
     */
    interface ProviderHelper
}
