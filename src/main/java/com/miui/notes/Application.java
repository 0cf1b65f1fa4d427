/*
 * Supplies a new NotesDelegate from the base class's overridden hook.
 */
package com.miui.notes;

public class Application extends miui.external.g {
    @Override
    public miui.external.l lJ() {
        return new NotesDelegate();
    }
}
