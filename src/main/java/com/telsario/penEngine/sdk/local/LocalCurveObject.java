/*
 * Wraps an engine ObjectData that holds a handwritten stroke and exposes its points as SDK
 * EntInkPoint objects. LocalDataObjectFactory builds it for type code 32, passing the engine
 * scale. getCurvPoints converts the saved points of the first SerPath, one by one, into a new
 * list.
 */
package com.telsario.penEngine.sdk.local;

import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.telsario.penEngine.impl_android.ent.EntInkPointImpl;
import com.telsario.penEngine.sdk.draw.DataObjectCurv;
import com.telsario.penEngine.sdk.ent.EntInkPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 类 {@code LocalCurveObject} 是基于本地绘图引擎的笔迹曲线对象 {@link DataObjectCurv} 实现
 *
 * @see LocalDataObject
 */
public class LocalCurveObject extends LocalDataObject implements DataObjectCurv {

    protected LocalCurveObject(ObjectData objectData, float gScale) {
        super(objectData, gScale);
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
     * 本地笔迹曲线实现的 {@link DataObjectCurv#getCurvPoints()}
     *
     * @return {@link EntInkPoint 点阵列表}
     * @see EntInkPoint
     */
    @Override
    public List<EntInkPoint> getCurvPoints() {
        // Only the first path is read, and the path list must not be empty; get(0) on an empty
        // list throws instead of returning an empty result.
        SerPath serPath = (SerPath) objectData.getAllSerPath().get(0);
        ArrayList<EntInkPoint> entInkPoints = new ArrayList<>();

        // Points are copied in stored order, and this method does not apply the scale passed to
        // the constructor.
        for (SerPoint point : serPath.mSavePoints) {
            entInkPoints.add(new EntInkPointImpl(point));
        }

        return entInkPoints;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getObjectType() {
        return objectData.getObjectType();
    }

}
