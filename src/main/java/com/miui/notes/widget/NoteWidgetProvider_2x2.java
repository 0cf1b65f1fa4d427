/*
 * Binds the shared note widget logic to type code 1 for 2x2.
 */
package com.miui.notes.widget;

public class NoteWidgetProvider_2x2 extends NoteWidgetProvider {
    protected static final String TAG = "NoteWidgetProvider_2x2";

    @Override
    protected int getWidgetType() {
        return 1;
    }

}
