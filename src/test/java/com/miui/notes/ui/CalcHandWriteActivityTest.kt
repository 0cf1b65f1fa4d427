/*
 * Starts CalcHandWriteActivity with a bare intent and checks that it finishes without starting any
 * other activity.
 */
package com.miui.notes.ui

import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalcHandWriteActivityTest {

    @Test
    fun callerThatIsNotTheSignedCalculatorIsTurnedAway() {
        // setup() runs create through resume, so a finish in any of them counts.
        val activity = Robolectric.buildActivity(CalcHandWriteActivity::class.java).setup().get()

        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
