package com.miui.notes.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miui.floatwindow.FloatServiceTest;
import com.miui.notes.R;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.widget.NoteWidgetProviderTest;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Todo;
import com.miui.todo.data.Todo;
import com.miui.todo.data.TodoDataDepository;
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
import java.util.Map;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * JUnit builds a new instance for each test, so the three fields start null every time and are
 * only filled by the test that builds the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoPageFragmentTest {
    /**
     * Teardown dereferences both mController and mActivity, so every test must build the activity,
     * either through openTasksTab or directly as the tablet tests do.
     */
    private ActivityController<NotesListActivity> mController;
    private NotesListActivity mActivity;
    private View mPage;

    @Before
    public void openThisTestsTodos() throws Exception {
        // The todo database helper and data source are process-wide singletons bound to an earlier test's todo.db.
        for (Field instance : new Field[]{TodoDatabaseHelper.class.getDeclaredField("mInstance"),
                TodoDataDepository.class.getDeclaredField("mInstance")}) {
            // setAccessible lets the reflective write pass Java access checks; set with a null
            // target only works because both fields are static.
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
        // The handler stays installed until RxJavaPlugins.reset in teardown.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * Runs after each test, whichever way the activity was built.
     */
    @After
    public void destroyTheActivity() {
        // The list reopens on the last used page, a preference that outlives the test: go back to the notes.
        ((View) find(mActivity.getWindow().getDecorView(), "Notes").getParent()).performClick();
        // idle(0) runs the click's queued main-looper work so the page switch lands before the
        // lifecycle winds down.
        idle(0);
        // Walks the lifecycle back down from the resumed state that setup() left the activity in.
        mController.pause().stop().destroy();
        // Drops the trampoline io handler so it cannot reach tests in other classes.
        RxJavaPlugins.reset();
    }

    private void openTasksTab() throws InterruptedException {
        openTasksTab(null);
    }

    /**
     * setup() creates, starts and resumes the activity and makes it visible. The intent may be
     * null or, in the widget test, the one the widget's click started.
     */
    private void openTasksTab(Intent intent) throws InterruptedException {
        mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class, intent).setup()).get();
        // The first fragment of the activity's support manager is taken as the container of the
        // pages; get(0) throws if the activity added none.
        Fragment content = mActivity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof TodoPageFragment) {
                mPage = f.getView();
            }
        }
        ((View) find(mActivity.getWindow().getDecorView(), "Tasks").getParent()).performClick();
        // The page drops an add tap within 400 ms (wall clock) of its resume.
        idle(500);
        // idle only moves Robolectric's looper clock, so real time has to pass as well: 450 ms of
        // sleep is what clears the 400 ms wall-clock guard, and idle(500) lets the page's delayed
        // looper work run.
        Thread.sleep(450);
    }

    /**
     * Taps the add button, writes the text straight into the editor without a keyboard, taps Done
     * and idles one second of looper time. The text may hold newline characters, as the checklist
     * test relies on.
     */
    private void addTodo(String text) {
        mPage.findViewById(R.id.content_add).performClick();
        idle(0);
        ((TextView) mActivity.getWindow().getDecorView().findViewById(R.id.rich_editor)).setText(text);
        // The whole decor view is searched, so the panel's button is whichever TextView reading
        // exactly "Done" comes first.
        find(mActivity.getWindow().getDecorView(), "Done").performClick();
        idle(1000);
    }

    /**
     * Measures and lays out the list at exactly 1080 by 2000 pixels, so its rows exist and have
     * positions even though nothing drew the window. Each call repeats the pass, so rows added
     * since the last call appear.
     */
    private ViewGroup list() {
        ViewGroup list = mPage.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static void idle(long millis) {
        // A plain idle() runs everything already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // The loop advances the clock in 100 ms steps, ceil(millis / 100) times: idle(0) takes no
        // steps, idle(500) takes five and idle(450) would also take five, at t = 0, 100, 200, 300
        // and 400.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first pre-order search that tests the view before its children and the children in
     * index order. It checks no visibility, so hidden views can match. It returns null when
     * nothing matches.
     */
    private static View find(View view, String text) {
        // contentEquals compares the characters only, so a styled CharSequence matches the plain
        // string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a leaf view ends the loop before any
        // cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the IS_FINISH column of the row with this id; the tests read 1 as finished and 0 as
     * open. The return of moveToFirst is not checked, so the row must exist.
     */
    private static int isFinish(long id) {
        try (Cursor c = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow(Todo.IS_FINISH));
        }
    }

    /** The stored checklist: its row must be of list type 1. */
    private static SubMode checklist(long id) {
        // A missing row fails the test here rather than later in getInt.
        try (Cursor c = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Todo.LIST_TYPE)));
            // SubModeImpl parses the stored CONTENT string; the tests then read its title and
            // sub-to-dos back from it.
            return new SubModeImpl(c.getString(c.getColumnIndexOrThrow(Todo.CONTENT)));
        }
    }

    /** A keyboard types into the field that has the focus; with replace, over all of its text. */
    public static void type(View window, String text, boolean replace) {
        // findFocus on the window root returns the focused descendant, or null if nothing has
        // focus, so callers tap a field first. The connection comes from a blank EditorInfo.
        InputConnection keys = window.findFocus().onCreateInputConnection(new EditorInfo());
        if (replace) {
            // Selecting all first makes the commit below replace the field's whole text, as
            // "Charger" becomes "Phone charger" in the checklist test.
            keys.performContextMenuAction(android.R.id.selectAll);
        }
        // A cursor position of 1 leaves the caret just after the committed text, so a following
        // call appends. Committing "\n" reaches the field like an Enter keystroke typed as text.
        keys.commitText(text, 1);
        idle(500);
    }

    /** The window draws its frames, as the screen does, so a page's scroll settles. */
    private static void frames(View window) {
        // The window must already have a size, since createBitmap throws for a zero width or
        // height. Ten draws with 100 ms idles give one second of looper time in all, with a draw
        // before each step.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            window.draw(new Canvas(frame));
            idle(100);
        }
    }

    /**
     * The y of the view's top edge in window coordinates; the tests only compare such values
     * against one another.
     */
    public static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The colour the view's background paints at its middle. */
    private static int colour(View view) {
        // Only the background drawable is drawn, after setting its bounds to the view's size, so
        // text and children don't affect the sample. For a 400 by 100 view the pixel read is (200,
        // 50). The view needs a background and a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.getBackground().setBounds(0, 0, view.getWidth(), view.getHeight());
        view.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The window's x of the view's leftmost drawn pixel. */
    private static int inkLeft(View view) {
        // Columns are scanned left to right and each from top to bottom. The first pixel whose
        // alpha is above 0x40 (64 of 255) gives the answer, so faint anti-aliased edges are passed
        // over. A view at window x 48 whose first ink column is 12 returns 60; a view that draws
        // nothing returns -1.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                if (Color.alpha(drawn.getPixel(x, y)) > 0x40) {
                    return at[0] + x;
                }
            }
        }
        return -1;
    }

    /** Shown whole in the window, with a size. */
    public static boolean shownWhole(View view) {
        // The checks run in order and stop at the first failure. isShown requires the view and its
        // ancestors to be visible and attached. getGlobalVisibleRect is false when the view is
        // clipped away entirely. The size match rules out partial clipping. A positive height
        // rules out a collapsed view, and the rule accepts null as not shown.
        Rect shown = new Rect();
        return view != null && view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()
                && shown.width() == view.getWidth() && view.getHeight() > 0;
    }

    @Test
    public void theAddButtonStoresTheTypedTodoAndListsIt() throws Exception {
        openTasksTab();
        addTodo("buy milk");

        // Exactly one stored row matches the typed text.
        try (Cursor c = TodoProviderDemo.searchTodoItem(RuntimeEnvironment.getApplication(), "buy milk")) {
            assertEquals(1, c.getCount());
        }
        // list() lays the list out again, so the row added after the page opened is built before
        // the search.
        assertTrue(find(list(), "buy milk") != null);
    }

    @Test
    @Config(qualifiers = "+night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void atNightTheNewTodoPanelsHintTypedWordsAndTagsRead() throws Exception {
        openTasksTab();
        View window = mActivity.getWindow().getDecorView();
        // Frames are drawn first so the page has settled before the add button is tapped.
        frames(window);
        NotesListActivityTest.fingerTap(mPage.findViewById(R.id.content_add));
        idle(100);
        TextView input = window.findViewById(R.id.rich_editor);
        assertTrue(NotesListActivityTest.readsAt(input) >= 4.5);
        NotesListActivityTest.fingerTap(input);
        type(window, "pay rent", false);
        for (int id : new int[]{R.id.rich_editor, R.id.tv_tag_today, R.id.tv_tag_tomorrow, R.id.tv_tag_custom, R.id.send_button}) {
            assertTrue(NotesListActivityTest.readsAt(window.findViewById(id)) >= 4.5);
        }
    }

    @Test
    public void theNewTodoPanelShowsItsTagsCheckBoxAndDoneButton() throws Exception {
        openTasksTab();
        mPage.findViewById(R.id.content_add).performClick();
        idle(100);

        // Every listed view must have been laid out with a positive width and height once the
        // panel is open.
        for (int id : new int[]{R.id.edit_panel, R.id.cb_subtodo, R.id.tv_tag_today, R.id.tv_tag_tomorrow,
                R.id.group_tag_custom, R.id.iv_tag_custom, R.id.send_button}) {
            View view = mActivity.getWindow().getDecorView().findViewById(id);
            // The resource entry name becomes the failure message, naming the view that came out
            // empty.
            assertTrue(view.getResources().getResourceEntryName(id), view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void twoLinesMakeAListThatFinishesWithItsLastSubTodo() throws Exception {
        openTasksTab();
        // The newline splits the text into two sub-to-dos, and the list row shows their progress
        // as "0 / 2", with zero-width non-joiners (U+200C) around the slash.
        addTodo("eggs\nbread");

        ViewGroup row = (ViewGroup) list().getChildAt(0);
        assertTrue(find(row, "0 \u200c/\u200c 2") != null);
        ViewGroup subTodos = row.findViewById(R.id.rv_subtodo);
        // The nested sub-to-do list is laid out at 1000 by 600 pixels on its own, so its rows
        // exist before they are tapped.
        subTodos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        subTodos.layout(0, 0, 1000, 600);
        // A finished sub-todo moves below the unfinished ones, so the first row is the next one to check.
        for (int i = 0; i < 2; i++) {
            // Check taps within 500 ms of the last one are ignored.
            Thread.sleep(600);
            subTodos.getChildAt(0).findViewById(R.id.check_group).performClick();
            // Two seconds of looper time per tap let the reorder and the database write land
            // before the next tap.
            idle(2000);
        }

        // Only one to-do exists, so the first row of the full query is the checklist.
        try (Cursor c = TodoProviderDemo.queryAllItem(RuntimeEnvironment.getApplication())) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Todo.IS_FINISH)));
        }
    }

    @Test
    public void aChecklistIsBuiltListedExpandedChangedAndFinishedByAFinger() throws Exception {
        openTasksTab();
        View window = mActivity.getWindow().getDecorView();
        frames(window);
        NotesListActivityTest.fingerTap(mPage.findViewById(R.id.content_add));
        idle(100);
        View panel = window.findViewById(R.id.edit_panel);
        NotesListActivityTest.fingerTap(panel.findViewById(R.id.rich_editor));
        // Committing "\n" after "Passport" adds an empty sub-to-do row, which is index 1 in the
        // panel's list.
        type(window, "Passport", false);
        type(window, "\n", false);
        ViewGroup rows = panel.findViewById(R.id.rv_subtodo);
        NotesListActivityTest.fingerTap(rows.getChildAt(1).findViewById(R.id.editor));
        type(window, "Charger", false);
        // Text typed into the main editor after the sub-to-dos becomes the checklist's title, as
        // the stored title checks below show.
        NotesListActivityTest.fingerTap(panel.findViewById(R.id.rich_editor));
        type(window, "Pack for the trip", false);
        assertTrue(shownWhole(NotesListActivityTest.find(panel, "Passport")) && shownWhole(NotesListActivityTest.find(panel, "Charger")));
        NotesListActivityTest.fingerTap(find(panel, "Done"));
        idle(1000);

        long id;
        try (Cursor c = TodoProviderDemo.queryAllItem(RuntimeEnvironment.getApplication())) {
            // Done stored exactly one to-do; its id is kept for every later read.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            id = c.getLong(c.getColumnIndexOrThrow(Todo.ID));
        }
        SubMode stored = checklist(id);
        assertEquals("Pack for the trip", stored.getTitle());
        assertEquals(2, stored.getSubTodoSize());
        assertEquals("Passport", stored.getEntity(0).getContent());
        assertEquals("Charger", stored.getEntity(1).getContent());

        // The list shows the title, then its progress and the sub-to-dos below, each with its box.
        View list = mPage.findViewById(R.id.recycler_view);
        View title = find(list, "Pack for the trip");
        View row = NotesListActivityTest.clickable(title);
        View passport = find(list, "Passport");
        View charger = find(list, "Charger");
        for (View view : new View[]{title, row.findViewById(android.R.id.checkbox), find(list, "0 \u200c/\u200c 2"),
                passport, ((View) passport.getParent()).findViewById(R.id.cb_subtodo), charger,
                ((View) charger.getParent()).findViewById(R.id.cb_subtodo)}) {
            assertTrue(shownWhole(view));
        }
        assertTrue(top(title) < top(passport) && top(passport) < top(charger));
        View subTodos = row.findViewById(R.id.rv_subtodo);
        // The expand group folds the sub-to-dos to zero height, and a second tap brings Charger
        // back in full.
        NotesListActivityTest.fingerTap(row.findViewById(R.id.ll_expand_group));
        idle(1000);
        assertEquals(0, subTodos.getHeight());
        NotesListActivityTest.fingerTap(row.findViewById(R.id.ll_expand_group));
        idle(1000);
        assertTrue(shownWhole(find(list, "Charger")));

        // Opened by a tap, it shows its sub-to-dos and no box before the title; one is changed.
        NotesListActivityTest.fingerTap(find(list, "Pack for the trip"));
        idle(500);
        panel = window.findViewById(R.id.edit_panel);
        // A checklist opened for editing hides the single to-do check group.
        assertTrue(!panel.findViewById(R.id.normal_todo_check_group).isShown());
        NotesListActivityTest.fingerTap(NotesListActivityTest.find(panel, "Charger"));
        // replace=true selects all of "Charger" before committing, so the stored entity 1 becomes
        // "Phone charger" and not "ChargerPhone charger".
        type(window, "Phone charger", true);
        NotesListActivityTest.fingerTap(find(panel, "Done"));
        idle(1000);
        assertEquals("Phone charger", checklist(id).getEntity(1).getContent());

        NotesListActivityTest.fingerTap(((View) find(list, "Passport").getParent()).findViewById(R.id.check_group));
        idle(2000);
        // One finished sub-to-do is stored and the progress label reads "1 / 2".
        assertEquals(1, checklist(id).getFinishSubTodoSize());
        assertTrue(find(list, "1 \u200c/\u200c 2") != null);
        // 600 ms of real time passes before the whole-item box is tapped, beyond the 500 ms
        // check-tap guard.
        Thread.sleep(600);
        NotesListActivityTest.fingerTap(row.findViewById(R.id.checkbox_mask));
        // waitFor retries the check until the finish reaches the database.
        NotesListActivityTest.waitFor(() -> isFinish(id) == 1);
        assertEquals(1, isFinish(id));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aSwipeToTheRightFinishesOrReopensATodoAndToTheLeftDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
        // insertItem returns the new row's Uri, whose last path segment is its numeric id.
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
        openTasksTab();
        View window = mActivity.getWindow().getDecorView();
        frames(window);
        FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "walk the dog")), 600);
        assertEquals(1, isFinish(id));
        // The row, closed again, lies under Completed.
        View row = NotesListActivityTest.clickable(find(window, "walk the dog"));
        // A zero scrollX on item_content means the swiped row has slid back closed.
        assertEquals(0, row.findViewById(R.id.item_content).getScrollX());
        assertTrue(top(find(window, "Completed 1")) < top(row));
        FloatServiceTest.drag(row, 600);
        // The same rightward drag on a finished row sets IS_FINISH back to 0.
        assertEquals(0, isFinish(id));

        // A leftward drag of 600 uncovers the row's right_menu, and a tap on it deletes the row.
        FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "walk the dog")), -600);
        NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "walk the dog")).findViewById(R.id.right_menu));
        idle(2000);
        assertNull(find(window, "walk the dog"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aSwipeOnAChecklistFinishesItAndToTheLeftDeletesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The checklist is built in memory from empty content, given a title and one open
        // sub-to-do, and stored through insertSubItem as its serialised content.
        SubMode trip = new SubModeImpl("");
        trip.setTitle("Pack for the trip");
        trip.add(new SubTodoEntity(0, "Passport", false));
        long id = Long.parseLong(TodoProviderDemo.insertSubItem(app, trip.getContent(), 0, 0L).getLastPathSegment());
        openTasksTab();
        View window = mActivity.getWindow().getDecorView();
        frames(window);
        FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "Pack for the trip")), 600);
        NotesListActivityTest.waitFor(() -> isFinish(id) == 1);
        assertEquals(1, isFinish(id));
        // Frames are drawn again so the row has settled after finishing before the leftward swipe.
        frames(window);
        FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "Pack for the trip")), -600);
        NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "Pack for the trip")).findViewById(R.id.right_menu));
        idle(2000);
        assertNull(find(window, "Pack for the trip"));
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTodosBoxStandsAtTheStartOfItsWordsFirstLineAndATapOnItFinishesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String twoLines = "Call the plumber about the leaking kitchen tap before the weekend";
        // The first to-do has a time one day ahead (86,400,000 ms), so a reminder line sits under
        // its words; the long second text wraps onto two lines at this width.
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 1, System.currentTimeMillis() + 86400000L)
                .getLastPathSegment());
        long last = Long.parseLong(TodoProviderDemo.insertItem(app, twoLines, 0, 0L).getLastPathSegment());
        openTasksTab();
        View window = mActivity.getWindow().getDecorView();
        frames(window);
        for (String text : new String[]{"walk the dog", twoLines}) {
            TextView words = (TextView) find(window, text);
            View box = NotesListActivityTest.clickable(words).findViewById(android.R.id.checkbox);
            int[] at = new int[2];
            words.getLocationInWindow(at);
            int[] boxAt = new int[2];
            box.getLocationInWindow(boxAt);
            // Before the words, level with their first line, with a reminder under it or a second line, all shown.
            int firstLine = at[1] + words.getTotalPaddingTop() + (words.getLayout().getLineTop(0) + words.getLayout().getLineBottom(0)) / 2;
            assertTrue(shownWhole(box) && shownWhole((View) words.getParent()) && boxAt[0] + box.getWidth() <= at[0]);
            // The box's vertical centre must be within 2 px of the first line's middle.
            assertEquals(firstLine, boxAt[1] + box.getHeight() / 2, 2);
        }
        NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "walk the dog")).findViewById(android.R.id.checkbox));
        NotesListActivityTest.waitFor(() -> isFinish(id) == 1);
        assertEquals(1, isFinish(id));
        // The Completed header's words start where the rows' boxes do.
        frames(window);
        // The leftmost drawn pixels of an open row's box and of the "Completed 1" header must be
        // within 3 px of each other.
        assertEquals(inkLeft(NotesListActivityTest.clickable(find(window, twoLines)).findViewById(android.R.id.checkbox)),
                inkLeft(find(window, "Completed 1")), 3);

        // The last open one's finishing copy hides its row: nothing shows through.
        frames(window);
        Bitmap copy = FloatServiceTest.tapAndDrawTheFinishingCopy(
                NotesListActivityTest.clickable(find(window, twoLines)).findViewById(android.R.id.checkbox));
        // The copy's top-right pixel at (width - 1, 1) must be fully opaque (alpha 0xFF).
        assertEquals(0xFF, Color.alpha(copy.getPixel(copy.getWidth() - 1, 1)));
        NotesListActivityTest.waitFor(() -> isFinish(last) == 1);
        assertEquals(1, isFinish(last));
    }

    @Test
    public void aCheckBoxTappedInTheTodoWidgetsListFinishesItsTodoAndDropsTheWidgetsCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // widgets collects the RemoteViews pushed to the manager, keyed by provider class name, so
        // the count can be read again after the finish.
        Map<String, RemoteViews> widgets = NoteWidgetProviderTest.providerUpdates(manager);
        RemoteViews widget = NoteWidgetProviderTest.place(app, manager, new NoteWidgetProvider_2x1_Todo(), widgets);
        // The widget's count string is built from the same resource with the two open to-dos.
        assertEquals(app.getString(R.string.widget_total_todo, 2), NoteWidgetProviderTest.numbers(app, widget));
        widget.apply(app, new FrameLayout(app)).findViewById(R.id.all_title).performClick();
        // The widget's click starts an activity, and its intent opens the list, so the page comes
        // up as the widget would open it.
        openTasksTab(shadowOf(app).getNextStartedActivity());

        View row = NotesListActivityTest.clickable(find(mPage.findViewById(R.id.recycler_view), "walk the dog"));
        NotesListActivityTest.fingerTap(row.findViewById(android.R.id.checkbox));
        idle(2000);

        assertEquals(1, isFinish(id));
        // After the finish the widget was updated again and now reads a count of 1.
        assertEquals(app.getString(R.string.widget_total_todo, 1),
                NoteWidgetProviderTest.numbers(app, widgets.get(NoteWidgetProvider_2x1_Todo.class.getName())));
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void onATabletTheTasksTabListsTheTodosAndATapOnACheckBoxFinishesOne() throws Exception {
        // A tablet, which MIUI's build flags tell: the Tasks tab shows the pad's categories beside their to-dos.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        // The finally block sets IS_TABLET back to false even when an assert fails, so later tests
        // in the same JVM see a phone.
        try {
            Application app = RuntimeEnvironment.getApplication();
            TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
            long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
            // openTasksTab is not used here: the activity is built directly and the Tasks tab is
            // tapped, so mPage stays null.
            mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class).setup()).get();
            View window = mActivity.getWindow().getDecorView();
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "Tasks")));
            NotesListActivityTest.waitFor(() -> find(window, "walk the dog") != null);

            View cat = find(window, "feed the cat");
            View dog = find(window, "walk the dog");
            assertTrue(cat.isShown() && dog.isShown() && cat.getWidth() > 0 && dog.getWidth() > 0);
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(dog).findViewById(android.R.id.checkbox));
            NotesListActivityTest.waitFor(() -> isFinish(id) == 1);
            assertEquals(1, isFinish(id));

            // The Notes tab stays over the to-dos; once a frame is drawn (the tab strip's scroll settles), a tap on it
            // brings the notes page back.
            View notes = NotesListActivityTest.clickable(find(window, "Notes"));
            assertTrue(notes.isShown());
            // A single draw into a throwaway bitmap is the frame the existing comment speaks of.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            NotesListActivityTest.fingerTap(notes);
            ViewPager pages = mActivity.findViewById(R.id.vp_fragments);
            // Page 0 of the ViewPager is the notes page.
            NotesListActivityTest.waitFor(() -> pages.getCurrentItem() == 0);
            assertEquals(0, pages.getCurrentItem());
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletASwipeToTheRightFinishesOrReopensATodoAndToTheLeftDeletesIt() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
            long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
            mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class).setup()).get();
            View window = mActivity.getWindow().getDecorView();
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "Tasks")));
            NotesListActivityTest.waitFor(() -> find(window, "walk the dog") != null);
            frames(window);
            FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "walk the dog")), 600);
            assertEquals(1, isFinish(id));
            // The row, closed again, lies among the completed to-dos, where the same swipe reopens it.
            View categories = window.findViewById(R.id.todo_category_list);
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(categories, "Completed")));
            frames(window);
            View row = NotesListActivityTest.clickable(find(window, "walk the dog"));
            assertEquals(0, row.findViewById(R.id.item_content).getScrollX());
            FloatServiceTest.drag(row, 600);
            assertEquals(0, isFinish(id));

            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(categories, "Not completed")));
            frames(window);
            // Deleting "feed the cat" leaves "walk the dog" as the only open to-do for the tap
            // below.
            FloatServiceTest.drag(NotesListActivityTest.clickable(find(window, "feed the cat")), -600);
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "feed the cat")).findViewById(R.id.right_menu));
            idle(2000);
            assertNull(find(window, "feed the cat"));
            // A tap on the last unfinished to-do's box plays the all-finished row over the list, as opaque as the row, and
            // finishes it.
            Bitmap copy = FloatServiceTest.tapAndDrawTheFinishingCopy(
                    NotesListActivityTest.clickable(find(window, "walk the dog")).findViewById(android.R.id.checkbox));
            assertEquals(0xFF, Color.alpha(copy.getPixel(copy.getWidth() - 1, 1)));
            NotesListActivityTest.waitFor(() -> isFinish(id) == 1);
            assertEquals(1, isFinish(id));
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletAChecklistListsBesideAPlainTodoAndTheirBoxesFinishThem() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            long cat = Long.parseLong(TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L).getLastPathSegment());
            SubMode trip = new SubModeImpl("");
            trip.setTitle("Pack for the trip");
            trip.add(new SubTodoEntity(0, "Passport", false));
            trip.add(new SubTodoEntity(1, "Charger", false));
            // The stored checklist has two open sub-to-dos, Passport at index 0 and Charger at
            // index 1.
            long list = Long.parseLong(TodoProviderDemo.insertSubItem(app, trip.getContent(), 0, 0L).getLastPathSegment());
            mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class).setup()).get();
            View window = mActivity.getWindow().getDecorView();
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "Tasks")));
            NotesListActivityTest.waitFor(() -> find(window, "Charger") != null);
            frames(window);

            View passport = find(window, "Passport");
            for (View view : new View[]{find(window, "feed the cat"), find(window, "Pack for the trip"),
                    find(window, "0 \u200c/\u200c 2"), passport, find(window, "Charger")}) {
                assertTrue(shownWhole(view));
            }
            NotesListActivityTest.fingerTap(((View) passport.getParent()).findViewById(R.id.check_group));
            NotesListActivityTest.waitFor(() -> checklist(list).getFinishSubTodoSize() == 1);
            // Once finished, Passport is stored after Charger, at index 1.
            assertEquals("Passport", checklist(list).getEntity(1).getContent());
            assertEquals(1, checklist(list).getFinishSubTodoSize());
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "feed the cat"))
                    .findViewById(android.R.id.checkbox));
            NotesListActivityTest.waitFor(() -> isFinish(cat) == 1);
            assertEquals(1, isFinish(cat));

            // Over to the finished to-dos and back: the chosen category's row differs in colour from the other's,
            // and New to-do is there again.
            View categories = window.findViewById(R.id.todo_category_list);
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(categories, "Completed")));
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(categories, "Not completed")));
            frames(window);
            View chosen = NotesListActivityTest.clickable(find(categories, "Not completed"));
            View other = NotesListActivityTest.clickable(find(categories, "Completed"));
            // The open category is chosen last, so its row's background must differ from the
            // Completed row's at their middles.
            assertTrue(colour(chosen) != colour(other));
            View add = window.findViewById(R.id.todo_add);
            // The add button must be shown whole and at full alpha again after the two category
            // switches.
            assertTrue(shownWhole(add) && add.getAlpha() == 1f);
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp-night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onATabletAtNightTheTasksPanesWordsRead() throws Exception {
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "feed the cat", 0, 0L);
            mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class).setup()).get();
            View window = mActivity.getWindow().getDecorView();
            NotesListActivityTest.fingerTap(NotesListActivityTest.clickable(find(window, "Tasks")));
            NotesListActivityTest.waitFor(() -> find(window, "feed the cat") != null);
            frames(window);
            // The sync line, the search hint, the chosen category and a to-do's words.
            View pane = (View) window.findViewById(R.id.todo_category_list).getParent();
            for (View words : new View[]{find(pane, "Sync is off"), pane.findViewById(android.R.id.input),
                    find(pane, "Not completed"), find(window, "feed the cat")}) {
                // Each text's own words are the failure message, naming the view that read too
                // faintly.
                assertTrue(((TextView) words).getText() + "", NotesListActivityTest.readsAt((TextView) words) >= 4.5);
            }
        } finally {
            ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", false);
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onANarrowScreenDoneStoresTheNewTodoWithItsReminder() throws Exception {
        openTasksTab();
        mPage.findViewById(R.id.content_add).performClick();
        idle(100);
        View window = mActivity.getWindow().getDecorView();
        ((TextView) window.findViewById(R.id.rich_editor)).setText("pay rent");

        NotesListActivityTest.fingerTap(window.findViewById(R.id.group_tag_custom));
        idle(100);
        // The positive button of the newest dialog accepts the custom reminder time as it stands.
        NotesListActivityTest.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle(100);
        TextView done = window.findViewById(R.id.send_button);
        // Done shows whole: none of it lies off the panel, nor is it squeezed narrower than its word.
        Rect shown = new Rect();
        // The visible width must equal the whole width, and the width must be at least the
        // horizontal paddings plus the measured width of the button's word.
        assertTrue(done.getGlobalVisibleRect(shown) && shown.width() == done.getWidth() && done.getWidth()
                >= done.getTotalPaddingLeft() + done.getPaint().measureText(done.getText().toString()) + done.getTotalPaddingRight());
        NotesListActivityTest.fingerTap(done);
        idle(1000);

        try (Cursor c = TodoProviderDemo.searchTodoItem(RuntimeEnvironment.getApplication(), "pay rent")) {
            assertTrue(c.moveToFirst());
            // A reminder time above zero shows the custom tag's choice was stored with the to-do.
            assertTrue(c.getLong(c.getColumnIndexOrThrow(Todo.REMIND_TIME)) > 0);
        }
    }

    @Test
    public void goingIntoMultiWindowRaisesTheEmptyListsBlankView() throws Exception {
        openTasksTab();

        // The callback is invoked directly, with the current configuration, rather than through a
        // real window mode change.
        mActivity.onMultiWindowModeChanged(true, mActivity.getResources().getConfiguration());

        // The blank view's top margin must equal the phone multi-window dimension, read in pixels
        // from the same resources.
        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.phone_multi_screen_note_blank_view_margin_top),
                ((MarginLayoutParams) mPage.findViewById(R.id.blankview_container).getLayoutParams()).topMargin);
    }
}
