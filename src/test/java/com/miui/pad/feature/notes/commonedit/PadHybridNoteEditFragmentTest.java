package com.miui.pad.feature.notes.commonedit;

import static com.miui.notes.home.PrivateNotesNaviActivityTest.padEditorIn;
import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.shows;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static com.miui.notes.ui.activity.EditActivityTest.edgePixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The editor pane of the list on a tablet-wide screen, as a finger meets it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
public class PadHybridNoteEditFragmentTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
    }

    @After
    public void backToAPhone() {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_FOLDABLE", false);
    }

    @Test
    public void theTabletsHeaderShowsItsButtonsInARowAndMoreShareAndDoneWork() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();
        View header = headerOf(editor);
        assertRow(header, R.id.home, R.id.share, R.id.view_theme, R.id.more);

        // The page tells the bridge that the user's tap put the caret in the text.
        bridgeOf(editor).onStateChanged(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertRow(header, R.id.home, R.id.undo, R.id.redo, R.id.done);
        assertFalse(header.findViewById(R.id.more).isShown());
        fingerTap(header.findViewById(R.id.done));
        assertRow(header, R.id.home, R.id.share, R.id.view_theme, R.id.more);
        assertFalse(header.findViewById(R.id.done).isShown());

        fingerTap(header.findViewById(R.id.more));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing() && menu.getMenu().findItem(R.id.delete).isVisible());
        menu.dismiss();
        // More and Share drop a tap within 500 ms (wall clock) of the last one; fingerTap waits 400.
        Thread.sleep(100);
        fingerTap(header.findViewById(R.id.share));
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing() && shows(share.getListView(), "Share as text"));
    }

    @Test
    public void onAFoldDeviceATappedNoteOpensInTheEditorPaneWithTheSameHeader() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_FOLDABLE", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();

        assertTrue(ReflectionHelpers.getField(editor, "mActionBarController") instanceof FoldActionBarController);
        assertRow(headerOf(editor), R.id.home, R.id.share, R.id.view_theme, R.id.more);
    }

    @Test
    public void theHeadersHomeHidesTheListSoTheEditorFillsTheWindowAndASecondTapBringsItBack() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();
        View list = editor.getActivity().findViewById(R.id.recycler_view);
        View home = headerOf(editor).findViewById(R.id.home);
        assertTrue(list.isShown());
        assertEquals("Expand navigation", home.getContentDescription());

        fingerTap(home);
        assertFalse(list.isShown());
        assertEquals(editor.getActivity().getWindow().getDecorView().getWidth(), editor.getView().getWidth());
        assertEquals("Collapse navigation", home.getContentDescription());

        fingerTap(home);
        assertTrue(list.isShown());
        assertEquals("Expand navigation", home.getContentDescription());
    }

    @Test
    public void afterTheTasksTabANoteTappedOpensInTheEditorPaneWithItsHeader() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        long id = EditActivityTest.insertNote("Buy milk");
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        waitFor(() -> shows(window, "Buy milk") && padEditorIn(activity.getSupportFragmentManager()) != null);
        // The to-dos hide their bar, which leaves the tabs and hides only the pane's header slot.
        fingerTap(clickable(find(window, "Tasks")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A drawn frame settles the tab strip's scroll, which would take the next tap for a drag.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        Thread.sleep(100);
        fingerTap(clickable(find(window, "Notes")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(100);
        fingerTap(clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")));
        waitFor(() -> padEditorIn(activity.getSupportFragmentManager()).getNoteId() == id);
        assertTrue(activity.findViewById(R.id.more).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRichTextRowsCheckAndLeftToolsDrawAndATapOnCheckChecksIt() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();
        // The page tells the bridge that a tap put the caret in the text (state 2).
        bridgeOf(editor).onStateChanged(2);
        // The row shows once the toolbar's show animation has run; its tools act once the
        // theme, loaded in the background, is applied (the divider beside the row gets its icon).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pane = editor.getView();
        waitFor(() -> ((ImageView) pane.findViewById(R.id.rich_text_divide)).getDrawable() != null);
        CheckedTextView check = pane.findViewById(R.id.check);
        int unchecked = edgePixel(check);
        assertEquals(255, Color.alpha(edgePixel(pane.findViewById(R.id.left))));

        fingerTap(check);
        WebView page = pane.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("toggleCheckbox()"));
        bridgeOf(editor).onTextStyleChanged("{\"isAllCheckList\":true}");
        shadowOf(Looper.getMainLooper()).idle();

        // The tool draws a shape in one colour while unchecked and in another once checked.
        int checked = edgePixel(check);
        assertTrue(check.isChecked() && Color.alpha(unchecked) == 255 && Color.alpha(checked) == 255 && unchecked != checked);
    }

    @Test
    public void shareAsTextInThePaneShowsItsSheetAtTheBottomBelowTheHeaderAndATapOnAnAppSendsTheText() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();
        // Share drops a tap within 500 ms (wall clock) of the last one; fingerTap waits 400.
        Thread.sleep(100);
        fingerTap(headerOf(editor).findViewById(R.id.share));
        Intent sent = EditActivityTest.sentFromTheShareSheet(editor.getActivity(), headerOf(editor), editor.getView());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Buy milk"));
    }

    @Test
    public void galleryShowsItsWordedMenuAndAPictureChosenFromTheGalleryGoesIntoTheNote() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        PadHybridNoteEditFragment editor = tappedNoteInThePane();
        // The page tells the bridge that a tap put the caret in the text; the tools act once the theme is applied.
        bridgeOf(editor).onStateChanged(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View pane = editor.getView();
        waitFor(() -> ((ImageView) pane.findViewById(R.id.rich_text_divide)).getDrawable() != null);
        fingerTap(pane.findViewById(R.id.gallery));
        // The menu is placed by its anchor, then fades in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View gallery = find(pane.getRootView(), "Choose from gallery");
        View camera = find(pane.getRootView(), "Take photo");
        assertTrue(gallery.isShown() && gallery.getHeight() > 0 && camera.isShown() && camera.getTop() >= gallery.getBottom());
        assertEquals(1f, clickable((View) gallery.getParent()).getAlpha(), 0f);

        fingerTap(gallery);
        Intent asked = shadowOf(editor.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        Uri photo = Uri.fromFile(new File(editor.getActivity().getCacheDir(), "photo.jpg"));
        try (OutputStream out = editor.getActivity().getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(editor.getActivity()).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));
        WebView page = pane.findViewById(R.id.web_view);
        waitFor(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).contains("insertImageEnd([\""));
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("insertImageEnd([\""));
    }

    /** Two notes listed on a tablet; the editor pane once a finger's tap on "Buy milk" has opened that note in it. */
    private static PadHybridNoteEditFragment tappedNoteInThePane() throws Exception {
        long id = EditActivityTest.insertNote("Buy milk");
        EditActivityTest.insertNote("Call Bob");
        NotesListActivity activity = listOnATabletShowing("Call Bob");
        fingerTap(clickable(find(activity.findViewById(R.id.recycler_view), "Buy milk")));
        waitFor(() -> padEditorIn(activity.getSupportFragmentManager()).getNoteId() == id);
        assertEquals(id, padEditorIn(activity.getSupportFragmentManager()).getNoteId());
        EditActivityTest.waitUntilSettled(padEditorIn(activity.getSupportFragmentManager()));
        return padEditorIn(activity.getSupportFragmentManager());
    }

    /** The list on a tablet once it shows the note and its editor pane has settled, ready for a finger's tap. */
    public static NotesListActivity listOnATabletShowing(String note) throws Exception {
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> shows(list, note) && padEditorIn(activity.getSupportFragmentManager()) != null);
        // No script runs in the pane's web view here: the test tells the bridge what the loaded page tells it.
        bridgeOf(padEditorIn(activity.getSupportFragmentManager())).onPagePrepared();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pad list drops a tap within 500 ms (wall clock) of the last one, maybe the test's before; fingerTap waits 400.
        Thread.sleep(100);
        return activity;
    }

    private static View headerOf(PadHybridNoteEditFragment editor) {
        return (View) editor.getActivity().findViewById(R.id.more).getParent();
    }

    private static HybridEditorScriptInterface bridgeOf(PadHybridNoteEditFragment editor) {
        WebView page = editor.getView().findViewById(R.id.web_view);
        return (HybridEditorScriptInterface) shadowOf(page).getJavascriptInterface("rich_editor_interface");
    }

    /** The buttons show left to right on one line in the window, each with a size and its word. */
    public static void assertRow(View header, int... ids) {
        int[] last = null;
        for (int id : ids) {
            View button = header.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && button.getHeight() > 0 && button.getContentDescription().length() > 0);
            assertTrue(last == null || at[0] >= last[0] && at[1] == last[1]);
            last = new int[]{at[0] + button.getWidth(), at[1]};
        }
    }
}
