/*
 * Stores an edited item's bounds in saved coordinates, meaning screen coordinates times
 * screenScale times pathInfo's saving ratio, together with its Spanned text and a screen offset.
 * getLocation and setLocation convert between saved and screen coordinates, adding or removing the
 * offset. Instances come from the two createEditDate factories or from copy, and setSerPath writes
 * the bounds and text back into a SerPath.
 */
package com.dordabex.paintview.global;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Spanned;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.text.texttool.AsaTextTool;

public class EditData {
    private RectF savedRect;
    private PathInfo pathInfo;
    private float screenScale;
    private Spanned spanned;
    private PointF offset;

    private EditData() {
        savedRect = new RectF();
        offset = new PointF();
    }

    /**
     * Example: a saving ratio of 2 and outScale of 1.5 give a scale of 3, so a left edge of 10 is
     * stored as 30. The offset is not applied here.
     */
    public static EditData createEditDate(RectF rect, PathInfo pathInfo, float outScale) throws IllegalArgumentException {
        EditData editData = new EditData();
        float scale = pathInfo.getSavingRatio() * outScale;
        editData.screenScale = outScale;
        editData.savedRect.set(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale);
        editData.pathInfo = pathInfo;
        return editData;
    }

    /**
     * Takes the first two save points as the top-left and bottom-right corners, already in saved
     * coordinates, so nothing is scaled.
     */
    public static EditData createEditDate(SerPath serPath, PathInfo pathInfo, float outScale) throws IllegalArgumentException {
        if (serPath == null) {
            throw new IllegalArgumentException("serPath is Null");
        }
        EditData editData = new EditData();
        editData.savedRect.set(serPath.mSavePoints.get(0).x, serPath.mSavePoints.get(0).y
                , serPath.mSavePoints.get(1).x, serPath.mSavePoints.get(1).y);
        editData.screenScale = outScale;
        editData.spanned = serPath.spanned;
        editData.pathInfo = pathInfo;
        return editData;
    }

    /**
     * The copy shares pathInfo, gets its Spanned through AsaTextTool.getNewSpanned, and does not
     * copy the offset, so it starts at a zero offset.
     */
    public EditData copy() {
        EditData editData = new EditData();
        editData.screenScale = screenScale;
        editData.savedRect.set(savedRect);
        editData.pathInfo = pathInfo;
        editData.spanned = AsaTextTool.getNewSpanned(spanned);
        return editData;
    }

    /**
     * Reverses the saved scaling and then adds the offset. For example, a saved left edge of 30
     * with a ratio of 3 and an offset x of 5 gives 15.
     */
    public RectF getLocation() {
        float scale = getRatioScreenToSave();
        RectF tempRect = new RectF();
        tempRect.left = savedRect.left / scale;
        tempRect.top = savedRect.top / scale;
        tempRect.right = savedRect.right / scale;
        tempRect.bottom = savedRect.bottom / scale;
        tempRect.offset(offset.x, offset.y);
        return tempRect;
    }

    /**
     * Returns the live object, so changes made by the caller move the item's reported location.
     */
    public PointF getOffset() {
        return offset;
    }

    public float getRatioScreenToSave() {
        return screenScale * pathInfo.getSavingRatio();
    }

    public Spanned getSpanned() {
        return spanned;
    }


    /**
     * Inverse of getLocation. It shifts the caller's rect in place by the negative offset before
     * scaling, so the rect is changed on return.
     */
    public void setLocation(RectF rect) {
        float scale = getRatioScreenToSave();
        rect.offset(-offset.x, -offset.y);

        savedRect.left = rect.left * scale;
        savedRect.top = rect.top * scale;
        savedRect.right = rect.right * scale;
        savedRect.bottom = rect.bottom * scale;
    }

    /**
     * Keeps the passed object itself, not a copy.
     */
    public void setOffset(PointF offset) {
        this.offset = offset;
    }

    public void setSerPath(SerPath serPath) {
        serPath.mSavePoints.get(0).x = savedRect.left;
        serPath.mSavePoints.get(0).y = savedRect.top;
        serPath.mSavePoints.get(1).x = savedRect.right;
        serPath.mSavePoints.get(1).y = savedRect.bottom;
        serPath.spanned = spanned;
    }

    public void setSpanned(Spanned spanned) {
        this.spanned = spanned;
    }
}
