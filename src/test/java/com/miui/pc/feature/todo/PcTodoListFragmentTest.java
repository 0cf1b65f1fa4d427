package com.miui.pc.feature.todo;

import static com.miui.notes.page.TodoPageFragmentTest.shownWhole;
import static com.miui.notes.page.TodoPageFragmentTest.top;
import static com.miui.notes.page.TodoPageFragmentTest.type;
import static com.miui.notes.ui.NotesListActivityTest.clickable;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.pc.frame.PcMainActivityTest.rightClick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.floatwindow.FloatServiceTest;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.pc.frame.PcMainActivity;
import com.miui.pc.view.ExpandableRecyclerView;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.Todo;
import com.miui.todo.data.TodoProviderDemo;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PcTodoListFragmentTest {
    private ActivityController<PcMainActivity> mController;

    @Before
    public void openThisTestsTodos() throws Exception {
        // A phone list's theme preload left in this process by an earlier test would be applied by the desktop editor
        // at once, through the base editor's content view, which the desktop editor never sets; start without it.
        ResourceManager.clearPreloadResCache();
        // The todo helper and data source are process-wide singletons holding an earlier test's todo.db.
        for (Field instance : new Field[]{TodoDatabaseHelper.class.getDeclaredField("mInstance"),
                TodoDataDepository.class.getDeclaredField("mInstance")}) {
            // Both static instances are set to null, so nothing of an earlier test's instance is
            // left for this test to reuse.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Registers the provider under its authority, so the demo inserts and queries reach it.
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
        // Trampoline schedulers run each task at once on the subscribing thread, so database work
        // scheduled on io or computation completes without background threads.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void destroyTheActivity() {
        // Its alarm receiver stays in the process-wide LocalBroadcastManager until the activity is destroyed.
        mController.pause().stop().destroy();
        // Restores RxJava's default schedulers for the tests that follow.
        RxJavaPlugins.reset();
    }

    @Test
    public void theTodoPaneListsAStoredTodo() {
        // Tests that need the row id parse it from the last segment of the URI that insertItem
        // returns.
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L);
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        activity.convertTodo(0, "");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = activity.getSupportFragmentManager().findFragmentByTag("todo").getView()
                .findViewById(R.id.recycler_view);
        // Measuring at exactly 1080×2000 and laying out makes the RecyclerView bind its rows
        // without a window layout pass. One stored to-do gives one child row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertEquals(1, list.getChildCount());
        assertEquals("walk the dog", ((TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aListTodoShowsItsSubTodos() {
        // The content is checklist JSON with a title, the expanded flag and two sub-items with ids
        // 0 and 1.
        TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(), "{\"title\":\"shopping\",\"isExpand\":true,"
                + "\"subTodoEntities\":[{\"id\":0,\"content\":\"eggs\"},{\"id\":1,\"content\":\"bread\"}]}", 0, 0L);
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        activity.convertTodo(0, "");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup list = activity.getSupportFragmentManager().findFragmentByTag("todo").getView()
                .findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        RecyclerView subTodos = list.getChildAt(0).findViewById(R.id.rv_subtodo);
        // The row's nested list must bind both sub-items.
        assertEquals(2, subTodos.getAdapter().getItemCount());
    }

    /** Starts the desktop screen and taps the to-do category of that name in the left column with a finger. */
    private PcMainActivity todosOf(String category) throws InterruptedException {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        // The category name is looked up inside the left column's inner RecyclerView. After the
        // tap, one second of looper time lets the list load.
        fingerTap(find(((ExpandableRecyclerView) activity.findViewById(R.id.pc_todo_type_list)).getRecyclerView(), category));
        // idleFor advances Robolectric's main-looper clock, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aTappedBoxFinishesItsTodoAndCompletedListsIt() throws Exception {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L);
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "pay rent", 0, 0L);
        PcMainActivity activity = todosOf("Not completed");
        // The first tap finishes one of two to-dos, the second the last one (with the all-done animation); the list
        // drops a box's tap within 500 ms (wall clock) of the last.
        for (String todo : new String[]{"walk the dog", "pay rent"}) {
            // The sleep is wall-clock time, unlike the idleFor below, and spaces the taps apart.
            Thread.sleep(200);
            // The row is the parent of the found text view. The list is searched afresh each round
            // for the next to-do's words.
            View row = (View) find(activity.findViewById(R.id.recycler_view), todo).getParent();
            // The box lies at the start of its words' line.
            View box = row.findViewById(R.id.checkbox_mask), words = row.findViewById(R.id.content);
            // The box must end left of the words and overlap them vertically.
            assertTrue(box.getRight() <= words.getLeft() && box.getTop() < words.getBottom() && words.getTop() < box.getBottom());
            fingerTap(row.findViewById(android.R.id.checkbox));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Every stored row must be finished, and both rows must still exist.
        try (Cursor todos = TodoProviderDemo.queryAllItem(RuntimeEnvironment.getApplication())) {
            while (todos.moveToNext()) {
                assertEquals(1, todos.getInt(todos.getColumnIndexOrThrow("is_finish")));
            }
            assertEquals(2, todos.getCount());
        }
        fingerTap(find(((ExpandableRecyclerView) activity.findViewById(R.id.pc_todo_type_list)).getRecyclerView(),
                "Completed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(find(activity.findViewById(R.id.recycler_view), "walk the dog"));
        assertNotNull(find(activity.findViewById(R.id.recycler_view), "pay rent"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theLastTodosFinishingCopyLiesOverItsRowAndTheListStaysShown() throws Exception {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Water the ferns", 0, 0L);
        PcMainActivity activity = todosOf("Not completed");
        View list = activity.findViewById(R.id.recycler_view);
        View row = clickable(find(list, "Water the ferns")).findViewById(R.id.item_content);
        Rect rowShown = new Rect();
        row.getGlobalVisibleRect(rowShown);
        // Frames come 16 ms apart, so the copy's spark (1.3 s) plays as the clock moves.
        ShadowChoreographer.setPaused(true);
        fingerTap(row.findViewById(android.R.id.checkbox));
        // 300 ms of frames lies well inside the 1.3 s spark, so the copy is still present when it
        // is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The copy lies in the frame that the pane's root took in last.
        ViewGroup pane = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("todo").getView();
        View copy = pane.getChildAt(pane.getChildCount() - 1).findViewById(R.id.item_content);
        Rect copyShown = new Rect();
        assertTrue(copy.getGlobalVisibleRect(copyShown));
        // The copy must cover exactly the screen rect that the row had before the tap.
        assertEquals(rowShown, copyShown);
        // The list must still be fully shown while the copy plays.
        assertTrue(shownWhole(list));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theSearchBoxShowsForTheTodosAndFiltersThem() throws Exception {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L);
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "pay rent", 0, 0L);
        PcMainActivity activity = todosOf("Not completed");
        EditText search = activity.findViewById(R.id.search_input);
        // A finger tap must give the search field focus. The text set afterwards filters the list
        // after one second of looper time.
        fingerTap(search);
        assertTrue(search.hasFocus());
        search.setText("dog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(find(activity.findViewById(R.id.recycler_view), "walk the dog"));
        assertNull(find(activity.findViewById(R.id.recycler_view), "pay rent"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aSwipeToTheLeftDeletesATodoAndToTheRightFinishesOrReopensIt() throws Exception {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "pay rent", 0, 0L);
        // The last segment of its URI is the row id, which is used to read is_finish back.
        long id = Long.parseLong(TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "walk the dog", 0, 0L)
                .getLastPathSegment());
        PcMainActivity activity = todosOf("Not completed");
        View list = activity.findViewById(R.id.recycler_view);
        // A 600 px drag to the left opens the row's menu, and tapping the right menu deletes the
        // to-do, which is gone after 2 s of looper time.
        FloatServiceTest.drag(clickable(find(list, "pay rent")), -600);
        fingerTap(clickable(find(list, "pay rent")).findViewById(R.id.right_menu));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(find(list, "pay rent"));

        // A 600 px drag to the right must finish the to-do, as read back from the database.
        FloatServiceTest.drag(clickable(find(list, "walk the dog")), 600);
        assertEquals(1, isFinish(id));
        // The row, closed again, lies among the completed to-dos, where the same swipe reopens it.
        fingerTap(find(((ExpandableRecyclerView) activity.findViewById(R.id.pc_todo_type_list)).getRecyclerView(), "Completed"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = activity.getWindow().getDecorView();
        // The whole window is drawn into a bitmap once, as the screen would be, before the row's
        // scroll offset is read.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        View row = clickable(find(list, "walk the dog"));
        // A scroll offset of 0 means the row is closed and not left swiped open.
        assertEquals(0, row.findViewById(R.id.item_content).getScrollX());
        FloatServiceTest.drag(row, 600);
        assertEquals(0, isFinish(id));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aTappedTodoOpensItsEditorWhereEnterMakesItAChecklist() throws Exception {
        long id = Long.parseLong(TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Call the plumber", 0, 0L)
                .getLastPathSegment());
        View window = todosOf("Not completed").getWindow().getDecorView();
        fingerTap(find(window.findViewById(R.id.recycler_view), "Call the plumber"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText editor = window.findViewById(R.id.rich_editor);
        assertEquals("Call the plumber", editor.getText().toString());
        // The editor already holds the title, and the tap must show it and give it focus before
        // typing.
        fingerTap(editor);
        assertTrue(editor.isShown() && editor.hasFocus());
        // Typing " at 9", a newline and a second line, then sending, must store a checklist of two
        // entries: the first line extended and the second line new.
        type(window, " at 9", false);
        type(window, "\n", false);
        type(window, "Bring the spare key", false);
        fingerTap(window.findViewById(R.id.send_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SubMode stored = checklist(id);
        assertEquals(2, stored.getSubTodoSize());
        assertEquals("Call the plumber at 9", stored.getEntity(0).getContent());
        assertEquals("Bring the spare key", stored.getEntity(1).getContent());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aChecklistShowsItsTitleOverItsItemsWhoseBoxesAreStoredAndASwipeFinishesIt() throws Exception {
        // The checklist is built with SubModeImpl, stored collapsed through its own content
        // string, and opened by the tap on its expand group below.
        SubMode groceries = new SubModeImpl("");
        groceries.setTitle("Groceries");
        groceries.add(new SubTodoEntity(0, "Eggs", false));
        groceries.add(new SubTodoEntity(1, "Bread", false));
        groceries.setExpand(false);
        long id = Long.parseLong(TodoProviderDemo.insertSubItem(RuntimeEnvironment.getApplication(), groceries.getContent(),
                0, 0L).getLastPathSegment());
        View list = todosOf("Not completed").findViewById(R.id.recycler_view);
        fingerTap(clickable(find(list, "Groceries")).findViewById(R.id.ll_expand_group));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View title = find(list, "Groceries");
        View eggs = find(list, "Eggs");
        // Seven views must be fully shown: the title and its box, the progress text (finished over
        // total, with zero-width non-joiners around the slash), and each item with its box.
        View[] shown = {title, clickable(title).findViewById(android.R.id.checkbox), find(list, "0 \u200c/\u200c 2"), eggs,
                ((View) eggs.getParent()).findViewById(R.id.cb_subtodo), find(list, "Bread"),
                ((View) find(list, "Bread").getParent()).findViewById(R.id.cb_subtodo)};
        for (View view : shown) {
            assertTrue(shownWhole(view));
        }
        // The first three views, title, box and progress, must each end above the first item.
        for (int i = 0; i < 3; i++) {
            assertTrue(top(shown[i]) + shown[i].getHeight() <= top(eggs));
        }
        // Ticking the first item stores one finished item and changes the progress text from 0 / 2
        // to 1 / 2.
        fingerTap(((View) eggs.getParent()).findViewById(R.id.check_group));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, checklist(id).getFinishSubTodoSize());
        assertNotNull(find(list, "1 \u200c/\u200c 2"));

        // Tapping the expand group again collapses the nested list to zero height. A right swipe
        // on the collapsed row then finishes the whole checklist.
        fingerTap(clickable(find(list, "Groceries")).findViewById(R.id.ll_expand_group));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, clickable(find(list, "Groceries")).findViewById(R.id.rv_subtodo).getHeight());
        FloatServiceTest.drag(clickable(find(list, "Groceries")), 600);
        assertEquals(1, isFinish(id));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSelectedRowKeepsItsWords() throws Exception {
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Water the ferns", 0, 0L);
        PcMainActivity activity = todosOf("Not completed");
        // A right-click opens the row's menu, whose "Select items" entry starts selection mode.
        rightClick(find(activity.findViewById(R.id.recycler_view), "Water the ferns"));
        fingerTap(find(activity.getWindow().getDecorView(), "Select items"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row as the screen draws it, its selection laid over it: the words' box holds more than one colour.
        View words = find(activity.findViewById(R.id.recycler_view), "Water the ferns");
        View row = clickable(words).findViewById(R.id.item_content);
        // A selected row carries a foreground, drawn over its content.
        assertNotNull(row.getForeground());
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        int[] at = new int[2];
        int[] rowAt = new int[2];
        words.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        // x and y place the words' top-left corner inside the row's own bitmap, as the difference
        // of their window positions.
        int x = at[0] - rowAt[0];
        int y = at[1] - rowAt[1];
        boolean shows = false;
        // The scan stops at the first pixel in the words' box that differs from the box's top-left
        // pixel. A box of one flat colour, with the words hidden under the selection, would fail.
        for (int i = 0; i < words.getWidth() && !shows; i++) {
            for (int j = 0; j < words.getHeight() && !shows; j++) {
                shows = drawn.getPixel(x + i, y + j) != drawn.getPixel(x, y);
            }
        }
        assertTrue(shows);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aRowSwipesAgainOnceItsSelectionEnds() throws Exception {
        long id = Long.parseLong(TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Water the ferns", 0, 0L)
                .getLastPathSegment());
        PcMainActivity activity = todosOf("Not completed");
        View list = activity.findViewById(R.id.recycler_view);
        rightClick(find(list, "Water the ferns"));
        fingerTap(find(activity.getWindow().getDecorView(), "Select items"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A tap on the list's empty part ends the selection.
        fingerTap(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once selection has ended, a right swipe must finish the to-do again.
        FloatServiceTest.drag(clickable(find(list, "Water the ferns")), 600);
        assertEquals(1, isFinish(id));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditorsReminderOpensThePickerWhoseDayAndTimeAreStored() throws Exception {
        long id = Long.parseLong(TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Call the plumber", 0, 0L)
                .getLastPathSegment());
        View window = todosOf("Not completed").getWindow().getDecorView();
        fingerTap(find(window.findViewById(R.id.recycler_view), "Call the plumber"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fingerTap(window.findViewById(R.id.group_tag_custom));
        // The custom tag opens the picker as a popup window, the latest one the application's
        // shadow recorded.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int shown : new int[]{R.id.date_grid_picker, R.id.set_time_hour, R.id.set_time_min, R.id.set_reminder_region,
                miuix.media.R.id.cancel_button, R.id.submit_button}) {
            assertTrue(shownWhole(picker.findViewById(shown)));
        }
        // The month arrows look unlike each other; the previous one, unavailable in this month, unlike itself once the
        // shown month is a later one.
        View front = picker.findViewById(R.id.front_month_arrow), next = picker.findViewById(R.id.next_month_arrow);
        String month = ((TextView) picker.findViewById(R.id.current_month_view)).getText().toString();
        // In the current month the previous arrow is unavailable, so a tap on it must leave the
        // month text unchanged.
        fingerTap(front);
        assertEquals(month, ((TextView) picker.findViewById(R.id.current_month_view)).getText().toString());
        // drawn renders each arrow at its current size, so sameAs compares their looks pixel by
        // pixel.
        Bitmap unavailable = drawn(front);
        assertFalse(unavailable.sameAs(drawn(next)));
        // The 15th of next month, at 09:30.
        fingerTap(next);
        assertNotEquals(month, ((TextView) picker.findViewById(R.id.current_month_view)).getText().toString());
        // Once a later month is shown, the previous arrow must look unlike both its unavailable
        // self and the next arrow.
        assertFalse(drawn(front).sameAs(unavailable) || drawn(front).sameAs(drawn(next)));
        fingerTap(find(picker.findViewById(R.id.date_grid_picker), "15"));
        fingerTap(picker.findViewById(R.id.set_time_hour));
        type(picker, "09", true);
        fingerTap(picker.findViewById(R.id.set_time_min));
        type(picker, "30", true);
        fingerTap(find(picker, "OK"));
        fingerTap(window.findViewById(R.id.send_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The expected time is built the same way the picker was driven. Calendar.add rolls a
        // December over to January of the next year, and set uses the default time zone.
        // Milliseconds kept from now would not match, so they are zeroed.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MONTH, 1);
        at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), 15, 9, 30, 0);
        at.set(Calendar.MILLISECOND, 0);
        try (Cursor todo = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            assertTrue(todo.moveToFirst());
            assertEquals(at.getTimeInMillis(), todo.getLong(todo.getColumnIndexOrThrow("remind_time")));
        }
    }

    /** The stored checklist: its row must be of list type 1. */
    private static SubMode checklist(long id) {
        // Asserts that the row exists and has list type 1, then parses its content string into a
        // SubMode.
        try (Cursor todo = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            assertTrue(todo.moveToFirst());
            assertEquals(1, todo.getInt(todo.getColumnIndexOrThrow(Todo.LIST_TYPE)));
            return new SubModeImpl(todo.getString(todo.getColumnIndexOrThrow(Todo.CONTENT)));
        }
    }

    private static Bitmap drawn(View view) {
        // Renders the view at its laid-out size. createBitmap rejects a zero width or height, so
        // the view must already be laid out.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    private static int isFinish(long id) {
        // Reads the is_finish column of the to-do with that id, and fails if no row matches.
        try (Cursor todo = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            assertTrue(todo.moveToFirst());
            return todo.getInt(todo.getColumnIndexOrThrow("is_finish"));
        }
    }
}
