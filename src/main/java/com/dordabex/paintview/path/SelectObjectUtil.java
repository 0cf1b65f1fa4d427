/*
 * Wraps one selected PathObject and converts between view and engine coordinates with engineScale:
 * incoming points and offsets are multiplied by it, while outgoing paths and rects are divided by
 * it. Most calls are forwarded to the object. Table calls act only when it is a
 * TableExSelectObject and otherwise return -1, 0, false or an empty rect. The text, audio and
 * bitmap getters likewise return null or 0 for other kinds. The optional listener is told false on
 * startAction and cancelAction, and true on stopAction and release, each time with the object's
 * id.
 */
package com.dordabex.paintview.path;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.view.SerPath;

import java.util.List;

public class SelectObjectUtil{
    public static final int ACTION_NULL = 131072;
    public static final int ACTION_START = 131072;
    public static final int ACTION_MOVE = 262144;
    public static final int ACTION_ROTATE = 1048576;
    public static final int ACTION_SCALE = 524288;
    public static final int ACTION_TABLE_COLUMN_OFFSET = 4194304;
    public static final int ACTION_TABLE_ROW_OFFSET = 2097152;
    public static final int ACTION_TABLE_CELL_EDIT = 8388608;
    public static final int ACTION_TEXT_EDIT = 16777216;
    /**
     * Style codes other than STYLE_UNKNOWN are distinct powers of two, from 1 to 16.
     */
    public static final int STYLE_UNKNOWN = 0;
    public static final int STYLE_CURV = 1;
    public static final int STYLE_BITMAP = 2;
    public static final int STYLE_TEXT = 4;
    public static final int STYLE_AUDIO = 8;
    public static final int STYLE_TABLE = 16;
    private PathObject clickObject;
    /**
     * Engine units per view unit. It must not be zero, since getPath, the rect getters and toViewF
     * divide by it.
     */
    private float engineScale;
    /**
     * Optional; while null, no draw-change notifications are sent.
     */
    private IObjectDrawChangedListener objectDrawChangedListener;
    /**
     * The object is reset and then its bitmap rebuilt, in that order, before any other call;
     * reset() repeats the same two steps.
     */
    public SelectObjectUtil(PathObject pathObject,float fZoomX){
        clickObject=pathObject;
        engineScale=fZoomX;
        clickObject.reset();
        clickObject.initBitmap();
    }
    public void addColumn(final int newWidth) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).addColumn(newWidth);
        }
    }

    /**
     * Forwards the width check to the table; any other object yields false.
     */
    public boolean addColumnCheckWidth(final int newWidth) {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).addColumnCheckWidth(newWidth);
        }
        return false;
    }

    public void addRow(final int newWidth) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).addRow(newWidth);
        }
    }

    public boolean addRowCheckHeight(final int newRow) {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).addRowCheckHeight(newRow);
        }
        return false;
    }
    /**
     * After the object undoes the action, the listener gets false, the same flag startAction
     * sends.
     */
    public void cancelAction() {
        clickObject.cancelAction();
        if (objectDrawChangedListener != null) {
            objectDrawChangedListener.onSelectObjDrawChanged(false, clickObject.getObjectId());
        }
    }

    public byte[] copy() {
        return clickObject.copy();
    }

    public void delete() {
        clickObject.delete();
    }

    public void deleteColumn(int index) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).deleteColumn(index);
        }
    }

    public void deleteRow(int index) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).deleteRow(index);
        }
    }

    /**
     * Returns the label of a PathSelectObject, or null for any other kind.
     */
    public String getAudioPath() {
        if(clickObject instanceof PathSelectObject){
            return ((PathSelectObject)clickObject).getLabel();
        }
        return null;
    }

    /**
     * Returns the title of a BasicPathObject, or null for any other kind.
     */
    public String getBitmapPath() {
        if(clickObject instanceof BasicPathObject){
            return ((BasicPathObject)clickObject).getTitle();
        }
        return null;
    }

    public int getObjectId() {
        return clickObject.getObjectId();
    }

    public int getObjectType() {
        return clickObject.getObjectType();
    }
    /**
     * Copies the object's path so the stored one is untouched, then scales it about the origin by
     * 1/engineScale. With engineScale 2, a point at (40, 20) comes back at (20, 10).
     */
    public Path getPath() {
        Path path = new Path(clickObject.getPath());
        Matrix matrix = new Matrix();
        float scaleX = 1.0F / engineScale;
        float scaleY = 1.0F / engineScale;
        float pivotX = 0.0F;
        float pivotY = 0.0F;
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        path.transform(matrix);
        return path;
    }

    /**
     * Divides each edge of a copy of the form rect by engineScale. getRectWithoutRotation and
     * getSerPathRectF apply the same conversion to the unrotated rect and to the getRect bounds.
     */
    public RectF getRect() {
        RectF rectF = new RectF(clickObject.getFormRectF());
        rectF.left /= engineScale;
        rectF.top /= engineScale;
        rectF.right /= engineScale;
        rectF.bottom /= engineScale;
        return rectF;
    }

    public RectF getRectWithoutRotation() {
        RectF rectF = new RectF(clickObject.getRectWithoutRotate());
        rectF.left /= engineScale;
        rectF.top /= engineScale;
        rectF.right /= engineScale;
        rectF.bottom /= engineScale;
        return rectF;
    }
    /**
     * The angle comes straight from the object, with no scale conversion.
     */
    public float getRotateAngle() {
        return clickObject.getRotate();
    }

    public Bitmap getSelectBitmap() {
        return clickObject.getBitmap();
    }

    /**
     * Converts the view point to engine units before hit-testing the table; returns -1 when the
     * object is not a table.
     */
    public int getSelectedCellIndex(final float x, final float y) {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).getSelectedCellIndex(toEngineF(x),toEngineF(y));
        }
        return -1;
    }

    /**
     * Non-table objects get an empty RectF. For tables, the cell rect is converted to view units
     * in place by toViewF.
     */
    public RectF getSelectedCellRect(final int index) {
        RectF rectF = new RectF();
        if(clickObject instanceof TableExSelectObject){
            rectF = ((TableExSelectObject)clickObject).getSelectedCellIRect(index);
            toViewF(rectF);
        }
        return rectF;
    }

    /**
     * x and y are scaled to engine units, but threshold is passed through unscaled; the same holds
     * for getSelectedRowIndex.
     */
    public int getSelectedColumnsIndex(float x, float y, float threshold) {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).getSelectedColumnsIndex(toEngineF(x),toEngineF(y),threshold);
        }
        return -1;
    }

    public int getSelectedRowIndex(float x, float y, float threshold) {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).getSelectedRowIndex(toEngineF(x),toEngineF(y),threshold);
        }
        return -1;
    }

    public RectF getSerPathRectF() {
        RectF sThresholds = new RectF(clickObject.getRect());
        sThresholds.left /= engineScale;
        sThresholds.top /= engineScale;
        sThresholds.right /= engineScale;
        sThresholds.bottom /= engineScale;
        return sThresholds;
    }
    public List<SerPath> getSerPaths() {
        return clickObject.getSerPaths();
    }
    /**
     * Returns the real column count only when it is below ShapeRecognizer.minColumnCount,
     * otherwise 0. If that limit were 8, then 5 columns give 5 and 9 give 0.
     * getTableMaxColumnSizeReal returns the count without this limit.
     */
    public int getTableColumnSize() {
        int i=0;
        if(clickObject instanceof TableExSelectObject){
            i=((TableExSelectObject)clickObject).getColumnSize();
        }
        return (i < ShapeRecognizer.minColumnCount) ? i : 0;
    }
    /**
     * Reports the limit itself, not the table's size.
     */
    public int getTableMaxColumnSize() {
        return ShapeRecognizer.minColumnCount;
    }
    public int getTableMaxColumnSizeReal() {
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).getColumnSize();
        }
        return 0;
    }
    public int getTableMaxRowSize() {
        return ShapeRecognizer.minRowCount;
    }
    public int getTableMaxRowSizeReal(){
        if(clickObject instanceof TableExSelectObject){
            return ((TableExSelectObject)clickObject).getRowSize();
        }
        return 0;
    }
    /**
     * Same rule as getTableColumnSize, checked against ShapeRecognizer.minRowCount.
     */
    public int getTableRowSize() {
        int i=0;
        if(clickObject instanceof TableExSelectObject){
            i=((TableExSelectObject)clickObject).getRowSize();
        }
        return (i < ShapeRecognizer.minRowCount) ? i : 0;
    }

    public EditData getText() {
        if(clickObject instanceof TextObject){
            return ((TextObject)clickObject).buildEditData();
        }
        return null;
    }

    /**
     * Returns the select type of a PathSelectObject, or 0 for any other kind.
     */
    public int getTimeDur() {
        if(clickObject instanceof PathSelectObject){
            return ((PathSelectObject)clickObject).getSelectType();
        }
        return 0;
    }

    /**
     * Offsets are view deltas; with engineScale 2, a 5-pixel drag moves the object 10 engine
     * units.
     */
    public void offset(float offsetX, float offsetY) {
        clickObject.offset(toEngineF(offsetX),toEngineF(offsetY));
    }
    /**
     * Only the delta is scaled; the column index is passed as is, and offsetRow does the same for
     * rows.
     */
    public void offsetColumn(int columnsIndex, float offsetX) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).offsetColumn(columnsIndex,toEngineF(offsetX));
        }
    }

    public void offsetRow(int rowIndex, float offsetY) {
        if(clickObject instanceof TableExSelectObject){
            ((TableExSelectObject)clickObject).offsetRow(rowIndex,toEngineF(offsetY));
        }
    }

    public void onDraw(IInkCanvas canvas) {
        clickObject.onDraw(canvas);
    }

    /**
     * Releases the object first, then tells the listener drawing is done with true.
     */
    public void release() {
        clickObject.release();
        if (objectDrawChangedListener != null) {
            objectDrawChangedListener.onSelectObjDrawChanged(true, clickObject.getObjectId());
        }
    }
    public void reset() {
        clickObject.reset();
        clickObject.initBitmap();
    }

    /**
     * The angle here and the factors in scale are passed without engineScale conversion.
     */
    public void rotate(final float r) {
        clickObject.rotate(r);
    }
    public void scale(float scaleX, float scaleY) {
        clickObject.scale(scaleX,scaleY);
    }

    /**
     * A non-null listener is sent false at once with the current object id. Passing null stops
     * later notifications.
     */
    public void setObjectDrawChangedListener(final IObjectDrawChangedListener lis) {
        objectDrawChangedListener = lis;
        if (lis != null) {
            objectDrawChangedListener.onSelectObjDrawChanged(false, getObjectId());
        }
    }

    public void setText(EditData editData) {
        if (clickObject instanceof TextObject) {
            ((TextObject)clickObject).setEditData(editData);
        }
    }

    /**
     * The object starts the action before the listener hears false.
     */
    public void startAction(int actionType) {
        clickObject.startAction(actionType);
        if (objectDrawChangedListener != null) {
            objectDrawChangedListener.onSelectObjDrawChanged(false, clickObject.getObjectId());
        }
    }

    /**
     * Ends the action, then reports true to the listener.
     */
    public void stopAction() {
        clickObject.stopAction();
        if (objectDrawChangedListener != null) {
            objectDrawChangedListener.onSelectObjDrawChanged(true, clickObject.getObjectId());
        }
    }
    /**
     * View to engine is a multiply; toViewF and the rect getters undo it by dividing.
     */
    protected float toEngineF(float xOrY) {
        return xOrY * engineScale;
    }
    /**
     * Mutates eRectF in place instead of returning a new rect, so callers should pass a rect they
     * may change.
     */
    protected void toViewF(RectF eRectF) {
        float scaled = eRectF.left / engineScale;
        eRectF.left = scaled;
        scaled = eRectF.right / engineScale;
        eRectF.right = scaled;
        scaled = eRectF.top / engineScale;
        eRectF.top = scaled;
        scaled = eRectF.bottom / engineScale;
        eRectF.bottom = scaled;
    }
}
