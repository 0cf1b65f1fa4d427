/*
 * Checks that launching the cover editor with a chosen cover index starts an intent that carries
 * the index and the create-new flag, and that the activity built from that intent shows a creation
 * editor in its editor container.
 */
package com.miui.pad.feature.notes.multihandwrite.cover

import android.os.Looper
import com.miui.handwriting.common.CalcProcess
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
        CalcProcess.start()
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

        CoverEditActivity.launch(caller, 2)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(2, intent.getIntExtra("extra_cover_index", -1))
        assertTrue(intent.getBooleanExtra("jump_isCreateNew", false))
        // The activity is built from the very intent that launch() started. The looper is idled so
        // its fragment transaction commits before the container is looked up.
        val activity = Robolectric.buildActivity(CoverEditActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.editor_content) is CreationEditFragment)
    }
}
