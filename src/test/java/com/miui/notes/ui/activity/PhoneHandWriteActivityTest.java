/*
 * Drives PhoneHandWriteActivity under Robolectric. One test only starts it and checks that its
 * handwriting fragment sits under the tag the activity uses. The other test stores a note through
 * HandWriteDataUtils, opens it by row id, and taps the header's More, Share and Back buttons in
 * turn. Each tap goes through reachable() from the multi-page test, so a button must be the
 * topmost clickable view at its centre before it is tapped.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static com.miui.notes.ui.activity.PhoneMultiHandWriteActivityTest.reachable;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupMenu;

import com.miui.notes.R;
import com.miui.notes.model.HandWriteDataUtils;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.SnsEditActivity;
import com.miui.notes.ui.fragment.PhoneHandWriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PhoneHandWriteActivityTest {
    @Test
    public void opensTheHandwritingPage() {
        PhoneHandWriteActivity activity = Robolectric.buildActivity(PhoneHandWriteActivity.class).setup().get();
        // Runs whatever setup left queued on the main looper, such as a fragment commit, before
        // the tag lookup.
        ShadowLooper.idleMainLooper();

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("phone_hand_write_fragment_tag")
                instanceof PhoneHandWriteFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theHeadersMoreShareAndBackAct() throws Exception {
        ThisTestsDatabases.open();
        // "Buy milk" is the value the share check below expects as EXTRA_TITLE; the text content
        // is set to empty.
        HandWriteEntity note = new HandWriteEntity("Buy milk", null, null, null, false, "0");
        note.setTextContent("");
        // The returned row id goes in as EXTRA_UID, so the activity opens this stored note.
        long id = HandWriteDataUtils.createNewNote(0, note, System.currentTimeMillis());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneHandWriteActivity.class).putExtra(Intent.EXTRA_UID, id);
        PhoneHandWriteActivity activity = Robolectric.buildActivity(PhoneHandWriteActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // More shows its entries.
        fingerTap(reachable(activity, R.id.more));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing() && menu.getMenu().findItem(R.id.delete).isVisible());
        menu.dismiss();
        // Share makes the note's picture and opens the share screen with it.
        fingerTap(reachable(activity, R.id.share));
        // Sharing first renders the note's picture, so the start is polled for; peek leaves the
        // intent queued for getNextStartedActivity to take.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnsEditActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Buy milk", share.getStringExtra(Intent.EXTRA_TITLE));
        // Back closes the note.
        fingerTap(reachable(activity, R.id.home));
        assertTrue(activity.isFinishing());
    }
}
