/*
 * Exercises the multi-page handwriting editor under Robolectric, with the engine's native-bridge
 * package instrumented. Every test starts through newNote, which opens the test database, starts
 * CalcProcess, builds the editor for a new note, and drains the main looper. Tests act through
 * real touch events sent to the decor view, or through the presenter. They wait in loops that both
 * sleep real time and advance the main looper, so results that arrive off the main looper have
 * time to land. Helpers wait for the current page to stop loading and count the engine's cached
 * curves per page.
 */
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

import androidx.activity.ComponentActivity;
import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.handwriting.common.CalcProcess;
import com.miui.common.base.NoteLoadDataEntity;
import com.miui.handwriting.common.MiuiHandWritingView;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.notes.R;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.pad.feature.notes.calc.CalcEditActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = "xc.engine.cbridge")
public class CreationEditActivityTest {

    private static CreationEditActivity startNewNote() throws Exception {
        return newNote().get();
    }

    private static ActivityController<CreationEditActivity> newNote() throws Exception {
        ThisTestsDatabases.open();
        CalcProcess.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreationEditActivity.class);
        Bundle extras = new Bundle();
        // -2 asks the editor for a new note.
        extras.putSerializable("entity", new NoteLoadDataEntity(-2L, 0L, "", 3, false));
        extras.putBoolean("jump_isCreateNew", true);
        intent.putExtras(extras);
        // setup() runs the activity through create, start and resume to a visible window. Idling
        // then runs posted work, so the editor fragment and its view exist when tests read them.
        ActivityController<CreationEditActivity> editor = Robolectric.buildActivity(CreationEditActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void newNoteIsStoredWithItsFirstPage() throws Exception {
        CreationEditActivity activity = startNewNote();

        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        assertNotNull(view);
        // A new note holds exactly one page, and that page is empty.
        assertEquals(1, view.getPageCount());
        assertTrue(view.isContentEmpty());
        // The stored row is looked up by the fragment's note id before any stroke is drawn. Its
        // ent file path must end in multi_page_ent.ent.
        MultiHandWriteEntity stored = MultiHandWriteDataUtils.queryNoteById(activity.editorFragment.getNoteEntity().id);
        assertNotNull(stored);
        assertTrue(stored.entName.endsWith("/multi_page_ent.ent"));
    }

    @Test
    public void thumbnailButtonShowsThePagesAndATapOnOneMovesToIt() throws Exception {
        CreationEditActivity activity = startNewNote();
        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        // After the page is added, the current position is 1, the zero-based index of the second
        // page.
        view.presenter.addPage(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getCurrentPosition());

        // tapThumbnail returns the position after a tap on thumbnail 0, which must be back on the
        // first page.
        assertEquals(0, CalcEditActivityTest.tapThumbnail(activity, view, 0));
    }

    @Test
    public void theLastToolOfTheBarCanBeReachedOnANarrowScreen() throws Exception {
        CreationEditActivity activity = startNewNote();

        // The default screen is 320dp wide, narrower than the tool bar's row of tools.
        View more = activity.findViewById(R.id.creation_tool_iv_more);
        // With immediate set to true, the parents are asked to scroll at once so the button's
        // whole bounds come on screen.
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        // A visible width equal to the full width means the button is not clipped. The width > 0
        // check stops a zero-width view from passing.
        assertTrue(more.getGlobalVisibleRect(seen) && seen.width() == more.getWidth() && more.getWidth() > 0);
    }

    @Test
    public void moreShowsThePageMenu() throws Exception {
        CreationEditActivity activity = startNewNote();

        activity.findViewById(R.id.creation_tool_iv_more).performClick();
        // A second of main-looper time lets the popup's posted show run before the latest popup is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        TextView addText = menu.getContentView().findViewById(R.id.creation_more_action_add_text);
        assertTrue(addText.isShown() && addText.length() > 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp")
    public void theColourPopupsEyedropperShowsItsLoupe() throws Exception {
        CreationEditActivity activity = startNewNote();
        // Overlay drawing is granted before the eyedropper asks for the loupe.
        ShadowSettings.setCanDrawOverlays(true);

        // A tap on the pen's chosen colour opens the colour popup; its eyedropper closes it for the loupe.
        fingerTap(activity.findViewById(R.id.creation_brush_color_default_left));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ColorPickerPopupWindow popup = (ColorPickerPopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        popup.getContentView().findViewById(R.id.color_picker).performClick();
        // Up to 50 rounds, each sleeping 100 ms and advancing the looper 100 ms, about 5 s at
        // most. The loop stops as soon as the floating picker shows.
        for (int i = 0; i < 50 && !popup.getFloatingPickerIsShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(popup.getFloatingPickerIsShowing());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp")
    public void aFingerStrokeBecomesACurveThatUndoAndRedoTakeAndGiveBack() throws Exception {
        CreationEditActivity activity = startNewNote();
        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();

        View undo = activity.findViewById(R.id.creation_tool_iv_undo);
        View redo = activity.findViewById(R.id.creation_tool_iv_redo);
        // On an empty note, undo starts disabled.
        assertFalse(undo.isEnabled());
        // A finger's stroke across the middle of the page.
        View decor = activity.getWindow().getDecorView();
        // The stroke starts a third of the way across and halfway down. Ten steps of (8, 4) end it
        // 80 px right and 40 px down.
        fingerDrag(decor, decor.getWidth() / 3f, decor.getHeight() / 2f, 8, 4);
        assertFalse(view.isContentEmpty());

        assertTrue(undo.isEnabled());
        // Undo must empty the page and enable redo, and redo must bring the stroke back.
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
        // The drag starts a quarter of the way down and moves 30 px per step, 300 px down in all.
        fingerDrag(decor, decor.getWidth() / 2f, decor.getHeight() / 4f, 0, 30);
        Rect seen = new Rect();
        // A visible height equal to the full height means the title is not clipped.
        assertTrue(title.isShown() && title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight());
        // A finger's tap on the middle of its words reaches it, not the tool bar above the page: it takes the typing.
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // y is the middle of the text area between the paddings. For example, top 100, height 60
        // and paddings 10 and 10 give 100 + (10 + 60 - 10) / 2 = 130. x is the title's horizontal
        // centre.
        float y = at[1] + (title.getPaddingTop() + title.getHeight() - title.getPaddingBottom()) / 2f;
        // Down and up go to the decor view, not the title, so the window's own touch routing
        // decides which view takes the tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + title.getWidth() / 2f, y, 0));
        }
        assertTrue(title.isFocused());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp")
    public void aClosedNoteReopensWithItsPagesAndTheirStrokes() throws Exception {
        ActivityController<CreationEditActivity> editor = newNote();
        CreationEditActivity activity = editor.get();
        MiuiHandWritingView view = activity.editorFragment.getHandWritingView();
        View decor = activity.getWindow().getDecorView();
        // Two finger strokes on page 1; two-finger pull-ups past its end add page 2, which takes one more.
        fingerDrag(decor, decor.getWidth() / 3f, decor.getHeight() / 3f, 8, 4);
        // Waiting here makes the second stroke start only after the page has taken in the first.
        untilReady(view);
        fingerDrag(decor, decor.getWidth() / 3f, decor.getHeight() / 2f, 8, 4);
        // Up to five pull-ups start at 90% of the height and move -70 px a step, 700 px up each.
        // They stop once a second page exists.
        for (int i = 0; i < 5 && view.getPageCount() < 2; i++) {
            twoFingerDrag(decor, decor.getWidth() / 2f, decor.getHeight() * 0.9f, -70);
        }
        // The tap on thumbnail 1 must land on the second page, so the third stroke goes there.
        assertEquals(1, CalcEditActivityTest.tapThumbnail(activity, view, 1));
        untilReady(view);
        fingerDrag(decor, decor.getWidth() / 3f, decor.getHeight() / 2f, 8, 4);
        // "[2, 1]" means two curves on page one and one on page two.
        assertEquals("[2, 1]", strokesPerPage(view));
        long id = activity.editorFragment.getNoteEntity().id;

        // Back saves and closes the screen, which the system then ends.
        fingerTap(activity.findViewById(R.id.creation_tool_iv_back));
        // Back finishes the activity only after posted work runs, so the loop polls for up to
        // about 5 s.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        editor.pause().stop().destroy();
        // After destroy, the stored entry must not be empty.
        assertFalse(MultiHandWriteDataUtils.queryNoteById(id).isEmpty);

        // Reopened as the list's pane opens a note: the editor with the note's id.
        ComponentActivity list = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        NoteLoadDataEntity entity = new NoteLoadDataEntity();
        entity.setNoteId(id);
        CreationEditActivity.launchEditor(list, entity, false, false, list.getActivityResultRegistry()
                .register("editor", new ActivityResultContracts.StartActivityForResult(), result -> { }));
        // The intent launchEditor sent is read from the shadow and used to build the reopened
        // editor.
        CreationEditActivity reopened = Robolectric.buildActivity(CreationEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        MiuiHandWritingView shown = reopened.editorFragment.getHandWritingView();
        // Pages load in after the editor is built, so the loop polls for up to about 5 s until two
        // pages are shown.
        for (int i = 0; i < 50 && shown.getPageCount() < 2; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("[2, 1]", strokesPerPage(shown));
    }

    /** Waits as a user does: until the page has taken in its last change and takes touches again. */
    private static void untilReady(MiuiHandWritingView view) throws InterruptedException {
        // ready counts checks in a row where the page is not loading, and any loading check resets
        // it to 0. The loop stops after 5 ready checks or 100 tries, and returns quietly even if
        // the page never became ready.
        for (int i = 0, ready = 0; i < 100 && ready < 5; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            ready = view.presenter.getPageInkModel().getCurrentItemView().isLoading() ? 0 : ready + 1;
        }
    }

    /** The engine's curves, counted by their page. */
    private static String strokesPerPage(MiuiHandWritingView view) throws Exception {
        untilReady(view);
        // One slot per page, incremented by each cached curve's pageIndex. Arrays.toString then
        // gives the form "[2, 1]".
        int[] counts = new int[view.getPageCount()];
        view.presenter.getPageInkModel().getMiCurveEngine().getPenEngine().mCurveDataManager.getCachedCurveList()
                .forEach(curve -> counts[curve.pageIndex]++);
        return java.util.Arrays.toString(counts);
    }

    /** Two fingers side by side, dragged up by ten steps of stepY. */
    private static void twoFingerDrag(View decor, float x, float y, float stepY) throws Exception {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        // Two pointers, ids 0 and 1, both marked as fingers.
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            props[p].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        java.util.function.BiFunction<Integer, Float, MotionEvent> at = (action, dy) -> {
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
            for (int p = 0; p < 2; p++) {
                coords[p] = new MotionEvent.PointerCoords();
                // The second finger sits 100 px right of the first, and both move together by dy.
                coords[p].x = x + p * 100;
                coords[p].y = y + dy;
                coords[p].pressure = 1;
                coords[p].size = 1;
            }
            // ACTION_DOWN and ACTION_UP carry only the first finger. The pointer and move events
            // carry both.
            int count = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2;
            return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
        };
        decor.dispatchTouchEvent(at.apply(MotionEvent.ACTION_DOWN, 0f));
        // ACTION_POINTER_DOWN with index 1 shifted into the action puts the second finger down.
        decor.dispatchTouchEvent(at.apply(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0f));
        // Move i sits at stepY * i, so the last move is stepY * 10. For example, -70 gives 700 px
        // up.
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(at.apply(MotionEvent.ACTION_MOVE, stepY * i));
        }
        // The second finger (index 1) lifts first, then ACTION_UP lifts the last one.
        decor.dispatchTouchEvent(at.apply(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), stepY * 10));
        decor.dispatchTouchEvent(at.apply(MotionEvent.ACTION_UP, stepY * 10));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A finger's drag of ten steps, 20 ms apart, through the window. */
    private static void fingerDrag(View decor, float x, float y, float stepX, float stepY) throws Exception {
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Each step sleeps 10 ms of real time and advances the looper 20 ms, then sends a move i
        // steps from the start.
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + stepX * i, y + stepY * i, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + stepX * 10, y + stepY * 10, 0));
        // A second of looper time after the lift lets the stroke's posted work run before the
        // caller checks anything.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
