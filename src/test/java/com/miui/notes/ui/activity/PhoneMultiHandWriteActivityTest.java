/*
 * Exercises PhoneMultiHandWriteActivity under Robolectric and supplies the tap helpers that the
 * single-page test reuses. Each test opens the test database, starts CalcProcess, builds the
 * activity from an ACTION_VIEW intent and drains the main looper before asserting. opened()
 * addresses a new note by file path. The hidden-note test instead writes an empty entry file,
 * stores a note under folder -4 and passes its id. reachable() hit-tests the window's view tree
 * with hit(), so a button is only tapped when a touch at its centre would land on it.
 */
package com.miui.notes.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;
import static com.miui.notes.ui.NotesListActivityTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import java.io.File;

import com.miui.handwriting.common.CalcProcess;
import com.miui.notes.R;
import com.miui.notes.ui.PhoneExportShareActivity;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.ui.fragment.PhoneMultiHandWriteFragment;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteDataUtils;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWriteEntity;
import com.miui.pad.feature.notes.multihandwrite.MultiHandWritePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PhoneMultiHandWriteActivityTest {

    @Test
    public void newNoteOpensWithItsPage() throws Exception {
        PhoneMultiHandWriteActivity activity = opened();

        PhoneMultiHandWriteFragment fragment = (PhoneMultiHandWriteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("phone_hand_write_fragment_tag");
        assertNotNull(fragment);
        // A note opened by path takes that path as its entity name, and a fresh note shows exactly
        // one page.
        assertEquals(activity.getIntent().getStringExtra("extra_mpf_path"), fragment.noteEntity.entName);
        assertEquals(1, fragment.handWritingPreview.getPageCount());
    }

    @Test
    public void theHeadersMoreShareAndBackAct() throws Exception {
        PhoneMultiHandWriteActivity activity = opened();

        // More shows its entries.
        fingerTap(reachable(activity, R.id.more));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing() && menu.getMenu().findItem(R.id.delete).isVisible());
        menu.dismiss();
        // Share opens the phone export screen.
        fingerTap(reachable(activity, R.id.share));
        // Only the started activity's class is checked here, not any extras.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PhoneExportShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back closes the note.
        fingerTap(reachable(activity, R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHiddenNoteAsksForThePasswordAsItOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.open();
        CalcProcess.start();
        // The entry file must exist in the generated directory before the note row is made, and
        // the note stores the relative form of its path.
        String dir = MultiHandWritePathUtils.generateEngineAndPageEntDir();
        new File(dir, "multi_page_ent.ent").createNewFile();
        // -4L is the parent folder handed to createNewNote; the test expects a note there to make
        // the activity ask for a password.
        MultiHandWriteEntity note = MultiHandWriteDataUtils.createNewNote(-4L,
                MultiHandWritePathUtils.getRelativePathByComplete(dir + "/multi_page_ent.ent"));
        Intent intent = new Intent(app, PhoneMultiHandWriteActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra(Intent.EXTRA_UID, note.id);
        PhoneMultiHandWriteActivity activity = Robolectric.buildActivity(PhoneMultiHandWriteActivity.class, intent).setup().get();
        // Drains the main looper so that work queued during setup runs before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With no privacy password yet, the screen asks for one to be set.
        assertEquals("android.app.action.PRIVACY_PASSWORD_SET_NEW_PASSWORD",
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A new note opened as the app opens one: its file is not written yet. */
    private static PhoneMultiHandWriteActivity opened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThisTestsDatabases.open();
        CalcProcess.start();
        // Only the path is passed; the test creates neither the new_note folder nor the file.
        String path = new File(app.getFilesDir(), "new_note/multi_page_ent.ent").getAbsolutePath();
        Intent intent = new Intent(app, PhoneMultiHandWriteActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra("extra_mpf_path", path);
        PhoneMultiHandWriteActivity activity = Robolectric.buildActivity(PhoneMultiHandWriteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The header's button, which a finger's tap at its centre reaches through the window. */
    static View reachable(Activity activity, int id) {
        View button = activity.findViewById(id);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Probes the button's centre in window coordinates. For example, a 40x30 button at (100,
        // 20) is probed at (120, 35). The assertion fails if another clickable view is found first
        // or nothing clickable is there.
        assertSame(button, hit(activity.getWindow().getDecorView(), at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2));
        return button;
    }

    /** The topmost shown clickable view under the window point, as a touch finds it. */
    private static View hit(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A point outside the view's window rectangle, or a view not shown (itself or an ancestor
        // hidden), ends the search on this branch; right and bottom edges are exclusive.
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried from last to first because later children draw on top, and the
            // first non-null result wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = hit(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // When no child claims the point, the view itself counts only if it is clickable, so a
        // non-clickable container returns null and its parent goes on to its earlier children.
        return view.isClickable() ? view : null;
    }
}
