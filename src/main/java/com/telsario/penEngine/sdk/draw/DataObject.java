/*
 * Common base for drawn objects: an int type code and a selection flag.
 */
package com.telsario.penEngine.sdk.draw;

/**
 * 图形数据对象.
 */
public interface DataObject {
    int getObjectType();

    boolean isSelected();
}
