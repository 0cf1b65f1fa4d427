/*
 * Holds a selected SerPath while it is moved, scaled or rotated, and turns the result into path
 * edits plus undo history. offset, scale and rotate set a pending transform while the code given
 * to startAction is active. onDraw previews that transform on a cached bitmap. stopAction commits
 * it through updateSerPath and the update methods, records a HistoryAction with addStep, then
 * resetState clears the pending values and may rebuild the bitmap with reset and initBitmap.
 * cancelAction drops the pending state without history, and release returns the path to the index
 * and frees the bitmap.
 */
package com.dordabex.paintview.path;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.stack.MovePathsAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.RotatePathAction;
import com.dordabex.paintview.stack.ScaleAction;
import com.dordabex.paintview.stack.TransformPathsAction;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.paintview.widget.PageData;
import com.dordabex.paintview.widget.PathTransformUtil;
import com.dordabex.paintview.widget.RecordedPath;
import com.dordabex.paintview.widget.SerPathDrawer;
import com.dordabex.paintview.widget.SerPathRegenTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PathObject {
    protected SerPath serPath;
    protected PathInfo pathInfo;
    protected DrawViewCore drawView;
    /**
     * Current action code; the constructor and resetState set it back to 131072, and addStep reads
     * its 0x10000 bit.
     */
    protected int selectAction;
    /**
     * Pending transform in view pixels; onDraw previews it, updateSerPath commits it and
     * resetState clears it.
     */
    protected PointF offset;
    protected PointF scale;
    protected float angle;
    protected IInkBitmap bitmap;
    /**
     * Frame in view coordinates, also used as the bitmap's origin and size.
     */
    protected RectF rectF;
    /**
     * Set only by reset.
     */
    protected RectF rectWithoutRotate;
    protected IInkPaint onDrawPaint;
    protected Path path;
    /**
     * Written into copies as the PageData version; subclasses set their own value.
     */
    protected int objectType = 0;
    public PathObject(SerPath serPath, DrawViewCore drawView) {
        this.serPath = serPath;
        this.drawView = drawView;
        this.pathInfo = drawView.getPathInfo();
        selectAction = 131072;
        offset = new PointF();
        scale = new PointF(1, 1);
        angle = 0;
        // Dithering and bitmap filtering smooth the scaled and rotated preview.
        onDrawPaint = DrawManager.getDrawFactory().createPaint();
        onDrawPaint.setDither(true);
        onDrawPaint.setFilterBitmap(true);
    }

    /**
     * Regenerates the path for the index, then draws it into the bitmap; the offset moves rectF's
     * top-left to bitmap (0, 0), so reset must have supplied both first.
     */
    protected void initBitmap() {
        List<SerPath> serPaths = new ArrayList<>();
        serPaths.add(serPath);
        SerPathRegenTask.regenAllForIndex(serPaths, pathInfo.getPathInfoIndex());
        SerPathDrawer serPathDrawer = new SerPathDrawer(serPaths, bitmap, rectF);
        serPathDrawer.setInvertFilter(true);
        serPathDrawer.setOffset(rectF.left, rectF.top);
        serPathDrawer.setDrawingRatio(pathInfo.getDrawingRatio());
        serPathDrawer.draw();
    }
    protected void resetState() {
        // For codes not listed below, such as 262144, rectF and path keep these draw-point values
        // and the existing bitmap is not redrawn.
        rectF = serPath.getDrawPointsRectF();
        path = new Path();
        path.addRect(rectF, Path.Direction.CCW);
        offset.set(0, 0);
        scale.set(1, 1);
        angle = 0;
        // The 0x10000 bit is a flag, not part of the action itself
        switch (selectAction & ~0x10000) {
            case 524288:
            case 1048576:
            case 1835008:
            case 2097152:
            case 4194304:
            case 8388608:
            case 16777216:
                reset();
                initBitmap();
                break;
        }
        selectAction = 131072;
    }

    public final void release() {
        addSerPath();
        // addSerPath leaves a path not in status 4 at 128; here it ends at 1.
        if (this.serPath.mStatus != 4) {
            this.serPath.mStatus = 1;
        }

        // A pending action is discarded, not committed: resetState runs without updateSerPath.
        if (this.selectAction != 131072) {
            this.resetState();
        }

        // Nulled after recycling, so onDraw draws nothing and getBitmap cannot be used afterwards.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        this.drawView.getSelectHelper().releaseObjectSelect();
        this.drawView.invalidateView();
    }

    protected void addSerPath(){
        // Status 4 (set by delete and removeSerPath) keeps the path out of the index; otherwise
        // the status is 1 while it is added and 128 afterwards.
        if (serPath.mStatus != 4){
            serPath.mStatus = 1;
            pathInfo.getPathInfoIndex().addSerPath(serPath);
            serPath.mStatus = 128;
        }
    }
    protected void removeSerPath() {
        serPath.mStatus = 4;
        pathInfo.getPathInfoIndex().removeSerPath(serPath);
    }

    /**
     * Only the pen's rotate angle changes, not the points, and matrixScale is not used: a stored
     * 30 with angle 10 becomes 20.
     */
    protected void updateRotate(float matrixScale) {
        if (angle != 0) {
            float rotate = serPath.getPenProp().getRotateAngle();
            rotate-=angle;
            serPath.getPenProp().setRotateAngle(rotate);
            RotatePathAction rotatePathAction = new RotatePathAction(pathInfo, serPath,angle);
            addStep(rotatePathAction);
        }
    }

    protected void updateMove(float matrixScale) {
        if ((offset.x != 0) || (offset.y != 0)) {
            // The view-pixel offset is converted by the ratio, e.g. (10, -4) × 0.5 = (5, -2).
            PointF offPointD = new PointF(offset.x * matrixScale, offset.y * matrixScale);
            PathTransformUtil.movePath(offPointD.x, offPointD.y, pathInfo, serPath);
            List<SerPath> serPaths = new ArrayList<>();
            serPaths.add(serPath);
            MovePathsAction movePathsAction = new MovePathsAction(pathInfo, serPaths, offPointD);
            addStep(movePathsAction);
        }
    }

    protected void updateScale(float matrixScale) {
        if (scale.x != 1 || scale.y != 1) {
            // Both axes scale about the frame center converted by the ratio.
            PointF pivot = new PointF(rectF.centerX() * matrixScale, rectF.centerY() * matrixScale);
            PointF scale1 = new PointF(scale.x, scale.y);
            PathTransformUtil.scalePath(pivot.x, pivot.y, scale1.x, scale1.y, pathInfo, serPath);
            List<SerPath> serPaths = new ArrayList<>();
            serPaths.add(serPath);
            ScaleAction scaleAction = new ScaleAction(pathInfo, serPaths, pivot, scale1);
            addStep(scaleAction);
        }
    }

    /**
     * Rotate, scale and move are applied in that order, with the pivot taken from the frame before
     * moving. One TransformPathsAction records all three, and it runs if any of them is pending.
     */
    protected void updateMulti(float matrixScale) {
        if (scale.x != 1 || scale.y != 1 || angle != 0 || offset.x != 0 || offset.y != 0) {
            PointF pivot = new PointF(rectF.centerX() * matrixScale, rectF.centerY() * matrixScale);
            PathTransformUtil.rotatePath(pivot.x, pivot.y, angle, pathInfo, serPath);
            PointF scale1 = new PointF(scale.x, scale.y);
            PathTransformUtil.scalePath(pivot.x, pivot.y, scale1.x, scale1.y, pathInfo, serPath);
            PointF offPointD = new PointF(offset.x * matrixScale, offset.y * matrixScale);
            PathTransformUtil.movePath(offPointD.x, offPointD.y, pathInfo, serPath);
            List<SerPath> serPaths = new ArrayList<>();
            serPaths.add(serPath);
            TransformPathsAction transformPathsAction = new TransformPathsAction(pathInfo, serPaths, pivot, angle, scale1, offPointD);
            addStep(transformPathsAction);
        }
    }

    protected void updateText() {

    }

    protected void updateColumnOffset(){

    }

    protected void updateRowOffset(){

    }

    private void updateSerPath() {
        // Each update method receives this ratio as matrixScale.
        float ratio = pathInfo.getSavingRatio();
        // Codes with no case here, such as 8388608, commit nothing.
        switch (selectAction & ~0x10000) {
            case 524288: // scale
                updateScale(ratio);
                break;
            case 1048576: // rotate
                updateRotate(ratio);
                break;
            case 262144: // move
                updateMove(ratio);
                break;
            case 1835008: // rotate | scale | move
                updateMulti(ratio);
                break;
            case 2097152:
                updateRowOffset();
                break;
            case 4194304:
                updateColumnOffset();
                break;
            case 16777216:
                updateText();
                break;
        }
    }

    /**
     * A new step always clears the redo list. On a merge with undo list [A, B] and new step C, C
     * is linked to B through setNext and B is removed, leaving [A, C].
     */
    protected void addStep(HistoryAction action) {
        drawView.getRedoList().clear();
        drawView.getUndoList().add(action);
        // With the 0x10000 flag set, the new step is merged with the previous one
        if ((selectAction & 0x10000) == 0x10000) {
            int size = drawView.getUndoList().size();
            // Merging needs at least two entries: the new step and the one before it.
            if (size >= 2) {
                HistoryAction newAct = drawView.getUndoList().get(size - 1);
                HistoryAction oldAct = drawView.getUndoList().get(size - 2);
                newAct.setNext(oldAct);
                drawView.getUndoList().remove(oldAct);
            }
        }

        // The listener is optional.
        if (drawView.getStackListener() != null) {
            drawView.getStackListener().onStackChanged(drawView, 0);
        }
    }

    /**
     * Pending offset, scale and angle are discarded without history; resetState may still rebuild
     * the bitmap, and the path is put back into the index.
     */
    public final void cancelAction() {
        resetState();
        addSerPath();
    }

    /**
     * Only records the code; offset, scale and angle start from the neutral values left by
     * resetState or the constructor.
     */
    public final void startAction(int action) {
        selectAction = action;
        drawView.invalidateView();
    }

    /**
     * updateSerPath must run before resetState, which clears the pending offset, scale and angle
     * and the action code that updateSerPath reads.
     */
    public final void stopAction() {
        updateSerPath();
        resetState();
        drawView.invalidateView();
    }

    protected void onDrawSelectPath(IInkCanvas iInkCanvas) {

    }

    /**
     * Draws nothing without a live bitmap, e.g. after release(). Canvas calls apply in reverse, so
     * in the combined case the bitmap is rotated, then scaled, then moved.
     */
    public final void onDraw(IInkCanvas iInkCanvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            iInkCanvas.save();
            iInkCanvas.translate(rectF.left, rectF.top);
            // This local shadows the field, and this.rectF is the bitmap origin, so the pivot is
            // the frame center relative to the bitmap; for subclasses getFormRectF may differ from
            // rectF.
            RectF rectF = getFormRectF();
            float centerX = rectF.centerX() - this.rectF.left;
            float centerY = rectF.centerY() - this.rectF.top;
            switch (selectAction & ~0x10000) {
                case 524288: // scale
                    iInkCanvas.scale(scale.x, scale.y, centerX, centerY);
                    break;
                case 1048576: // rotate
                    iInkCanvas.rotate(angle, centerX, centerY);
                    break;
                case 262144: // move
                    iInkCanvas.translate(offset.x, offset.y);
                    break;
                // While code 16777216 (the one updateSerPath maps to updateText) is active, the
                // bitmap is not drawn.
                case 16777216:
                    iInkCanvas.restore();
                    return;
                case 1835008: // rotate | scale | move
                    iInkCanvas.translate(offset.x, offset.y);
                    iInkCanvas.scale(scale.x, scale.y, centerX, centerY);
                    iInkCanvas.rotate(angle, centerX, centerY);
                    break;
            }
            iInkCanvas.drawBitmap(bitmap, 0, 0, onDrawPaint);
            iInkCanvas.restore();
            // Called after restore, so the hook draws with the canvas state from before the
            // translate.
            onDrawSelectPath(iInkCanvas);
        }
    }

    /**
     * Replaces the pending offset rather than adding to it: offset(5, 0) then offset(8, 0) leaves
     * (8, 0).
     */
    public void offset(float x, float y) {
        offset.set(x, y);
        drawView.invalidateView();
    }

    /**
     * Sets status 4, empties the frame and records a delete step; the index is not touched here.
     */
    public void delete() {
        List<SerPath> serPaths = new ArrayList<>();
        serPaths.add(serPath);
        serPath.mStatus = 4;
        rectF.setEmpty();
        PathListDeleteAction action = new PathListDeleteAction(pathInfo, serPaths);
        addStep(action);
    }

    public RectF getRect() {
        return rectF;
    }

    public RectF getRectWithoutRotate() {
        return rectWithoutRotate;
    }

    public RectF getFormRectF() {
        return rectF;
    }

    public void rotate(float angle) {
        this.angle = angle;
        drawView.invalidateView();
    }

    public void scale(float sx, float sy) {
        // Rejects a scale that would make either side shorter than 2 pixels and keeps the previous
        // one: width 10 with sx 0.1 gives 1, so nothing changes.
        if (rectF.width() * sx < 2 || rectF.height() * sy < 2)
            return;
        scale.set(sx, sy);
        drawView.invalidateView();
    }

    /**
     * PageData gets the drawing ratio, the frame as a rectangle outline and as bounds, and a clone
     * of the path. The copy listener is called only when serialization succeeds; on failure an
     * empty array is returned.
     */
    public byte[] copy() {
        byte[] data = null;
        PageData saveData = new PageData();
        saveData.lineWidth = pathInfo.getDrawingRatio();
        saveData.version = objectType;
        saveData.pointData = new RecordedPath();
        saveData.pointData.addRectangle(rectF);
        saveData.bounds.set(rectF);
        try {
            saveData.paths.add((SerPath) serPath.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        try {
            data = PageData.serialize(saveData);
            drawView.getPathSelectListener().onPathCopied(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(data==null)
            data = new byte[0];
        return data;
    }

    /**
     * A new list on each call, empty when the path is not visible.
     */
    public List<SerPath> getSerPaths(){
        List<SerPath> serPaths = new ArrayList<>();
        if (this.serPath.isVisible())
            serPaths.add(this.serPath);
       return serPaths;
    }

    public int getObjectType() {
        return objectType;
    }

    public int getObjectId() {
        return serPath.getID();
    }

    public float getRotate() {
        return serPath.getPenProp().getRotateAngle();
    }

    /**
     * Returns a mutable ARGB_8888 copy; needs a live bitmap, which release nulls.
     */
    public Bitmap getBitmap() {
        return bitmap.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    public Path getPath() {
        return path;
    }

    /**
     * Both saved rects are multiplied in place by the drawing ratio: r = 2 turns (5, 5, 20, 10)
     * into (10, 10, 40, 20). The bitmap then gets rectF's truncated size, here 30 by 10, after the
     * old one is recycled.
     */
    public void reset() {
        rectWithoutRotate = serPath.getSaveRectWithoutRotate();
        rectF = serPath.getSavePointsRect();

        float r = pathInfo.getDrawingRatio();

        rectWithoutRotate.left*=r;
        rectWithoutRotate.top*=r;
        rectWithoutRotate.right*=r;
        rectWithoutRotate.bottom*=r;

        rectF.left*=r;
        rectF.top*=r;
        rectF.right*=r;
        rectF.bottom*=r;

        path = new Path();
        path.addRect(rectF, Path.Direction.CCW);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        int bmpW = (int) rectF.width();
        int bmpH = (int) rectF.height();
        bitmap = DrawManager.getDrawFactory().createBitmap(bmpW, bmpH);
    }

}
