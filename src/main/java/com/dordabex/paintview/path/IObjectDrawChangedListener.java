package com.dordabex.paintview.path;

/**
 * Told when a selected object starts or stops being drawn apart from the page.
 */
public interface IObjectDrawChangedListener {
    void onSelectObjDrawChanged(boolean selected, int objectId);
}
