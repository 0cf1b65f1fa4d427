/*
 * Exercises parts of the stylus stack under Robolectric. It covers the handwriting view's
 * children, the recognition manager and engine, zipping of ent note folders, the pen colour stack,
 * a local algorithm and the button container's layout. MiuiPenEngineManager and
 * MiuiRecognizeEngineManager are reached through getInstance, while the other objects are built
 * fresh in each test.
 */
package com.miui.penengine.stylus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.galnolia.HTREngine.recognizelib.sdk.KspRecognizeEngine;
import com.galnolia.HTREngine.recognizelib.sdk.Params;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizeListener;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;
import com.miui.penengine.stylus.recognize.MiuiRecognizeEngineManager;
import com.miui.penengine.stylus.utils.EngineUtil;
import com.miui.penengine.stylus.view.ButtonContainer;
import com.miui.penengine.stylus.view.MiuiHandWritingView;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;
import com.telsario.penEngine.sdk.ent.EntDataUtil;
import com.telsario.penEngine.sdk.local.LocalAlgorithm;
import com.telsario.penEngine.sdk.local.PenColorStack;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiuiPenEngineTest {
    /**
     * Gives the zip round trip a fresh directory for each test, which JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void handWritingViewBuildsToolBoxOverPaintView() {
        // The skin is set up on the application before the view is built, and afterwards the
        // black-background flag is expected to be on.
        MiuiPenEngineManager.getInstance().initSkin((Application) RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiuiHandWritingView view = new MiuiHandWritingView(activity);
        // The view must come out with exactly two children.
        assertEquals(2, view.getChildCount());
        assertTrue(MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable());
    }

    @Test
    public void recognitionEngineStaysRefusedWithoutLicence() {
        MiuiRecognizeEngineManager manager = MiuiRecognizeEngineManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        // The listener records only the loaded, error and content callbacks; the two others are
        // left empty.
        manager.setRecognizeEngineListener(new RecognizeListener() {
            public void onLoaded() { events.add("loaded"); }
            public void onError(Exception e) { events.add("error"); }
            public void onContentChanged(String str) { events.add("content"); }
            public void onAssociationalChanged(String str) { }
            public void onCandidateChanged(String str) { }
        });
        // open() must report an error through the listener and never report a load.
        manager.open();
        assertTrue(events.contains("error"));
        assertFalse(events.contains("loaded"));
    }

    @Test
    public void clearingBeforeScheduledRecognitionLeavesEngineIdle() {
        KspRecognizeEngine engine = EngineUtil.createRecoEngine(RuntimeEnvironment.getApplication());
        Params params = engine.obtainParams();
        // The 60-second delay keeps recognition pending while the stroke is added, so clearContent
        // runs before it fires. isIdle then shows that the pending work was dropped.
        params.setRecognizeDelayTime(60_000);
        engine.updateParams(params);
        List<RecognizePoint> stroke = new ArrayList<>();
        stroke.add(engine.obtainPoint(10, 10, 0, 0));
        stroke.add(engine.obtainPoint(20, 20, 0, 2));
        engine.addPoints(stroke);
        engine.clearContent();
        assertTrue(engine.isIdle());
        // Releases the engine this test created.
        engine.close();
    }

    @Test
    public void entDataSurvivesZipRoundTrip() throws Exception {
        // The source is a folder named note.ent holding one three-byte file. Compressing writes
        // note.ent.zip into zips, and unpacking recreates the folder under its own name, so the
        // bytes are read back from out/note.ent/page1.
        File ent = tmp.newFolder("note.ent");
        Files.write(new File(ent, "page1").toPath(), new byte[]{1, 2, 3});
        File zips = tmp.newFolder("zips");
        assertTrue(EntDataUtil.compressEntData(ent, zips));
        File out = tmp.newFolder("out");
        assertTrue(EntDataUtil.deCompressEntData(new File(zips, "note.ent.zip"), out));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(out, "note.ent/page1").toPath()));
        // A null source returns false instead of throwing.
        assertFalse(EntDataUtil.compressEntData(null, zips));
        // A name made of a UUID plus .png is accepted, and a plain name such as photo.png is
        // rejected.
        assertTrue(EntDataUtil.isBitmapNameValidate("123e4567-e89b-12d3-a456-426614174000.png"));
        assertFalse(EntDataUtil.isBitmapNameValidate("photo.png"));
    }

    @Test
    public void penColorStackUsesLatestPushedConvert() {
        PenColorStack stack = new PenColorStack();
        // Each pushed converter maps every colour index to its own fixed value, so getPenColor(0)
        // returning 2 shows that the last push is the one used.
        stack.pushPenPropConvert(colorConvert(1));
        stack.pushPenPropConvert(colorConvert(2));
        assertEquals(2, stack.getPenColor(0));
    }

    /**
     * Returns the given colour for any colour index and passes type indices through unchanged.
     */
    private static PenPropConvertInterface colorConvert(int color) {
        return new PenPropConvertInterface() {
            public int convertColorIndex(int colorIndex) { return color; }
            public int convertTypeIndex(int typeIndex) { return typeIndex; }
        };
    }

    @Test
    public void countDataPathBeforeCreateGivesNull() {
        // A new LocalAlgorithm given an empty list yields null, with no other call made first.
        assertNull(new LocalAlgorithm().countDataPath(new ArrayList<>()));
    }

    @Test
    public void buttonAddedWithoutBoundsChangeIsLaidOut() {
        ButtonContainer container = new ButtonContainer(RuntimeEnvironment.getApplication());
        // The first child is 10 px wide at left 0. The second is added while the container keeps
        // the same 100×10 bounds, then measured and laid out again, and must still be placed
        // beside the first at 10..20.
        container.addView(new View(container.getContext()), new ViewGroup.LayoutParams(10, 10));
        int spec = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        container.measure(spec, spec);
        container.layout(0, 0, 100, 10);
        View added = new View(container.getContext());
        container.addView(added, new ViewGroup.LayoutParams(10, 10));
        container.measure(spec, spec);
        container.layout(0, 0, 100, 10);
        assertEquals(10, added.getLeft());
        assertEquals(20, added.getRight());
    }
}
