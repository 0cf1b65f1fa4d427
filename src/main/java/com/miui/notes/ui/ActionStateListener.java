/*
 * Callbacks that a content area uses to report multi-select and search mode changes, drag start
 * and end, pager scroll toggling, padding resets and content actions.
 */
package com.miui.notes.ui;

public interface ActionStateListener {
    void onEnterMultiMode();

    void onExitMultiMode();

    void onEnterSearch();

    void onExitSearch();

    /**
     * 重置内容区域的paddingBottom
     */
    void onRestoreContentPaddingBottom();

    /**
     * 内容区域的action
     */
    void onAction(int action);

    void onDragStart();

    void onChangeViewPagerScroll(boolean isScroll);

    void onDragEnd();
}
