/*
 * Exposes a drawn object's ObjectData through DataObject, holding it together with the scale given
 * at construction; the protected constructor limits creation to this package and subclasses.
 */
package com.telsario.penEngine.sdk.local;

import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.view.SerPath;
import com.telsario.penEngine.sdk.draw.DataObject;

/**
 * 本地图形数据对象.
 */
public class LocalDataObject implements DataObject {
    protected ObjectData objectData;
    /**
     * The scale is stored but not read by this class's own methods.
     */
    protected float scale;

    /**
     * 构造方法.
     *
     * @param objectData 图形数据
     * @param scale      缩放比例
     */
    protected LocalDataObject(ObjectData objectData, float scale) {
        this.objectData = objectData;
        this.scale = scale;
    }

    /**
     * 获取数据对象的类型.
     * <p>
     * 图形类型参考{@link ObjectData}中的类型常量.
     *
     * @return 图形类型
     */
    @Override
    public int getObjectType() {
        return objectData.getObjectType();
    }

    /**
     * 整个对象是否被选择.
     *
     * @return 是/否被选择
     */
    @Override
    public boolean isSelected(){
        // Selection is read from the first path only, which must be a SerPath; an object with no
        // paths reports not selected.
        if (objectData.getAllSerPath().size() > 0) {
            return ((SerPath) objectData.getAllSerPath().get(0)).isSelected();
        }
        return false;
    }

    /**
     * 获取图形数据.
     *
     * @return 获取图形数据
     */
    public ObjectData getObjectData(){
        return this.objectData;
    }
}
