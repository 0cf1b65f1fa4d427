/*
 * Drives a mind-map note through the tablet list screen under Robolectric. The test stores a mind
 * note and a plain note, taps the mind note's row, and finds the editor fragment by searching the
 * whole fragment tree. No script runs in the web view, so the test plays the page's side by
 * calling the registered JavaScript interface itself. It then checks the note id, the measured
 * page, the header's row of buttons, and the script URLs that taps load. Setup sets a static
 * tablet flag and teardown clears it.
 */
package com.miui.pad.feature.notes.mindnote;

import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragmentTest.assertRow;
import static com.miui.pad.feature.notes.commonedit.PadHybridNoteEditFragmentTest.listOnATabletShowing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.notes.R;
import com.miui.notes.basefeature.mindnote.BaseMindNoteBridgeInterface;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** A mind-map note in the list's pane on a tablet-wide screen, as a finger meets it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
public class PadWebMindNoteFragmentTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
        // The flag is static and is set before any activity is built, so every activity in the
        // test sees a tablet.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
    }

    @After
    public void backToAPhone() {
        // Without this reset the static flag would stay true after the test ends.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
    }

    @Test
    public void aMindMapTappedInTheListOpensInThePaneWithItsPageAndAWordedHeaderWhoseModeSwitchesTheView() throws Exception {
        NoteEntity trip = new NoteEntity();
        trip.setNoteType("mind");
        trip.setTitle("Trip");
        trip.setMindContentPlainText("Trip\nTickets");
        trip.setParentId(0L);
        // insertNote returns a content Uri, and parseId takes its trailing number: the row id the
        // fragment must report later.
        long id = ContentUris.parseId(trip.insertNote(RuntimeEnvironment.getApplication()));
        // A second row in the list means the tap has to pick the right note.
        EditActivityTest.insertNote("Call Bob");
        NotesListActivity activity = listOnATabletShowing("Trip");
        fingerTap(clickable(find(activity.findViewById(R.id.recycler_view), "Trip")));
        // The fragment appears after the tap is handled, so the test polls the recursive search
        // until it finds one.
        waitFor(() -> mapIn(activity.getSupportFragmentManager()) != null);
        // No script runs in the page here: the test tells the bridge what the loaded page tells it.
        WebView page = mapIn(activity.getSupportFragmentManager()).getView().findViewById(R.id.web_view);
        // The shadow returns the object registered under "note_interface", and the cast lets the
        // test call the page's callbacks directly.
        BaseMindNoteBridgeInterface<?> bridge = (BaseMindNoteBridgeInterface<?>) shadowOf(page).getJavascriptInterface("note_interface");
        bridge.onPagePrepare();
        bridge.onDataPrepare();
        // The note id may only be set once work posted by those callbacks has run, so the test
        // waits for it to match the inserted row.
        waitFor(() -> mapIn(activity.getSupportFragmentManager()).getNoteId() == id);
        assertEquals(id, mapIn(activity.getSupportFragmentManager()).getNoteId());
        ThisTestsDatabases.waitForTheAppsBackgroundWork();
        // Work posted back to the main thread by the background tasks runs here, before the page
        // is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is measured to the pane (Robolectric gives a web view no frame).
        assertTrue(page.isShown() && page.getMeasuredHeight() > 0);

        View mode = activity.findViewById(R.id.mode);
        // The mode button's grandparent is taken as the header; assertRow is given home, mode and
        // more in that order.
        View header = (View) mode.getParent().getParent();
        assertRow(header, R.id.home, R.id.mode, R.id.more);
        CharSequence shown = mode.getContentDescription();
        fingerTap(mode);
        assertNotEquals(shown, mode.getContentDescription());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("changeView()"));

        // Undo and redo show, and reach the page, only once the page has gone into editing.
        View undo = header.findViewById(R.id.undo), redo = header.findViewById(R.id.redo);
        fingerTap(undo);
        fingerTap(redo);
        // "do()" matches both undo() and redo(), so this one check shows that neither tap reached
        // the page.
        assertFalse(undo.isShown() || redo.isShown() || shadowOf(page).getLastLoadedUrl().contains("do()"));
        // The page reports edit mode through the bridge, and idling lets the header update before
        // its new row is checked.
        bridge.onEditMode();
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(header, R.id.undo, R.id.redo, R.id.mode);
        fingerTap(undo);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("exposedFnsForTablet.undo()"));
        fingerTap(redo);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("exposedFnsForTablet.redo()"));
    }

    /**
     * Depth-first search: each fragment is checked, then its children, and the first match is
     * returned. It returns null if no fragment at any depth matches.
     */
    private static PadWebMindNoteFragment mapIn(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            PadWebMindNoteFragment map = f instanceof PadWebMindNoteFragment ? (PadWebMindNoteFragment) f : mapIn(f.getChildFragmentManager());
            if (map != null) {
                return map;
            }
        }
        return null;
    }
}
