/*
 * Adds show and hide calls, each taking an animation flag, to INoteInfoHeader.
 */
package com.miui.pc.feature.notes;

import com.miui.notes.ui.view.INoteInfoHeader;

public interface IPcNoteInfoHeaderController extends INoteInfoHeader {
    void show(boolean animal);

    void hide(boolean animal);

}
