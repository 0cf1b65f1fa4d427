package com.miui.pad.feature.notes.multihandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.miui.handwriting.common.CalcProcess;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.notes.provider.ThisTestsDatabases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreationEditActivityTest {

    @Test
    public void newNoteIsStoredWithItsFirstPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.open();
        CalcProcess.start();

        Intent intent = new Intent(app, CreationEditActivity.class);
        Bundle extras = new Bundle();
        // -2 asks the editor for a new note.
        extras.putSerializable("entity", new NoteLoadDataEntity(-2L, 0L, "", 3, false));
        extras.putBoolean("jump_isCreateNew", true);
        intent.putExtras(extras);
        CreationEditActivity activity = Robolectric.buildActivity(CreationEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        assertNotNull(view);
        assertEquals(1, view.getPageCount());
        assertTrue(view.isContentEmpty());
        MultiHandWriteEntity stored = MultiHandWriteDataUtils.queryNoteById(activity.editorFragment.getNoteEntity().id);
        assertNotNull(stored);
        assertTrue(stored.entName.endsWith("/multi_page_ent.ent"));
    }
}
