/*
 * Declares the callbacks that the rich-text editing code raises: load completion, edits, selection
 * changes, copying of selected SpannedData, undo/redo step changes and keyboard or selection
 * cancel requests. The two-argument overloads of onSpannedSelected and onCopyData carry an extra
 * flag alongside the same payload.
 */
package xc.richtext.api;

import java.util.List;

import xc.richtext.data.SpannedData;
import xc.richtext.operate.edit.ISpannedEditObject;
import xc.richtext.operate.edit.ISpannedSelectObject;

public interface OnSpannedEditListener {

    void onLoadFinish(boolean state);

    void onSpannedEdited(ISpannedEditObject spannedEditObject);

    void onSpannedSelected(ISpannedSelectObject spannedEditObject);

    void onSpannedSelected(ISpannedSelectObject spannedEditObject, boolean flag);

    void onStartAction();

    void cancelSoftKeyboard();

    void cancelSelectAction(float x, float y);

    void onSelectCount(int c, String nick);

    void onCopyData(List<SpannedData> dataList);

    void onCopyData(boolean allSelect, List<SpannedData> dataList);

    void onStepChanged(int undo, int redo, boolean isStepChanged);

    void onFinishSelect();

    void onSelectedClick();
}
