/*
 * One callback that hands over the edit handle of the selected object.
 */
package com.telsario.penEngine.sdk.edit;

/**
 * 编辑模块回调: 有对象被选中.
 */
public interface EditModelListener {
    void onObjectSelected(EditObjectUtil objectUtil);
}
