/*
 * Builds the keyboard shortcut list that the note editor reports to the system, as one
 * KeyboardShortcutGroup titled with the app name. Sixteen entries are added on every device.
 * RomUtils.isNewTablet() then adds one of two further sets: three Ctrl entries on other devices,
 * or ten entries using Tab, Shift and Ctrl+Alt on new tablets. The entries only label key
 * combinations for display and bind no key, so changing a key code here changes only what the
 * shortcut list shows.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.KeyboardShortcutInfo;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;

public class KeyboardShortcutUtils {
    /**
     * Each call builds a new group and resolves every label from the given context, so labels
     * follow that context's current locale. Items appear in the order they are added.
     */
    public static KeyboardShortcutGroup createNoteEditShortcut(Context context) {
        KeyboardShortcutGroup keyboardShortcutGroup = new KeyboardShortcutGroup(context.getString(R.string.app_name));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(
                (((context.getString(R.string.pc_action_create_new_note) + " ") + context.getString(R.string.pc_action_create_new_normal_note)) + " / ") + context.getString(R.string.todo_menu_add_description),
                KeyEvent.KEYCODE_N, KeyEvent.META_CTRL_ON));
        // Built like the Ctrl+N label, but with a single space and no second action.
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.pc_action_create_new_note) + " " + context.getString(R.string.pc_action_create_new_mind_note),
                KeyEvent.KEYCODE_M, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.undo), KeyEvent.KEYCODE_Z, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.redo), KeyEvent.KEYCODE_Y, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_bold_description), KeyEvent.KEYCODE_B, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_italic_description), KeyEvent.KEYCODE_I, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_underline_description), KeyEvent.KEYCODE_U, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_hightlight_description), KeyEvent.KEYCODE_H, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_tasklist_description), KeyEvent.KEYCODE_K, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_left_description), KeyEvent.KEYCODE_L, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_center_description), KeyEvent.KEYCODE_E, KeyEvent.META_CTRL_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_right_description), KeyEvent.KEYCODE_R, KeyEvent.META_CTRL_ON));
        // Modifier flags are OR-ed together, so META_CTRL_ON | META_ALT_ON means Ctrl and Alt must
        // both be held, as in Ctrl+Alt+V here.
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.toolbar_voice_description), KeyEvent.KEYCODE_V, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.pad_insert_image_menu_take_photo_by_pad), KeyEvent.KEYCODE_C, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.pad_insert_image_menu_select_from_pad_gallery), KeyEvent.KEYCODE_P, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
        keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.doodle_feature), KeyEvent.KEYCODE_D, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
        // On devices that are not new tablets, three Ctrl entries are added: unordered list on
        // Ctrl+G, and font size up and down on Ctrl+] and Ctrl+[.
        if (!RomUtils.isNewTablet()) {
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_unorderlist_description), KeyEvent.KEYCODE_G, KeyEvent.META_CTRL_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_font_increase_description), KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.META_CTRL_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_font_decrease_description), KeyEvent.KEYCODE_LEFT_BRACKET, KeyEvent.META_CTRL_ON));
        } else {
            // New tablets get a larger set instead. The unordered list entry is also in this set,
            // but on Ctrl+Alt+8 rather than Ctrl+G; only one of the two appears in any group.
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_strikethrough_description), KeyEvent.KEYCODE_X, KeyEvent.META_CTRL_ON | KeyEvent.META_SHIFT_ON));
            // A modifier of 0 means the bare key, so Tab alone indents right and Shift+Tab, on the
            // next line, indents left.
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_indent_right_description), KeyEvent.KEYCODE_TAB, 0));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_indent_left_description), KeyEvent.KEYCODE_TAB, KeyEvent.META_SHIFT_ON));
            // Heading levels one to three map to Ctrl+Alt+1, 2 and 3.
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_font_first_level_description), KeyEvent.KEYCODE_1, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_font_second_level_description), KeyEvent.KEYCODE_2, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_font_third_level_description), KeyEvent.KEYCODE_3, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_orderlist_description), KeyEvent.KEYCODE_7, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_unorderlist_description), KeyEvent.KEYCODE_8, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            // Quote uses Ctrl+Alt with the right arrow key rather than a letter.
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_quote_description), KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
            keyboardShortcutGroup.addItem(new KeyboardShortcutInfo(context.getString(R.string.rich_text_split_description), KeyEvent.KEYCODE_S, KeyEvent.META_CTRL_ON | KeyEvent.META_ALT_ON));
        }
        // The caller owns the returned group; nothing here keeps a reference to it.
        return keyboardShortcutGroup;
    }
}
