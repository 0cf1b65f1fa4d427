package com.miui.common.trans

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import android.system.Os
import android.text.TextUtils
import android.util.Log
import com.miui.common.tool.LiteUtils
import com.miui.common.tool.ZipUtils
import com.miui.notes.backup.AppConfigProtos
import com.miui.notes.backup.NoteManager
import com.miui.notes.backup.NoteProtos
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.backup.TodoAppConfigProtos
import com.miui.notes.backup.TodoManager
import com.miui.notes.backup.TodoProtos
import com.miui.notes.backup.clone
import com.miui.notes.backup.modern.ModernBackupDelegate
import com.miui.notes.backup.modern.RestoreHelper
import com.miui.notes.provider.CallerPermissionChecker
import com.miui.notes.provider.NotesChangeNotifier
import com.miui.notes.provider.PlatformSignatureChecker
import com.miui.notes.tool.PreferenceUtils
import com.miui.todo.data.provider.TodoDatabaseAccessUtils
import com.miui.todo.data.provider.TodoProviderAccessUtils
import com.miui.todo.data.utils.GuideUtils
import com.miui.todo.data.utils.TodoDataUtils
import logging.AppLog
import logging.AppLogger
import region.RegionConfig
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.Arrays
import java.util.zip.ZipFile

/**
 * The insert, query, update and delete entry points do nothing, so every effect of this provider
 * comes through call.
 */
class TransferRestoreProvider : ContentProvider() {
    /**
     * Reply key for "isLiteDevice": the value is 0 on a lite device and 1 on any other.
     */
    private val NOTE_LITE_DEVICE = "note_lite_device"
    /**
     * This key and the next two are extras keys naming the three archives; a URI is routed by
     * whether its string contains one of these names.
     */
    private val NOTE_SYNCROOT_NAME = "note_syncroot_name"
    private val NOTE_ATTACHMENT_NAME = "note_attachment_name"
    private val NOTE_MP3_NAME = "note_mp3_name"
    private val TAG = "TransferRestoreProvider"

    // Limits for unzipAttachmentTrusted.
    private val MAX_TRUSTED_FILE_COUNT = 5000
    /**
     * Cap of 1024 * 1024 * 1024 bytes, checked against both declared entry sizes and bytes
     * actually written.
     */
    private val MAX_TRUSTED_TOTAL_SIZE = 1024L * 1024L * 1024L

    /**
     * Each handler sets its own field just before building its File from it, so a value never
     * carries over between handlers.
     */
    private var mAttachmentFilePath: String? = null
    private var mMp3FilePath: String? = null
    private var mPbFilePath: String? = null

    /**
     * Built on first use with the provider context, which is non-null once the provider is
     * attached; restoreNotesData is the only user.
     */
    private val mNoteManager: NoteManager by lazy { NoteManager(context!!) }

    /**
     * Built on first use; only restoreTodoData uses it.
     */
    private val mTodoManager: TodoManager by lazy { TodoManager(context!!) }

    /**
     * Needs no setup because both managers are created lazily.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Reads are not served; every query gets null.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    /**
     * Writes through insert are ignored; always null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    /**
     * Always reports zero rows deleted.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    /**
     * Always reports zero rows updated.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    /**
     * Returns null when verification fails, when the method is unknown, or when "transfer" arrives
     * without extras; otherwise it returns the bundle built for the method.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        AppLogger.d(TAG, "call method $method")
        val cx = context

        // Callers running under our own uid are trusted; all others must pass the caller verification.
        val callerVerified = cx != null && (Binder.getCallingUid() == Process.myUid() || run verify@{
            val callingPackage = callingPackage
            if (callingPackage.isNullOrEmpty()) {
                AppLog.w("CallerVerifier", "verifyCaller: callingPackageName is null/empty")
                return@verify false
            }
            AppLog.d("CallerVerifier", "verifyCaller: callingPackageName=$callingPackage")
            // On this branch acceptance depends only on enforceCallerPermission returning
            // normally.
            if (RegionConfig.IS_INTERNATIONAL) {
                CallerPermissionChecker.enforceCallerPermission(cx, callingPackage)
                return@verify true
            }
            try {
                val packageManager = cx.packageManager
                // getApplicationInfo throws for an unknown package; that lands in the generic
                // catch below and yields false.
                if (!CallerPermissionChecker.isSystemApp(
                        packageManager.getApplicationInfo(callingPackage, PackageManager.GET_SIGNATURES)
                    ) && !PlatformSignatureChecker.isPlatformSigned(cx, callingPackage)
                ) {
                    AppLog.w(
                        "CallerVerifier",
                        "handleDomesticBuildPermission: not platform-signed: $callingPackage"
                    )
                    return@verify false
                }
                // With no read-note permission info on the device, the generic enforcement check
                // is the only gate.
                if (CallerPermissionChecker.getReadNotePermissionInfo(cx) == null) {
                    CallerPermissionChecker.enforceCallerPermission(cx, callingPackage)
                } else {
                    // requestedPermissions may be null for a package that declares none, which
                    // falls to the else branch.
                    val requestedPermissions = packageManager.getPackageInfo(
                        callingPackage,
                        PackageManager.GET_PERMISSIONS
                    ).requestedPermissions
                    if (requestedPermissions != null &&
                        requestedPermissions.contains("com.hyperos.permission.READ_NOTE")
                    ) {
                        // QuickSearchBox is exempt from the calling permission check.
                        if ("com.android.quicksearchbox" != callingPackage &&
                            cx.checkCallingPermission("com.hyperos.permission.READ_NOTE") != PackageManager.PERMISSION_GRANTED
                        ) {
                            return@verify false
                        }
                    } else {
                        CallerPermissionChecker.enforceCallerPermission(cx, callingPackage)
                    }
                }
                true
            } catch (e: SecurityException) {
                throw e
            } catch (e: Exception) {
                AppLog.e("CallerVerifier", "handleDomesticBuildPermission exception: $e")
                false
            }
        })

        // Verification runs before the method is read, so even "isLiteDevice" needs a verified
        // caller.
        if (!callerVerified) {
            AppLogger.w(TAG, "call: caller verification failed, method=$method")
            return null
        }

        if (method == "transfer") {
            if (extras != null) {
                // 清除调用方身份，以本应用自身的身份执行文件传输和恢复。
                val token = Binder.clearCallingIdentity()
                // Under the cleared identity, opening the caller's URIs and writing files are
                // checked against this app's own uid.
                val bundle = transferFiles(extras)
                // Not reached if transferFiles throws, so the cleared identity stays in effect for
                // the rest of that binder call.
                Binder.restoreCallingIdentity(token)
                return bundle
            }
        } else if (method == "isLiteDevice") {
            // Example: on a lite device the reply holds note_lite_device = 0.
            val bundle = Bundle()
            if (LiteUtils.isLite()) {
                AppLogger.d(TAG, "transferFiles lite devices")
                bundle.putInt(NOTE_LITE_DEVICE, 0)
            } else {
                bundle.putInt(NOTE_LITE_DEVICE, 1)
            }
            return bundle
        }
        return null
    }

    /**
     * Returns an empty string for every URI, not a MIME type.
     */
    override fun getType(uri: Uri): String? {
        return ""
    }

    // Returns true (unsafe) when the name is missing or contains dots.
    private fun checkFileSafe(fileName: String?): Boolean {
        // Traces: null returns true, "a.b" returns true, "syncroot" returns false. Because
        // accepted names have no dot, appending ".zip" later always yields exactly one extension.
        return fileName == null || fileName.contains(".") || fileName.contains("..")
    }

    /**
     * The result maps each matched URI string to its handler's code, 0 or -1 in the handlers
     * below. URIs matching no name get no entry. Because null counts as unsafe, all three names
     * must be present; if any fails the check, an empty bundle comes back before any URI is
     * opened.
     */
    private fun transferFiles(extras: Bundle): Bundle {
        AppLogger.d(TAG, "transferFiles start")

        // API levels above 33 use the typed overload; older levels use the deprecated untyped one.
        var uriArray: ArrayList<Uri>? = if (Build.VERSION.SDK_INT > 33) {
            extras.getParcelableArrayList(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras.getParcelableArrayList(Intent.EXTRA_STREAM)
        }

        val pbName = extras.getString(NOTE_SYNCROOT_NAME)
        val mp3Name = extras.getString(NOTE_MP3_NAME)
        val attachmentName = extras.getString(NOTE_ATTACHMENT_NAME)
        AppLogger.i(
            TAG,
            "transferFiles: uriCount=${uriArray?.size ?: 0}, pbName=$pbName, " +
                    "mp3Name=$mp3Name, attachmentName=$attachmentName"
        )
        val bundle = Bundle()
        // All three names are checked before any URI is handled, so one bad name blocks the whole
        // transfer.
        if (checkFileSafe(pbName)) {
            AppLogger.d(TAG, "unsafe pbName $pbName")
            return bundle
        }
        if (checkFileSafe(mp3Name)) {
            AppLogger.d(TAG, "unsafe mp3Name $mp3Name")
            return bundle
        }
        if (checkFileSafe(attachmentName)) {
            AppLogger.d(TAG, "unsafe attachmentName $attachmentName")
            return bundle
        }
        if (uriArray != null) {
            for (uri in uriArray) {
                val uriMsg = "authority is $uri"
                Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $uriMsg" else "[AgenticNote] $uriMsg")
                // Matching is by substring and in a fixed order: a URI containing both the pb name
                // and the mp3 name goes only to handlePbFile. Example: pbName "root" and URI
                // ".../root_backup" gives handlePbFile(uri, "root.zip").
                if (pbName != null && pbName.isNotEmpty() && uri.toString().indexOf(pbName) != -1) {
                    // A second URI with the same string replaces the earlier entry in the bundle.
                    bundle.putInt(uri.toString(), handlePbFile(uri, "$pbName.zip"))
                } else if (mp3Name != null && mp3Name.isNotEmpty() && uri.toString().indexOf(
                        mp3Name
                    ) != -1
                ) {
                    bundle.putInt(uri.toString(), handleMp3File(uri, "$mp3Name.zip"))
                } else if (attachmentName != null && attachmentName.isNotEmpty() && uri.toString()
                        .indexOf(attachmentName) != -1
                ) {
                    bundle.putInt(
                        uri.toString(),
                        handleAttachmentFile(uri, "$attachmentName.zip")
                    )
                }
            }
        }
        val bundleMsg = bundle.toString()
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $bundleMsg" else "[AgenticNote] $bundleMsg")
        return bundle
    }

    /**
     * Copies what the resolver opens for [uri] into [file], closing both streams. If the resolver
     * returns null, an empty file is left behind.
     */
    private fun copyUriToFile(uri: Uri, file: File?) {
        // Opening the output stream truncates any earlier copy, so a leftover archive from a
        // previous transfer is overwritten rather than appended to.
        FileOutputStream(file).use { fos ->
            context?.contentResolver?.openInputStream(uri)?.use { it.copyTo(fos) }
        }
    }

    /**
     * Copies the URI to filesDir/<zipName>, extracts it into filesDir itself, deletes the zip,
     * then expects filesDir/<name>.pb. It returns the restoreData result if that file exists, and
     * -1 if it does not.
     */
    private fun handlePbFile(uri: Uri, zipName: String): Int {
        val startMsg = "handlePbFile start uri:$uri zip$zipName"
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $startMsg" else "[AgenticNote] $startMsg")

        mPbFilePath = context?.filesDir?.absolutePath?.plus(File.separator)?.plus(
            zipName
        )
        val mPbFile = mPbFilePath?.let { File(it) }
        if (mPbFile != null && !mPbFile.exists()) {
            // 创建文件
            mPbFile.createNewFile()
        }
        //PB文件复制流
        copyUriToFile(uri, mPbFile)

        // then unzip and restore
        if (mPbFile != null && mPbFile.absolutePath != null) {
            val pbZipPath = mPbFile.absolutePath
            Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] unzip pbZip" else "[AgenticNote] unzip pbZip")
            val dstPath = context?.filesDir?.absolutePath
            try {
                AppLog.d("ZipUtils", "unZip targetFolder:$dstPath")
                val targetDir = File(dstPath)
                if (!targetDir.exists()) {
                    targetDir.mkdirs()
                }
                // More than 2000 entries, or a running total above 1048576, throws an IOException.
                // The catch below only logs it, so entries written before the throw stay in
                // filesDir and can still be restored.
                val zip = ZipFile(pbZipPath)
                zip.use {
                    AppLog.d("ZipUtils", "unZip zipFileName:$pbZipPath size:${zip.size()}")
                    val entries = zip.entries()
                    var entryCount = 0
                    var totalSize = 0
                    while (entries.hasMoreElements()) {
                        entryCount++
                        if (entryCount > 2000) {
                            throw IOException("The ZIP package contains too many files.$entryCount")
                        }
                        // unZipChild writes one entry under dstPath, and its return value is added
                        // to the running total checked on the next line.
                        totalSize += ZipUtils.unZipChild(zip, entries.nextElement(), dstPath)
                        if (totalSize > 1048576) {
                            throw IOException("Zip Bomb! The size of the file extracted from the ZIP package is too large.$totalSize")
                        }
                    }
                }
                AppLog.d("ZipUtils", "unZip all file:${Arrays.toString(targetDir.list())}")
            } catch (e: IOException) {
                AppLog.e("ZipUtils", "unZip error:${e.message}")
            }

            // The archive is removed after an IOException as well, since that exception is caught
            // above.
            mPbFile.delete()
        }

        // Example: zipName "root.zip" gives filesDir/root.pb. Because the base name has no dot,
        // replace only touches the suffix.
        val pbUnzipFilePath = context?.filesDir?.absolutePath.plus(File.separator).plus(
            zipName.replace(".zip", ".pb")
        )
        val pbUnzipFile = File(pbUnzipFilePath)
        if (pbUnzipFile.exists()) {
            Log.d(
                "AgenticNote",
                if (TAG.isNotEmpty()) "[AgenticNote][$TAG] pbUnzipFile exists" else "[AgenticNote] pbUnzipFile exists"
            )
            // The descriptor is closed by use once restoreData returns, and the extracted pb is
            // deleted after that.
            val descriptor = ParcelFileDescriptor.open(
                pbUnzipFile,
                ParcelFileDescriptor.MODE_READ_ONLY
            )
            val result = descriptor.use { restoreData(it) }
            pbUnzipFile.delete()
            return result
        }
        return -1
    }

    /**
     * Copies the URI into the external "mp3" files directory and extracts the zip next to itself.
     * It returns 0 once the file exists, whether or not extraction completed.
     */
    private fun handleMp3File(uri: Uri, zipName: String): Int {
        val startMsg = "handleMp3File start uri:$uri zip:$zipName"
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $startMsg" else "[AgenticNote] $startMsg")

        mMp3FilePath =
            context?.getExternalFilesDir("mp3")?.absolutePath?.plus(File.separator)?.plus(zipName)
        val mp3File = mMp3FilePath?.let { File(it) }
        if (mp3File != null && !mp3File.exists()) {
            // 创建文件
            mp3File.createNewFile()
        }
        //复制文件流
        copyUriToFile(uri, mp3File)

        val dstPath = context?.getExternalFilesDir("mp3")?.absolutePath
        if (mp3File != null && mp3File.absolutePath != null) {
            val unzipMsg = "unzip mp3Zip name:${mp3File.absolutePath} size: ${mp3File.length()}"
            Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $unzipMsg" else "[AgenticNote] $unzipMsg")
            try {
                // The zip is deleted in finally even if extraction throws; entries already
                // extracted stay in the mp3 directory.
                unzipAttachmentTrusted(mp3File, dstPath)
            } finally {
                mp3File.delete()
            }
            return 0
        }
        return -1
    }

    /**
     * Copies the archive into filesDir, extracts it into cacheDir/transfer_attach_tmp, and routes
     * the results into filesDir subdirectories. The zip and the temp directory are removed in
     * every case. It returns 0 even when extraction stopped partway.
     */
    private fun handleAttachmentFile(uri: Uri, zipName: String): Int {
        val startMsg = "handleAttachmentFile start uri:$uri zip$zipName"
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $startMsg" else "[AgenticNote] $startMsg")

        mAttachmentFilePath = context?.filesDir?.absolutePath?.plus(File.separator)?.plus(
            zipName
        )
        val attachmentFile = mAttachmentFilePath?.let { File(it) }
        if (attachmentFile != null && !attachmentFile.exists()) {
            // 创建文件
            attachmentFile.createNewFile()
        }
        //复制文件流
        copyUriToFile(uri, attachmentFile)

        // then unzip into a temp dir and route the extracted files
        val tempDir = context?.cacheDir?.absolutePath?.plus(File.separator)
            ?.plus("transfer_attach_tmp")
        if (attachmentFile != null && attachmentFile.absolutePath != null) {
            AppLogger.d(
                TAG,
                "unzip attachmentZip name:${attachmentFile.absolutePath} size: ${attachmentFile.length()}"
            )
            val tempDirFile = tempDir?.let { File(it) }
            try {
                // A false result still leaves earlier entries in the temp directory, and those are
                // routed below.
                val ok = unzipAttachmentTrusted(attachmentFile, tempDir)
                if (!ok) {
                    AppLogger.e(TAG, "handleAttachmentFile: unzip incomplete, routing partial results")
                }
                if (tempDirFile != null && tempDirFile.exists()) {
                    routeExtractedAttachments(tempDirFile)
                }
            } finally {
                attachmentFile.delete()
                // routeExtractedAttachments already deletes the temp directory; this covers
                // extraction failures where routing never ran.
                if (tempDirFile != null && tempDirFile.exists()) {
                    deleteDirRecursively(tempDirFile)
                }
            }
            return 0
        }
        return -1
    }

    private fun restoreData(data: ParcelFileDescriptor): Int {
        AppLogger.i(TAG, "onDataRestore")
        val cx = context ?: return -1
        // The introduction flag is set before parsing, so it stays set even when the data turns
        // out to be unreadable.
        PreferenceUtils.setAddIntroduction(cx, true)
        return try {
            val syncRoot = FileInputStream(data.fileDescriptor).use { inputStream ->
                SyncRootProtos.SyncRoot.parseFrom(inputStream)
            }
            val notes = syncRoot.note
            val config = syncRoot.config
            val todos = syncRoot.todo
            val todoConfig = syncRoot.todoconfig

            // Only stops the restore when both the legacy notes and the modern note field are
            // absent; a backup holding just one of them continues.
            if (notes == null && !syncRoot.hasModernNote()) {
                AppLogger.e(TAG, "notes is null and no modernNote field")
                return -1
            }

            val hasModernNote = syncRoot.hasModernNote()
            AppLogger.i(TAG, "restoreData SyncRoot overview: notes=${notes?.noteCount ?: 0}" +
                "(folders=${notes?.folderCount ?: 0}), todos=${todos?.todoCount ?: 0}, " +
                "modernNote=$hasModernNote${if (hasModernNote) "(notes=${syncRoot.modernNote.noteCount})" else ""}")

            if (notes != null) {
                restoreNotesData(notes)
            }
            restoreNotesConfig(config)
            // Runs after the legacy insert and gets the legacy notes too, which may be null here.
            ModernBackupDelegate.restoreToRoom(syncRoot, notes, cx)

            if (todos != null) {
                restoreTodoData(todos)
                PreferenceUtils.setAddTodoIntroduction(cx, true)
            } else {
                AppLogger.i(TAG, "todos is null, skipping todo restore")
            }
            restoreTodoAppConfig(todoConfig)

            AppLogger.i(TAG, "onDataRestore complete")
            // Sent only on the success path, after every section has been written.
            NotesChangeNotifier.notifyDataChanged(context)
            0
        } catch (ex: Exception) {
            AppLogger.e(
                TAG,
                "Exception in onDataRestore ,exception:${ex.stackTraceToString()}"
            )
            -1
        }
    }

    /**
     * Folders go in before notes. A folder is skipped when its subject is null or a folder with
     * that title already exists, so restoring twice does not duplicate folders. Each folder and
     * note has its own try, so one bad item does not stop the rest.
     */
    private fun restoreNotesData(notes: NoteProtos.Notes) {
        val clonedNotes = notes.clone()
        val folders = clonedNotes.folderList
        for (folder in folders) {
            try {
                val subject = folder.subject
                if (subject != null && mNoteManager.loadNoteFolderByTitle(subject) == null) {
                    mNoteManager.addNoteFolder(folder)
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "Cannot add note folder ,exception:$e")
            }
        }
        val notesList = clonedNotes.noteList
        for (note in notesList) {
            try {
                // shouldRestore decides per note; rejected notes are skipped without logging.
                if (mNoteManager.shouldRestore(note)) {
                    mNoteManager.insertNoteEntityAndReturnId(note)
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "Cannot add note entity ,exception:$e")
            }
        }
    }

    /**
     * Empty string fields are skipped, so the current preference stays. A bad fontSize is caught
     * locally, but a non-numeric sortMode or bigScreenLayouts reaches the outer catch and skips
     * every setting after it. String.toBoolean gives true only for "true" in any case. Example:
     * quickDelete "TRUE" enables skipping the confirmation, and "yes" disables it.
     */
    private fun restoreNotesConfig(appConfig: AppConfigProtos.AppConfig?) {
        val configMsg = "restoreNotesConfig:$appConfig"
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $configMsg" else "[AgenticNote] $configMsg")
        if (appConfig == null) {
            return
        }
        try {
            val fontSize = appConfig.fontSize
            if (!TextUtils.isEmpty(fontSize)) {
                try {
                    PreferenceUtils.setFontSize(context, appConfig.fontSize.toInt())
                } catch (e: NumberFormatException) {
                    AppLogger.e(TAG, "AppConfig restore setFontSize error:  fontSize = $fontSize")
                }
            }
            val quickDelete = appConfig.quickDelete
            if (!TextUtils.isEmpty(quickDelete)) {
                PreferenceUtils.setSkipConfirmForQuickDelete(context, quickDelete.toBoolean())
            }
            val sortMode = appConfig.sortMode
            if (!TextUtils.isEmpty(sortMode)) {
                PreferenceUtils.setNoteSortWay(context, sortMode.toInt())
            }
            val bigScreenLayouts = appConfig.bigScreenLayouts
            if (!TextUtils.isEmpty(bigScreenLayouts)) {
                PreferenceUtils.setNoteHomePageArrayWay(context, bigScreenLayouts.toInt())
            }
            // Grid mode is only restored as enabled where grid is available.
            val gridAllowed = !LiteUtils.isLite() && !LiteUtils.isMiddle()
            if (appConfig.listMode == 1) {
                PreferenceUtils.setGridMode(context, gridAllowed)
            } else if (appConfig.listMode == 2) {
                PreferenceUtils.setGridMode(context, false)
            }
            val listModeForNote: Boolean? = when (appConfig.listMode) {
                1 -> gridAllowed
                2 -> false
                else -> null
            }
            // The same grid choice is mirrored into a separate preferences file under "grid_mode",
            // so both readers agree after a restore.
            listModeForNote?.let { isGrid ->
                context?.getSharedPreferences(
                    "ai_note_list_prefs",
                    Context.MODE_PRIVATE
                )?.edit()?.putBoolean("grid_mode", isGrid)?.apply()
                val gridMsg = "restoreNotesConfig: synced grid_mode=$isGrid to ai_note_list_prefs"
                Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $gridMsg" else "[AgenticNote] $gridMsg")
            }
            AppLogger.e(TAG, "set alertMode:" + appConfig.alertMode)
            // Written every time: any alertMode other than 1, including the default 0, turns the
            // setting off.
            PreferenceUtils.setRemindType(context, appConfig.alertMode == 1)
            val excerptLinkRemind = appConfig.excerptLinkRemind
            if (!TextUtils.isEmpty(excerptLinkRemind)) {
                PreferenceUtils.setEnableExcerptLinkFloat(context!!, excerptLinkRemind.toBoolean())
            }
        } catch (ex: Exception) {
            AppLogger.e(
                TAG,
                "AppConfig restore error: " + ex.stackTraceToString()
            )
        }
    }

    /**
     * A null config makes both checks false, so nothing is written. Any value other than "true" in
     * any case stores false.
     */
    private fun restoreTodoAppConfig(appConfig: TodoAppConfigProtos.AppConfig?) {
        try {
            if (appConfig?.enableFloatMode.isNullOrEmpty().not()) {
                PreferenceUtils.setEnableFloatMode(context, appConfig?.enableFloatMode.toBoolean())
            }
            if (appConfig?.finishShowMode.isNullOrEmpty().not()) {
                PreferenceUtils.setShowFinishedTodo(context, appConfig?.finishShowMode.toBoolean())
            }
        } catch (e: Exception) {
            AppLogger.e(TAG, "AppConfig restore error: $e")
        }
    }

    private fun restoreTodoData(todos: TodoProtos.Todos) {
        val clonedTodos = todos.clone(todos)
        val cursor: Cursor? = TodoProviderAccessUtils.queryAllUnFinishItem()
        val count = cursor?.count
        val oldIds = ArrayList<Long>()
        val notOldIds = ArrayList<Long>()
        if (count != 0) {
            while (cursor!!.moveToNext()) {
                val id = cursor.getLong(0)
                if (GuideUtils.isGuideTodo(TodoDataUtils.getTodoEntityWithId(cursor, id))) {
                    oldIds.add(id)
                } else {
                    notOldIds.add(id)
                }
            }
        }
        cursor?.close()
        val todoList = clonedTodos.todoList
        for (todo in todoList) {
            try {
                val index = mTodoManager.restoreInfo(todo)
                if (index >= 0) {
                    if (index > 0) {
                        notOldIds.remove(index)
                    }
                    val id = mTodoManager.addTodoEntity(todo)
                    oldIds.add(id)
                }
            } catch (e: Exception) {
                AppLogger.e(TAG, "Cannot add todo entity ,exception:$e")
            }
        }
        // Appending last puts the remaining existing items after everything restored.
        oldIds.addAll(notOldIds)
        TodoDatabaseAccessUtils.UpdateUnFinishedArray(oldIds)
    }

    /**
     * Never throws: a partial delete and an exception are both only logged.
     */
    private fun deleteDirRecursively(dir: File) {
        if (!dir.exists()) {
            return
        }
        try {
            if (!dir.deleteRecursively()) {
                val incompleteMsg = "deleteDirRecursively: incomplete cleanup at ${dir.path}"
                Log.d(
                    "AgenticNote",
                    if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $incompleteMsg" else "[AgenticNote] $incompleteMsg"
                )
            }
        } catch (e: Exception) {
            val failedMsg = "deleteDirRecursively failed: ${dir.path}, ${e.message}"
            Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $failedMsg" else "[AgenticNote] $failedMsg")
        }
    }

    /**
     * Move a file to a directory, using rename first for same-filesystem fast path,
     * then fall back to copy+delete when rename fails.
     *
     * When [targetFileName] differs from the source name, the file is also made available
     * under its original name in [destDir], as a hard link or, if that fails, as a copy.
     *
     * @param targetFileName optional override for the destination filename; if null, uses source name.
     */
    private fun moveFileToDir(sourceFile: File, destDir: File, targetFileName: String? = null) {
        if (!destDir.exists()) {
            destDir.mkdirs()
        }
        // Example: source "abc" with targetFileName "abc.png" moves the file to destDir/abc.png
        // and later links destDir/abc to it.
        val actualFileName = targetFileName ?: sourceFile.name
        val targetFile = File(destDir, actualFileName)
        val originalLink = if (targetFileName != null && targetFileName != sourceFile.name) {
            File(destDir, sourceFile.name)
        } else {
            null
        }
        try {
            // Deleting first means an earlier file with the target name is replaced instead of
            // blocking the rename.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            if (!sourceFile.renameTo(targetFile)) {
                // Fallback: copy then delete
                val fallbackMsg = "moveFileToDir: renameTo failed (likely cross-fs), fallback to copy: " +
                        "${sourceFile.absolutePath} -> ${targetFile.absolutePath}"
                Log.d(
                    "AgenticNote",
                    if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $fallbackMsg" else "[AgenticNote] $fallbackMsg"
                )
                FileInputStream(sourceFile).use { input ->
                    FileOutputStream(targetFile).use { output ->
                        input.copyTo(output)
                    }
                }
                // The source is deleted only after the copy finishes; if the copy throws, the
                // outer catch logs it and the source stays in the temp directory until that
                // directory is cleared.
                sourceFile.delete()
            }
            // Also keep the file under its original name if it was renamed
            if (originalLink == null) {
                return
            }
            if (originalLink.exists()) originalLink.delete()
            try {
                // A hard link makes both names share the same data, with no second copy.
                Os.link(targetFile.absolutePath, originalLink.absolutePath)
            } catch (e: Exception) {
                // Hardlink not supported on some filesystems, copy instead
                val linkMsg = "moveFileToDir hardlink unsupported, fallback to copy: ${e.message}"
                Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $linkMsg" else "[AgenticNote] $linkMsg")
                try {
                    FileInputStream(targetFile).use { i ->
                        FileOutputStream(originalLink).use { o ->
                            i.copyTo(o)
                        }
                    }
                } catch (copyEx: Exception) {
                    val copyMsg = "moveFileToDir compat copy failed: ${sourceFile.name}, ${copyEx.message}"
                    Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $copyMsg" else "[AgenticNote] $copyMsg")
                }
            }
        } catch (e: Exception) {
            // Failures are only logged, so the caller still counts the file as routed.
            AppLogger.e(TAG, "moveFileToDir failed: ${sourceFile.name}, ${e.message}")
        }
    }

    /**
     * Unzips [zipFile] directly into [destinationPath] with bounded entry count / total size
     * and path traversal protection. A partially written entry is deleted on failure.
     *
     * Limits: [MAX_TRUSTED_FILE_COUNT] entries, [MAX_TRUSTED_TOTAL_SIZE] bytes in total.
     *
     * @return true if extraction ran to the end, false if the zip could not be read or extraction
     * was aborted (files extracted before the abort stay at the destination).
     */
    private fun unzipAttachmentTrusted(zipFile: File, destinationPath: String?): Boolean {
        if (destinationPath == null) {
            AppLogger.e(TAG, "unzipAttachmentTrusted: targetFolder is null")
            return false
        }
        val targetDir = File(destinationPath)
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // The canonical form resolves ".." segments and symbolic links, so the containment check
        // compares real locations.
        val targetDirCanonical = targetDir.canonicalPath

        var processedCount = 0
        var fileCount = 0
        var totalSize = 0L
        // Set by either limit and read after each entry to stop the loop and report false.
        var aborted = false

        val zip = try {
            ZipFile(zipFile)
        } catch (e: Exception) {
            AppLogger.e(TAG, "unzipAttachmentTrusted: failed: ${e.message}, success=$processedCount/$fileCount")
            return false
        }
        try {
            zip.use {
                val entries = zip.entries()
                while (entries.hasMoreElements() && !aborted) {
                    val entry = entries.nextElement()
                    fileCount++
                    if (fileCount > MAX_TRUSTED_FILE_COUNT) {
                        AppLogger.e(TAG, "unzipAttachmentTrusted: too many entries ($fileCount), abort")
                        aborted = true
                        break
                    }

                    // Path traversal protection — canonical containment check
                    val entryName = entry.name
                    val entryFile = File(targetDir, entryName)
                    val entryCanonical = entryFile.canonicalPath
                    // The separator is appended so that a sibling such as "dest2" does not pass as
                    // inside "dest", and an entry resolving to the target directory itself is
                    // rejected. Rejected entries are skipped, not fatal, and still count toward
                    // fileCount.
                    if (!entryCanonical.startsWith(targetDirCanonical + File.separator)) {
                        AppLogger.e(TAG, "unzipAttachmentTrusted: rejected path traversal entry: $entryName")
                        continue
                    }
                    if (entry.isDirectory) {
                        entryFile.mkdirs()
                        continue
                    }

                    // Predicted overflow prevention — check before writing
                    val declaredSize = entry.size
                    // ZipEntry.size is -1 when unknown, so only positive sizes are checked ahead
                    // of time; the loop below catches the rest. Example: totalSize 1,073,000,000
                    // plus declared 2,000,000 exceeds 1,073,741,824, so extraction stops before
                    // writing.
                    if (declaredSize > 0 && totalSize + declaredSize > MAX_TRUSTED_TOTAL_SIZE) {
                        AppLogger.e(TAG, "unzipAttachmentTrusted: predicted overflow at $entryName (declaredSize=$declaredSize, totalSize=$totalSize), abort")
                        aborted = true
                        break
                    }

                    entryFile.parentFile?.mkdirs()

                    // Write directly to the target file
                    try {
                        zip.getInputStream(entry).use { input ->
                            FileOutputStream(entryFile).use { output ->
                                val buf = ByteArray(8192)
                                var len: Int
                                // read returns -1 at the end of the stream, which ends the loop.
                                while (input.read(buf).also { len = it } > 0) {
                                    output.write(buf, 0, len)
                                    totalSize += len
                                    if (totalSize > MAX_TRUSTED_TOTAL_SIZE) {
                                        AppLogger.e(TAG, "unzipAttachmentTrusted: total size exceeds limit ($totalSize), abort")
                                        aborted = true
                                        // This break leaves only the copy loop; the aborted flag
                                        // is checked again after the streams close.
                                        break
                                    }
                                }
                            }
                        }
                        // Deleting after use has closed the output stream removes the partial
                        // file, so bytes past the cap never stay on disk.
                        if (aborted) {
                            // Aborted entry: delete the partial file
                            if (entryFile.exists()) entryFile.delete()
                            break
                        }
                        processedCount++
                    } catch (e: Exception) {
                        AppLogger.e(TAG, "unzipAttachmentTrusted: extract entry failed: $entryName, ${e.message}")
                        if (entryFile.exists()) entryFile.delete()
                    } catch (t: Throwable) {
                        if (entryFile.exists()) entryFile.delete()
                        throw t
                    }
                }
            }
        } catch (e: Exception) {
            // Reached when listing or reading the archive itself fails outside the per-entry
            // catch.
            AppLogger.e(TAG, "unzipAttachmentTrusted: failed: ${e.message}, success=$processedCount/$fileCount")
            return false
        }

        if (aborted) {
            AppLogger.e(TAG, "unzipAttachmentTrusted: aborted, partial recovery: $processedCount/$fileCount succeeded, totalSize=$totalSize")
            return false
        }

        AppLogger.i(TAG, "unzipAttachmentTrusted: extracted $processedCount files, total size $totalSize bytes")
        return true
    }

    /**
     * Moves the files extracted into [tempDir] into the app's files directory, sorted into
     * subdirectories by file name or magic bytes. Attachments inside sub-folders keep their
     * relative folder under `attachment/`. The temp dir is deleted afterwards.
     */
    private fun routeExtractedAttachments(tempDir: File) {
        if (!tempDir.exists()) return
        // Nothing is routed if the provider has no context; the caller still deletes the temp
        // directory.
        val cx = context ?: return

        val cxFilesDir = cx.filesDir ?: return
        var totalRouted = 0
        var routedImages = 0
        var routedAudios = 0
        var routedOthers = 0

        try {
            // walk visits parent directories before their contents, and filtering to files skips
            // the directories themselves.
            val fileSequence = tempDir.walk().filter { it.isFile }
            for (file in fileSequence) {
                // Derive relative path from temp dir; root-level files map to ""
                val relativePartString = file.parentFile?.let { parentDir ->
                    parentDir.relativeTo(tempDir).path
                } ?: ""
                // The chosen name can differ from the file's name when an extension was derived
                // from its header.
                val (subDir, targetFileName) = routeAttachmentByNameOrMagic(file)

                // Only the attachment subdirectory keeps nesting. Example: a/b/x routed to images
                // goes to filesDir/images/x, but routed to attachment goes to
                // filesDir/attachment/a/b/x.
                val destDir =
                    if (relativePartString.isEmpty() || subDir != "attachment") {
                        File(cxFilesDir, subDir)
                    } else {
                        File(cxFilesDir, "attachment${File.separator}$relativePartString")
                    }
                moveFileToDir(file, destDir, targetFileName)
                // Counted whether or not moveFileToDir succeeded, because that method only logs
                // failures.
                totalRouted++
                when (subDir) {
                    "images" -> routedImages++
                    "audio" -> routedAudios++
                    else -> routedOthers++
                }
            }
        } finally {
            // The temp directory is removed even when a move throws, so a failed routing leaves no
            // extracted files in the cache.
            deleteDirRecursively(tempDir)
        }

        AppLogger.i(TAG, "routeExtractedAttachments: total=$totalRouted, images=$routedImages, audio=$routedAudios, other=$routedOthers")
    }

    /**
     * Picks the target subdirectory and file name for an extracted file.
     * Names with an extension are routed by name; otherwise the header magic bytes decide
     * and the detected extension is appended. Unknown files go to "attachment" unchanged.
     */
    private fun routeAttachmentByNameOrMagic(file: File): Pair<String, String> {
        val name = file.name
        // Any dot counts, including a leading one, so names like ".x" are routed by RestoreHelper
        // rather than by header bytes.
        if (name.contains('.')) {
            return Pair(RestoreHelper.routeAttachmentDir(name), name)
        }
        try {
            val header = ByteArray(12)
            // Reads at most 12 bytes. read returns -1 for an empty file, which falls through to
            // the attachment default.
            val bytesRead = RandomAccessFile(file, "r").use { raf -> raf.read(header) }
            if (bytesRead > 0) {
                val (subDir, ext) = detectFileTypeAndExtByMagic(header, bytesRead)
                if (subDir != null && ext != null) {
                    val detectedMsg = "routeAttachmentByNameOrMagic: $name detected as $subDir/$ext by magic bytes"
                    Log.d(
                        "AgenticNote",
                        if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $detectedMsg" else "[AgenticNote] $detectedMsg"
                    )
                    // Example: a file named "abc" whose header matches the png pattern returns
                    // ("images", "abc.png").
                    return Pair(subDir, name + ext)
                }
            }
        } catch (e: Exception) {
            val failedMsg = "routeAttachmentByNameOrMagic: magic detect failed for $name: ${e.message}"
            Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $failedMsg" else "[AgenticNote] $failedMsg")
        }
        val fallbackMsg = "routeAttachmentByNameOrMagic: $name no ext, no magic match, routed to attachment"
        Log.d("AgenticNote", if (TAG.isNotEmpty()) "[AgenticNote][$TAG] $fallbackMsg" else "[AgenticNote] $fallbackMsg")
        return Pair("attachment", name)
    }

    /**
     * Detect file type by magic bytes.
     * Returns (subDir, ext) pair where subDir is "images", "audio" or "attachment",
     * and ext is the file extension with leading dot (e.g. ".png").
     * Returns (null, null) if no magic byte match.
     */
    private fun detectFileTypeAndExtByMagic(header: ByteArray, bytesRead: Int): kotlin.Pair<String?, String?> {
        // Checks run from the shortest header to the longest, and each length guard stops before a
        // pattern needs bytes that were not read. Unread slots in the buffer stay zero, so a
        // pattern ending in a zero byte could otherwise match a shorter file.
        if (bytesRead < 2) return kotlin.Pair(null, null)

        // 2-byte
        if (header[0] == 0x42.toByte() && header[1] == 0x4D.toByte()) return kotlin.Pair("images", ".bmp")

        if (bytesRead < 3) return kotlin.Pair(null, null)

        // 3-byte
        if (header[0] == 0xFF.toByte() && header[1] == 0xD8.toByte() && header[2] == 0xFF.toByte()) return kotlin.Pair("images", ".jpeg")
        if (header[0] == 0x49.toByte() && header[1] == 0x44.toByte() && header[2] == 0x33.toByte()) return kotlin.Pair("audio", ".mp3")

        if (bytesRead < 4) return kotlin.Pair(null, null)

        // 4-byte
        if (header[0] == 0x89.toByte() && header[1] == 0x50.toByte() && header[2] == 0x4E.toByte() && header[3] == 0x47.toByte()) return kotlin.Pair("images", ".png")
        if (header[0] == 0x47.toByte() && header[1] == 0x49.toByte() && header[2] == 0x46.toByte() && header[3] == 0x38.toByte()) return kotlin.Pair("images", ".gif")
        if (header[0] == 0x49.toByte() && header[1] == 0x49.toByte() && header[2] == 0x2A.toByte() && header[3] == 0x00.toByte()) return kotlin.Pair("images", ".tiff")
        if (header[0] == 0x4D.toByte() && header[1] == 0x4D.toByte() && header[2] == 0x00.toByte() && header[3] == 0x2A.toByte()) return kotlin.Pair("images", ".tiff")

        // The remaining checks read offsets up to 11, so all 12 bytes must have been read.
        if (bytesRead < 12) return kotlin.Pair(null, null)

        // 12-byte: RIFF....WEBP
        if (header[0] == 0x52.toByte() && header[1] == 0x49.toByte() && header[2] == 0x46.toByte() && header[3] == 0x46.toByte()
            && header[8] == 0x57.toByte() && header[9] == 0x45.toByte() && header[10] == 0x42.toByte() && header[11] == 0x50.toByte()) return kotlin.Pair("images", ".webp")
        // 'ftyp' box type at offset 4 + brand at offset 8
        if (header[4] == 0x66.toByte() && header[5] == 0x74.toByte() && header[6] == 0x79.toByte() && header[7] == 0x70.toByte()) {
            // The brand is the four bytes at offsets 8 to 11, read as ASCII.
            val brand = String(header, 8, 4, Charsets.US_ASCII)
            if (brand.startsWith("heic") || brand.startsWith("heix")
                || brand.startsWith("mif1") || brand.startsWith("msf1")
            ) return kotlin.Pair("images", ".heic")
            if (brand.startsWith("hevc")) return kotlin.Pair("images", ".heic")
            // An exact comparison, so the trailing space in "M4A " must be present.
            if (brand == "M4A ") return kotlin.Pair("audio", ".m4a")
            return kotlin.Pair("attachment", ".bin")
        }

        return kotlin.Pair(null, null)
    }

}
