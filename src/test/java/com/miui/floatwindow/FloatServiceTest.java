/*
 * Robolectric tests for the float service and its quick-note window: each starts the service or
 * the window, waits for the window to reach the shadow window manager, then taps, drags and draws
 * it and checks the to-do database and the activities started. Data reaches the window through
 * process-wide singletons, so quickNoteTodoRows clears them by reflection and registers a fresh
 * to-do provider before any test data is stored. Several pieces of state outlive a single test:
 * the sService controller, the preferences, SwipeMenuLayout.sForbidSwipe, the overlay permission
 * and the Rx io scheduler. The @After method and closeQuickNoteWindow reset them. Work runs on
 * worker threads and delayed main-thread messages, which is why await and the idle calls alternate
 * short sleeps with main-looper idles.
 */
package com.miui.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.floatwindow.feature.root.FloatFullWindow;
import com.miui.floatwindow.feature.note.FwNoteListAdapter;
import com.miui.floatwindow.feature.note.NoteDataDepository;
import com.miui.floatwindow.feature.note.NoteOperationUtil;
import com.miui.floatwindow.frame.AppInstallBroadcastReceiver;
import com.miui.notes.R;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.model.MindEntity;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.page.TodoPageFragmentTest;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;
import com.miui.notes.ui.activity.WebViewBrainActivity;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.TodoProviderDemo;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;
import com.miui.todo.view.swipemenulayout.SwipeMenuLayout;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatServiceTest {

    @Test
    public void startCommandRunsInTheForegroundAndAddsTheFloatWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);

        // create() then startCommand(0, 1) runs onCreate and onStartCommand, as the system does,
        // with no flags and start id 1.
        ServiceController<FloatService> controller = Robolectric.buildService(FloatService.class,
                new Intent(app, FloatService.class)).create().startCommand(0, 1);
        FloatService service = controller.get();

        // The shadow records the notification id that the service last passed when it went to the
        // foreground.
        assertEquals(110, shadowOf(service).getLastForegroundNotificationId());
        // The window is built by an AsyncTask and added on the main thread.
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // This polls up to 300 times, 10 ms apart, for about 3 s. The sleep lets the task's worker
        // thread run, and the idle runs whatever it posted to the main thread.
        for (int i = 0; i < 300 && windowManager.getViews().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first view is checked: the window is expected to be the one view that was
        // added.
        assertTrue(windowManager.getViews().get(0) instanceof FloatFullWindow);

        // While it runs, the service listens for package changes to update the dock mode.
        Intent replaced = new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.app"));
        assertTrue(hasInstallReceiver(app, replaced));
        // Destroying the service must unregister the receiver, so the same intent no longer
        // matches it.
        controller.destroy();
        assertFalse(hasInstallReceiver(app, replaced));
    }

    @Test
    public void aWindowRemovedWhileItIsBeingAddedStaysRemoved() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // The service stops before the window's task has read the dock flags.
        FloatWindowManagerService.startFloatWindowService();
        FloatWindowManagerService.stopFloatWindowService();
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        // This waits a fixed 100 rounds instead of polling, because the window manager's list is
        // also empty before any late add; polling would stop at once.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(windowManager.getViews().isEmpty());
    }

    @Test
    public void theQuickNotePanelListsTheStoredTodos() throws Exception {
        // The panel holds only this one to-do, so it is row 0.
        View row = quickNoteTodoRows(() -> TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(),
                "walk the dog", 0, 0L)).getChildAt(0);
        assertEquals("walk the dog", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The row lays out, its editor's scroll view holding the editor it measures.
        assertTrue(row.getHeight() > 0);
        // The swipe layout slides the row's own content, not a stand-in text it adds when none is named.
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.sl_item_group)).getChildCount());
        // The window is closed here as well as in @After, so the next step starts without it.
        closeQuickNoteWindow();
    }

    @Test
    public void theQuickNotePanelListsAStoredListWithItsSubTodos() throws Exception {
        // SubModeImpl("") starts an empty checklist; getContent serialises the title and items
        // into the stored content.
        SubModeImpl list = new SubModeImpl("");
        list.setTitle("shopping");
        list.add(new SubTodoEntity(0, "eggs", false));
        list.add(new SubTodoEntity(0, "bread", false));
        View row = quickNoteTodoRows(() -> TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(),
                list.getContent(), 0, 0L)).getChildAt(0);
        assertEquals("shopping", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // The swipe layout holds the row's delete menu.
        assertTrue(row.findViewById(R.id.right_menu).hasOnClickListeners());
        // The progress text counts finished items over all items, here 0 of 2, with a mark on each
        // side of the slash.
        assertEquals("0 \u200c/\u200c 2", ((TextView) row.findViewById(R.id.tv_progress)).getText().toString());
        ViewGroup subTodos = row.findViewById(R.id.rv_subtodo);
        // One sub-row for each SubTodoEntity, in the order they were added.
        assertEquals(2, subTodos.getChildCount());
        assertEquals("eggs", ((TextView) subTodos.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        closeQuickNoteWindow();
    }

    @Test
    public void aMindNoteTappedInTheQuickNoteWindowOpensTheMindNoteScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The note database is opened, and the NoteDataDepository singleton is cleared so that its
        // next use is built over this database.
        ThisTestsDatabases.open();
        Field source = NoteDataDepository.class.getDeclaredField("mInstance");
        source.setAccessible(true);
        source.set(null, null);
        WorkingNote note = WorkingNote.createEmptyMindNote(0, 0, -1, 0);
        note.setWorkingTitle("plan");
        // The mind content is built from the title and converted to note content before the note
        // is saved.
        note.setWorkingMindContent(new MindEntity(true, "plan", MindEntity.createNewMindContentByTitle("plan"), "")
                .toNoteContent());
        note.saveNote(true);

        // An empty store opens the panel with no to-dos; the notes list is reached from the
        // panel's root through its note group.
        ViewGroup notes = quickNoteTodoRows(() -> { }).getRootView().findViewById(R.id.note_group)
                .findViewById(com.market.sdk.R.id.recycler_view);
        // Laying the list out at 1080 by 600 px makes it create the card view that the click
        // needs.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 600);
        // Starting an activity the manifest does not name fails, as it does on a device.
        shadowOf(app).checkActivities(true);
        notes.getChildAt(0).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewBrainActivity.class.getName(), started.getComponent().getClassName());
        // The opened screen receives the note's id as EXTRA_UID; -1 would show that the extra was
        // missing.
        assertEquals(note.getNoteId(), started.getLongExtra(Intent.EXTRA_UID, -1));
        closeQuickNoteWindow();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theFirstBroadcastAfterQuickNotesAreTurnedOnOpensThePanel() throws Exception {
        // expand = true asks for the panel to be open as soon as the window shows.
        FloatFullWindow window = quickNoteWindow(true, () -> { });
        assertEquals(View.VISIBLE, window.findViewById(R.id.full_float_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theGuideIsASmallHandleAtTheScreensEdge() throws Exception {
        // expand = false leaves only the guide handle shown.
        FloatFullWindow window = quickNoteWindow(false, () -> { });
        View line = window.findViewById(R.id.float_guide_line_view);
        assertTrue(line.isShown() && line.getWidth() > 0 && line.getBackground() != null);
        // The window is no bigger than the handle, so the rest of the screen shows and takes its own taps.
        assertEquals(0, window.getFloatWindowParams().x);
        // The 100 by 400 px bounds are checked in px at xxhdpi: the window must stay a small
        // strip.
        assertTrue(window.getWidth() < 100 && window.getHeight() < 400);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTouchTheSystemCancelsOnTheGuideLeavesItShown() throws Exception {
        FloatFullWindow window = quickNoteWindow(false, () -> { });
        long now = SystemClock.uptimeMillis();
        // A DOWN then a CANCEL at the window's centre is what the system sends when it takes a
        // touch away.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, window.getWidth() / 2f, window.getHeight() / 2f, 0));
        }
        // Two seconds of idle lets any delayed fade run; the window's alpha must still be fully
        // opaque.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1f, window.getFloatWindowParams().alpha, 0f);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theNotesToggleShowsTheNotesAndATappedOneOpens() throws Exception {
        // storeNotes(1) returns the id of the single note, which the tapped card must open.
        long note = storeNotes(1);
        FloatFullWindow window = quickNoteWindow(true, () -> { });
        RecyclerView notes = window.findViewById(com.market.sdk.R.id.recycler_view);
        // The adapter loads the notes off the main thread, so the test waits for items before it
        // uses the list.
        await(() -> notes.getAdapter().getItemCount() > 0);
        // With the notes expand preference off, the notes list starts hidden until the toggle is
        // tapped.
        assertFalse(notes.isShown());
        NotesListActivityTest.fingerTap(window.findViewById(R.id.iv_switch));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotesListActivityTest.fingerTap(notes.getChildAt(0));
        // The started activity's EXTRA_UID identifies the note that was opened.
        assertEquals(note, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getLongExtra(Intent.EXTRA_UID, -1));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theAddButtonsShowTheirWordsAndWork() throws Exception {
        FloatFullWindow window = quickNoteWindow(true, () -> { });
        TextView newNote = window.findViewById(R.id.note_group).findViewById(R.id.iv_data_add);
        TextView newTodo = window.findViewById(R.id.todo_group).findViewById(R.id.iv_data_add);
        assertEquals("New to-do", newTodo.getText().toString());
        // New to-do adds an empty row with an editor at position 0; the test waits for it, types
        // into the editor and sends.
        NotesListActivityTest.fingerTap(newTodo);
        ViewGroup rows = window.findViewById(R.id.rv_todo);
        await(() -> rows.getChildCount() > 0);
        ((TextView) rows.getChildAt(0).findViewById(R.id.rich_editor)).setText("buy milk");
        NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.send_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("buy milk", todos("is_finish = 0"));

        assertEquals("New note", newNote.getText().toString());
        NotesListActivityTest.fingerTap(newNote);
        // The idle lets the new-note button's start of EditActivity run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(EditActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTapOutsideTheContentClosesThePanel() throws Exception {
        FloatFullWindow window = quickNoteWindow(true, () -> { });
        long now = SystemClock.uptimeMillis();
        // The tap is at x = 540 and 400 px above the window's bottom, a point the test expects to
        // lie outside the panel's content.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 540, window.getHeight() - 400, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the 2 s idle, any closing animation has ended and the panel view is gone.
        assertEquals(View.GONE, window.findViewById(R.id.full_float_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTodoRowShowsItsEditorOnlyWhileEditedAndItsBoxFinishesIt() throws Exception {
        // TWO_TODOS stores "walk the dog" and then "water the plants"; the list shows the later
        // one first, so row 0 is "water the plants" and row 1 is "walk the dog".
        ViewGroup rows = quickNoteWindow(true, TWO_TODOS).findViewById(R.id.rv_todo);
        View row = rows.getChildAt(0);
        assertFalse(row.findViewById(R.id.todo_edit).isShown());
        // A row below 300 px tall shows that the hidden editor takes no space.
        assertTrue(row.getHeight() < 300);
        // The checkbox mask over the box of row 1 takes the tap that finishes "walk the dog".
        NotesListActivityTest.fingerTap(rows.getChildAt(1).findViewById(R.id.checkbox_mask));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("walk the dog", todos("is_finish = 1"));
        // Tapping the row's text is what opens its editor.
        NotesListActivityTest.fingerTap(row.findViewById(R.id.content));
        assertTrue(row.findViewById(R.id.todo_edit).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aSwipeToTheRightFinishesOrReopensTheTodoAndToTheLeftDeletesIt() throws Exception {
        ViewGroup rows = quickNoteWindow(true, TWO_TODOS).findViewById(R.id.rv_todo);
        // A 600 px drag to the right finishes the to-do in row 0.
        drag(rows.getChildAt(0), 600);
        assertEquals("water the plants", todos("is_finish = 1"));
        // The row, closed again, moves under Completed.
        View finished = rows.getChildAt(2);
        assertEquals("water the plants", ((TextView) finished.findViewById(R.id.content)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.tv_time)).getText().toString().startsWith("Completed"));
        // A scroll of 0 shows that the swipe layout closed again after the swipe.
        assertEquals(0, finished.findViewById(R.id.item_content).getScrollX());
        drag(finished, 600);
        // A second right swipe reopens it; with no finished to-do left, group_concat over no rows
        // gives null.
        assertNull(todos("is_finish = 1"));

        // A left drag opens the row's right menu, and the tap on it deletes the to-do.
        drag(rows.getChildAt(0), -600);
        NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.right_menu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A deleted to-do is marked so (local status 3) for the cloud to learn of it.
        assertEquals("walk the dog", todos("local_status != 3"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aChecklistRowShowsItsTitleBoxAndItemsItsBoxFinishesItAndATapOnItsTitleOpensIt() throws Exception {
        // TWO_CHECKLISTS stores "Pack for the trip" and then "Shopping", so row 0 is "Shopping",
        // whose items include "eggs".
        ViewGroup rows = quickNoteWindow(true, TWO_CHECKLISTS).findViewById(R.id.rv_todo);
        View row = rows.getChildAt(0);
        View title = row.findViewById(R.id.content);
        View item = NotesListActivityTest.find(row, "eggs");
        assertTrue(row.findViewById(android.R.id.checkbox).isShown() && row.findViewById(R.id.tv_progress).isShown());
        // The title heads the row, its items below it; the editor stays hidden until the row is edited.
        assertTrue(title.isShown() && item.isShown() && title.getHeight() > 0 && TodoPageFragmentTest.top(title) < TodoPageFragmentTest.top(item));
        assertFalse(row.findViewById(R.id.rich_editor).isShown());
        // Finishing the checklist in row 1 ("Pack for the trip") is expected to finish both of its
        // items as well.
        NotesListActivityTest.fingerTap(rows.getChildAt(1).findViewById(R.id.checkbox_mask));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // SubModeImpl parses the stored content back into a title and items.
        SubModeImpl finished = new SubModeImpl(todos("is_finish = 1"));
        assertEquals("Pack for the trip", finished.getTitle());
        assertEquals(2, finished.getFinishSubTodoSize());
        NotesListActivityTest.fingerTap(title);
        assertTrue(row.findViewById(R.id.todo_edit).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aSwipeOnAChecklistsTitleFinishesOrReopensItAndToTheLeftDeletesIt() throws Exception {
        ViewGroup rows = quickNoteWindow(true, TWO_CHECKLISTS).findViewById(R.id.rv_todo);
        // From the box on the title line, the finger staying on the row.
        drag(rows.getChildAt(0).findViewById(R.id.checkbox_mask), 600);
        assertEquals("Shopping", new SubModeImpl(todos("is_finish = 1")).getTitle());
        // After the first finish, row 2 is the finished "Shopping", under row 0's open list and
        // row 1's header.
        drag(rows.getChildAt(2).findViewById(R.id.checkbox_mask), 600);
        assertNull(todos("is_finish = 1"));

        // A 400 px left drag from the title opens the delete menu.
        drag(rows.getChildAt(0).findViewById(R.id.content), -400);
        NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.right_menu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Pack for the trip", new SubModeImpl(todos("local_status != 3")).getTitle());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    // With real graphics the window is in touch mode, as a phone's is once a finger has used it.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void enterInAnEditedTodoMakesAChecklistWhoseNewItemTakesTheNextWords() throws Exception {
        // The single to-do is edited in place; typing a newline and then more words should turn it
        // into a checklist.
        FloatFullWindow window = quickNoteWindow(true, () -> TodoProviderDemo.insertItem(
                RuntimeEnvironment.getApplication(), "Call the plumber", 0, 0L));
        View row = ((ViewGroup) window.findViewById(R.id.rv_todo)).getChildAt(0);
        NotesListActivityTest.fingerTap(row.findViewById(R.id.content));
        TodoPageFragmentTest.type(window, "\n", false);
        TodoPageFragmentTest.type(window, "Bring the spare key", false);
        NotesListActivityTest.fingerTap(row.findViewById(R.id.send_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The query picks stored rows whose list_type is 1, where the converted checklist is
        // expected.
        SubModeImpl list = new SubModeImpl(todos("list_type = 1"));
        assertEquals("Call the plumber", list.getEntity(0).getContent());
        // The words follow the zero-width mark that the item's field starts with.
        assertEquals("Bring the spare key", list.getEntity(1).getContent().replace("\ufeff", ""));
        // The converted checklist gets no title: the first line becomes its first item.
        assertTrue(list.getTitle() == null || list.getTitle().isEmpty());
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void onATabletASwipeToTheRightFinishesTheTodoAndToTheLeftDeletesIt() throws Exception {
        // IS_TABLET is set through reflection on the instrumented miuix.os package; the finally
        // block clears it again because the static field outlives the test.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            ViewGroup rows = quickNoteWindow(true, TWO_TODOS).findViewById(R.id.rv_todo);
            // The panel is a third of the screen wide: the finger stays on it, from the row's box rightwards.
            drag(rows.getChildAt(0).findViewById(R.id.checkbox_mask), 360);
            assertEquals("water the plants", todos("is_finish = 1"));

            // A 200 px drag to the left is enough to open the delete menu here.
            drag(rows.getChildAt(0), -200);
            NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.right_menu));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("water the plants", todos("local_status != 3"));
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void onATabletThePanelStaysUncoveredAndItsNewTodoAddsATodo() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            FloatFullWindow window = quickNoteWindow(true, () -> { });
            TextView newTodo = window.findViewById(R.id.todo_group).findViewById(R.id.iv_data_add);
            // Past the guide's 3 s with no touch its line is still a bar, not a grey cover over the panel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            View line = window.findViewById(R.id.float_guide_line_view);
            Rect guide = new Rect();
            Rect button = new Rect();
            // The assertion fails only when the guide line and the New to-do button are both
            // visible and their screen rectangles overlap.
            assertFalse(line.getGlobalVisibleRect(guide) && newTodo.getGlobalVisibleRect(button)
                    && Rect.intersects(guide, button));
            View toggle = window.findViewById(R.id.iv_switch);
            // The notes toggle must be shown with a non-zero width on a tablet too.
            assertTrue(toggle.isShown() && toggle.getWidth() > 0);
            assertEquals("New to-do", newTodo.getText().toString());
            NotesListActivityTest.fingerTap(newTodo);
            ViewGroup rows = window.findViewById(R.id.rv_todo);
            await(() -> rows.getChildCount() > 0);
            ((TextView) rows.getChildAt(0).findViewById(R.id.rich_editor)).setText("buy milk");
            NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.send_button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("buy milk", todos("is_finish = 0"));
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aNoteCardShowsItsTimeAndATapOpensItsNote() throws Exception {
        // storeNotes(2) stores "note 0" and "note 1", and returns the id of "note 1".
        long last = storeNotes(2);
        // The expand preference makes the notes list show at once, without a tap on the toggle.
        PreferenceUtils.setFloatNotesExpand(true);
        RecyclerView notes = quickNoteWindow(true, () -> { }).findViewById(com.market.sdk.R.id.recycler_view);
        await(() -> notes.getChildCount() > 0);
        View card = notes.getChildAt(0);
        // The time shows inside its card, and the next card shows beside it.
        View time = card.findViewById(R.id.last_time);
        assertTrue(time.isShown() && time.getHeight() > 0
                && TodoPageFragmentTest.top(time) + time.getHeight() <= TodoPageFragmentTest.top(card) + card.getHeight());
        assertTrue(notes.getChildCount() > 1);
        String title = ((TextView) card.findViewById(R.id.float_note_title)).getText().toString();
        NotesListActivityTest.fingerTap(card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getLongExtra(Intent.EXTRA_UID, -1);
        // storeNotes writes "note 0", "note 1" in the order of their ids.
        assertEquals("note " + (opened - last + 1), title);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-night-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atNightANoteCardsTitleReadsOnItsCard() throws Exception {
        storeNotes(1);
        PreferenceUtils.setFloatNotesExpand(true);
        RecyclerView notes = quickNoteWindow(true, () -> { }).findViewById(com.market.sdk.R.id.recycler_view);
        await(() -> notes.getChildCount() > 0);
        // readsAt returns the title's contrast against what is drawn behind it; 4.5 is the minimum
        // that is accepted.
        assertTrue(NotesListActivityTest.readsAt(notes.getChildAt(0).findViewById(R.id.float_note_title)) >= 4.5);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void showAllShowsItsWordAndOpensTheApp() throws Exception {
        // Eleven notes are stored, and the test expects the show-all entry at adapter position 10.
        storeNotes(11);
        PreferenceUtils.setFloatNotesExpand(true);
        RecyclerView notes = quickNoteWindow(true, () -> { }).findViewById(com.market.sdk.R.id.recycler_view);
        await(() -> notes.getChildCount() > 0);
        // Up to 20 left drags of 600 px scroll the horizontal list until position 10 is fully
        // visible.
        for (int i = 0; i < 20 && ((LinearLayoutManager) notes.getLayoutManager()).findLastCompletelyVisibleItemPosition() < 10; i++) {
            drag(notes, -600);
        }
        ViewGroup showAll = (ViewGroup) notes.findViewHolderForAdapterPosition(10).itemView;
        // The entry's first child holds the words shown.
        assertEquals("View all notes", ((TextView) showAll.getChildAt(0)).getText().toString());
        NotesListActivityTest.fingerTap(showAll);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NotesListActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLastOpenTodoFinishedByItsBoxPlaysItsAnimationAndMovesUnderCompleted() throws Exception {
        ViewGroup rows = quickNoteWindow(true, () -> TodoProviderDemo.insertItem(
                RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L)).findViewById(R.id.rv_todo);
        // This is the only open to-do, so finishing it empties the open part and the list then
        // starts with the Completed header.
        NotesListActivityTest.fingerTap(rows.getChildAt(0).findViewById(R.id.checkbox_mask));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("walk the dog", todos("is_finish = 1"));
        TextView header = rows.getChildAt(0).findViewById(R.id.tv_time);
        assertTrue(header.getText().toString().startsWith("Completed"));
        // The finished to-do follows its header at row 1.
        assertEquals("walk the dog", ((TextView) rows.getChildAt(1).findViewById(R.id.content)).getText().toString());
        // The header's words start where the rows' boxes do, and read at 4.5:1 or more on the see-through panel, even
        // over a black screen.
        int[] words = new int[2];
        header.getLocationInWindow(words);
        int[] box = new int[2];
        rows.getChildAt(1).findViewById(android.R.id.checkbox).getLocationInWindow(box);
        // The header view's x plus its total left padding gives where its text starts; this must
        // equal the box's x.
        assertEquals(box[0], words[0] + header.getTotalPaddingLeft());
        View window = rows.getRootView();
        // The whole window is drawn over black, the darkest background that can show through the
        // see-through panel.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        window.draw(new Canvas(frame));
        // The pixel 1 px inside the header's top-left corner gives the colour behind the words,
        // and the text must contrast with it at 4.5:1 or more.
        assertTrue(EditActivityTest.contrast(header.getCurrentTextColor(), frame.getPixel(words[0] + 1, words[1] + 1)) >= 4.5);
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aNoteSavedFromAContinuousExcerptShowsBesideItsCardAndTheOtherNotesOnceEach() throws Exception {
        long last = storeNotes(2);
        PreferenceUtils.setFloatNotesExpand(true);
        RecyclerView notes = quickNoteWindow(true, () -> { }).findViewById(com.market.sdk.R.id.recycler_view);
        await(() -> notes.getChildCount() > 0);
        // The adapter's excerpt methods are called directly, as the window's excerpt flow would
        // call them.
        FwNoteListAdapter adapter = (FwNoteListAdapter) notes.getAdapter();
        // A single excerpt saved first takes the excerpt's card; the continuous excerpt's card then goes before it.
        adapter.showSingleExcerptInfo(new ExcerptInfo(0, "single", 0L));
        // Each excerpt is saved as a new note, which the list's cursor does not hold yet.
        WorkingNote single = WorkingNote.createEmptyNote(0, 0, -1, 0);
        single.setWorkingText("single");
        single.saveNote(true);
        // Reporting the excerpt's UUID with the saved note's id binds the card to that note; the
        // test then waits until the adapter drops its excerpt info.
        adapter.notifyExcerptItemChange(adapter.getExcerptInfo().getUUID(), single.getNoteId());
        await(() -> adapter.getExcerptInfo() == null);
        adapter.startContinuousExcerpt();
        // Position 0 is taken by the excerpt card, so the note saved from the single excerpt is at
        // position 1.
        assertEquals(single.getNoteId(), adapter.getItemId(1));
        WorkingNote saved = WorkingNote.createEmptyNote(0, 0, -1, 0);
        saved.setWorkingText("from the excerpt");
        saved.saveNote(true);
        adapter.notifyExcerptItemChange(adapter.getExcerptInfo().getUUID(), saved.getNoteId());
        // Five items are expected: the excerpt card, the two saved notes and the two stored notes.
        await(() -> adapter.getItemCount() == 5);
        // The excerpt card stays first; then the saved notes, newest first, then the stored notes once each.
        assertEquals(saved.getNoteId(), adapter.getItemId(1));
        assertEquals(single.getNoteId(), adapter.getItemId(2));
        // The stored notes are compared as a set because their order is not the point here; each
        // must appear only once.
        assertEquals(java.util.Set.of(last, last - 1), java.util.Set.of(adapter.getItemId(3), adapter.getItemId(4)));
        // Laying out the list makes a view holder for position 1, so its title can be read.
        notes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        notes.layout(0, 0, 1080, 600);
        assertEquals("from the excerpt", ((TextView) notes.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.float_note_title)).getText().toString());
    }

    /** A finger's tap on the box of the last open to-do; returns its row's finishing copy as first laid out over the row. */
    public static Bitmap tapAndDrawTheFinishingCopy(View box) throws InterruptedException {
        // The listener runs on every global layout during the tap; the copy is taken from the
        // first layout where the finishing view exists and has a width.
        View window = box.getRootView();
        Bitmap[] copy = new Bitmap[1];
        ViewTreeObserver.OnGlobalLayoutListener look = () -> {
            View spark = window.findViewById(R.id.item_content_root);
            // The null check keeps the first picture; the layouts that follow would draw later
            // frames.
            if (copy[0] == null && spark != null && spark.getWidth() > 0) {
                // The parent of the finishing view is drawn, so the bitmap shows the copy over the
                // row beneath it.
                View root = (View) spark.getParent();
                copy[0] = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(copy[0]));
            }
        };
        window.getViewTreeObserver().addOnGlobalLayoutListener(look);
        NotesListActivityTest.fingerTap(box);
        // The listener comes off right after the tap, so later layouts do not run it; if no
        // finishing view appeared, the result is null.
        window.getViewTreeObserver().removeOnGlobalLayoutListener(look);
        return copy[0];
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void theLastOpenChecklistFinishedByASwipePlaysItsAnimationAndMovesUnderCompleted() throws Exception {
        // A single checklist with one item makes it the last open to-do.
        ViewGroup rows = quickNoteWindow(true, () -> {
            SubModeImpl list = new SubModeImpl("");
            list.setTitle("Shopping");
            list.add(new SubTodoEntity(0, "eggs", false));
            TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(), list.getContent(), 0, 0L);
        }).findViewById(R.id.rv_todo);
        // A 600 px right drag from its box finishes it.
        drag(rows.getChildAt(0).findViewById(R.id.checkbox_mask), 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Shopping", new SubModeImpl(todos("is_finish = 1")).getTitle());
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_time)).getText().toString().startsWith("Completed"));
        assertEquals("Shopping", ((TextView) rows.getChildAt(1).findViewById(R.id.content)).getText().toString());
    }

    private static ServiceController<FloatService> sService;

    @After
    public void closeQuickNoteWindowLeftOpen() {
        // The window is closed before the service is destroyed, and Rx is reset with it, so that
        // the next test starts with no window and no service.
        closeQuickNoteWindow();
        if (sService != null) {
            sService.destroy();
            sService = null;
        }
        // The preference store and the swipe layout's flag outlive the test's application.
        PreferenceUtils.setEnableFloatMode(RuntimeEnvironment.getApplication(), false);
        PreferenceUtils.setFloatNotesExpand(false);
        // sForbidSwipe is a static flag on SwipeMenuLayout and stays set between tests unless it
        // is cleared here.
        SwipeMenuLayout.sForbidSwipe = false;
        ShadowSettings.setCanDrawOverlays(false);
    }

    /**
     * Runs inside quickNoteTodoRows after the singletons are reset, so both to-dos go into the
     * fresh provider.
     */
    private static final Runnable TWO_TODOS = () -> {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L);
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "water the plants", 0, 0L);
    };

    /**
     * Each checklist is built from a title and two items and stored through insertSubItem, "Pack
     * for the trip" first.
     */
    private static final Runnable TWO_CHECKLISTS = () -> {
        for (String[] texts : new String[][]{{"Pack for the trip", "Passport", "Charger"}, {"Shopping", "eggs", "bread"}}) {
            SubModeImpl list = new SubModeImpl("");
            list.setTitle(texts[0]);
            list.add(new SubTodoEntity(0, texts[1], false));
            list.add(new SubTodoEntity(1, texts[2], false));
            TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(), list.getContent(), 0, 0L);
        }
    };

    /** Turns quick notes on with the stored data and starts the service as the launch broadcast does. */
    private static FloatFullWindow quickNoteWindow(boolean expand, Runnable store) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Passing open = false resets the singletons, the provider and the schedulers and stores
        // the data, but adds no window.
        quickNoteTodoRows(store, false);
        PreferenceUtils.setEnableFloatMode(app, true);
        // The start goes through the same call the launch broadcast makes, asking to show the
        // quick-note UI and passing expand.
        FloatService.startExcerptService(app, FloatService.ACTION_SHOW_QUICK_NOTE_UI, expand);
        // The app's own start-up may ask for the service too, before or after this start: as the system does, every
        // start queued goes to the one service.
        sService = Robolectric.buildService(FloatService.class).create();
        // Each queued start intent is drained into this one controller's startCommand, until the
        // shadow application has none left.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            sService.withIntent(start).startCommand(0, 1);
        }
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The window task runs on a worker thread, so the test waits for the window to be added.
        await(() -> !windowManager.getViews().isEmpty());
        // Two seconds of idle let the panel's opening animation and delayed posts finish before
        // the test uses the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (FloatFullWindow) windowManager.getViews().get(0);
    }

    /** Waits for what the window does on worker threads: its task that adds it and the notes and to-dos it reads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // This tries up to 500 times, 10 ms apart, for about 5 s. If the condition never holds it
        // returns without failing, and the caller's next assertion reports it.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Stores plain notes; returns the last one's id. */
    private static long storeNotes(int count) throws Exception {
        // Like the mind-note test, it opens the note database and clears the NoteDataDepository
        // singleton so the window reads these notes.
        ThisTestsDatabases.open();
        Field source = NoteDataDepository.class.getDeclaredField("mInstance");
        source.setAccessible(true);
        source.set(null, null);
        // If count is 0 the loop stores nothing and 0 is returned.
        long id = 0;
        for (int i = 0; i < count; i++) {
            WorkingNote note = WorkingNote.createEmptyNote(0, 0, -1, 0);
            note.setWorkingText("note " + i);
            note.saveNote(true);
            id = note.getNoteId();
        }
        return id;
    }

    /** The contents of the stored to-dos that match, in order of their ids. */
    private static String todos(String where) {
        // The inner query orders the matching rows by id, and group_concat joins their contents
        // with ", ". When no row matches, the result is null. The condition is pasted into the SQL
        // as given.
        return DatabaseUtils.stringForQuery(TodoDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getReadableDatabase(), "SELECT group_concat(content, ', ') FROM (SELECT content FROM todo WHERE "
                + where + " ORDER BY id)", null);
    }

    /** A finger's drag through the window, from the view's centre dx px sideways in small steps, as a finger moves. */
    public static void drag(View view, int dx) throws InterruptedException {
        // The swipe layout takes no swipe within 200 ms (wall clock) of the last one.
        Thread.sleep(400);
        // The start point is the view's centre in window coordinates, because the events go to the
        // root view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves, 10 ms apart, each cover dx/30; a 600 px drag moves 20 px per step.
        for (int i = 1; i <= 30; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 30f, y, 0));
        }
        // The UP comes 400 ms after the DOWN, at the full offset.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The screen's frames while the view settles, each drawn as on a device: a swipe layout scrolls as it draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 1 s of settling, with one draw for each frame.
        for (int i = 0; i < 60; i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Stores todos, opens the quick-note panel of the float window and lays out its todo list. */
    private static ViewGroup quickNoteTodoRows(Runnable store) throws Exception {
        return quickNoteTodoRows(store, true);
    }

    private static ViewGroup quickNoteTodoRows(Runnable store, boolean open) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The window manager, todo helper and data source are process-wide singletons holding an earlier test's
        // window service and todo.db.
        for (Field instance : new Field[]{FloatWindowManager.class.getDeclaredField("sFloatWindowManager"),
                TodoDatabaseHelper.class.getDeclaredField("mInstance"), TodoDataDepository.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The provider is registered under its authority, so the stored to-dos and the window's
        // reads go to the same database.
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
        // The trampoline scheduler runs work meant for the Rx io threads on the calling thread, so
        // the list data arrives at once; closeQuickNoteWindow undoes this.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The window's notes open through a context it keeps from the first application.
        Field context = NoteOperationUtil.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, app);
        // The data is stored only after the reset and the provider registration.
        store.run();
        ShadowSettings.setCanDrawOverlays(true);
        // With open = false, nothing is added to the window manager and null is returned.
        if (!open) {
            return null;
        }
        // What the service's window task hands on once it has read the dock flags.
        FloatWindowManager.getInstance().addFloatTodoWindow(new boolean[3]);
        // The added window is taken as the first view of the shadow window manager.
        FloatFullWindow window = (FloatFullWindow) ((ShadowWindowManagerImpl) Shadow.extract(
                app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);

        window.showQuickNoteUI(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup todos = window.findViewById(R.id.rv_todo);
        // The to-do list is measured and laid out at 1080 by 2000 px, so its rows exist and have
        // heights for the callers.
        todos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        todos.layout(0, 0, 1080, 2000);
        return todos;
    }

    private static void closeQuickNoteWindow() {
        FloatWindowManager.getInstance().removeFloatTodoWindow();
        // Resetting RxJavaPlugins removes the trampoline io handler that quickNoteTodoRows
        // installed.
        RxJavaPlugins.reset();
    }

    private static boolean hasInstallReceiver(Application app, Intent intent) {
        // The intent matches only the receivers registered for it, so an
        // AppInstallBroadcastReceiver is found only while the service holds its registration.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(intent)) {
            if (receiver instanceof AppInstallBroadcastReceiver) {
                return true;
            }
        }
        return false;
    }
}
