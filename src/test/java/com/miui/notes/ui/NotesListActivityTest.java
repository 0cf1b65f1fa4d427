/*
 * Drives NotesListActivity through Robolectric as a user would. Notes and folders are written
 * through the provider, NoteEntity or FolderStore, the list is built, and each test polls until
 * the loader-fed RecyclerView shows the expected text before touching it. The tests cover
 * launching, folder filtering, search, the folder strip, night-mode contrast, the selection
 * actions (pin, move, hide, delete), pulling down to the hidden notes, and the tablet layout with
 * its navigation pane and handwriting page. Touches are synthesised as MotionEvents dispatched
 * from the window, and text is found by walking the view tree. Waiting alternates wall-clock
 * sleeps, which let background threads progress, with main-looper idling, which runs the results
 * they posted. Tablet tests flip the miuix IS_TABLET static field and put it back in finally,
 * because static state outlives a single test.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.feature.folder.ChooserFolderDialogActivity;
import com.miui.notes.home.PrivateNotesNaviActivity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.page.NotePageFragment;
import com.miui.notes.page.PadNotePageFragment;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.ItemStore;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.activity.EditActivityTest;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
        // The preferences stay in memory from test to test: each starts as a user who hasn't set a privacy password yet.
        PreferenceUtils.setHintPasswordUpgrade(RuntimeEnvironment.getApplication(), false);
    }

    @Test
    public void launcherListsANoteSavedThroughTheProvider() throws Exception {
        ContentValues note = new ContentValues();
        note.put("created_date", System.currentTimeMillis());
        ThisTestsDatabases.insertTextNote(note, "Buy milk");

        // The launcher starts the list.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must resolve to this activity, and the test then starts it
        // with that very intent.
        assertEquals(NotesListActivity.class.getName(), launch.getComponent().getClassName());
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class, launch).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        // The list loads on a loader's background thread and hands its cursor to the main looper.
        waitFor(() -> shows(list, "Buy milk"));
        // waitFor returns quietly after its last round, so this assertion is what fails when the
        // note never shows.
        assertTrue(shows(list, "Buy milk"));
    }

    @Test
    public void theListModesRowShowsTheNotesTextAcrossTheRow() throws Exception {
        EditActivityTest.insertNote("Buy milk");
        PreferenceUtils.setGridMode(RuntimeEnvironment.getApplication(), false);
        NotesListActivity activity = listShowing("Buy milk");

        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        View text = find(list, "Buy milk");
        // The row's text must be visible and wider than half the list, e.g. more than 540 px of a
        // 1080 px list.
        assertTrue(text.isShown());
        assertTrue(text.getWidth() > list.getWidth() / 2);
    }

    @Test
    public void aFolderOpensWithOnlyItsNotes() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // FolderStore.add returns the new folder's id, which becomes the first note's parent; the
        // second note goes in with parent 0.
        long folderId = FolderStore.add(context, "Work");
        NoteEntity inFolder = new NoteEntity();
        inFolder.setContent("Call Bob");
        inFolder.setParentId(folderId);
        inFolder.insertNote(context);
        NoteEntity atRoot = new NoteEntity();
        atRoot.setContent("Buy milk");
        atRoot.setParentId(0L);
        atRoot.insertNote(context);

        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        waitFor(() -> shows(list, "Buy milk"));
        // Opens the folder directly on the first NotePageFragment found, not through a tap.
        notePage(activity.getSupportFragmentManager()).openFolder(folderId);
        // Waits for the note outside the folder to leave before checking that the folder's own
        // note is shown.
        waitFor(() -> !shows(list, "Buy milk"));
        assertTrue(shows(list, "Call Bob"));
        assertFalse(shows(list, "Buy milk"));
    }

    @Test
    public void theSearchBarFindsANoteByItsText() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        for (String content : new String[]{"Call Bob", "Buy milk"}) {
            NoteEntity note = new NoteEntity();
            note.setContent(content);
            note.setParentId(0L);
            note.insertNote(context);
        }
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        activity.findViewById(com.miui.notes.R.id.search_bar).performClick();
        // Gives the search panel 200 ms of main-looper time to appear before its input is looked
        // up from the decor view.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ((TextView) activity.getWindow().getDecorView().findViewById(com.miui.notes.R.id.search_panel)
                .findViewById(android.R.id.input)).setText("milk");
        // The filter matches by substring: "milk" must keep Buy milk and drop Call Bob, and both
        // conditions are waited for together.
        waitFor(() -> !shows(list, "Call Bob") && shows(list, "Buy milk"));
        assertTrue(shows(list, "Buy milk"));
        assertFalse(shows(list, "Call Bob"));
    }

    @Test
    public void leavingTheSearchBringsBackTheWholeListAndItsSearchBar() throws Exception {
        EditActivityTest.insertNote("Call Bob");
        EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Call Bob");
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        // A real tap rather than performClick, so the touch path and fingerTap's wait between taps
        // both apply.
        fingerTap(activity.findViewById(com.miui.notes.R.id.search_bar));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View bar = activity.getWindow().getDecorView();
        ((TextView) bar.findViewById(com.miui.notes.R.id.search_panel).findViewById(android.R.id.input)).setText("milk");
        waitFor(() -> !shows(list, "Call Bob"));

        // The bar's Done.
        fingerTap(bar.findViewById(com.android.internal.R.id.action_mode_close_button));
        // Both notes must be back before the list and the search bar are checked as shown again.
        waitFor(() -> shows(list, "Call Bob") && shows(list, "Buy milk"));

        assertTrue(list.isShown() && shows(list, "Call Bob") && shows(list, "Buy milk"));
        assertTrue(activity.findViewById(com.miui.notes.R.id.search_bar).isShown());
    }

    /**
     * Runs with native graphics, so chip sizes and positions come from real text measurement and
     * layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFolderStripShowsItsFoldersSideBySideAndATapOpensOne() throws Exception {
        android.app.Application context = RuntimeEnvironment.getApplication();
        // Each pair is a folder name and the text of a note filed in that folder.
        for (String[] folder : new String[][]{{"Garden", "Water the roses"}, {"Kitchen", "Call Bob"}}) {
            NoteEntity note = new NoteEntity();
            note.setContent(folder[1]);
            note.setParentId(FolderStore.add(context, folder[0]));
            note.insertNote(context);
        }
        EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");
        View strip = activity.findViewById(com.miui.notes.R.id.folder_rv);
        waitFor(() -> shows(strip, "Kitchen"));

        // Each chip is taken as the nearest clickable ancestor of its label.
        View kitchenChip = clickable(find(strip, "Kitchen"));
        View gardenChip = clickable(find(strip, "Garden"));
        View allChip = clickable(find(strip, "All notes"));
        // The same top means one row, and left edges at least a chip's width apart mean no
        // overlap. Each chip must also be under a third of the strip, e.g. below 360 px of a 1080
        // px strip.
        assertTrue(kitchenChip.isShown() && gardenChip.isShown() && kitchenChip.getTop() == gardenChip.getTop());
        assertTrue(Math.abs(kitchenChip.getLeft() - gardenChip.getLeft()) >= kitchenChip.getWidth());
        assertTrue(kitchenChip.getWidth() < strip.getWidth() / 3);
        // Records the All notes chip's size before leaving it, to compare after coming back.
        int width = allChip.getWidth();
        int height = allChip.getHeight();
        fingerTap(kitchenChip);
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        waitFor(() -> !shows(list, "Buy milk"));

        assertTrue(shows(list, "Call Bob"));
        assertFalse(shows(list, "Buy milk"));
        // Back to All notes: its chip stays in the strip, as large as before, and chosen.
        fingerTap(clickable(find(strip, "All notes")));
        waitFor(() -> shows(list, "Buy milk"));
        // A further second of looper time before the chip is looked up again, since the strip may
        // rebind its views.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        allChip = clickable(find(strip, "All notes"));
        assertTrue(shows(list, "Call Bob"));
        assertTrue(allChip.isShown() && allChip.isSelected());
        // Compared as one "WxH" string so a failure shows both sizes.
        assertEquals(width + "x" + height, allChip.getWidth() + "x" + allChip.getHeight());
    }

    /**
     * The night qualifier plus native drawing means readsAt samples real pixels from the drawn
     * dark window.
     */
    @Test
    @Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atNightTheListsWordsReadOnTheDarkWindow() throws Exception {
        EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");
        View window = activity.getWindow().getDecorView();
        View card = ((ViewGroup) activity.findViewById(com.miui.notes.R.id.recycler_view)).getChildAt(0);
        // The sync line, the search hint, the card's words and time, and the chosen folder chip.
        for (View words : new View[]{find(window, "Sync is off"), activity.findViewById(com.miui.notes.R.id.search_bar)
                .findViewById(android.R.id.input), find(card, "Buy milk"), card.findViewById(com.miui.notes.R.id.time),
                find(activity.findViewById(com.miui.notes.R.id.folder_rv), "All notes")}) {
            // Each of the five texts needs a contrast of at least 4.5 against the pixel under its
            // top-left corner; the text itself is the failure message.
            assertTrue(((TextView) words).getText() + "", readsAt((TextView) words) >= 4.5);
        }
    }

    @Test
    public void aLongPressedNoteIsSelected() throws Exception {
        long id = EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");

        // The page returned by longPress must have exactly this note's id checked.
        assertArrayEquals(new long[]{id}, longPress(activity, "Buy milk").getRecyclerWrapper().getCheckedItemIds());
    }

    @Test
    public void pinPutsTheSelectedNoteFirstWithItsPin() throws Exception {
        EditActivityTest.insertNote("Buy milk");
        // A second of looper time separates the two inserts, and the list then shows Call Bob, the
        // later one, first, as checked next.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        EditActivityTest.insertNote("Call Bob");
        NotesListActivity activity = listShowing("Buy milk");
        RecyclerView list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        assertTrue(shows(list.getChildAt(0), "Call Bob"));

        longPress(activity, "Buy milk");
        tapAction(activity, com.miui.notes.R.id.stick);
        // Once pinned, Buy milk must move to the first child and show its pin icon.
        waitFor(() -> shows(list.getChildAt(0), "Buy milk"));

        assertTrue(list.getChildAt(0).findViewById(com.miui.notes.R.id.stick).isShown());
    }

    @Test
    public void moveTakesTheSelectedNoteToTheChosenFolder() throws Exception {
        long folderId = FolderStore.add(RuntimeEnvironment.getApplication(), "Work");
        long id = EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");

        longPress(activity, "Buy milk");
        tapAction(activity, com.miui.notes.R.id.move);
        // Move starts the folder chooser for a result. The test builds that chooser from the
        // captured intent, taps Work in it, and hands its result code and data back to the list
        // through receiveResult.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(ChooserFolderDialogActivity.class, chooser).setup().get();
        // Work is waited for before tapping, since the chooser may not list it at once.
        waitFor(() -> find(picker.getWindow().getDecorView(), "Work") != null);
        clickable(find(picker.getWindow().getDecorView(), "Work")).performClick();
        shadowOf(activity).receiveResult(chooser, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The move ends with its toast, which no later test may find.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The note's stored parent must now be the new folder's id.
        assertEquals(folderId, parentOf(id));
        assertEquals("1 note moved to \"Work\"", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideTakesTheSelectedNoteToThePrivateNotesOnceAPasswordIsSet() throws Exception {
        long id = EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");

        longPress(activity, "Buy milk");
        // With no privacy password set, hide asks for one first; once it is set, the note's parent
        // becomes -4.
        tapAction(activity, com.miui.notes.R.id.hide);
        setTheAskedPassword(activity);
        waitFor(() -> parentOf(id) == -4L);

        assertEquals(-4L, parentOf(id));
    }

    @Test
    public void pullingTheListDownOpensTheHiddenNotesOnceAPasswordIsSet() throws Exception {
        EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");

        // A 360 px drag down from near the list's top, made of 12 moves of 30 px.
        finger(activity, activity.findViewById(com.miui.notes.R.id.recycler_view), 360);
        setTheAskedPassword(activity);

        // Pulling down and then setting the password must start the hidden-notes screen.
        Intent hiddenNotes = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateNotesNaviActivity.class.getName(), hiddenNotes.getComponent().getClassName());
        // The default of 0 makes a missing folder extra fail.
        assertEquals(-4L, hiddenNotes.getLongExtra("com.miui.notes.folder_id", 0L));
    }

    @Test
    public void deleteTakesTheSelectedNoteToTheTrash() throws Exception {
        long id = EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = listShowing("Buy milk");

        longPress(activity, "Buy milk");
        tapAction(activity, com.miui.notes.R.id.delete);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Delete asks for confirmation, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> parentOf(id) == NoteModel.ID_TRASH_FOLDER);

        assertEquals(NoteModel.ID_TRASH_FOLDER, parentOf(id));
        // It leaves All notes, in the list and in the folder screen's count.
        waitFor(() -> !shows(activity.findViewById(com.miui.notes.R.id.recycler_view), "Buy milk"));
        assertFalse(shows(activity.findViewById(com.miui.notes.R.id.recycler_view), "Buy milk"));
        // The all-notes count from ItemStore must drop to zero as well.
        assertEquals(0, ItemStore.queryAllNotesNum());
    }

    /**
     * miuix.os is instrumented so its Build class's static IS_TABLET can be set, and the
     * qualifiers give a wide landscape screen.
     */
    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletsNavigationPaneListsTheFoldersOpensATappedOneAndMakesANewOne() throws Exception {
        // A HyperOS tablet, whose list takes the mode with a navigation pane (NLC).
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        org.robolectric.shadows.ShadowSystemProperties.override("ro.miui.ui.version.code", "816");
        try {
            android.app.Application context = RuntimeEnvironment.getApplication();
            NoteEntity inFolder = new NoteEntity();
            inFolder.setContent("Call Bob");
            inFolder.setParentId(FolderStore.add(context, "Work"));
            inFolder.insertNote(context);
            EditActivityTest.insertNote("Buy milk");
            NotesListActivity activity = listShowing("Buy milk");
            // Lets the app's background work finish and then runs what it posted, before the pane
            // is read.
            ThisTestsDatabases.waitForTheAppsBackgroundWork();
            shadowOf(Looper.getMainLooper()).idle();
            View pane = activity.findViewById(com.miui.notes.R.id.navigation_decor);
            // Each row must exist and be shown; the row's text is the failure message.
            for (String row : new String[]{"Uncategorized", "Work", "Recently deleted", "New folder"}) {
                assertTrue(row, find(pane, row) != null && find(pane, row).isShown());
            }

            fingerTap(clickable(find(pane, "Work")));
            View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
            waitFor(() -> !shows(list, "Buy milk"));
            assertTrue(shows(list, "Call Bob") && !shows(list, "Buy milk"));

            // New folder opens a name dialog, and the typed name is confirmed with its positive
            // button.
            fingerTap(clickable(find(pane, "New folder")));
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(com.miui.notes.R.id.et_folder_name)).setText("Family");
            fingerTap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            waitFor(() -> shows(pane, "Family"));
            // Family must show in the pane and also be stored, with a positive id from
            // FolderStore.subjectToId.
            assertTrue(shows(pane, "Family") && FolderStore.subjectToId(context, "Family") > 0);
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletTurnsDownAMiuiPlusLinkWhoseNoteIsNoNumberAndStaysOpen() throws Exception {
        // A tablet signed in as "reader" gets a MIUI+ link from its PC whose sync id is not a number.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        // The CTA preference is accepted for this test and cleared again in finally.
        PreferenceUtils.setCTAAccepted(true);
        try {
            org.robolectric.android.controller.ActivityController<NotesListActivity> list =
                    Robolectric.buildActivity(NotesListActivity.class).setup();
            // The account is added after setup and before the link arrives.
            shadowOf(android.accounts.AccountManager.get(list.get()))
                    .addAccount(new android.accounts.Account("reader", "com.xiaomi"));
            // newIntent hands the view link to the already running list, as a second launch would.
            list.newIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("minote://data/notes/reader/abc")));
            shadowOf(Looper.getMainLooper()).idle();

            // The list must still be open after handling the link.
            assertFalse(list.get().isFinishing());
        } finally {
            PreferenceUtils.setCTAAccepted(false);
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void theTabletListsHideTakesTheSelectedNoteToThePrivateNotes() throws Exception {
        // A tablet, which MIUI's build flags tell: the list is the pad's two-pane one.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            long id = EditActivityTest.insertNote("Buy milk");
            NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
            RecyclerView list = activity.findViewById(com.miui.notes.R.id.recycler_view);
            // findViewHolderForItemId finds only bound rows of an adapter with stable ids, so this
            // also waits for the row to be laid out.
            waitFor(() -> list.findViewHolderForItemId(id) != null);

            list.findViewHolderForItemId(id).itemView.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            // On the tablet, the page that took the long press must be the pad's page fragment.
            assertTrue(notePage(activity.getSupportFragmentManager()) instanceof PadNotePageFragment);
            tapAction(activity, com.miui.notes.R.id.hide);
            setTheAskedPassword(activity);
            waitFor(() -> parentOf(id) == -4L);

            assertEquals(-4L, parentOf(id));
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabletsHandwriteMakesANoteWhosePageWritesWithItsWordedTools() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            long milk = EditActivityTest.insertNote("Buy milk");
            NotesListActivity activity = listShowing("Buy milk");
            RecyclerView list = activity.findViewById(com.miui.notes.R.id.recycler_view);
            View listPane = activity.findViewById(com.miui.notes.R.id.content_decor);
            // Row count before the new note, compared when the list comes back.
            int rows = list.getAdapter().getItemCount();
            fingerTap(activity.findViewById(com.miui.notes.R.id.handwrite_add));
            // handwrite_add stores a handwriting note at once, before anything is written, and
            // exactly one must have an empty title.
            waitFor(() -> handwritingNotes("") > 0);
            assertEquals(1, handwritingNotes(""));

            // Its page fills the window, ready to write: Undo, Redo, More and Done and the six pen tools lie whole in
            // the pane, each drawing its word.
            View pane = activity.findViewById(com.miui.notes.R.id.secondary_content_decor);
            for (String tool : new String[]{"tool_iv_undo", "tool_iv_redo", "tool_iv_more", "tool_iv_done", "brush_pencil",
                    "brush_normal", "brush_markpen", "brush_eraser", "brush_rect_select", "brush_ruler"}) {
                // Tool ids are looked up by name under the pen engine's prefix. A visible rect as
                // wide as the button means it isn't cut off, and its right edge must lie inside
                // the pane.
                View button = activity.findViewById(activity.getResources().getIdentifier("miui_penengine_" + tool, "id", activity.getPackageName()));
                android.graphics.Rect seen = new android.graphics.Rect();
                assertTrue(tool, button.isShown() && button.getGlobalVisibleRect(seen) && seen.width() == button.getWidth()
                        && seen.right <= pane.getRight() && showsAWord(button));
            }
            // More offers its entries: Insert picture asks the gallery for a picture.
            fingerTap(activity.findViewById(com.miui.notes.R.id.miui_penengine_tool_iv_more));
            // More opens a popup window, and its Insert picture entry is tapped in the latest one.
            fingerTap(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Insert picture"));
            assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

            // Done hands the typed title to the save and brings the list back, the note listed; writing stops. The title is stored
            // only with the ink file, which the pen engine, refusing its licence, doesn't write.
            android.widget.EditText title = activity.findViewById(com.miui.notes.R.id.miui_penengine_note_title);
            fingerTap(title);
            title.setText("Shopping");
            fingerTap(activity.findViewById(com.miui.notes.R.id.miui_penengine_tool_iv_done));
            // Waits for the list pane to show again with one more row than before.
            waitFor(() -> listPane.isShown() && list.getAdapter().getItemCount() == rows + 1);
            View tools = activity.findViewById(com.miui.notes.R.id.miui_penengine_tool_brushes);
            assertTrue(listPane.isShown() && list.getAdapter().getItemCount() == rows + 1 && !tools.isShown());
            assertEquals(0, handwritingNotes("Shopping"));

            // A tap on its page hides the list again and turns writing on, the tool box showing.
            com.miui.penengine.stylus.view.MiuiHandWritingView page = activity.findViewById(com.miui.notes.R.id.pad_hand_write_view);
            // Tapping the page's ink view turns writing on; mCanWrite is read by reflection.
            fingerTap(page.getInkView());
            assertTrue(!listPane.isShown() && tools.isShown() && (boolean) ReflectionHelpers.getField(page.getInkView(), "mCanWrite"));

            // Left for another note, it stays, titled in its pane. A second one made from there and left empty for
            // another note is deleted, the first with it: its stored title and snippet are empty too, as its title is
            // stored only with the ink file.
            fingerTap(activity.findViewById(com.miui.notes.R.id.miui_penengine_tool_iv_done));
            fingerTap(list.findViewHolderForItemId(milk).itemView);
            // Leaving for Buy milk keeps the first handwriting note.
            assertEquals(1, handwritingNotes(""));
            fingerTap(activity.findViewById(com.miui.notes.R.id.handwrite_add));
            waitFor(() -> handwritingNotes("") == 2);
            assertEquals(2, handwritingNotes(""));
            fingerTap(activity.findViewById(com.miui.notes.R.id.miui_penengine_tool_iv_done));
            fingerTap(list.findViewHolderForItemId(milk).itemView);
            // Leaving the second, empty note removes both, so the count and the row total return
            // to their starting values.
            waitFor(() -> handwritingNotes("") == 0 && list.getAdapter().getItemCount() == rows);
            assertTrue(handwritingNotes("") == 0 && list.getAdapter().getItemCount() == rows);
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    /** How many stored handwriting notes have that title. */
    private static int handwritingNotes(String title) {
        // Counts rows whose content type is handwrite and whose title equals the argument;
        // try-with-resources closes the cursor.
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                com.miui.notes.provider.Notes.Note.CONTENT_URI, new String[]{"_id"},
                "note_content_type='handwrite' AND title=?", new String[]{title}, null)) {
            return c.getCount();
        }
    }

    /** The view draws a word: light strokes on its dark shape. */
    private static boolean showsAWord(View view) {
        // The view must be laid out, since a zero width or height makes createBitmap throw.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        boolean light = false;
        boolean dark = false;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int c = drawn.getPixel(x, y);
                // Integer luminance that weights red, green and blue 3:6:1, so white gives 255 and
                // pure red gives 76. Transparent pixels are skipped. The view needs one pixel
                // above 220 and one below 140; mid tones count as neither.
                int luminance = (3 * android.graphics.Color.red(c) + 6 * android.graphics.Color.green(c) + android.graphics.Color.blue(c)) / 10;
                light |= android.graphics.Color.alpha(c) > 0 && luminance > 220;
                dark |= android.graphics.Color.alpha(c) > 0 && luminance < 140;
            }
        }
        return light && dark;
    }

    private static NotesListActivity listShowing(String text) throws InterruptedException {
        // Builds the list and waits, up to waitFor's limit, for the text. It doesn't assert, so
        // callers fail at their own checks if the text never shows.
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        waitFor(() -> shows(activity.findViewById(com.miui.notes.R.id.recycler_view), text));
        return activity;
    }

    /** Long-presses the list's row that shows the text; the page that took the press. */
    public static NotePageFragment longPress(NotesListActivity activity, String text) {
        // Long-presses the nearest clickable ancestor of the matched text, then idles so the
        // press's posted work runs before the page is returned.
        clickable(find(activity.findViewById(com.miui.notes.R.id.recycler_view), text)).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return notePage(activity.getSupportFragmentManager());
    }

    /** Taps the action mode's item, as its bar or overflow menu does: Move drops a tap within 300 ms (wall clock) of the mode's start. */
    public static void tapAction(NotesListActivity activity, int id) throws InterruptedException {
        Thread.sleep(300);
        // Goes through the action mode's menu directly, so no toolbar view is needed; idling
        // afterwards runs what the action posted.
        activity.getDelegate().getActionMode().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the view, through the window: down near its top, then dy px down in steps (0: a tap), and up. */
    public static void finger(Activity activity, View view, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        // The touch starts 10 px below the view's top, centred horizontally, in window
        // coordinates.
        float y = at[1] + 10;
        long t = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // dy / 30 moves, each 30 px lower and 16 ms later: dy 360 gives 12 moves and dy 0 gives
        // none, a tap. The remainder of, say, 45 is covered only by the up event at y + dy.
        for (int i = 1; i <= dy / 30; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
        // The up event comes 200 ms after down, whatever the number of moves.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** With no privacy password yet, the list asks for one to be set in the system's settings; the user sets it there. */
    private static void setTheAskedPassword(NotesListActivity activity) {
        // Confirms the latest dialog, which asks for a password to be set.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent setPassword = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The password screen must be started for a result with this action; RESULT_OK with no
        // data then plays the user setting the password.
        assertEquals("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD", setPassword.getAction());
        shadowOf(activity).receiveResult(setPassword, Activity.RESULT_OK, null);
    }

    public static long parentOf(long noteId) {
        // The note's parent id as stored, read back through NoteEntity.
        return NoteEntity.loadById(RuntimeEnvironment.getApplication(), noteId).getParentId();
    }

    /** A finger's tap on the middle of the view, handed down from its window; the app drops taps within 400 ms (wall clock) of the last one. */
    public static void fingerTap(View view) throws InterruptedException {
        // Sleeps in wall time to clear the app's 400 ms gap between taps.
        Thread.sleep(400);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp at the view's centre and go through the root view,
            // as a window's touches do.
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // A list's row takes the tap once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** Contrast of the view's words (its hint while empty) on the window's pixel at its top left corner. */
    public static double readsAt(TextView words) {
        View window = words.getRootView();
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // Draws the whole window so the sampled pixel is what lies behind the words.
        window.draw(new android.graphics.Canvas(shown));
        int[] at = new int[2];
        words.getLocationInWindow(at);
        // The hint colour is used while the view has no text; the pixel one step inside the
        // top-left corner is the background sample.
        return EditActivityTest.contrast(words.length() > 0 ? words.getCurrentTextColor() : words.getCurrentHintTextColor(),
                shown.getPixel(at[0] + 1, at[1] + 1));
    }

    public static View clickable(View view) {
        // Climbs parents until it reaches a clickable view; a view that is already clickable is
        // returned as is.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 50 rounds: a 100 ms wall sleep lets background threads run, then 100 ms of looper
        // time delivers what they posted, about 5 s at most. It returns without failing either
        // way.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    private static NotePageFragment notePage(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            // Searches depth-first through each fragment's child fragments; the first
            // NotePageFragment found wins, and null comes back when there is none.
            NotePageFragment page = fragment instanceof NotePageFragment ? (NotePageFragment) fragment
                    : notePage(fragment.getChildFragmentManager());
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    public static View find(View view, String text) {
        // A TextView, EditText included, matches when its text contains the string, so "milk"
        // finds Buy milk.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched in order, depth-first, so the first match in layout order is
            // returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
