/*
 * Broadcasts a locale change and checks that the app's receiver publishes exactly four dynamic
 * shortcuts, for new notes and to-dos.
 */
package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LanguageReceiverTest {
    @Test
    public void localeChangePublishesTheNewNoteAndTodoShortcuts() {
        Application context = RuntimeEnvironment.getApplication();
        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // Starting from no dynamic shortcuts means any that show up were published while the
        // broadcast was handled.
        shortcuts.removeAllDynamicShortcuts();

        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Broadcasts reach receivers through the main looper, so it is idled before reading.
        ShadowLooper.idleMainLooper();

        Set<String> ids = new HashSet<>();
        for (ShortcutInfo info : shortcuts.getDynamicShortcuts()) {
            ids.add(info.getId());
        }
        // Set equality fails on a missing id or an extra one.
        assertEquals(Set.of("audioId", "textId", "todoAudioId", "todoTextId"), ids);
    }
}
