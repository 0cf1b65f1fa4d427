/*
 * Checks the export screen, which gets its pages from the process-wide share cache. Each test
 * clears the cache, fills it with its own bitmaps and launches the screen with an export type, an
 * optional directory and a title. One test unchecks a page, saves to the gallery, and checks the
 * written PNG files, the success toast and the media-scanner paths. Another replays a
 * configuration change and checks the first grid item's span. The companion helper registers a
 * fake image-sharing app and checks that a tap on it sends every written page. It takes the screen
 * class, so it can run against other screens.
 */
package com.miui.pad.feature.notes.share

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cache.ShareCache
import com.miui.notes.R
import com.miui.notes.ui.NotesListActivityTest.find
import com.miui.notes.ui.NotesListActivityTest.fingerTap
import com.miui.notes.ui.NotesListActivityTest.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["miuix.os"], qualifiers = "w1280dp-h800dp")
class ExportShareActivityTest {

    @Test
    fun savingToLocalWritesTheCheckedPagesAsPngFiles() {
        val dir = Files.createTempDirectory("export").toFile()
        // The share cache outlives a test, so it is cleared before three 40×60 red pages are
        // added.
        ShareCache.getInstance().bitmaps.clear()
        ShareCache.getInstance().bitmaps.addAll(List(3) { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) } })
        val intent = Intent(ApplicationProvider.getApplicationContext(), ExportShareActivity::class.java)
            .putExtra("extra_type", 1).putExtra("extra_dir", dir.path).putExtra("extra_creation_title", ".Sketch")
        val activity = Robolectric.buildActivity(ExportShareActivity::class.java, intent).setup().get()

        // The user unchecks the second page, then taps "Save to gallery", the first share target.
        val preview = activity.findViewById<RecyclerView>(R.id.rv_preview)
        fingerTap(preview.findViewHolderForAdapterPosition(1)!!.itemView.findViewById(R.id.cb))
        waitFor { find(activity.window.decorView, "Save to gallery") != null }
        fingerTap(find(activity.window.decorView, "Save to gallery"))

        val exportDir = File(dir, "export")
        // Saving finishes asynchronously. The test idles the main looper every 20 ms until a toast
        // appears or 10 s of wall time pass.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(activity.getString(R.string.save_to_local_success_message), ShadowToast.getTextOfLatestToast())
        val files = exportDir.listFiles()!!.sortedBy { it.name }
        // Three pages minus the unchecked one leave two files. Sorted by name, their paths must
        // match the screen's selected list in the same order.
        assertEquals(2, files.size)
        assertEquals(files.map { it.path }, activity.selectedList)
        // Each file is a PNG image.
        val signature = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        files.forEach { assertArrayEquals(signature, it.readBytes().copyOf(4)) }
        // They are shown to the gallery.
        assertEquals(files.map { it.path }.toSet(), ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun thePdfNameFieldKeepsItsWholeRowAfterAConfigurationChange() {
        ShareCache.getInstance().bitmaps.clear()
        ShareCache.getInstance().bitmaps.addAll(List(3) { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888) })
        val intent = Intent(ApplicationProvider.getApplicationContext(), ExportShareActivity::class.java)
            .putExtra("extra_type", 0).putExtra("extra_creation_title", "Sketch")
        val activity = Robolectric.buildActivity(ExportShareActivity::class.java, intent).setup().get()
        // Passing the unchanged configuration still runs the screen's configuration-change
        // handling. Afterwards the first grid item, the name field, must span every column.
        activity.onConfigurationChanged(activity.resources.configuration)
        val grid = activity.findViewById<RecyclerView>(R.id.rv_preview).layoutManager as GridLayoutManager
        assertEquals(grid.spanCount, grid.spanSizeLookup.getSpanSize(0))
        // Cleared again so that no later test starts with these pages.
        ShareCache.getInstance().bitmaps.clear()
    }

    @Test
    fun tappingAShareTargetSendsThePages() {
        aTappedShareTargetIsSentThePages(ExportShareActivity::class.java)
    }

    companion object {
        /** Opens the export screen on two pages; a tap on a chat app that takes pictures sends it both, as the files written. */
        fun aTappedShareTargetIsSentThePages(screen: Class<out android.app.Activity>) {
            // Takes the screen class, so any activity that reads the same extras can be put
            // through the same check.
            val context = ApplicationProvider.getApplicationContext<android.content.Context>()
            val chat = ComponentName("com.example.chat", "com.example.Send")
            val apps = shadowOf(context.packageManager)
            // Registers a fake app: an exported activity whose filter takes ACTION_SEND of any
            // image in the default category, which an implicit intent needs in order to resolve to
            // it.
            apps.addActivityIfNotPresent(chat).apply { nonLocalizedLabel = "Chat"; exported = true }
            apps.addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND, "image/*").apply { addCategory(Intent.CATEGORY_DEFAULT) })
            ShareCache.getInstance().bitmaps.clear()
            ShareCache.getInstance().bitmaps.addAll(List(2) { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888) })
            val dir = File(context.filesDir, "note")
            val intent = Intent(context, screen).putExtra("extra_type", 1).putExtra("extra_dir", dir.path).putExtra("extra_creation_title", "Sketch")
            val activity = Robolectric.buildActivity(screen, intent).setup().get()

            waitFor { find(activity.window.decorView, "Chat") != null }
            fingerTap(find(activity.window.decorView, "Chat"))
            // Waits until the screen has started an activity for result, then reads that intent.
            waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }

            val sent = shadowOf(activity).nextStartedActivityForResult.intent
            // The sent intent names the chat component directly and carries both pages together in
            // EXTRA_STREAM as one ACTION_SEND_MULTIPLE.
            assertEquals(chat, sent.component)
            assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.action)
            val pages = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
            assertEquals(2, pages.size)
            // Each URI's last path segment must be a file name in the export folder, so the pages
            // sent are exactly the files written.
            assertEquals(File(dir, "export").list()!!.sorted(), pages.map { it.lastPathSegment }.sorted())
            ShareCache.getInstance().bitmaps.clear()
        }
    }
}
