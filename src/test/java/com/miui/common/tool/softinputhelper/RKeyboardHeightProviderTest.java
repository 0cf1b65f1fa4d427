/*
 * Feeds IME window insets to the decor view and watches RKeyboardHeightProvider pad the content
 * view through KeyboardPaddingProcessor. With no insets animation running, the height is applied
 * only after a delay, and only the last value counts. While disabled the provider ignores new
 * insets, and release sets the padding back to zero.
 */
package com.miui.common.tool.softinputhelper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RKeyboardHeightProviderTest {
    private static WindowInsets imeInsets(int bottom) {
        // Only the bottom edge of the ime type is set, like a keyboard rising from below.
        return new WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, bottom)).build();
    }

    @Test
    public void insetsWithoutAnimationPadContentAfterDelayAndReleaseResetsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        View content = activity.findViewById(android.R.id.content);
        RKeyboardHeightProvider provider = new RKeyboardHeightProvider(content, decor, new KeyboardPaddingProcessor());

        decor.dispatchApplyWindowInsets(imeInsets(300));
        // Two dispatches in a row: 300 is replaced by 700 before the delay runs out.
        decor.dispatchApplyWindowInsets(imeInsets(700));
        // No insets animation was seen, so the height is reported after the delay, with the latest value.
        assertEquals(0, content.getPaddingBottom());
        // 100 ms of main looper time lets the delayed report run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(700, content.getPaddingBottom());
        assertEquals(700, provider.getImeHeight());

        provider.setEnable(false);
        decor.dispatchApplyWindowInsets(imeInsets(100));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Still 700: the 100 sent while disabled was never applied.
        assertEquals(700, content.getPaddingBottom());

        provider.release();
        assertEquals(0, content.getPaddingBottom());
    }
}
