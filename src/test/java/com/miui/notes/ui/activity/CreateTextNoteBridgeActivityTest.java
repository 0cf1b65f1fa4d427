/*
 * Tests the bridge that handles ACTION_INSERT_OR_EDIT. On a phone, a text-note type opens
 * EditActivity, and the test then builds that editor to check it loads a blank note. A provider
 * note URI is forwarded to NotesListActivity without FLAG_ACTIVITY_TASK_ON_HOME. On an sw600dp
 * screen, a new note also goes to the list, this time with that flag set.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;

import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.ui.NotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreateTextNoteBridgeActivityTest {

    @Test
    public void aNewTextNoteOpensTheEditorOnABlankNote() throws Exception {
        // With the default qualifiers the screen is phone-sized, and the text_note item type is
        // expected to lead to the editor.
        CreateTextNoteBridgeActivity bridge = Robolectric.buildActivity(CreateTextNoteBridgeActivity.class,
                new Intent(Intent.ACTION_INSERT_OR_EDIT).setType("vnd.android.cursor.item/text_note")).setup().get();
        assertTrue(bridge.isFinishing());
        Intent started = shadowOf(bridge).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, started.getAction());

        // The editor is built from the forwarded intent, so it sees the same action.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        // No script runs in the web view here, so the test tells the bridge that the page loaded.
        WebView page = editor.findViewById(R.id.web_view);
        ((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface")).onPagePrepared();
        BaseNormalNoteEditFragment fragment =
                (BaseNormalNoteEditFragment) editor.getSupportFragmentManager().findFragmentById(R.id.content);
        // The loop polls up to 50 times at 20 ms each, about 1 s. Each round idles the main looper
        // so that results from background loading are delivered.
        for (int i = 0; i < 50 && fragment.getWorkingNote() == null; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(fragment.getWorkingNote());
        // A new note: it keeps the id -2 and stays empty until something is written in it.
        assertEquals(-2L, fragment.getNoteId());
        assertTrue(fragment.getWorkingNote().isEmpty());
    }

    @Test
    public void aNoteOfTheProviderGoesToTheList() {
        Uri note = Uri.parse("content://notes/note/7");
        CreateTextNoteBridgeActivity bridge = Robolectric.buildActivity(CreateTextNoteBridgeActivity.class,
                new Intent(Intent.ACTION_INSERT_OR_EDIT, note)).setup().get();
        Intent started = shadowOf(bridge).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, started.getAction());
        assertEquals(note, started.getData());
        // Masking with the flag gives 0, so this forward must not put the list on the home task.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aNewNoteOnATabletOpensInTheListOnTheHomeTask() {
        CreateTextNoteBridgeActivity bridge = Robolectric.buildActivity(CreateTextNoteBridgeActivity.class,
                new Intent(Intent.ACTION_INSERT_OR_EDIT)).setup().get();
        Intent started = shadowOf(bridge).getNextStartedActivity();
        assertEquals(NotesListActivity.class.getName(), started.getComponent().getClassName());
        // Here the masked value equals the flag, so the bit is set.
        assertEquals(Intent.FLAG_ACTIVITY_TASK_ON_HOME, started.getFlags() & Intent.FLAG_ACTIVITY_TASK_ON_HOME);
    }
}
