/*
 * Tests the transfer call of TransferRestoreProvider, which restores notes from zips sent by
 * another device. The first test backs up a Room note with an image and a legacy note, deletes all
 * of it, and zips the sync root and the image as a sender would; the transfer must bring
 * everything back. The other tests check that unsafe names and archives restore nothing, and that
 * a call from another uid gets no answer. Room work goes through offMain, and the provider answers
 * in a Bundle with one result per Uri string.
 */
package com.miui.common.trans

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import com.miui.notes.backup.NoteBackupAgent
import com.miui.notes.backup.NoteManager
import com.miui.notes.backup.SyncRootProtos
import com.miui.notes.backup.modern.ModernBackupDelegate
import com.miui.notes.provider.Notes
import com.miui.notes.provider.ThisTestsDatabases
import com.miui.notes.storage.di.BackupEntryPoint
import com.miui.notes.storage.entity.NoteEntity
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder

@RunWith(RobolectricTestRunner::class)
class TransferRestoreProviderTest {

    /** Opens the backup agent's full backup to this test. */
    class Agent : NoteBackupAgent() {
        fun backupTo(file: File) {
            onFullBackup(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE or ParcelFileDescriptor.MODE_WRITE_ONLY), 0)
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val authority = Uri.parse("content://com.miui.notes.TransferRestoreProvider")

    @Before
    fun openThisTestsDatabases() {
        ThisTestsDatabases.open()
        // Room's multi-instance invalidation binds this service; declaring it unbindable makes
        // that bind fail inside the test.
        shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
    }

    /** Room takes no query on the main thread; a provider's call comes on a binder thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps any failure from the thread, so getOrThrow rethrows it on the test
        // thread after join, and result is always set by then.
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** A file the sending device zipped, named as it names them in the call. */
    private fun zipOf(name: String, entries: Map<String, ByteArray>): Uri {
        // The file is named after the transfer extras, so zipOf("syncroot7") pairs with
        // note_syncroot_name and zipOf("attach7") with note_attachment_name.
        val zip = File(app.cacheDir, "$name.zip")
        ZipOutputStream(FileOutputStream(zip)).use { out ->
            entries.forEach { (entry, bytes) -> out.putNextEntry(ZipEntry(entry)); out.write(bytes); out.closeEntry() }
        }
        return Uri.fromFile(zip)
    }

    /**
     * Runs the provider call off the main thread with all three name extras; the default pbName
     * matches the sync root zip built by the tests.
     */
    private fun transfer(vararg uris: Uri, pbName: String = "syncroot7"): Bundle? = offMain {
        app.contentResolver.call(authority, "transfer", null, Bundle().apply {
            putParcelableArrayList(Intent.EXTRA_STREAM, arrayListOf(*uris))
            putString("note_syncroot_name", pbName)
            putString("note_mp3_name", "voice7")
            putString("note_attachment_name", "attach7")
        })
    }

    @Test
    fun notesAndTheImageOfABackupComeBackFromTheTransfer() {
        val dao = EntryPointAccessors.fromApplication(app, BackupEntryPoint::class.java).appDatabase().noteDao()
        val image = File(app.filesDir, "images/cat.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3)) }
        // The image link names cat.png, the file written above, so the backup returns that file as
        // an attachment.
        val content = "Pack bags\n![](https://com.miui.notes/image/cat.png?size=full)"
        val roomId = offMain { dao.insertSync(NoteEntity(title = "Trip", content = content, createdAt = 1_000, updatedAt = 2_000)) }
        ThisTestsDatabases.insertTextNote(ContentValues(), "Dentist at 5")
        val backup = File(app.cacheDir, "notes.bak")
        // onFullBackup writes the legacy notes into the file, which is then parsed as a SyncRoot.
        Robolectric.setupBackupAgent(Agent::class.java).backupTo(backup)
        val root = SyncRootProtos.SyncRoot.parseFrom(backup.readBytes()).toBuilder()
        // Appends the Room notes to the root and returns the paths of the attachment files to
        // send.
        val attachments = offMain { ModernBackupDelegate.backupModernNotes(root, app) }
        assertEquals(listOf(image.absolutePath), attachments)

        // The Room note, the legacy notes and the image are all removed, so the checks below can
        // pass only through the restore.
        offMain { dao.deleteDocumentByIdBlocking(roomId) }
        NoteManager(app).deleteAllData()
        image.delete()
        // The entry is named "<pbName>.pb" inside "<pbName>.zip", the layout the provider reads.
        val pb = zipOf("syncroot7", mapOf("syncroot7.pb" to root.build().toByteArray()))
        val attach = zipOf("attach7", mapOf("cat.png" to byteArrayOf(1, 2, 3)))
        val result = transfer(pb, attach)!!

        // 0 is the success code per Uri; a default of -9 shows whether the key was missing rather
        // than zero.
        assertEquals(0, result.getInt(pb.toString(), -9))
        assertEquals(0, result.getInt(attach.toString(), -9))
        assertEquals(listOf(content), offMain { dao.getAllActiveNotesSync() }.filter { it.title == "Trip" }.map { it.content })
        assertTrue(image.isFile)
        // The legacy note is back too, found through the Notes content provider by its snippet.
        app.contentResolver.query(Notes.Note.CONTENT_URI, null, "type=0 AND snippet='Dentist at 5'", null, null)!!.use {
            assertEquals(1, it.count)
        }
    }

    @Test
    fun unsafeNamesArchivesWithoutTheBackupAndEscapingEntriesRestoreNothing() {
        val pb = zipOf("syncroot7", mapOf("other.pb" to byteArrayOf(1)))
        File(app.cacheDir, "up").mkdirs()
        // A name that climbs out of the app's folder is refused before any file is read.
        assertTrue(transfer(Uri.fromFile(File(app.cacheDir, "up/../syncroot7.zip")), pbName = "../syncroot7")!!.isEmpty)
        // An archive without syncroot7.pb inside gets -1.
        assertEquals(-1, transfer(pb)!!.getInt(pb.toString()))

        val attach = zipOf("attach7", mapOf("../escaped.png" to byteArrayOf(1)))
        // The archive still reports 0, yet its escaping entry lands neither in the cache folder
        // nor in the images folder.
        assertEquals(0, transfer(attach)!!.getInt(attach.toString()))
        assertFalse(File(app.cacheDir, "escaped.png").exists())
        assertFalse(File(app.filesDir, "images/escaped.png").exists())
    }

    @Test
    fun anotherAppNeitherSystemNorPlatformSignedIsRefused() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.other"
            // Its flags are left at zero, so the package isn't marked as a system app.
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.other" }
        })
        val provider = Robolectric.setupContentProvider(TransferRestoreProvider::class.java)
        shadowOf(provider).setCallingPackage("com.example.other")
        ThisTestsDatabases.waitForTheAppsBackgroundWork()
        // A uid other than the app's own makes the call look external; the reset in finally makes
        // later calls come from this process again.
        ShadowBinder.setCallingUid(Process.myUid() + 1)
        try {
            assertNull(provider.call("isLiteDevice", null, null))
        } finally {
            ShadowBinder.reset()
        }
        // After the reset, the same call from the app's own uid succeeds and gives
        // note_lite_device as 1 here.
        assertEquals(1, provider.call("isLiteDevice", null, null)!!.getInt("note_lite_device"))
    }
}
