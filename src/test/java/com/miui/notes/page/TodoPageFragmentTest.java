package com.miui.notes.page;

import static org.junit.Assert.assertEquals;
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
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.miui.notes.R;
import com.miui.notes.ui.NotesListActivityTest;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.widget.NoteWidgetProviderTest;
import com.miui.notes.widget.NoteWidgetProvider_2x1_Todo;
import com.miui.todo.data.Todo;
import com.miui.todo.data.TodoDataDepository;
import com.miui.todo.data.TodoProviderDemo;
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

@RunWith(RobolectricTestRunner.class)
public class TodoPageFragmentTest {
    private ActivityController<NotesListActivity> mController;
    private NotesListActivity mActivity;
    private View mPage;

    @Before
    public void openThisTestsTodos() throws Exception {
        // The todo database helper and data source are process-wide singletons bound to an earlier test's todo.db.
        for (Field instance : new Field[]{TodoDatabaseHelper.class.getDeclaredField("mInstance"),
                TodoDataDepository.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void destroyTheActivity() {
        // The list reopens on the last used page, a preference that outlives the test: go back to the notes.
        ((View) find(mActivity.getWindow().getDecorView(), "Notes").getParent()).performClick();
        idle(0);
        mController.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    private void openTasksTab() throws InterruptedException {
        openTasksTab(null);
    }

    private void openTasksTab(Intent intent) throws InterruptedException {
        mActivity = (mController = Robolectric.buildActivity(NotesListActivity.class, intent).setup()).get();
        Fragment content = mActivity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : content.getChildFragmentManager().getFragments()) {
            if (f instanceof TodoPageFragment) {
                mPage = f.getView();
            }
        }
        ((View) find(mActivity.getWindow().getDecorView(), "Tasks").getParent()).performClick();
        // The page drops an add tap within 400 ms (wall clock) of its resume.
        idle(500);
        Thread.sleep(450);
    }

    private void addTodo(String text) {
        mPage.findViewById(R.id.content_add).performClick();
        idle(0);
        ((TextView) mActivity.getWindow().getDecorView().findViewById(R.id.rich_editor)).setText(text);
        find(mActivity.getWindow().getDecorView(), "Done").performClick();
        idle(1000);
    }

    private ViewGroup list() {
        ViewGroup list = mPage.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int isFinish(long id) {
        try (Cursor c = TodoProviderDemo.queryItemCursor(RuntimeEnvironment.getApplication(), id)) {
            c.moveToFirst();
            return c.getInt(c.getColumnIndexOrThrow(Todo.IS_FINISH));
        }
    }

    @Test
    public void theAddButtonStoresTheTypedTodoAndListsIt() throws Exception {
        openTasksTab();
        addTodo("buy milk");

        try (Cursor c = TodoProviderDemo.searchTodoItem(RuntimeEnvironment.getApplication(), "buy milk")) {
            assertEquals(1, c.getCount());
        }
        assertTrue(find(list(), "buy milk") != null);
    }

    @Test
    public void theNewTodoPanelShowsItsTagsCheckBoxAndDoneButton() throws Exception {
        openTasksTab();
        mPage.findViewById(R.id.content_add).performClick();
        idle(100);

        for (int id : new int[]{R.id.edit_panel, R.id.cb_subtodo, R.id.tv_tag_today, R.id.tv_tag_tomorrow,
                R.id.group_tag_custom, R.id.iv_tag_custom, R.id.send_button}) {
            View view = mActivity.getWindow().getDecorView().findViewById(id);
            assertTrue(view.getResources().getResourceEntryName(id), view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    @Test
    public void twoLinesMakeAListThatFinishesWithItsLastSubTodo() throws Exception {
        openTasksTab();
        addTodo("eggs\nbread");

        ViewGroup row = (ViewGroup) list().getChildAt(0);
        assertTrue(find(row, "0 \u200c/\u200c 2") != null);
        ViewGroup subTodos = row.findViewById(R.id.rv_subtodo);
        subTodos.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        subTodos.layout(0, 0, 1000, 600);
        // A finished sub-todo moves below the unfinished ones, so the first row is the next one to check.
        for (int i = 0; i < 2; i++) {
            // Check taps within 500 ms of the last one are ignored.
            Thread.sleep(600);
            subTodos.getChildAt(0).findViewById(R.id.check_group).performClick();
            idle(2000);
        }

        try (Cursor c = TodoProviderDemo.queryAllItem(RuntimeEnvironment.getApplication())) {
            c.moveToFirst();
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(Todo.IS_FINISH)));
        }
    }

    @Test
    public void aCheckBoxTappedInTheTodoWidgetsListFinishesItsTodoAndDropsTheWidgetsCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
        long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        Map<String, RemoteViews> widgets = NoteWidgetProviderTest.providerUpdates(manager);
        RemoteViews widget = NoteWidgetProviderTest.place(app, manager, new NoteWidgetProvider_2x1_Todo(), widgets);
        assertEquals(app.getString(R.string.widget_total_todo, 2), NoteWidgetProviderTest.numbers(app, widget));
        widget.apply(app, new FrameLayout(app)).findViewById(R.id.all_title).performClick();
        openTasksTab(shadowOf(app).getNextStartedActivity());

        View row = (View) find(mPage.findViewById(R.id.recycler_view), "walk the dog").getParent();
        NotesListActivityTest.fingerTap(row.findViewById(android.R.id.checkbox));
        idle(2000);

        assertEquals(1, isFinish(id));
        assertEquals(app.getString(R.string.widget_total_todo, 1),
                NoteWidgetProviderTest.numbers(app, widgets.get(NoteWidgetProvider_2x1_Todo.class.getName())));
    }

    @Test
    @Config(instrumentedPackages = "miuix.os", qualifiers = "w1280dp-h800dp")
    public void onATabletTheTasksTabListsTheTodosAndATapOnACheckBoxFinishesOne() throws Exception {
        // A tablet, which MIUI's build flags tell: the Tasks tab shows the pad's categories beside their to-dos.
        ReflectionHelpers.setStaticField(miuix.os.Build.class, "IS_TABLET", true);
        try {
            Application app = RuntimeEnvironment.getApplication();
            TodoProviderDemo.insertItem(app, "feed the cat", 0, 0L);
            long id = Long.parseLong(TodoProviderDemo.insertItem(app, "walk the dog", 0, 0L).getLastPathSegment());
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
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            NotesListActivityTest.fingerTap(notes);
            ViewPager pages = mActivity.findViewById(R.id.vp_fragments);
            NotesListActivityTest.waitFor(() -> pages.getCurrentItem() == 0);
            assertEquals(0, pages.getCurrentItem());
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
        NotesListActivityTest.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idle(100);
        TextView done = window.findViewById(R.id.send_button);
        // Done shows whole: none of it lies off the panel, nor is it squeezed narrower than its word.
        Rect shown = new Rect();
        assertTrue(done.getGlobalVisibleRect(shown) && shown.width() == done.getWidth() && done.getWidth()
                >= done.getTotalPaddingLeft() + done.getPaint().measureText(done.getText().toString()) + done.getTotalPaddingRight());
        NotesListActivityTest.fingerTap(done);
        idle(1000);

        try (Cursor c = TodoProviderDemo.searchTodoItem(RuntimeEnvironment.getApplication(), "pay rent")) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getLong(c.getColumnIndexOrThrow(Todo.REMIND_TIME)) > 0);
        }
    }

    @Test
    public void goingIntoMultiWindowRaisesTheEmptyListsBlankView() throws Exception {
        openTasksTab();

        mActivity.onMultiWindowModeChanged(true, mActivity.getResources().getConfiguration());

        assertEquals(mActivity.getResources().getDimensionPixelSize(R.dimen.phone_multi_screen_note_blank_view_margin_top),
                ((MarginLayoutParams) mPage.findViewById(R.id.blankview_container).getLayoutParams()).topMargin);
    }
}
