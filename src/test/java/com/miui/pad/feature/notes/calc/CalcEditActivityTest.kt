package com.miui.pad.feature.notes.calc

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.MiuiHandWritingView
import com.miui.handwriting.common.provider.HandWritingInitProvider
import com.miui.handwriting.common.taskservice.CreationTaskService
import com.miui.notes.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CalcEditActivityTest {

    @Test
    fun calculatorPageOpensAHandwritingPageOnItsOwnCanvas() {
        // The page runs in the ":calc" process, which the handwriting provider and the application
        // set up at its start.
        Robolectric.setupContentProvider(HandWritingInitProvider::class.java)
        val app = ApplicationProvider.getApplicationContext<Application>()
        HandWritingViewApplication.init(app)
        // The page binds the creation task service; Robolectric hands it the service's own binder.
        val service = ComponentName(app, CreationTaskService::class.java)
        val binder = Robolectric.buildService(CreationTaskService::class.java).create().get().onBind(Intent().setComponent(service))
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder)
        val activity = Robolectric.buildActivity(CalcEditActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.editor_content)
        assertTrue(fragment is CalcEditFragment)
        val view = fragment!!.requireView().findViewById<MiuiHandWritingView>(R.id.handwriting_view)
        // A new page on the calculator's own canvas folder, not on a note.
        assertEquals(1, view.pageCount)
        assertTrue(File(activity.externalCacheDir, "external_handwrite").isDirectory)
    }
}
