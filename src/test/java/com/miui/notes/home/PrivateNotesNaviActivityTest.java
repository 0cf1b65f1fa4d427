/*
 * Exercises the hidden notes screen, which lists notes stored under parent -4 behind the privacy
 * password. Each test opens a fresh database and stores hidden notes with insertHiddenNote. Most
 * tests reach the unlocked list through hiddenNotesShowing, which starts the activity the way its
 * static open does and answers the set-password screen with RESULT_OK. From there the tests tap
 * rows into the editor, unhide a note through the action mode, search the list, and, on a
 * tablet-sized configuration, check that a tap switches the note in the editor pane. padEditorIn
 * finds that pane by walking the fragment tree.
 */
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
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.time.Duration;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.adapter.SearchCursorAdapter;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;
import com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragment;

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
        // With no password answered, the content view stays GONE, so none of the list is visible.
        assertEquals(View.GONE, activity.findViewById(android.R.id.content).getVisibility());
        // With no privacy password yet, the screen asks for one to be set.
        assertEquals("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void theHiddenNotesPageListsAHiddenNoteAndATapOpensItInTheEditor() throws Exception {
        long id = insertHiddenNote("Buy milk");
        PrivateNotesNaviActivity activity = hiddenNotesShowing("Buy milk");

        // finger with 0 ms is a plain tap through the window; the intent it starts must name
        // EditActivity.
        finger(activity, clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")), 0);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The started intent goes to EditActivityTest's helpers, and the editor they return must
        // carry the tapped note's id.
        assertEquals(id, EditActivityTest.editorOf(EditActivityTest.openNote(editor)).getNoteId());
    }

    @Test
    public void unhideTakesTheSelectedNoteBackToAllNotes() throws Exception {
        long id = insertHiddenNote("Buy milk");
        PrivateNotesNaviActivity activity = hiddenNotesShowing("Buy milk");

        NotesListActivityTest.longPress(activity, "Buy milk");
        // On this screen the hide item reads Unhide; after tapping it the test waits for the
        // asynchronous move back to parent 0.
        assertEquals("Unhide", activity.getDelegate().getActionMode().getMenu().findItem(R.id.hide).getTitle().toString());
        NotesListActivityTest.tapAction(activity, R.id.hide);
        waitFor(() -> parentOf(id) == 0L);

        assertEquals(0L, parentOf(id));
    }

    @Test
    public void aSearchOfTheHiddenNotesFindsANoteListedBelowOneWithoutMindText() throws Exception {
        insertHiddenNote("Buy milk");
        // A second hidden note with mind_content_plain_text null; it is inserted later, so with
        // _id DESC it comes first, ahead of Buy milk.
        ContentValues bare = new ContentValues();
        bare.put("parent_id", -4);
        bare.putNull("mind_content_plain_text");
        ThisTestsDatabases.insertTextNote(bare, "Call Bob");
        // The hidden notes page reads its rows, newest first, through a search cursor.
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, NotesProvider.CALLER_IS_PRIVACY_PARAM);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[]{"snippet",
                "title", "mind_content_plain_text", "parent_id", "origin_parent_id"}, "type=0 AND parent_id=-4", null, "_id DESC")) {
            // The adapter filters the cursor by milk; a count of 1 shows that the row with null
            // mind text neither matches nor stops the later Buy milk row from being found.
            assertEquals(1, new SearchCursorAdapter(c, "milk").getCount());
        }
    }

    @Test
    public void theHiddenNotesPagesSearchBarFindsAHiddenNoteByItsText() throws Exception {
        insertHiddenNote("Buy milk");
        insertHiddenNote("Call Bob");
        // Waits on the newer note, so the list has loaded both before the search starts.
        PrivateNotesNaviActivity activity = hiddenNotesShowing("Call Bob");
        View list = activity.findViewById(R.id.recycler_view);

        finger(activity, activity.findViewById(R.id.search_bar), 0);
        // Tapping the search bar opens the search panel; 200 ms of looper time lets it appear
        // before its input field is looked up under the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((TextView) activity.getWindow().getDecorView().findViewById(R.id.search_panel)
                .findViewById(android.R.id.input)).setText("milk");
        // Setting the text starts the filter; the wait ends only once the non-matching note is
        // gone and the matching one is shown.
        waitFor(() -> !shows(list, "Call Bob") && shows(list, "Buy milk"));

        assertTrue(shows(list, "Buy milk") && !shows(list, "Call Bob"));
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletsHiddenNotesPageListsHiddenNotesAndATapOpensOneInTheEditorPane() throws Exception {
        // The Config adds miuix.os to Robolectric's instrumented packages and sets a 1280 by 800
        // dp screen; the static tablet flag is set here and reset in finally so later tests see it
        // false.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            long id = insertHiddenNote("Buy milk");
            insertHiddenNote("Call Bob");
            PrivateNotesNaviActivity activity = hiddenNotesShowing("Buy milk");
            // The other note must still be listed, so the list shows alongside the pane.
            assertTrue(shows(activity.findViewById(R.id.recycler_view), "Call Bob"));
            // The newest note opens in the editor pane; no script runs in its web view here, so
            // the test tells the bridge what the loaded page tells it.
            waitFor(() -> padEditorOf(activity) != null);
            WebView page = padEditorOf(activity).getView().findViewById(R.id.web_view);
            ((HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface")).onPagePrepared();

            // The list and the pane take their places once the pane's opening has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            finger(activity, clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")), 0);
            // The pane switches to the tapped note asynchronously; the wait ends when its note id
            // becomes the older note's id.
            waitFor(() -> padEditorOf(activity).getNoteId() == id);

            assertEquals(id, padEditorOf(activity).getNoteId());
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    private static PadHybridNoteEditFragment padEditorOf(PrivateNotesNaviActivity activity) {
        return padEditorIn(activity.getSupportFragmentManager());
    }

    /**
     * Depth-first over the manager's fragments and their child managers; returns the first editor
     * found, or null while none is attached, which the waits above poll on.
     */
    public static PadHybridNoteEditFragment padEditorIn(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            PadHybridNoteEditFragment editor = f instanceof PadHybridNoteEditFragment
                    ? (PadHybridNoteEditFragment) f : padEditorIn(f.getChildFragmentManager());
            if (editor != null) {
                return editor;
            }
        }
        return null;
    }

    private static long insertHiddenNote(String content) {
        NoteEntity note = new NoteEntity();
        note.setContent(content);
        // Parent -4 is the parent these tests list as hidden; insertNote's URI ends in the new id.
        note.setParentId(-4L);
        return ContentUris.parseId(note.insertNote(RuntimeEnvironment.getApplication()));
    }

    /** Opened as the list's pull opens it, and the system's set-password screen that it starts answers OK; once its list shows the text. */
    private static PrivateNotesNaviActivity hiddenNotesShowing(String text) throws InterruptedException {
        // open starts the activity through the application; building from that recorded intent
        // gives the activity the same extras the list would send.
        PrivateNotesNaviActivity.open(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PrivateNotesNaviActivity activity = Robolectric.buildActivity(PrivateNotesNaviActivity.class, open).setup().get();
        // The activity starts the set-password screen; feeding RESULT_OK back for that exact
        // intent unlocks the list.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> shows(activity.findViewById(R.id.recycler_view), text));
        return activity;
    }
}
