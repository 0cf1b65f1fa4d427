/*
 * Checks that the manifest's application object is what three global instance getters return. It
 * also checks that a PC bridge run-state broadcast without extras clears the dual-screen manager's
 * PC activity flag.
 */
package com.miui.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.miui.aimodel.AiNoteApplication;
import com.miui.common.app.BaseNoteApp;
import com.miui.common.tool.DualScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteAppTest {
    @Test
    public void theManifestsApplicationStartsAndIsSharedUnderEachName() {
        // Android creates the NoteApp that the manifest names and runs its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, NoteApp.getInstance());
        assertSame(app, BaseNoteApp.Companion.getInstance());
        assertSame(app, AiNoteApplication.getContext());
    }

    @Test
    public void aRunStateBroadcastWithoutExtrasMarksThePcActivityNotLiving() {
        // Setting the flag true first shows that the broadcast cleared it, not merely left its
        // default.
        DualScreenManager.getInstance().setPcActivityLiveState(true);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.miui.pcbridge.action.runstate.change"));
        // Robolectric delivers the broadcast on the main looper, so the looper is drained before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DualScreenManager.getInstance().isPcActivityLiving());
    }
}
