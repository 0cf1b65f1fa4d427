package com.miui.pad.feature.notes.multihandwrite.cover

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.miui.handwriting.common.HandWritingViewApplication
import com.miui.handwriting.common.provider.HandWritingInitProvider
import com.miui.handwriting.common.taskservice.CreationTaskService
import com.miui.notes.R
import com.miui.pad.feature.notes.multihandwrite.CreationEditFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoverEditActivityTest {

    @Test
    fun chosenCoverOpensInTheEditorAsANewCreation() {
        Robolectric.setupContentProvider(HandWritingInitProvider::class.java)
        val app = ApplicationProvider.getApplicationContext<Application>()
        HandWritingViewApplication.init(app)
        val service = ComponentName(app, CreationTaskService::class.java)
        val binder = Robolectric.buildService(CreationTaskService::class.java).create().get().onBind(Intent().setComponent(service))
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder)
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

        CoverEditActivity.launch(caller, 2)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(2, intent.getIntExtra("extra_cover_index", -1))
        assertTrue(intent.getBooleanExtra("jump_isCreateNew", false))
        val activity = Robolectric.buildActivity(CoverEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.editor_content) is CreationEditFragment)
    }
}
