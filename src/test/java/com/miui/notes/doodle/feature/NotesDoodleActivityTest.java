/*
 * Checks the notes app's doodle screens under Robolectric. assertShowsTheCanvas writes a small
 * PNG, passes it as DoodleParams to each of the three doodle activities and expects one DoodleView
 * in the doodle container, and another test expects a first start to show the guide dialog with a
 * loaded Lottie animation. The remaining tests reach the doodle screen through the note editor's
 * toolbar button, keep the editor and the started intent in fields, and then check the tools'
 * layout and the chosen brush's look, or draw a stroke with a chosen pen and colour and expect the
 * saved picture in the note.
 */
package com.miui.notes.doodle.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.component.AppGuideDialog;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.feature.DoodleFragment;
import com.miui.doodle.feature.draw.DoodlePenManager;
import com.miui.doodle.feature.DoodleActivityTest;
import com.miui.doodle.feature.draw.DoodleView;
import com.miui.doodle.utils.SharedPreferenceUtil;
import com.miui.notes.R;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.ui.activity.EditActivity;
import com.miui.notes.ui.activity.EditActivityTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// The notes app's doodle screens on a picture; DoodleView's native doodle-lib can't be had, so the doodle
// package is instrumented and Robolectric answers its native method with a default.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miui.doodle")
public class NotesDoodleActivityTest {

    private static void assertShowsTheCanvas(Class<? extends Activity> screen) throws Exception {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        // The guide test below skips this call and expects the guide dialog, so setting it here
        // keeps the dialog from opening over the canvas.
        SharedPreferenceUtil.INSTANCE.setShowGuideDialog(RuntimeEnvironment.getApplication());
        // A 40 by 30 ARGB bitmap, compressed to PNG at quality 100, gives the screen a real image
        // file to open.
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DoodleParams params = new DoodleParams();
        params.setImagePath(picture.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(DoodleFragment.KEY_PARAMS, params);
        // setup brings the activity to resumed and visible, and idling then runs work it posted
        // while starting.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(com.miui.notes.R.id.doodle_container);
        // Exactly one child is expected, and it must be the DoodleView.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof DoodleView);
    }

    @Test
    public void doodleActivityShowsTheCanvas() throws Exception {
        assertShowsTheCanvas(DoodleActivity.class);
    }

    @Test
    public void padDoodleActivityShowsTheCanvas() throws Exception {
        assertShowsTheCanvas(PadDoodleActivity.class);
    }

    @Test
    public void padFullDoodleActivityShowsTheCanvas() throws Exception {
        assertShowsTheCanvas(PadFullDoodleActivity.class);
    }

    @Test
    public void aFirstStartShowsTheGuideWithItsAnimation() {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        // Started without params and without the guide preference set, so the guide appears.
        Robolectric.buildActivity(PadDoodleActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // getLatestDialog returns the most recently shown dialog, which is cast to the guide type.
        AppGuideDialog guide = (AppGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        LottieAnimationView animation = guide.findViewById(com.miui.notes.R.id.guide_content);
        // A non-null composition shows that the animation was loaded, not only that the view
        // exists.
        assertNotNull(animation.getComposition());
    }

    /**
     * Set by openDoodleFromTheEditor so a test can later send the doodle's result back to this
     * editor, matched to the intent that started it.
     */
    private EditActivity editor;
    private ShadowActivity.IntentForResult started;

    /** The editor's Doodle button, as a user taps it in a note. */
    private DoodleActivity openDoodleFromTheEditor() throws Exception {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.INSTANCE.setShowGuideDialog(RuntimeEnvironment.getApplication());
        // The note is inserted and opened with the editor tests' helpers, so the doodle starts
        // from a real note.
        editor = EditActivityTest.openNote(EditActivityTest.insertNote("Call mom"));
        // The editor takes no button within 500 ms (wall clock) of the last one it took, in any test.
        Thread.sleep(500);
        editor.findViewById(R.id.toolbar).findViewById(R.id.edit_image).performClick();
        // The tap starts the doodle screen for a result; its recorded intent is then used to build
        // the real DoodleActivity.
        started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(DoodleActivity.class.getName(), started.intent.getComponent().getClassName());
        DoodleActivity doodle = Robolectric.buildActivity(DoodleActivity.class, started.intent).setup().get();
        ShadowLooper.idleMainLooper();
        return doodle;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theToolsAndTheBarShowBelowNoWindowBarAndTheChosenBrushStandsOut() throws Exception {
        DoodleActivity doodle = openDoodleFromTheEditor();
        // The screen has no window action bar, so the tools sit at the top of its own layout.
        assertNull(doodle.getActionBar());
        for (int id : new int[]{R.id.undo, R.id.redo, R.id.immerse, R.id.done, R.id.brush_pencil, R.id.brush_normal,
                R.id.brush_markpen, R.id.brush_watercolor, R.id.brush_eraser, R.id.tool_picture, R.id.tool_background,
                R.id.tool_text, R.id.palette_entry}) {
            View tool = doodle.findViewById(id);
            int[] at = new int[2];
            tool.getLocationInWindow(at);
            // Each tool must be shown, have a width, end within the root view's width, and have a
            // background or an image drawable; the resource entry name labels a failure.
            assertTrue(tool.getResources().getResourceEntryName(id), tool.isShown() && tool.getWidth() > 0
                    && at[0] + tool.getWidth() <= tool.getRootView().getWidth() && (tool.getBackground() != null
                    || tool instanceof ImageView && ((ImageView) tool).getDrawable() != null));
        }
        // The pencil is chosen at the start: its shade, fading in from its first drawing, differs from the other brushes'.
        View pencil = doodle.findViewById(R.id.brush_pencil);
        // This first draw's value is dropped; the 300 ms of looper time that follows lets the fade
        // run before the comparison.
        cornerPixel(pencil);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertNotEquals(cornerPixel(pencil), cornerPixel(doodle.findViewById(R.id.brush_normal)));
    }

    /**
     * Draws the view into a bitmap of its own size and samples the pixel 2 px from the left and 3
     * px above the bottom, so the view must be at least 3 px wide and tall.
     */
    private static int cornerPixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, view.getHeight() - 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStrokeWithAChosenBrushAndColourThenDonePutsTheDoodleInTheNote() throws Exception {
        DoodleActivity doodle = openDoodleFromTheEditor();
        // Tapping the mark pen's touch target must make the canvas use the pen manager's single
        // mark pen instance.
        doodle.findViewById(R.id.brush_markpen_touch).performClick();
        ViewGroup container = doodle.findViewById(R.id.doodle_container);
        DoodleView canvas = (DoodleView) container.getChildAt(0);
        assertSame(DoodlePenManager.INSTANCE.getMarkPen(), canvas.getPen());
        int colour = canvas.getPen().getColorInt();
        doodle.findViewById(R.id.palette_entry).performClick();
        // Picking item3 in the palette must change the pen colour from the one read before.
        doodle.findViewById(R.id.item3).performClick();
        assertNotEquals(colour, canvas.getPen().getColorInt());
        DoodleActivityTest.drawAStroke(canvas);
        doodle.findViewById(R.id.done).performClick();
        // The picture is written in the background, then the screen hands it back and closes.
        for (int i = 0; i < 100 && !doodle.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The doodle's result code and intent are handed to the editor as the result for the
        // request it started.
        shadowOf(editor).receiveResult(started.intent, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());
        ShadowLooper.idleMainLooper();
        // The editor keeps the picture among the note's attachments and inserts it at the end of the note.
        String js = shadowOf((WebView) editor.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
        // Captures the single attachment name in a call such as insertImageEnd(["abc"]); \w+
        // limits it to letters, digits and underscores.
        Matcher inserted = Pattern.compile("insertImageEnd\\(\\[\"(\\w+)\"\\]\\)").matcher(js);
        assertTrue(js, inserted.find());
        // The captured name must resolve to an existing file in the editor's attachment path.
        assertTrue(new File(AttachmentUtils.getAttachmentPath(editor, inserted.group(1))).isFile());
    }
}
