/*
 * Phone entry point for the widget note list, with all behaviour inherited from
 * WidgetNoteListActivity.
 */
package com.miui.notes.widget.notelist;

public class PhoneWidgetNoteListActivity extends WidgetNoteListActivity {
}
