/*
 * A PopupWindow built from the given content view and size that can also be stored as an
 * IEditorPopMenu.
 */
package com.miui.notes.editor;

import android.view.View;
import android.widget.PopupWindow;

import com.miui.richeditor.IEditorPopMenu;

public class ImagePopMenu extends PopupWindow implements IEditorPopMenu {
    public ImagePopMenu(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
