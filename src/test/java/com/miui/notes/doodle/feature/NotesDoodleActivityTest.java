package com.miui.notes.doodle.feature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.doodle.DoodleApplication;
import com.miui.doodle.component.AppGuideDialog;
import com.miui.doodle.base.DoodleParams;
import com.miui.doodle.feature.DoodleFragment;
import com.miui.doodle.feature.draw.DoodleView;
import com.miui.doodle.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

// The notes app's doodle screens on a picture; DoodleView's native doodle-lib can't be had, so the doodle
// package is instrumented and Robolectric answers its native method with a default.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miui.doodle")
public class NotesDoodleActivityTest {

    private static void assertShowsTheCanvas(Class<? extends Activity> screen) throws Exception {
        DoodleApplication.init(RuntimeEnvironment.getApplication());
        SharedPreferenceUtil.INSTANCE.setShowGuideDialog(RuntimeEnvironment.getApplication());
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DoodleParams params = new DoodleParams();
        params.setImagePath(picture.getAbsolutePath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra(DoodleFragment.KEY_PARAMS, params);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = activity.findViewById(com.miui.notes.R.id.doodle_container);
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
        Robolectric.buildActivity(PadDoodleActivity.class).setup();
        ShadowLooper.idleMainLooper();
        AppGuideDialog guide = (AppGuideDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        LottieAnimationView animation = guide.findViewById(com.miui.notes.R.id.guide_content);
        assertNotNull(animation.getComposition());
    }
}
