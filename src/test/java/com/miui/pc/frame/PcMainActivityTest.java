/*
 * Exercises the desktop notes activity under Robolectric: its panes, the switch to the to-do list,
 * the web editor's script bridge, creating and renaming folders, right-click menus and the
 * editor's size and picture menus. `@Before` clears the theme preload and makes Rx's io and
 * computation schedulers run inline. `@After` destroys the activity held in `mController` and
 * resets Rx, so each test must store its controller there before anything can fail. Most tests
 * write rows through the content providers, build the activity, and call `settle` after each step
 * so that loader results reach the views before they are asserted on. `rightClick` and
 * `assertMenuAt` are shared with the folder adapter's tests.
 */
package com.miui.pc.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.common.base.BaseTodoFragment;
import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.doodle.feature.DoodleActivity;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.pc.feature.notes.MainScreenBridgeActivity;
import com.miui.pc.view.ExpandableRecyclerView;
import com.miui.todo.data.TodoProviderDemo;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.miui.notes.page.TodoPageFragmentTest.shownWhole;
import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.activity.EditActivityTest.contrast;
import static com.miui.notes.ui.activity.EditActivityTest.shownAt;

@RunWith(RobolectricTestRunner.class)
public class PcMainActivityTest {
    private ActivityController<PcMainActivity> mController;

    @Before
    public void runBackgroundWorkInline() {
        // A phone list's theme preload left in this process by an earlier test would be applied by the desktop editor
        // at once, through the base editor's content view, which the desktop editor never sets; start without it.
        ResourceManager.clearPreloadResCache();
        // The todo pane loads on Rx's pools; run inline so no load outlives the test and opens a later test's todo.db.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The computation pool is replaced too, so work that the to-do pane moves there also
        // finishes before the test goes on.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void destroyTheActivity() {
        // Its alarm receiver stays in the process-wide LocalBroadcastManager until the activity is destroyed.
        mController.pause().stop().destroy();
        // Restores the default schedulers so the inline handlers don't leak into other test
        // classes.
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithTheFolderPaneLeftAndANoteEditorRight() {
        // `setup` takes the activity through create, start, resume and visible; the idle then runs
        // the fragment transactions it posted.
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment left = activity.getSupportFragmentManager().findFragmentByTag("left");
        assertTrue(left instanceof LeftFragment && left.isAdded());
        Fragment note = activity.getSupportFragmentManager().findFragmentByTag("note");
        assertNotNull(note);
        // The editor's view must sit directly in the right-hand container, not merely be found
        // somewhere in the window.
        assertTrue(note.getView().getParent() == activity.findViewById(miuix.media.R.id.right));
    }

    @Test
    public void aTodoCategoryReplacesTheEditorWithTheTodoList() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.convertTodo(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment todo = activity.getSupportFragmentManager().findFragmentByTag("todo");
        assertTrue(todo != null && todo.isAdded());
        // The editor is removed rather than hidden, so its fragment is no longer found by its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("note") == null);
        // The quick to-do row's remind button shows.
        View remind = activity.findViewById(R.id.iv_remind);
        assertTrue(remind.isShown() && remind.getWidth() > 0 && remind.getHeight() > 0);
    }

    @Test
    public void aRestoredTodoListStillLocksTheFolderPane() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.convertTodo(0, "");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation rebuilds the fragments from saved state; the lock must then reach the new
        // left pane, not the destroyed one.
        activity = mController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((BaseTodoFragment) activity.getSupportFragmentManager().findFragmentByTag("todo")).notifyAction(1, null);
        assertTrue(((LeftFragment) activity.getSupportFragmentManager().findFragmentByTag("left")).isUILocking());
    }

    /** Lets the loaders' background queries finish and their results reach the panes. */
    private static void settle() throws InterruptedException {
        // About 900 ms of 30 ms sleeps, each followed by an idle of the main looper.
        for (int i = 0; i < 30; i++) {
            TimeUnit.MILLISECONDS.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String column(long noteId, String column) {
        // Reads one column of one note by its id; if no row matches, `moveToFirst` fails and
        // `getString` throws rather than returning null.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId), new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theNoteOfTheListOpensInTheEditorAndTheEditorSavesItsEdit() throws Exception {
        ThisTestsDatabases.open();
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        // The provider's insert returns the note's URI, and its last segment is the id.
        long noteId = ContentUris.parseId(note.insertNote(RuntimeEnvironment.getApplication()));
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();

        // The editor page calls the bridge the editor registered: it is ready, then it hands over the edited text.
        HybridEditorScriptInterface page = (HybridEditorScriptInterface) shadowOf(
                (WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("rich_editor_interface");
        // Until the page reports that it is ready, the editor doesn't load the opened note into
        // it.
        page.onPagePrepared();
        settle();
        // The header counts the opened note's characters.
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.text_count)).getText().toString().contains("8"));
        // The header's dates and count, and the row's date and title, read apart.
        assertTrue(apart(activity.findViewById(R.id.create_time), activity.findViewById(R.id.modified_time)));
        assertTrue(apart(activity.findViewById(R.id.modified_time), activity.findViewById(R.id.text_count)));
        View row = find(activity.findViewById(R.id.pc_note_list), "Call mom");
        // The row's title view is three levels below the view that also holds its date.
        assertTrue(apart(row, ((View) row.getParent().getParent().getParent()).findViewById(R.id.time)));
        page.onSaveData("Call mom and dad");
        // Advancing the main looper's clock two seconds lets a delayed save run before the snippet
        // column is read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Call mom and dad", column(noteId, "snippet"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aNewFolderIsNotNamedLikeTheUncategorizedFolderAndTakesTheTypedName() throws Exception {
        ThisTestsDatabases.open();
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        fingerTap(activity.findViewById(R.id.create_more_region));
        // The More button opens a popup window, whose content view holds the three create entries.
        View more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // More's three entries show whole on the screen.
        for (int id : new int[]{R.id.create_note_view, R.id.create_mind_view, R.id.create_folder_view}) {
            View entry = more.findViewById(id);
            int[] at = new int[2];
            entry.getLocationOnScreen(at);
            // The 1280x800 rectangle matches the `w1280dp-h800dp` qualifiers; the height above 20
            // rules out a collapsed entry.
            assertTrue(entry.getHeight() > 20 && new Rect(0, 0, 1280, 800).contains(
                    new Rect(at[0], at[1], at[0] + entry.getWidth(), at[1] + entry.getHeight())));
        }
        fingerTap(more.findViewById(R.id.create_folder_view));
        settle();

        // More than one row may hold an editor, so the last one that is touchable and shown wins,
        // and the first match by id is the fallback.
        EditText name = activity.findViewById(R.id.pc_list_item_editor);
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.pc_list_item_editor && v.isShown()) {
                name = (EditText) v;
            }
        }
        // The new folder's suggested name must not be the uncategorized folder's name.
        assertNotEquals(activity.getString(R.string.unclassfied_folder_name), name.getText().toString());
        name.setText("Family");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Queried before any settle, so the folder must already be stored when the done action
        // returns; `_id>0` leaves out rows with id 0 or below, so exactly one row is expected.
        try (Cursor c = activity.getContentResolver().query(Notes.Note.CONTENT_URI, new String[]{"subject"},
                "type=1 AND _id>0", null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("Family", c.getString(0));
        }
        settle();
        assertNotNull(find(activity.findViewById(R.id.pc_folder_list), "Family"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theSelectedFolderRenamedToATakenNameIsTitledWithItsStoredName() throws Exception {
        ThisTestsDatabases.open();
        for (String subject : new String[]{"Garden", "Home"}) {
            ContentValues folder = new ContentValues();
            folder.put("type", 1);
            folder.put("subject", subject);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.Note.CONTENT_URI, folder);
        }
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        // Garden is selected first so the title shows the folder that is then renamed.
        fingerTap(find(activity.findViewById(R.id.pc_folder_list), "Garden"));
        settle();
        rightClick(find(activity.findViewById(R.id.pc_folder_list), "Garden"));
        fingerTap(activity.getWindow().getDecorView().findViewById(R.id.rename_folder));
        settle();
        // The editor lives in the same row as the Garden text, the parent of the view that `find`
        // returns.
        EditText name = ((View) find(activity.findViewById(R.id.pc_folder_list), "Garden").getParent())
                .findViewById(R.id.pc_list_item_editor);
        name.setText("Home");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        // Home is taken, so the folder is stored as Home1, and the title says so at once.
        assertEquals("Home1", ((TextView) activity.findViewById(R.id.pc_folder_title)).getText().toString());
    }

    /** Both shown, with room of their own: their rectangles in the window don't meet. */
    private static boolean apart(View a, View b) {
        // A view that isn't visible fails before any overlap is tested.
        Rect ra = new Rect();
        Rect rb = new Rect();
        return a.getGlobalVisibleRect(ra) && b.getGlobalVisibleRect(rb) && !Rect.intersects(ra, rb);
    }

    /** A mouse's right-click at the middle of the view, through its window; returns the point clicked. */
    public static int[] rightClick(View view) {
        // The middle point in window coordinates: a 200x40 view at (10, 100) is clicked at (110,
        // 120).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        at[0] += view.getWidth() / 2;
        at[1] += view.getHeight() / 2;
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        pointer[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = at[0];
        coords[0].y = at[1];
        long t = SystemClock.uptimeMillis();
        // One shared timestamp for all four events; down and button press carry the secondary
        // button as held, while button release and up carry no buttons.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_BUTTON_PRESS,
                MotionEvent.ACTION_BUTTON_RELEASE, MotionEvent.ACTION_UP}) {
            boolean held = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_BUTTON_PRESS;
            // Built with one mouse pointer and a mouse source, so the view sees a mouse's
            // secondary button rather than a touch.
            MotionEvent event = MotionEvent.obtain(t, t, action, 1, pointer, coords, 0,
                    held ? MotionEvent.BUTTON_SECONDARY : 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
            // Button press and release go through generic motion dispatch with the action button
            // set; down and up go through touch dispatch.
            if (action == MotionEvent.ACTION_BUTTON_PRESS || action == MotionEvent.ACTION_BUTTON_RELEASE) {
                event.setActionButton(MotionEvent.BUTTON_SECONDARY);
                view.getRootView().dispatchGenericMotionEvent(event);
            } else {
                view.getRootView().dispatchTouchEvent(event);
            }
        }
        // A second of main looper time lets the menu post and show before the caller looks for its
        // entries.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return at;
    }

    /** The right-click menu's box (R.id.content holding the entry): it lies at the click, each shown entry worded. */
    static void assertMenuAt(View entry, int[] click) {
        // The menu's left edge must sit at the click's x; its top is at the click, or its bottom
        // is at the click when the menu opens upward.
        ViewGroup box = (ViewGroup) entry.getParent();
        int[] at = new int[2];
        box.getLocationInWindow(at);
        assertEquals(click[0], at[0]);
        assertTrue(at[1] == click[1] || at[1] + box.getHeight() == click[1]);
        for (int i = 0; i < box.getChildCount(); i++) {
            TextView item = (TextView) box.getChildAt(i);
            // Every child is cast to `TextView`; hidden entries are skipped, and each shown one
            // needs a width and a label.
            assertTrue(!item.isShown() || item.getWidth() > 0 && item.getText().length() > 0);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aRightClickedNotesMenuMovesItToAFolderAndTheFolderCountsIt() throws Exception {
        ThisTestsDatabases.open();
        ContentValues folder = new ContentValues();
        folder.put("type", 1);
        folder.put("subject", "Garden");
        long gardenId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Notes.Note.CONTENT_URI, folder));
        NoteEntity note = new NoteEntity();
        note.setContent("Buy seeds");
        note.setParentId(0L);
        long noteId = ContentUris.parseId(note.insertNote(RuntimeEnvironment.getApplication()));
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();

        int[] click = rightClick(find(activity.findViewById(R.id.pc_note_list), "Buy seeds"));
        View moveTo = activity.getWindow().getDecorView().findViewById(R.id.move_to_folder);
        assertMenuAt(moveTo, click);
        fingerTap(moveTo);
        settle();
        // The move opens a folder picker; the target is chosen, then the positive button confirms.
        fingerTap(find(activity.findViewById(R.id.picker_view), "Garden"));
        fingerTap(activity.getWindow().getDecorView().findViewById(android.R.id.button1));
        settle();
        // The note's `parent_id` now holds Garden's id, and Garden's row count reflects the move.
        assertEquals(String.valueOf(gardenId), column(noteId, "parent_id"));
        View gardenRow = (View) find(activity.findViewById(R.id.pc_folder_list), "Garden").getParent();
        assertEquals("1", ((TextView) gardenRow.findViewById(R.id.pc_list_item_count)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aRightClickAfterADeleteDialogOpensTheMenuAgain() throws Exception {
        ThisTestsDatabases.open();
        NoteEntity note = new NoteEntity();
        note.setContent("Buy milk");
        note.setParentId(0L);
        note.insertNote(RuntimeEnvironment.getApplication());
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        View row = find(activity.findViewById(R.id.pc_note_list), "Buy milk");
        rightClick(row);
        fingerTap(activity.getWindow().getDecorView().findViewById(miuix.search.R.id.delete));
        settle();
        // `button2` cancels the delete, so the same note row is still there to be right-clicked
        // again.
        fingerTap(activity.getWindow().getDecorView().findViewById(android.R.id.button2));
        settle();

        // The second right-click must open the menu again at its new point even though a dialog
        // came in between.
        int[] click = rightClick(row);
        assertMenuAt(activity.getWindow().getDecorView().findViewById(miuix.search.R.id.delete), click);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes its drawn width, so a title can be cut short
    public void afterADeleteAndFolderSwitchesEachRowShowsItsWholeTitle() throws Exception {
        ThisTestsDatabases.open();
        ContentValues folder = new ContentValues();
        folder.put("type", 1);
        folder.put("subject", "Short");
        long shortId = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Notes.Note.CONTENT_URI, folder));
        String[] titles = {"Book club: read Dune", "Dentist on Friday", "Tea"};
        for (String title : titles) {
            NoteEntity note = new NoteEntity();
            note.setContent(title);
            // Only Tea goes into the Short folder; the other two notes get parent 0.
            note.setParentId(title.equals("Tea") ? shortId : 0L);
            note.insertNote(RuntimeEnvironment.getApplication());
        }
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        // Tea's row is used again for a longer title once Tea is deleted and the folders are switched.
        fingerTap(find(activity.findViewById(R.id.pc_folder_list), "Short"));
        settle();
        rightClick(find(activity.findViewById(R.id.pc_note_list), "Tea"));
        fingerTap(activity.getWindow().getDecorView().findViewById(miuix.search.R.id.delete));
        settle();
        fingerTap(activity.getWindow().getDecorView().findViewById(android.R.id.button1));
        settle();
        // Switching away and back to All notes rebinds the note rows, so a row that showed the
        // short title may now show a longer one.
        fingerTap(find(activity.findViewById(R.id.pc_folder_list), activity.getString(R.string.unclassfied_folder_name)));
        settle();
        fingerTap(find(activity.findViewById(R.id.pc_folder_list), activity.getString(R.string.pc_all_folder_name)));
        settle();

        for (int i = 0; i < 2; i++) {
            TextView row = (TextView) find(activity.findViewById(R.id.pc_note_list), titles[i]);
            assertNotNull(titles[i], row);
            // With native graphics, text is measured at its drawn width, so an ellipsis count of 0
            // on the first line means the title is not cut.
            assertTrue(row.isShown() && row.getLayout().getEllipsisCount(0) == 0);
        }
        // The selected folder's row, All notes, reads on its selection: its name and its count.
        View all = (View) find(activity.findViewById(R.id.pc_folder_list), activity.getString(R.string.pc_all_folder_name)).getParent();
        for (int id : new int[]{R.id.pc_list_item_title, R.id.pc_list_item_count}) {
            // 4.5:1 is the WCAG contrast minimum for normal-size text, measured against the colour
            // behind the row.
            assertTrue(contrast(((TextView) all.findViewById(id)).getCurrentTextColor(), shownAt(all)) >= 4.5);
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theTodosRightClickMenuStandsOnAPanelAndDeletesTheTodo() throws Exception {
        ThisTestsDatabases.open();
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Water the ferns", 0, 0L);
        TodoProviderDemo.insertItem(RuntimeEnvironment.getApplication(), "Renew library card", 0, 0L);
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        // The to-do categories sit in the expandable list's inner `RecyclerView`; choosing one
        // shows its to-dos.
        fingerTap(find(((ExpandableRecyclerView) activity.findViewById(R.id.pc_todo_type_list)).getRecyclerView(),
                "Not completed"));
        settle();

        int[] click = rightClick(find(activity.findViewById(R.id.recycler_view), "Water the ferns"));
        View delete = activity.getWindow().getDecorView().findViewById(miuix.search.R.id.delete);
        assertMenuAt(delete, click);
        // The box hides the rows under it.
        Drawable panel = ((View) delete.getParent()).getBackground();
        // An opaque background is what keeps the rows underneath from showing through.
        assertTrue(panel != null && panel.getOpacity() == PixelFormat.OPAQUE);
        fingerTap(delete);
        settle();
        // The deleted to-do is marked deleted (local_status 3) for the sync, the other is kept.
        try (Cursor todos = TodoProviderDemo.queryAllItem(RuntimeEnvironment.getApplication())) {
            while (todos.moveToNext()) {
                assertEquals(todos.getString(todos.getColumnIndexOrThrow("content")).equals("Water the ferns") ? 3 : 0,
                        todos.getInt(todos.getColumnIndexOrThrow("local_status")));
            }
            // Both rows remain after the delete: the deleted to-do is only marked, yet it no
            // longer shows in the list.
            assertEquals(2, todos.getCount());
        }
        assertNull(find(activity.findViewById(R.id.recycler_view), "Water the ferns"));
        assertNotNull(find(activity.findViewById(R.id.recycler_view), "Renew library card"));
    }

    @Test
    public void theSizeButtonShowsItsChoicesAndAChoiceSetsTheSize() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.size_group).performClick();
        // A second of main looper time lets the size choices show before the heading entry is
        // looked up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View heading = activity.getWindow().getDecorView().findViewById(R.id.size_h1);
        assertTrue(heading.isShown() && heading.getWidth() > 0 && heading.getHeight() > 0);
        heading.performClick();
        // Choosing the heading entry sets the size label's text to the level-one title.
        assertEquals(activity.getString(R.string.pc_note_edit_text_format_title_level1),
                ((TextView) activity.findViewById(R.id.text_size_content)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theInsertPictureMenuShowsWordedRowsAndItsDoodleRowStartsTheDoodleScreen() throws Exception {
        ThisTestsDatabases.open();
        NoteEntity note = new NoteEntity();
        note.setContent("Garden plan");
        note.setParentId(0L);
        note.insertNote(RuntimeEnvironment.getApplication());
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        // The page is ready, then its body is clicked into: the editor's tool bar shows.
        HybridEditorScriptInterface page = (HybridEditorScriptInterface) shadowOf(
                (WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("rich_editor_interface");
        page.onPagePrepared();
        // The app's background work finishes before the panes are settled, so the page's load is
        // complete before the state change.
        ThisTestsDatabases.waitForTheAppsBackgroundWork();
        settle();
        page.onStateChanged(2);
        settle();
        fingerTap(activity.findViewById(R.id.gallery));
        settle();
        // The menu is the parent of the first entry, so each label is searched for only within it.
        View menu = (View) activity.getWindow().getDecorView().findViewById(R.id.pick_from_pc).getParent();
        for (int word : new int[]{R.string.pc_insert_picture_from_pc, R.string.pc_insert_picture_from_phone,
                R.string.pc_insert_picture_from_camera, R.string.doodle_feature}) {
            assertTrue(shownWhole(find(menu, activity.getString(word))));
        }
        fingerTap(find(menu, activity.getString(R.string.doodle_feature)));
        // The doodle entry starts the bridge activity, which in turn starts the doodle screen;
        // each activity is checked by its class name.
        Intent bridge = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainScreenBridgeActivity.class.getName(), bridge.getComponent().getClassName());
        MainScreenBridgeActivity main = Robolectric.buildActivity(MainScreenBridgeActivity.class, bridge).create().get();
        assertEquals(DoodleActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
