package com.miui.notes.home;

import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.finger;
import static com.miui.notes.ui.NotesListActivityTest.parentOf;
import static com.miui.notes.ui.NotesListActivityTest.shows;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.view.View;

import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrivateNotesNaviActivityTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
    }

    @Test
    public void hiddenNotesStayHiddenUntilThePasswordUnlocksThem() {
        PrivateNotesNaviActivity activity = Robolectric.buildActivity(PrivateNotesNaviActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateNotesNaviActivity.class)).setup().get();
        assertEquals(View.GONE, activity.findViewById(android.R.id.content).getVisibility());
        // With no privacy password yet, the screen asks for one to be set.
        assertEquals("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theHiddenNotesPageListsAHiddenNoteAndATapOpensItInTheEditor() throws Exception {
        long id = insertHiddenNote("Buy milk");
        PrivateNotesNaviActivity activity = hiddenNotesShowing("Buy milk");

        finger(activity, clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")), 0);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(id, EditActivityTest.editorOf(EditActivityTest.openNote(editor)).getNoteId());
    }

    @Test
    public void unhideTakesTheSelectedNoteBackToAllNotes() throws Exception {
        long id = insertHiddenNote("Buy milk");
        PrivateNotesNaviActivity activity = hiddenNotesShowing("Buy milk");

        NotesListActivityTest.longPress(activity, "Buy milk");
        assertEquals("Unhide", activity.getDelegate().getActionMode().getMenu().findItem(R.id.hide).getTitle().toString());
        NotesListActivityTest.tapAction(activity, R.id.hide);
        waitFor(() -> parentOf(id) == 0L);

        assertEquals(0L, parentOf(id));
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletsHiddenNotesPageListsAHiddenNote() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            insertHiddenNote("Buy milk");

            assertTrue(shows(hiddenNotesShowing("Buy milk").findViewById(R.id.recycler_view), "Buy milk"));
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    private static long insertHiddenNote(String content) {
        NoteEntity note = new NoteEntity();
        note.setContent(content);
        note.setParentId(-4L);
        return ContentUris.parseId(note.insertNote(RuntimeEnvironment.getApplication()));
    }

    /** Opened as the list's pull opens it, and the system's set-password screen that it starts answers OK; once its list shows the text. */
    private static PrivateNotesNaviActivity hiddenNotesShowing(String text) throws InterruptedException {
        PrivateNotesNaviActivity.open(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PrivateNotesNaviActivity activity = Robolectric.buildActivity(PrivateNotesNaviActivity.class, open).setup().get();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> shows(activity.findViewById(R.id.recycler_view), text));
        return activity;
    }
}
