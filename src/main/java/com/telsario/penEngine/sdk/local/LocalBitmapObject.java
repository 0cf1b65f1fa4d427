package com.telsario.penEngine.sdk.local;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.view.SerPath;
import com.telsario.penEngine.sdk.draw.DataObjectBitmap;

/**
 * 类 {@code LocalBitmapObject} 是基于本地绘图引擎的图片对象 {@link DataObjectBitmap} 实现
 *
 * @see LocalDataObject
 */
public class LocalBitmapObject extends LocalDataObject implements DataObjectBitmap {


    protected LocalBitmapObject(ObjectData objectData, float scale) {
        super(objectData, scale);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectData getObjectData() {
        return objectData;
    }

    /**
     * 本地图片实现的 {@link DataObjectBitmap#getBitmap()}
     *
     * @return {@link Bitmap} 如果没有路径或图片则返回 null
     */
    @Override
    public Bitmap getBitmap() {
        // Each edge is divided by scale before sizing. With scale 2, an engine width of 400 asks
        // for a 200-wide bitmap. A zero scale gives infinite edges.
        if (objectData.getAllSerPath().size() > 0) {
            // The cast requires every entry of getAllSerPath() to be a SerPath. Only the first
            // entry is read.
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            RectF drawRect = serPath.getDrawRectWithoutRotate();

            drawRect.left /= scale;
            drawRect.right /= scale;
            drawRect.top /= scale;
            drawRect.bottom /= scale;

            // The int casts truncate toward zero, so a width of 199.7 requests 199.
            IInkBitmap inkBitmap = serPath.getBitmap((int) drawRect.width(), (int) drawRect.height());

            if (inkBitmap != null) {
                return inkBitmap.getBitmap();
            }
        }

        return null;
    }

    /**
     * 本地图片实现的 {@link DataObjectBitmap#getBitmapPath()}
     *
     * @return {@link String} 如果没有路径则返回空字符串
     */
    @Override
    public String getBitmapPath() {
        if (objectData.getAllSerPath().size() > 0) {
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            return serPath.bitmap;
        }
        return "";
    }

    /**
     * 本地图片实现的 {@link DataObjectBitmap#getLocation()}
     *
     * @return {@link RectF} 如果没有路径则返回空区域
     */
    @Override
    public RectF getLocation() {
        if (objectData.getAllSerPath().size() > 0) {
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            RectF drawRect = serPath.getDrawRectWithoutRotate();
            // This uses the same scale division as getBitmap, so the location and the requested
            // bitmap size agree.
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
        // The rotation comes from the first path's pen properties. An object with no paths reports
        // 0.
        if (objectData.getAllSerPath().size() > 0) {
            SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
            return serPath.getPenProp().getRotateAngle();
        }

        return 0;
    }
}
