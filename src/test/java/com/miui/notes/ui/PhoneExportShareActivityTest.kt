/*
 * Tests the phone export screen. The process-wide ShareCache is filled with page bitmaps, and the
 * activity is started with a target directory. The test then unchecks one page and taps the save
 * target. It checks that only the checked pages were written as PNG files, reported as export
 * paths and handed to the media scanner. Taps and view lookups use the find, fingerTap and waitFor
 * helpers of NotesListActivityTest. The share test reuses a check from ExportShareActivityTest,
 * passing it this activity class.
 */
package com.miui.notes.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cache.ShareCache
import com.miui.notes.R
import com.miui.notes.ui.NotesListActivityTest.find
import com.miui.notes.ui.NotesListActivityTest.fingerTap
import com.miui.notes.ui.NotesListActivityTest.waitFor
import com.miui.pad.feature.notes.share.ExportShareActivityTest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class PhoneExportShareActivityTest {

    @Test
    fun savingToLocalWritesTheCheckedPagesAsPngFiles() {
        val dir = Files.createTempDirectory("export").toFile()
        // The cache is a process singleton: drop pages another test left in it.
        ShareCache.getInstance().bitmaps.clear()
        // Three blue 40x60 bitmaps become pages 0, 1 and 2.
        ShareCache.getInstance().bitmaps.addAll(List(3) { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) } })
        // No extra_type: the phone screen exports images by default.
        val intent = Intent(ApplicationProvider.getApplicationContext(), PhoneExportShareActivity::class.java)
            .putExtra("extra_dir", dir.path).putExtra("extra_creation_title", ".Sketch")
        val activity = Robolectric.buildActivity(PhoneExportShareActivity::class.java, intent).setup().get()

        // The user unchecks the third page, then taps "save to local", the first share target.
        val preview = activity.findViewById<RecyclerView>(R.id.rv_preview)
        // Position 2 is the third page, and R.id.cb is its checkbox. The !! fails the test if that
        // row has not been laid out.
        fingerTap(preview.findViewHolderForAdapterPosition(2)!!.itemView.findViewById(R.id.cb))
        // waitFor polls until the share target with this label is on screen.
        waitFor { find(activity.window.decorView, "Save to gallery") != null }
        fingerTap(find(activity.window.decorView, "Save to gallery"))

        // The save finishes off the test thread. This loop idles the main looper every 20 ms, for
        // up to 10 s, until a toast appears. If no toast appears, the next assert fails on null
        // text.
        val deadline = System.currentTimeMillis() + 10_000
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(activity.getString(R.string.save_to_local_success_message), ShadowToast.getTextOfLatestToast())
        val files = File(dir, "export").listFiles()!!.sortedBy { it.name }
        // Three pages minus the unchecked one leaves 2 files.
        assertEquals(2, files.size)
        // Sorting by name makes the order comparable, so activity.exportFilePaths must list the
        // files in name order.
        assertEquals(files.map { it.path }, activity.exportFilePaths)
        // Each file is a PNG image.
        val signature = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
        // copyOf(4) takes the first four bytes and pads a shorter file with zeros, so an empty
        // file fails the check.
        files.forEach { assertArrayEquals(signature, it.readBytes().copyOf(4)) }
        // They are shown to the gallery.
        assertEquals(files.map { it.path }.toSet(), ShadowMediaScannerConnection.getSavedPaths())
        // Clearing again leaves the singleton empty for later tests.
        ShareCache.getInstance().bitmaps.clear()
    }

    @Test
    fun tappingAShareTargetSendsThePages() {
        ExportShareActivityTest.aTappedShareTargetIsSentThePages(PhoneExportShareActivity::class.java)
    }
}
