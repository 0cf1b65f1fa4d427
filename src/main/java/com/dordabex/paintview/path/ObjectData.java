/*
 * Holder around a replaceable PathObject: the path list, type and text are read from the current
 * object on every call, so setSelectObject changes what later getters return. getText yields null
 * unless the object is a TextObject.
 */
package com.dordabex.paintview.path;

import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.view.SerPath;

import java.util.List;

public final class ObjectData{
    private int objectType, objectId;
    private PathObject selectObject;
    public ObjectData(final PathObject pathObject){
        selectObject = pathObject;
    }
    public List<SerPath> getAllSerPath(){
        return selectObject.getSerPaths();
    }
    public int getObjectType(){
        return selectObject.getObjectType();
    }
    public PathObject getSelectObject(){
        return selectObject;
    }
    public EditData getText() {
        if(selectObject instanceof TextObject){
            return ((TextObject)selectObject).buildEditData();
        }
        return null;
    }
    public void setSelectObject(PathObject selectObject) {
        this.selectObject = selectObject;
    }
}
