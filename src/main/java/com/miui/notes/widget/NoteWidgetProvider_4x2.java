/*
 * Binds the shared note widget behaviour to widget type code 2.
 */
package com.miui.notes.widget;

public class NoteWidgetProvider_4x2 extends NoteWidgetProvider {
    public static final String TAG = "NoteWidgetProvider_4x2";

    @Override
    protected int getWidgetType() {
        return 2;
    }

}
