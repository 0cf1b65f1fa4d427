/*
 * Publishes the app's dynamic launcher shortcuts for creating notes and to-dos. It builds four
 * intents aimed at the notes package: audio note, text note, audio to-do and text to-do. Each
 * carries IS_FROM_OUTER_INTENT and starts in a cleared task, and its MIME type tells the receiver
 * which kind of entry to create. Lite or middle devices and pad mode get only the text note and
 * text to-do shortcuts; other devices get all four. setDynamicShortcuts replaces the whole
 * published set, so running again on a device that qualifies for fewer shortcuts drops the others.
 */
package com.miui.common.tool;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Arrays;

public class ShortcutsTools {

    /**
     * Extra key set to true on every shortcut intent so the receiving screen can tell the launch
     * came from a shortcut.
     */
    public static final String IS_FROM_OUTER_INTENT = "isFromOuterIntent";

    public static void initShortcuts() {
        // Strictly above N means API 25 and later, the levels where ShortcutManager exists.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            Intent shortcutsAudio;
            Intent shortcutsText;
            // Only the note shortcuts switch to a pad-specific action; the to-do shortcuts use the
            // same action on every device.
            if (!RomUtils.isPadMode()) {
                shortcutsAudio = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                shortcutsText = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            } else {
                shortcutsAudio = new Intent("com.miui.pad.notes.action.INSERT_OR_EDIT");
                shortcutsText = new Intent("com.miui.pad.notes.action.INSERT_OR_EDIT");
            }
            shortcutsAudio.setPackage("com.miui.notes");
            shortcutsAudio.putExtra(IS_FROM_OUTER_INTENT, true);
            // FLAG_ACTIVITY_CLEAR_TASK clears any existing task for the target activity before it
            // starts, so the shortcut opens on a fresh stack; it only takes effect together with
            // FLAG_ACTIVITY_NEW_TASK.
            shortcutsAudio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shortcutsAudio.setType("text/audio");

            shortcutsText.setPackage("com.miui.notes");
            shortcutsText.putExtra(Intent.EXTRA_TEXT, "");
            shortcutsText.putExtra(IS_FROM_OUTER_INTENT, true);
            shortcutsText.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            shortcutsText.setType("vnd.android.cursor.item/text_note");

            // Both to-do shortcuts share this action and differ only by type, "add/audio" or
            // "add/text".
            Intent todoAudio = new Intent("com.miui.todo.shortcut.action.INSERT_OR_EDIT");
            todoAudio.setPackage("com.miui.notes");
            todoAudio.putExtra(IS_FROM_OUTER_INTENT, true);
            todoAudio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            todoAudio.setType("add/audio");

            Intent todoText = new Intent("com.miui.todo.shortcut.action.INSERT_OR_EDIT");
            todoText.setPackage("com.miui.notes");
            todoText.putExtra(IS_FROM_OUTER_INTENT, true);
            todoText.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            todoText.setType("add/text");

            ShortcutManager shortcutManager = NoteApp.getInstance().getSystemService(ShortcutManager.class);
            ShortcutInfo shortcutAudio = new ShortcutInfo.Builder(NoteApp.getInstance(), "audioId")
                    .setShortLabel(NoteApp.getInstance().getString(R.string.menu_add_audio_description))
                    .setLongLabel(NoteApp.getInstance().getString(R.string.menu_add_audio_description))
                    .setIcon(Icon.createWithResource(NoteApp.getInstance(), R.drawable.ic_new_audio))
                    .setIntent(shortcutsAudio)
                    .build();
            ShortcutInfo shortcutText = new ShortcutInfo.Builder(NoteApp.getInstance(), "textId")
                    .setShortLabel(NoteApp.getInstance().getString(R.string.menu_add_description))
                    .setLongLabel(NoteApp.getInstance().getString(R.string.menu_add_description))
                    .setIcon(Icon.createWithResource(NoteApp.getInstance(), R.drawable.ic_new_note))
                    .setIntent(shortcutsText)
                    .build();

            ShortcutInfo todoShortcutAudio = new ShortcutInfo.Builder(NoteApp.getInstance(), "todoAudioId")
                    .setShortLabel(NoteApp.getInstance().getString(R.string.todo_menu_add_audio_description))
                    .setLongLabel(NoteApp.getInstance().getString(R.string.todo_menu_add_audio_description))
                    .setIcon(Icon.createWithResource(NoteApp.getInstance(), R.drawable.ic_new_audio))
                    .setIntent(todoAudio)
                    .build();

            ShortcutInfo todoShortcutText = new ShortcutInfo.Builder(NoteApp.getInstance(), "todoTextId")
                    .setShortLabel(NoteApp.getInstance().getString(R.string.todo_menu_add_description))
                    .setLongLabel(NoteApp.getInstance().getString(R.string.todo_menu_add_description))
                    .setIcon(Icon.createWithResource(NoteApp.getInstance(), R.drawable.ic_new_note))
                    .setIntent(todoText)
                    .build();

            // Lite is checked before pad mode, but both branches publish the same text pair, so a
            // lite device in pad mode gets that pair either way.
            if (shortcutManager != null) {
                if (LiteUtils.isNewLiteOrMiddle()) {
                    shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutText, todoShortcutText));
                } else if (!RomUtils.isPadMode()) {
                    shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutAudio, shortcutText, todoShortcutAudio, todoShortcutText));
                } else {
                    shortcutManager.setDynamicShortcuts(Arrays.asList(shortcutText, todoShortcutText));
                }
            }
        }
    }
}
