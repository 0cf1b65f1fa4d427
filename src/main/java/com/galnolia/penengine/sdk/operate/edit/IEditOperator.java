/*
 * Declares the editing control surface. A caller registers an IEditListener and selects content by
 * point, rectangle or closed touch path. It can add bitmaps, attachments, text, preview curves and
 * shapes, and it moves through history with undo and redo. Apart from the boolean queries and
 * getRecoDataOptObject, the methods return nothing, and IEditListener declares the selection and
 * step events.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

import java.util.List;

/**
 * Description 编辑处理者
 */
public interface IEditOperator {

    /**
     * Declared as a pair with resetChange: isChange reads a flag and resetChange clears it.
     */
    boolean isChange();
    void resetChange();

    void clear();

    void clearStep();

    void setEditListener(IEditListener listener);

    void setAttachmentCallback(IAttachmentCallback callback);

    void enableAsync(boolean enable);


    void reset();

    /**
     * Hands out the IRecoDataOptObject that holds the operations on recognized groups.
     */
    IRecoDataOptObject getRecoDataOptObject();


    void setAddDataSelect(List<AddDataSelectParam> selectParams);

    void addBitmap(String bitmapPath,RectF rectF,float angle);

    void addAttachment(byte[] bytes,RectF rectF,float angle);

    void doPointSelect(float x,float y);

    void doRectSelect(RectF rectF);
    //闭合区域选中
    void doPathSelect(List<TouchPoint> touchPoints);

    /**
     * Accepts the PasteInfo that IEditListener.onDataCopied delivers, together with an x, y point.
     */
    void doPaste(PasteInfo pasteData, float x, float y);

    void doPaste(ListData pasteData, float x, float y);

    void undo();

    void redo();

    /**
     * canUndo and canRedo let a caller check before calling undo or redo.
     */
    boolean canUndo();

    boolean canRedo();

    /**
     * Takes an array of StepInfo records plus an int position.
     */
    void insertStep(StepInfo[] stepInfo,int pos);

    void setPointSelectContent(DataType[] array);

    void enableSelectedContour(boolean bool);

    void enableSelectAlphaMode(boolean enable,int selectAlpha);

    void enableShapeEdit(boolean enable,ShapeEditParam param);

    void doPreViewDataSelect(float x,float y);

    void addPreViewData(PreViewCurveData[] data);

    void addCurveData(PreViewCurveData.CurveData[] data,boolean enable);

    /**
     * Unlike addBitmap, this also takes an EditBitmapType.
     */
    void addEditBitmap(String bitmapPath, RectF rectF,float angle, EditBitmapType type);

    void clearPreViewData();

    void addSimpleText(SimpleTextData data);

    void enableHistoryStep(boolean enable);
    void insertShape(InsertShapeData shapeData, PointF rectStart, PointF rectEnd,
                     InsertShapeType type);

    /**
     * LayerMode.getLayerModeByValue turns an int into a LayerMode for this call.
     */
    void setLayerMode(LayerMode mode);
    //文本最大数量
    void setTextMaxNum(int num);
    //图片最大缓存数量
    void setBitmapMaxNum(int num);
    //图片最大缓存内存
    void setBitmapMemoryMaxSize(int size);

    /**
     * With its no-argument constructor, SelectLimit allows 100 to 500 on each axis.
     */
    void setSelectLimit(SelectLimit selectLimit);
}
