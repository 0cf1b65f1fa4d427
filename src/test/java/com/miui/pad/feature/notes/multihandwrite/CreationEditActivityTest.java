package com.miui.pad.feature.notes.multihandwrite;

import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.handwriting.common.CalcProcess;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.notes.R;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.pad.feature.notes.calc.CalcEditActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "xc.engine.cbridge")
public class CreationEditActivityTest {

    private static CreationEditActivity startNewNote() throws Exception {
        ThisTestsDatabases.open();
        CalcProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationEditActivity.class);
        Bundle extras = new Bundle();
        // -2 asks the editor for a new note.
        extras.putSerializable("entity", new NoteLoadDataEntity(-2L, 0L, "", 3, false));
        extras.putBoolean("jump_isCreateNew", true);
        intent.putExtras(extras);
        CreationEditActivity activity = Robolectric.buildActivity(CreationEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void newNoteIsStoredWithItsFirstPage() throws Exception {
        CreationEditActivity activity = startNewNote();

        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        assertNotNull(view);
        assertEquals(1, view.getPageCount());
        assertTrue(view.isContentEmpty());
        MultiHandWriteEntity stored = MultiHandWriteDataUtils.queryNoteById(activity.editorFragment.getNoteEntity().id);
        assertNotNull(stored);
        assertTrue(stored.entName.endsWith("/multi_page_ent.ent"));
    }

    @Test
    public void thumbnailButtonShowsThePagesAndATapOnOneMovesToIt() throws Exception {
        CreationEditActivity activity = startNewNote();
        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        view.presenter.addPage(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getCurrentPosition());

        assertEquals(0, CalcEditActivityTest.tapThumbnail(activity, view, 0));
    }

    @Test
    public void theLastToolOfTheBarCanBeReachedOnANarrowScreen() throws Exception {
        CreationEditActivity activity = startNewNote();

        // The default screen is 320dp wide, narrower than the tool bar's row of tools.
        View more = activity.findViewById(R.id.creation_tool_iv_more);
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        assertTrue(more.getGlobalVisibleRect(seen) && seen.width() == more.getWidth() && more.getWidth() > 0);
    }

    @Test
    public void moreShowsThePageMenu() throws Exception {
        CreationEditActivity activity = startNewNote();

        activity.findViewById(R.id.creation_tool_iv_more).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        TextView addText = menu.getContentView().findViewById(R.id.creation_more_action_add_text);
        assertTrue(addText.isShown() && addText.length() > 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp")
    public void aFingerStrokeBecomesACurveThatUndoAndRedoTakeAndGiveBack() throws Exception {
        CreationEditActivity activity = startNewNote();
        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();

        View undo = activity.findViewById(R.id.creation_tool_iv_undo);
        View redo = activity.findViewById(R.id.creation_tool_iv_redo);
        assertFalse(undo.isEnabled());
        // A finger's stroke across the middle of the page.
        View decor = activity.getWindow().getDecorView();
        fingerDrag(decor, decor.getWidth() / 3f, decor.getHeight() / 2f, 8, 4);
        assertFalse(view.isContentEmpty());

        assertTrue(undo.isEnabled());
        fingerTap(undo);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(view.isContentEmpty());
        assertTrue(redo.isEnabled());
        fingerTap(redo);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(view.isContentEmpty());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp")
    public void pullingThePageDownShowsTheTitle() throws Exception {
        CreationEditActivity activity = startNewNote();
        View title = activity.findViewById(R.id.creation_title);
        assertFalse(title.isShown());

        View decor = activity.getWindow().getDecorView();
        fingerDrag(decor, decor.getWidth() / 2f, decor.getHeight() / 4f, 0, 30);
        Rect seen = new Rect();
        assertTrue(title.isShown() && title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight());
    }

    /** A finger's drag of ten steps, 20 ms apart, through the window. */
    private static void fingerDrag(View decor, float x, float y, float stepX, float stepY) throws Exception {
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + stepX * i, y + stepY * i, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + stepX * 10, y + stepY * 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
