/*
 * Drives the internal test invitation screen. Agreeing stores the acceptance, opens the notes list
 * and finishes; rejecting finishes with nothing stored and nothing started; a stored acceptance
 * sends a fresh launch straight to the notes list. Started intents are read from the activity's
 * shadow, whose queue empties as each intent is taken.
 */
package com.miui.notes.ai.internaltest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miui.notes.R;
import com.miui.notes.ai.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InteralTestInviteActivityTest {
    /**
     * The test compares this class name with the component of the started intent, so it checks the
     * target by name only.
     */
    private static final String NOTES_LIST = "com.miui.notes.ui.NotesListActivity";

    @Test
    public void agreeingJoinsTheTestAndOpensTheNotesList() {
        InteralTestInviteActivity activity =
                Robolectric.buildActivity(InteralTestInviteActivity.class).setup().get();
        // Before any click the screen stays open and starts nothing, so any intent seen later
        // comes from the button.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.btn_agress).performClick();

        assertTrue(PreferenceUtils.isInternalTestInviteAccepted(activity));
        assertEquals(NOTES_LIST, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectingClosesWithoutJoining() {
        InteralTestInviteActivity activity =
                Robolectric.buildActivity(InteralTestInviteActivity.class).setup().get();
        activity.findViewById(R.id.btn_reject).performClick();

        assertFalse(PreferenceUtils.isInternalTestInviteAccepted(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAcceptedInvitationGoesStraightToTheNotesList() {
        // The acceptance is set on the application before the activity is built, so onCreate
        // already sees it.
        PreferenceUtils.setInternalTestInviteAccepted(RuntimeEnvironment.getApplication(), true);
        InteralTestInviteActivity activity =
                Robolectric.buildActivity(InteralTestInviteActivity.class).setup().get();

        // With no click at all, the first started intent is the notes list.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NOTES_LIST, next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
