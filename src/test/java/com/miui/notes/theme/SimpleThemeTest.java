/*
 * Checks that the COLOR_6 theme builds a new share background drawable for each note timestamp,
 * rather than handing back one shared instance.
 */
package com.miui.notes.theme;

import static org.junit.Assert.assertNotSame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleThemeTest {

    @Test
    public void shareStyleBuildsTheBackgroundForEachSharedNote() {
        Context context = RuntimeEnvironment.getApplication();
        // The dark theme's share background carries the note's date.
        Theme theme = ResourceManager.getTheme(ResourceManager.COLOR_6);
        Drawable first = theme.getShareStyle(context, 1_500_000_000_000L).mBackground;
        Drawable second = theme.getShareStyle(context, 1_600_000_000_000L).mBackground;
        // assertNotSame compares identity, so two drawables that look alike still pass as long as
        // they are separate objects.
        assertNotSame(first, second);
    }
}
