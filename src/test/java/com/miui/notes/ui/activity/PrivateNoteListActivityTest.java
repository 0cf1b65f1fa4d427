/*
 * Builds PrivateNoteListActivity through Robolectric's full setup with no extras and checks its
 * first state: the activity does not finish itself, and the view with id content is GONE.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrivateNoteListActivityTest {
    // The private notes stay hidden while the password controller has them locked.
    @Test
    public void startsLockedWithItsNotesHidden() {
        PrivateNoteListActivity activity = Robolectric.buildActivity(PrivateNoteListActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.content).getVisibility());
    }
}
