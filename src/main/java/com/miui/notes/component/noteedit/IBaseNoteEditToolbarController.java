/*
 * Merges the toolbar contract with rich-text style control in one type.
 */
package com.miui.notes.component.noteedit;

import com.miui.richeditor.IRichTextStyleController;

public interface IBaseNoteEditToolbarController extends INoteEditToolBar, IRichTextStyleController {
}
