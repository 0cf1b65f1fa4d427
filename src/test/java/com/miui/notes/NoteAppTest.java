package com.miui.notes;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.miui.aimodel.AiNoteApplication;
import com.miui.common.app.BaseNoteApp;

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
}
