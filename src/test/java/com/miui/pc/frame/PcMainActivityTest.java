package com.miui.pc.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.miui.hybirdeditor.jsbridge.HybridEditorScriptInterface;
import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PcMainActivityTest {
    private ActivityController<PcMainActivity> mController;

    @Before
    public void runBackgroundWorkInline() {
        // The todo pane loads on Rx's pools; run inline so no load outlives the test and opens a later test's todo.db.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void destroyTheActivity() {
        // Its alarm receiver stays in the process-wide LocalBroadcastManager until the activity is destroyed.
        mController.pause().stop().destroy();
        RxJavaPlugins.reset();
    }

    @Test
    public void startsWithTheFolderPaneLeftAndANoteEditorRight() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment left = activity.getSupportFragmentManager().findFragmentByTag("left");
        assertTrue(left instanceof LeftFragment && left.isAdded());
        Fragment note = activity.getSupportFragmentManager().findFragmentByTag("note");
        assertNotNull(note);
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
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("note") == null);
        // The quick to-do row's remind button shows.
        View remind = activity.findViewById(R.id.iv_remind);
        assertTrue(remind.isShown() && remind.getWidth() > 0 && remind.getHeight() > 0);
    }

    /** Lets the loaders' background queries finish and their results reach the panes. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            TimeUnit.MILLISECONDS.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String column(long noteId, String column) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId), new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void theNoteOfTheListOpensInTheEditorAndTheEditorSavesItsEdit() throws Exception {
        ThisTestsDatabases.open();
        NoteEntity note = new NoteEntity();
        note.setContent("Call mom");
        note.setParentId(0L);
        long noteId = ContentUris.parseId(note.insertNote(RuntimeEnvironment.getApplication()));
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();

        // The editor page calls the bridge the editor registered: it is ready, then it hands over the edited text.
        HybridEditorScriptInterface page = (HybridEditorScriptInterface) shadowOf(
                (WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("rich_editor_interface");
        page.onPagePrepared();
        settle();
        // The header counts the opened note's characters.
        assertTrue(((android.widget.TextView) activity.findViewById(R.id.text_count)).getText().toString().contains("8"));
        page.onSaveData("Call mom and dad");
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Call mom and dad", column(noteId, "snippet"));
    }

    @Test
    public void aNewFolderIsNotNamedLikeTheUncategorizedFolderAndTakesTheTypedName() throws Exception {
        ThisTestsDatabases.open();
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        settle();
        activity.findViewById(R.id.create_more_region).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.create_folder_view).performClick();
        settle();

        EditText name = activity.findViewById(R.id.pc_list_item_editor);
        for (android.view.View v : activity.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.pc_list_item_editor && v.isShown()) {
                name = (EditText) v;
            }
        }
        assertNotEquals(activity.getString(R.string.unclassfied_folder_name), name.getText().toString());
        name.setText("Family");
        name.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        try (Cursor c = activity.getContentResolver().query(Notes.Note.CONTENT_URI, new String[]{"subject"},
                "type=1 AND _id>0", null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("Family", c.getString(0));
        }
    }

    @Test
    public void theSizeButtonShowsItsChoicesAndAChoiceSetsTheSize() {
        PcMainActivity activity = (mController = Robolectric.buildActivity(PcMainActivity.class).setup()).get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.size_group).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View heading = activity.getWindow().getDecorView().findViewById(R.id.size_h1);
        assertTrue(heading.isShown() && heading.getWidth() > 0 && heading.getHeight() > 0);
        heading.performClick();
        assertEquals(activity.getString(R.string.pc_note_edit_text_format_title_level1),
                ((TextView) activity.findViewById(R.id.text_size_content)).getText().toString());
    }
}
