/*
 * Exercises a handwriting note from creation to display in the pad list's detail pane. An editor
 * activity hosts a handwriting view that creates and saves a 755×1156 page into a fresh note
 * directory. A latch waits on each asynchronous callback. The saved note is then looked up by id,
 * and the notes list activity navigates its secondary pane to the multi-page fragment, passing the
 * note in a serializable entity. The test polls the looper until the fragment's preview reports a
 * page, checks the note id and the page count, and destroys both activities.
 */
package com.miui.pad.feature.notes.multihandwrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.miui.common.base.NoteLoadDataEntity;
import com.miui.handwriting.common.CalcProcess;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.handwriting.common.MiuiHandWritingViewTest;
import com.miui.handwriting.common.data.bean.CommonPageBean;
import com.miui.handwriting.common.view.BaseActivity;
import com.miui.notes.R;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.NotesListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.navigator.Navigator;
import miuix.navigator.navigatorinfo.UpdateDetailFragmentNavInfo;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "xc.engine.cbridge")
public class PadMultiHandWriteFragmentTest {

    @Test
    public void detailPaneShowsTheNotesPages() throws Exception {
        ThisTestsDatabases.open();
        CalcProcess.start();

        // A note, written by the editor's handwriting view (in the editor screens' theme)
        // into a new note's directory and stored.
        ActivityController<BaseActivity> editor = Robolectric.buildActivity(BaseActivity.class);
        // The theme is set on the activity before setup() runs onCreate, so the handwriting view
        // inflates under it.
        editor.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        BaseActivity editorActivity = editor.setup().get();
        String dir = MultiHandWritePathUtils.generateEngineAndPageEntDir();
        // As the editor makes a new note (CreationEditFragment): its directory holds its empty ent
        // file at once, so the app's start-up clean-up of loose attachments cannot delete it.
        new File(dir, "multi_page_ent.ent").createNewFile();
        // The note stores a path relative to its storage root, derived from the full path of the
        // empty ent file just created.
        MultiHandWriteEntity note = MultiHandWriteDataUtils.createNewNote(0L,
                MultiHandWritePathUtils.getRelativePathByComplete(dir + "/multi_page_ent.ent"));
        MiuiHandWritingView writer = new MiuiHandWritingView(editorActivity);
        editorActivity.setContentView(writer);
        CommonPageBean bean = new CommonPageBean();
        // The page lives in the note's ent directory, so the save below writes the file that the
        // note itself points at.
        bean.width = 755;
        bean.height = 1156;
        bean.path = note.observeEntDir();
        // create and save both report through callbacks, so each one is awaited on its own latch
        // before the next step runs.
        CountDownLatch created = new CountDownLatch(1);
        writer.create(bean, MiuiHandWritingViewTest.listener(new AtomicBoolean(), created), false);
        MiuiHandWritingViewTest.await(created);
        CountDownLatch saved = new CountDownLatch(1);
        writer.save((success, path, thumbnail) -> saved.countDown());
        MiuiHandWritingViewTest.await(saved);
        // A non-empty ent file shows that the save reached the note's own file.
        assertTrue(new File(dir, "multi_page_ent.ent").length() > 0);

        ActivityController<NotesListActivity> list = Robolectric.buildActivity(NotesListActivity.class).setup();
        NotesListActivity activity = list.get();
        // The note is stored as "multi_handwrite"; the pane opens in the list's detail pane as the pad lists do.
        assertEquals("multi_handwrite", MultiHandWriteDataUtils.queryNoteById(note.id).getNoteType());
        NoteLoadDataEntity entity = new NoteLoadDataEntity(note.id, 0L, "", 3, note.modifiedTime, false);
        Bundle args = new Bundle();
        args.putSerializable("entity", entity);
        // The navigator puts the fragment class and its arguments into the detail pane, the slot
        // that Navigator.TAG_SECONDARY_CONTENT names below.
        activity.getNavigator().navigate(new UpdateDetailFragmentNavInfo(-1,
                PadMultiHandWriteFragment.class, args));
        // Idling lets the navigation's fragment transaction run before the fragment is looked up
        // by that tag.
        shadowOf(Looper.getMainLooper()).idle();

        PadMultiHandWriteFragment pane = (PadMultiHandWriteFragment) activity.getNavigator()
                .getByTag(Navigator.TAG_SECONDARY_CONTENT).getFragmentManager()
                .findFragmentByTag(Navigator.TAG_SECONDARY_CONTENT);
        assertNotNull(pane);
        // Waits for page loading by polling. Each round idles the main looper and sleeps 50 ms,
        // for at most 200 rounds (about 10 s), and stops as soon as the preview reports a page. If
        // time runs out, the page-count assertion fails.
        for (int i = 0; i < 200 && pane.getPreviewView().getPageCount() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(note.id, pane.getHandWriteEntity().id);
        assertEquals(1, pane.getPreviewView().getPageCount());
        // Both controllers are driven to destroy, so neither activity outlives the test.
        list.pause().stop().destroy();
        editor.pause().stop().destroy();
    }
}
