/*
 * Edit-mode settings for the navigator's category list: it always uses multi-choice, never allows
 * reordering, hides the list when empty and shows the edit widget according to the constructor
 * flag. Menus are added through chained addMenu calls, and the list is created on the first call.
 */
package com.miui.notes.home;

import java.util.ArrayList;
import java.util.List;

import miuix.navigator.adapter.CategoryAdapter;

/**
 * 编辑模式的配置
 */
public class NoteListEditConfig extends CategoryAdapter.EditConfig {
    private List<CategoryAdapter.EditMenu> mEditMenus;
    private final boolean mShowEditWidget;

    public NoteListEditConfig(boolean showEditWidget) {
        super(showEditWidget, false);
        mShowEditWidget = showEditWidget;
    }

    @Override
    public boolean multiChoiceMode() {
        return true;
    }

    @Override
    public List<CategoryAdapter.EditMenu> getEditMenu() {
        // Null until addMenu has been called at least once.
        return mEditMenus;
    }

    public NoteListEditConfig addMenu(CategoryAdapter.EditMenu menu) {
        if (mEditMenus == null) {
            mEditMenus = new ArrayList<>();
        }
        mEditMenus.add(menu);
        return this;
    }

    public static NoteListEditConfig listNoteConfig(boolean showEditWidget) {
        return new NoteListEditConfig(showEditWidget);
    }

    @Override
    public boolean allowReorder() {
        return false;
    }

    @Override
    public boolean showEditWidget() {
        return mShowEditWidget;
    }

    @Override
    public boolean showEmptyCategoryEditWidget() {
        return false;
    }

    @Override
    public boolean hideWhenEmpty() {
        return true;
    }
}
