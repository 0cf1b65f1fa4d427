/*
 * Tests the trash page of the folder activity by sending touch events through its window. Each
 * test opens a fresh database, stores notes and moves them to the trash with NoteStore.delete. It
 * then opens the activity either plainly, reaching the trash through the action bar's end button,
 * or with ACTION_TO_TRASH, which shows the trash list at once. tap and press build a down and an
 * up event at a view's centre and send them to the root view, idling the main looper in between
 * and afterwards so long presses, dialogs and popups can run. column reads a note's column through
 * the sync-adapter URI to check the outcome.
 */
package com.miui.notes.feature.folder;

import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.CheckBox;

import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.activity.EditActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import miuix.appcompat.app.ActionBar;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogTrashTest {
    @Before
    public void openThisTestsNotes() throws Exception {
        ThisTestsDatabases.open();
    }

    // On a shown window the trash page fades in, which reads AndroidX fragment's own fade animators.
    @Test
    public void trashPageFadesInOverTheShownFolderList() {
        // setup() takes the activity to resumed, so its window is shown before the controller is
        // asked for the trash page.
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, new Intent()).setup().get();

        activity.mController.showTrashFragment();
        // Commits the controller's pending transaction now, so the tagged fragment and its view
        // exist when they are looked up.
        activity.getSupportFragmentManager().executePendingTransactions();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_trash_list_tag").getView());
    }

    @Test
    public void theFolderScreensTrashButtonOpensTheTrashWithTheNoteAcrossTheRowAndBackReturns() throws Exception {
        trashed("Buy milk");
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, new Intent()).setup().get();
        ActionBar bar = activity.getAppCompatActionBar();
        // On the folder list the bar reads Folders and shows its start view; the end view is the
        // button that leads to the trash.
        assertEquals("Folders", bar.getTitle());
        assertTrue(bar.getStartView().isShown());

        tap(bar.getEndView());
        View rows = activity.findViewById(R.id.pad_folder_dialog_trash_rv);
        waitFor(() -> find(rows, "Buy milk") != null);
        assertEquals("Recently deleted", bar.getTitle());
        int[] list = new int[2];
        rows.getLocationInWindow(list);
        // A list top, in window coordinates, at or below the bar's height shows that the list
        // starts under the action bar and not behind it.
        assertTrue(list[1] >= bar.getHeight());
        // Widths above half the list's width, for both the text and the time view, show that each
        // row spans across the page rather than a narrow column.
        assertTrue(find(rows, "Buy milk").getWidth() > rows.getWidth() / 2);
        assertTrue(rows.findViewById(R.id.time).getWidth() > rows.getWidth() / 2);

        // The start view acts as back here: the trash fragment is removed, and the bar returns to
        // the folder title with its end button shown.
        tap(bar.getStartView());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_trash_list_tag"));
        assertEquals("Folders", bar.getTitle());
        assertTrue(bar.getEndView().isShown());
    }

    @Test
    public void aTappedNoteIsRestoredOnOk() throws Exception {
        long id = trashed("Buy milk");
        View rows = trashPage();

        // Tapping a trashed note opens a confirm dialog whose positive button restores it; the
        // wait covers the asynchronous update that sets parent_id to 0.
        tap(find(rows, "Buy milk"));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> column(id, "parent_id") == 0);

        assertEquals(0, column(id, "parent_id"));
    }

    @Test
    public void aNoteIsDeletedForGoodFromTheActionMode() throws Exception {
        long id = trashed("Buy milk");
        View rows = trashPage();

        // Held 100 ms past the system long-press timeout so the long press fires, starting the
        // action mode with this row selected.
        press(find(rows, "Buy milk"), ViewConfiguration.getLongPressTimeout() + 100);
        // The long-pressed row's box draws its checked look.
        StateListDrawable box = (StateListDrawable) ((CheckBox) clickable(find(rows, "Buy milk")).findViewById(android.R.id.checkbox)).getButtonDrawable();
        // The drawable the box currently draws must be the one for the checked state, so the row
        // looks checked and is not just flagged.
        assertSame(box.getStateDrawable(box.findStateDrawableIndex(new int[]{android.R.attr.state_checked})), box.getCurrent());
        // Delete forever sits in the overflow popup, whose content comes from the latest popup
        // window Robolectric records for the application.
        tap(overflow(rows.getRootView()));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(find(popup, "Delete forever"));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After confirming, the row leaves the list; the test then expects deletion_tag 1, read
        // through the sync URI because that URI also reads trashed rows.
        waitFor(() -> find(rows, "Buy milk") == null);

        assertNull(find(rows, "Buy milk"));
        assertEquals(1, column(id, "deletion_tag"));
    }

    /** A note stored and then deleted as the list's Delete does: it goes to the trash. */
    private static long trashed(String text) {
        // NoteStore.delete moves the note to the trash, where column can still read it; the
        // returned id is what the tests check against.
        long id = EditActivityTest.insertNote(text);
        NoteStore.delete(RuntimeEnvironment.getApplication(), new long[]{id});
        return id;
    }

    /** The trash page opened as its own screen (ACTION_TO_TRASH); its list once it has loaded. */
    private static View trashPage() throws InterruptedException {
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class,
                new Intent(FolderDialogActivity.ACTION_TO_TRASH)).setup().get();
        View rows = activity.findViewById(R.id.pad_folder_dialog_trash_rv);
        // The wait is on the fixed text Buy milk, so this helper only suits tests whose trashed
        // note has that text.
        waitFor(() -> find(rows, "Buy milk") != null);
        return rows;
    }

    /** A column of the note, read through the sync-adapter URI, which also reads the trash. */
    static long column(long id, String column) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, new String[]{column}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            // At most one row matches the _id; with none, the result is -1, which no expected
            // value in these tests equals.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /** The action mode's overflow button, which holds its items past the bar's room. */
    private static View overflow(View root) {
        for (View view : root.getTouchables()) {
            // Matched by simple class name; when no touchable has that name the result is null,
            // and tapping it then fails.
            if (view.getClass().getSimpleName().equals("OverflowMenuButton")) {
                return view;
            }
        }
        return null;
    }

    private static void tap(View view) {
        // A tap is a press held for 0 ms; the 500 ms idle after the finger lifts still runs.
        press(view, 0);
    }

    /** A finger held on the middle of the view for the given time, through the window that shows it. */
    private static void press(View view, long millis) {
        // Both events share this down time, which ties the up event to the same gesture as the
        // down event.
        long time = SystemClock.uptimeMillis();
        touch(view, time, MotionEvent.ACTION_DOWN);
        // Advancing the main looper's clock by millis while the finger is down lets a long-press
        // timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        touch(view, time, MotionEvent.ACTION_UP);
        // After the finger lifts, what the press starts runs its course (a popup's row takes its click only then).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void touch(View view, long downTime, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window-relative centre: a view at (40, 300) that is 200 by 60 is touched at (140, 330),
        // with meta state 0.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        // Sent to the root view so the event is hit-tested down the hierarchy to the view, as a
        // finger's would be; it is recycled once handled.
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }
}
