/*
 * Tests the bridge that starts DoodleActivity for a result and turns a returned drawing into a new
 * note. notes() counts notes of type 0 in the provider. returnADrawing writes a small file and
 * hands its path back as the doodle's result. The tests compare counts before and after three
 * cases: a finished doodle, a cancelled one, and a bridge recreated from saved state while the
 * doodle is open.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.provider.Notes;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CreateDoodleNoteBridgeActivityTest {

    @Test
    public void aFinishedDoodleBecomesANewNoteAndACancelledOneNothing() throws Exception {
        // Counting first keeps the checks relative to whatever the provider already holds.
        int notes = notes();
        CreateDoodleNoteBridgeActivity activity =
                Robolectric.buildActivity(CreateDoodleNoteBridgeActivity.class).setup().get();
        // The recorded start is removed from the shadow's queue; its intent is needed later to
        // route the result back.
        Intent doodle = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DoodleActivity.class.getName(), doodle.getComponent().getClassName());
        File drawing = returnADrawing(activity, doodle);
        assertTrue(activity.isFinishing());
        // The drawing moved into the notes' attachments, and a note holds it.
        assertFalse(drawing.exists());
        assertEquals(notes + 1, notes());

        activity = Robolectric.buildActivity(CreateDoodleNoteBridgeActivity.class).setup().get();
        // A cancelled result carries no data; the note count must stay at notes + 1.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertEquals(notes + 1, notes());
    }

    @Test
    public void aBridgeRecreatedWhileTheDoodleIsOpenOpensNoSecondDoodleAndKeepsTheDrawing() throws Exception {
        int notes = notes();
        ActivityController<CreateDoodleNoteBridgeActivity> bridge =
                Robolectric.buildActivity(CreateDoodleNoteBridgeActivity.class).setup();
        Intent doodle = shadowOf(bridge.get()).getNextStartedActivityForResult().intent;
        // The system destroys the bridge in the background and makes it again for the result.
        Bundle state = new Bundle();
        // The steps follow the system's order when it kills a background activity. The bundle then
        // holds whatever the bridge saved.
        bridge.pause().stop().saveInstanceState(state).destroy();
        CreateDoodleNoteBridgeActivity activity =
                Robolectric.buildActivity(CreateDoodleNoteBridgeActivity.class).setup(state).get();
        // Null means the recreated bridge started nothing; the saved state must tell it the doodle
        // is already open.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The doodle intent from the destroyed instance still routes the result to the new one.
        returnADrawing(activity, doodle);
        assertTrue(activity.isFinishing());
        assertEquals(notes + 1, notes());
    }

    private static File returnADrawing(Activity activity, Intent doodle) throws Exception {
        // The three bytes are not a real image; only the path passed back is used here.
        File drawing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "drawing.png");
        try (FileOutputStream out = new FileOutputStream(drawing)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(activity).receiveResult(doodle, Activity.RESULT_OK,
                new Intent().putExtra("key_image_name", drawing.getPath()));
        return drawing;
    }

    private static int notes() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Notes.Note.CONTENT_URI, null, "type=0", null, null)) {
            return c.getCount();
        }
    }
}
