package com.telsario.penEngine.sdk.local;

import android.graphics.RectF;

import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.view.SerPath;
import com.telsario.penEngine.sdk.draw.DataObjectText;
import com.telsario.penEngine.sdk.draw.SpannedData;

/**
 * 类 {@code LocalTextObject} 是基于本地绘图引擎的文字对象 {@link DataObjectText} 实现
 *
 * @see LocalDataObject
 */
public class LocalTextObject extends LocalDataObject implements DataObjectText {

    protected LocalTextObject(ObjectData objectData, float scale) {
        super(objectData, scale);
    }


    /**
     * {@inheritDoc}
     *
     * @see ObjectData
     */
    @Override
    public ObjectData getObjectData() {
        return objectData;
    }

    /**
     * 本地文字实现的 {@link DataObjectText#getLocation()}
     *
     * @return {@link RectF} 如果没有路径则返回空区域
     */
    @Override
    public RectF getLocation() {

        // The unrotated rectangle is scaled down by scale. For example, left 300 with scale 1.5
        // becomes 200. The angle is reported separately by getRotate.
        if (objectData.getAllSerPath().size() > 0) {
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            RectF drawRect = serPath.getDrawRectWithoutRotate();

            drawRect.left /= scale;
            drawRect.right /= scale;
            drawRect.top /= scale;
            drawRect.bottom /= scale;

            return drawRect;
        }

        return new RectF();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getObjectType() {
        return objectData.getObjectType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public float getRotate() {
        // The rotation is read from the first path's pen properties. It is 0 when the object has
        // no path.
        if (objectData.getAllSerPath().size() > 0) {
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            return serPath.getPenProp().getRotateAngle();
        }

        return 0;
    }

    /**
     * 本地文字实现的 {@link DataObjectText#getText()}
     *
     * @return {@link SpannedData} 文字容器
     */
    @Override
    public SpannedData getText() {
        // Each call wraps whatever objectData.getText() returns in a new LocalSpannedData, without
        // copying it.
        EditData editData = objectData.getText();
        return new LocalSpannedData(editData);
    }
}
