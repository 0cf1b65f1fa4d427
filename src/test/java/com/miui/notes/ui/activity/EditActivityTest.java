package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.webkit.WebView;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.model.NoteEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    @Test
    public void viewIntentOpensTheNote() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        long noteId = ContentUris.parseId(note.insertNote(context));

        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_UID, noteId);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // No script runs in the web view here, so the test tells the bridge what the editor page
        // tells it once loaded.
        WebView page = activity.findViewById(R.id.web_view);
        ((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface")).onPagePrepared();

        BaseNormalNoteEditFragment editor =
                (BaseNormalNoteEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        for (int i = 0; i < 50 && editor.getNoteId() != noteId; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(noteId, editor.getNoteId());
    }
}
