/*
 * Callbacks from the edit layout to its host for load, selection, edit, undo step and copy events,
 * plus two queries the host answers: whether editing is active and how to transform a text color.
 */
package xc.richtext.view;

import java.util.List;

import xc.richtext.data.SpannedData;
import xc.richtext.operate.edit.ISpannedEditObject;
import xc.richtext.operate.edit.ISpannedSelectObject;

/**
 * 子布局回调监听
 */
public interface CsSpannedLayoutListener {
    void onLoadFinish(boolean result);

    void onSpannedSelected(ISpannedSelectObject selectObject, boolean clip);

    void onStepChanged(int opt, int currentIndex, boolean isMemento);

    void onCopyData(boolean clone, List<SpannedData> clones);

    void onSpannedEdited(ISpannedEditObject sei);

    void onSpannedSelected(ISpannedSelectObject sso);

    void onCopyData(List<SpannedData> clones);

    /**
     * 是否是编辑模式
     */
    boolean isEditAction();

    /**
     * 修改内容颜色
     */
    int textColorTransform(int reverse);
}
