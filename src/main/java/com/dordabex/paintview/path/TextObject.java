/*
 * Handles a text path through PathObject's action cycle and rescales the path's styled text after
 * a scale commit. When a text action ends, it records the replacement of the previous edit data by
 * a snapshot of the current one.
 */
package com.dordabex.paintview.path;

import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.stack.ReplaceEditDataAction;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.text.texttool.AsaTextTool;

public class TextObject extends PathObject {
    private EditData editData;
    /**
     * Read once from the engine when the object is made; every EditData built here uses it.
     */
    private float engineScale;

    public TextObject(SerPath serPath, DrawViewCore drawView) {
        super(serPath, drawView);
        objectType = 4;
        engineScale = drawView.getDrawEngine().getEngineBaseScale();
    }

    /**
     * Returns null when EditData creation throws IllegalArgumentException.
     */
    public EditData buildEditData() {
        EditData editData = null;
        try {
            editData = EditData.createEditDate(serPath, pathInfo, engineScale);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return editData;
    }

    public void setEditData(EditData editData) {
        this.editData = editData;
    }

    @Override
    protected void updateMulti(float matrixScale) {
        super.updateMulti(matrixScale);
        // Only scale.x is used: a pending scale of (2, 3) scales the text by 2. The pending value
        // is still set here because stopAction resets it only afterwards.
        serPath.spanned = AsaTextTool.getRatioSpanned(serPath.spanned, scale.x);
    }

    @Override
    protected void updateScale(float matrixScale) {
        super.updateScale(matrixScale);
        serPath.spanned = AsaTextTool.getRatioSpanned(serPath.spanned, scale.x);
    }

    @Override
    protected void updateText() {
        super.updateText();
        if (editData == null) {
            addSerPath();
            return;
        }
        EditData newEdit = EditData.createEditDate(serPath, pathInfo, engineScale);
        editData.setSerPath(serPath);
        addSerPath();
        ReplaceEditDataAction replaceEditDataAction = new ReplaceEditDataAction(pathInfo, serPath, editData, newEdit);
        addStep(replaceEditDataAction);
    }
}
