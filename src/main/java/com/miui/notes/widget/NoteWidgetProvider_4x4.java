/*
 * Supplies widget type code 3 to the shared note widget provider.
 */
package com.miui.notes.widget;

public class NoteWidgetProvider_4x4 extends NoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 3;
    }

}
